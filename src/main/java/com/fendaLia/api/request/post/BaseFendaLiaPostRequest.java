/*
 * Common layer for every POST call in this package. The constructor turns a method name into the
 * full URL and wraps the caller's error listener. getPostParams merges the subclass's fields with
 * the session token, locale, country, stored position and app version. Subclasses supply only
 * getParamsMap and a response class. Their fields are added first and addParam keeps the first
 * value written for a key, so a subclass value wins over the shared default.
 */
package com.fendaLia.api.request.post;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.Response;
import com.fendaLia.GetLocalApplication;
import com.fendaLia.api.request.FendaLiaErrorListener;
import com.fendaLia.api.util.ApiUtil;
import com.fendaLia.util.MelonLog;
import com.fendaLia.util.UserPreferences;
import com.lorvidor.android.httpcomlib.request.BasePostRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFendaLiaPostRequest<T> extends BasePostRequest<T> {

	private static final String PARAM_TOKEN           = "token";
	private static final String PARAM_LOCALE          = "locale";
	private static final String PARAM_COUNTRY         = "country";
	private static final String PARAM_LATITUDE        = "lat";
	private static final String PARAM_LONGITUDE       = "long";
	private static final String PARAM_MOBILE_CLIENT   = "mobile-client";

	public BaseFendaLiaPostRequest(Context context, String methodName, Response.ErrorListener errorListener) {
		// buildUrl is static because it runs inside the super call, before this object exists. Its
		// log lines are therefore written at construction, not when the request is sent.
		super(buildUrl(methodName), new FendaLiaErrorListener(context, errorListener));
	}

	@Override
	protected Map<String, String> getPostParams() {
		Map<String, String> params = getParamsMap();
		// A subclass may return null, as the user promotions request does. The shared fields are
		// then added to a fresh map.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// The token goes in with put, not addParam, so it replaces any token key a subclass set.
		// An empty stored token is sent as the literal string "null".
		params.put(PARAM_TOKEN, UserPreferences.getToken().equals("") ? "null" : UserPreferences.getToken());
		addParam(params, PARAM_LOCALE, UserPreferences.getLocale());
		addParam(params, PARAM_COUNTRY, UserPreferences.getCountry());
		// String.valueOf never yields null here, so lat and long are always sent unless the
		// subclass already used those keys.
		addParam(params, PARAM_LATITUDE, String.valueOf(UserPreferences.getLatitude()));
		addParam(params, PARAM_LONGITUDE, String.valueOf(UserPreferences.getLongitude()));

		String version = "";

		try {
			PackageInfo pInfo = GetLocalApplication.get().getPackageManager().getPackageInfo
					(GetLocalApplication.get().getPackageName(), 0);
			version = pInfo.versionName;


		} catch (PackageManager.NameNotFoundException e) {
			// On failure the version stays empty, and the client field becomes "Android()".
			e.printStackTrace();
		}

		addParam(params, PARAM_MOBILE_CLIENT, "Android(" + version + ")");

		// The session token is kept out of the log
		Map<String, String> loggedParams = new HashMap<String, String>(params);
		loggedParams.remove(PARAM_TOKEN);
		MelonLog.i("Request", "Post params: " + loggedParams.toString());
		MelonLog.i("Request", "===== End of request =====");

		return params;
	}

	protected abstract Map<String, String> getParamsMap();

	/**
	 * Null values are logged and skipped, and an existing key is never overwritten. Example: if a
	 * subclass put mobile-client first, the later "Android(1.2)" call changes nothing.
	 */
	protected void addParam(Map<String, String> paramsMap, String key, String value) {

       if(value != null){
           if(!paramsMap.containsKey(key))
                paramsMap.put(key, value);
       } else {
           MelonLog.e("Request", key + " has null value!");
       }
	}

	private static String buildUrl(String methodName) {
		String url = ApiUtil.getBaseUrl();
		// The method name is appended with no separator, so any slash must already end the base
		// URL.
		url += methodName;

		MelonLog.i("Request", "===== Post Request =====");
		MelonLog.i("Request", "Post path: " + url);

		return url;
	}

    /**
     * Returns false so the response is not printed to the log.
     */
    @Override
    protected boolean printResponse() {
    	return false;
    }
}
