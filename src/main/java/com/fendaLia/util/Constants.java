/*
 * Holds app-wide switches, preference keys, activity request codes, request tags and numeric
 * limits as static fields. None of them has behaviour, so callers read the values directly.
 * FacebookHelper, for example, takes the login and register request codes and the register request
 * tag from here.
 */
package com.fendaLia.util;

public class Constants {

	public static final boolean SHOW_DEBUG_BUTTON = false;
	public static final String GCM_SENDER_ID = "310167548077";
	public static final boolean ENABLE_PUSH_NOTFICATIONS = true;
	/**
	 * Static final booleans are compile-time constants, so code guarded by a false flag can be
	 * dropped by the compiler.
	 */
	public static final boolean ENABLE_LOGGING = false;
	public static final boolean ENABLE_FILE_LOGGING = false;
    public static final boolean ENABLE_CRASHLYTICS = false;
	public static final String MELON_LOG_PATH = "/melon/log";
	public static final String GENERAL_LOG_FILE = "fendalia_log";
	public static final String FILE_LOGGING_DATE_FORMAT = "hh:mm:ss";
	
	// PREFERENCE
	public static final String PREFS_FACEBOOK = "facebookPrefs";
	public static final String KEY_TOKEN = "facebookTokenKey";
	
	
	public static final int FACEBOOK_REQUEST_CODE = 64206;
	
	/**
	 * These are not final, unlike the constants around them, so each read takes the current
	 * runtime value instead of having it inlined at compile time; the same holds for MAX_RATING
	 * and the two classification ids.
	 */
	public static int TYPE_COMPANY = 1;
	public static int TYPE_EVENT = 2;
	
	/**
	 * These are request codes for startActivityForResult. Each must differ from the others that
	 * the same activity uses, so that onActivityResult can tell which launch a result belongs to.
	 */
	public static final int WELCOME_SCREENS_ACTIVITY_REQUEST_CODE = 1111;
	public static final int LOGIN_ACTIVITY_REQUEST_CODE = 1212;
	public static final int REGISTER_ACTIVITY_REQUEST_CODE = 1414;
	public static final int SUCCESSFUL_EDIT_REPORT_ACTIVITY_REQUEST_CODE = 101;
	public static final int RATE_AND_REVIEW_ACTIVITY_REQUEST_CODE = 100;
    public static final int ADDRESS_MAP_ACTIVITY_REQUEST_CODE = 102;
	public static final int CHOOSE_TYPE_OF_PLACE_ACTIVITY_REQUEST_CODE = 103;
    public static final int SUGGEST_AN_EDIT_ACTIVITY_REQUEST_CODE = 104;
	public static final int PREVIEW_IMAGE_ACTIVITY_REQUEST_CODE = 105;
	
	public static final int LOGIN_RESULT_OK = 2121;

    //request tags
	public static final String REQUEST_TAG_REGISTER = "request_register";
	/**
	 * A tag labels each server request sent through RequestManager; FacebookHelper passes
	 * REQUEST_TAG_REGISTER, declared just above, with its register request.
	 */
	public static final String REQUEST_TAG_LOGIN = "request_login";
	public static final String REQUEST_TAG_UPDATE_USER_INFO = "request_update_user_info";
	public static final String REQUEST_TAG_LOGIN_FACEBOOK = "request_login_facebook";
	
	// represents maximum number of events to load
	public static final int EVENTS_MAX_COUNT = 50;
	
	// initial load of events when entering the activity
	public static final int EVENTS_INITIAL_LOAD_COUNT = 50;

	//result
	public static final int RESULT_RESTORED_EMAIL = 999;
	
	// MAXIMUM RATING
	public static float MAX_RATING = 5f;

    public static int GET_PLACES_WITH_OFFERS_CLASSIFICATION_ID= -2;
    public static int GET_PLACES_WITH_REWARDS_CLASSIFICATION_ID = 30;

    public static final String WELCOME_SCREENS_PAGE_INDEX = "welcome_screens_page_index";
}
