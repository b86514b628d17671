/*
 * Application subclass that publishes itself through a static reference set in its constructor, so
 * get() can hand out the app context anywhere once the framework has created it. onCreate sets up
 * the Facebook SDK, applies any saved language and wipes the saved coordinates and city.
 * initLocation later refills them: it takes a location fix, stores it, and sends a geocode request
 * whose answer is saved as the user's city.
 */
package com.fendaLia;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.fendaLia.api.model.UserCity;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.get.GetGoogleGeocodeRequest;
import com.fendaLia.api.util.ParamsGoogleGeocode;
import com.fendaLia.util.ComplexPreferences;
import com.fendaLia.util.MelonLog;
import com.fendaLia.util.NewLocation;
import com.fendaLia.util.UserPreferences;
import com.fendaLia.util.language.LanguageConfigUtil;

public class GetLocalApplication extends Application {

	private final static String TAG = "GetLocalApplication";

	private static final String DEFAULT_GOOGLE_MAPS_API_KEY = "YOUR_GOOGLE_MAPS_API_KEY";

	/**
	 * Assigned in the constructor, before onCreate runs; until the framework creates the
	 * application, get() returns null and getGoogleMapsApiKey falls back to the default.
	 */
	private static GetLocalApplication instance;
	
	public static String username = null, urlProfileImage = null;
	
	/**
	 * Process-wide value shared through getSelectedMenuItem and setSelectedMenuItem; starts at 0.
	 */
	public static int mSelectedMenuItem = 0;

    public GetLocalApplication() {
        instance = this;
    }

    public static Context get() {
        return instance;
    }
    
    /**
     * Needs the application to exist already, since get() supplies the context. All work happens
     * in the callback: the coordinates are stored first, then the geocode parameters read them
     * back from preferences.
     */
    public static void initLocation() {
    	MelonLog.d(TAG, "initLocation");
		new NewLocation(get(), new NewLocation.LocationResult() {
			public void gotLocation(final Location location) {
				// With no fix, fixed fallback coordinates are stored so the geocode request below
				// still has a latitude and longitude.
				if (location == null) {
					UserPreferences.getPrefMgr().edit().putString(UserPreferences.LATITUDE, "44.4320").commit();
					UserPreferences.getPrefMgr().edit().putString(UserPreferences.LONGITUDE, "26.0998").commit();

				} else {
					try {
						// A NaN coordinate is stored as "0.0"; other values use the default
						// double-to-string form, e.g. 12.5 becomes "12.5".
						String geoLon = Double.isNaN(location.getLongitude())
								? "0.0" : (location.getLongitude() + "");
						String geoLat = Double.isNaN(location.getLatitude())
								? "0.0" : (location.getLatitude() + "");
						// commit() writes synchronously, so these values are in preferences before
						// the request parameters are built.
						UserPreferences.getPrefMgr().edit().putString(UserPreferences.LONGITUDE, geoLon).commit();
						UserPreferences.getPrefMgr().edit().putString(UserPreferences.LATITUDE, geoLat).commit();
					} catch (NullPointerException npe) {
						npe.printStackTrace();
					}
				}

				// latlng is the stored latitude and longitude joined by a comma, e.g.
				// "12.5,-3.25".
				ParamsGoogleGeocode params = new ParamsGoogleGeocode.Builder()
						.sensor("true")
						.latlng(UserPreferences.getLatitude() + "," + UserPreferences.getLongitude())
						.language("en")
						.build();
				// The third constructor argument is null, so no error callback is supplied from
				// here.
				GetGoogleGeocodeRequest requestGetGoogleGeocodeRequest =
						new GetGoogleGeocodeRequest(params, new GetGoogleGeocodeRequest.ResponseListener() {
					@Override
					public void onResponse(UserCity response) {
						ComplexPreferences complexPreferences = UserPreferences.getAdvPrefMgr();
						complexPreferences.putObject(UserPreferences.USER_CITY, response);
						complexPreferences.commit();
					}
				}, null);
				// The request is queued on the shared queue and answered later, so the city is not
				// yet stored when initLocation returns.
				RequestManager.getRequestQueue().add(requestGetGoogleGeocodeRequest);
			}
		});
    }

	@Override
	public void onCreate() {
		super.onCreate();
		FacebookSdk.sdkInitialize(getApplicationContext());

		// A saved language is applied at startup; a null value skips the change.
		String language = UserPreferences.getLanguage();
		if (language != null) {
			LanguageConfigUtil.changeApplicationLanguage(language, this);
		}

		//Clear the stored location and city
        try {
            // Coordinates and city are cleared on each process start, so values from an earlier
            // run are not reused until initLocation stores new ones; any exception here is
            // swallowed and startup continues.
            UserPreferences.getPrefMgr().edit().remove(UserPreferences.LONGITUDE).commit();
            UserPreferences.getPrefMgr().edit().remove(UserPreferences.LATITUDE).commit();
            UserPreferences.getAdvPrefMgr().putObject(UserPreferences.USER_CITY, null);
            UserPreferences.getAdvPrefMgr().commit();
        } catch (Exception e) {

        }
    }

	public static int getSelectedMenuItem() {
		return mSelectedMenuItem;
	}

	public static void setSelectedMenuItem(int selectedMenuItem) {
		GetLocalApplication.mSelectedMenuItem = selectedMenuItem;
	}

	public static String getGoogleMapsApiKey() {
		if (instance == null) return DEFAULT_GOOGLE_MAPS_API_KEY;
		String key = DEFAULT_GOOGLE_MAPS_API_KEY;
		try {
			ApplicationInfo ai = instance.getPackageManager().getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// If the meta-data bundle is missing, the exception is swallowed and the default
			// stays; if the bundle lacks this entry, getString yields null and null is returned.
			key = bundle.getString("com.google.android.maps.v2.API_KEY");
		} catch (Exception ex) { }
		return key;
	}
}
