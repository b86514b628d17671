/*
 * Collects string keys as static final fields with no behaviour of their own. A value stored under
 * one of these keys is found only when the reader uses the same string, so changing a field's
 * value cuts off any reader that still uses the old literal.
 */
package com.fendaLia.util;

public class Extra {

	public static final String PHOTO_URI = "photo_uri";
	public static final String PHOTO_ID = "photo_id";	
	public static final String COMM = "comm";	
	public static final String USER_ID = "user_id";
	public static final String URL = "url";	
	public static final String DATE = "date";
	public static final String LNG = "lng";
	public static final String LAT = "lat";
	public static final String TITLE = "title";
	public static final String TYPE = "type";
	public static final String IDENTIFIER = "identifier";
	public static final String PLACE_TYPE = "place_type";
	public static final String ADDRESS = "address";
	public static final String MODIFIED_STREET_NAME = "modifiedStreetName";
	public static final String MODIFIED_STREET_NO = "modifiedStreetNo";
	public static final String REWARD_TEXT = "rewardText";
	
	public static final String CLASSIFICATION_ID = "classification_id";
    public static final String CLASSIFICATION_TITLE = "classification_title";

	/**
	 * The key strings mix upper case, snake case and camel case; only the exact string value
	 * matters for matching, not the field name.
	 */
	public final static String RATING = "RATING";
	public final static String REVIEWS_COUNT = "REVIEWS_COUNT";
	public static final String ICON = "ICON";
	public final static String PPP = "PPP";
	public final static String DISTANCE = "DISTANCE";
	public final static String SHARE_URL = "share_url";

	public static final String IS_FOLLOWED = "is_followed";
	public static final String PROMOTION_ID = "promotionId";
	public static final String TICKET = "ticket";

    public static final String DETAILS1 = "details1";
    public static final String DETAILS2 = "details2";
    public static final String DETAILS3 = "details3";
    public static final String ENABLE_DETAILS = "enableDetails";

    public static final String SENDER_CLASS = "senderClass";
}
