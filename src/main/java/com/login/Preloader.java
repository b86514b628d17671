/*
 * Splash screen that finds the device location and stores it as latitude and longitude strings in
 * preferences, falling back to fixed coordinates when no location is returned. It then sends a
 * geocode request for those coordinates. On success the returned city is saved, and on success or
 * error the routing runnable is posted to the shared handler to run 2500 ms later. That runnable
 * opens one of three screens (language choice, explore or welcome) and finishes this activity.
 */
package com.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendaLia.R;
import com.fendaLia.api.model.UserCity;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.get.GetGoogleGeocodeRequest;
import com.fendaLia.api.util.ParamsGoogleGeocode;
import com.fendaLia.ui.activity.ChooseLanguageActivity;
import com.fendaLia.ui.activity.ExploreActivity;
import com.fendaLia.ui.activity.WelcomeScreensActivity;
import com.fendaLia.util.ComplexPreferences;
import com.fendaLia.util.Constants;
import com.fendaLia.util.MelonLog;
import com.fendaLia.util.NewLocation;
import com.fendaLia.util.UserPreferences;

public class Preloader extends Activity {
	private static final String TAG = "Preloader";
	/**
	 * Created while onCreate runs, so it is bound to the main thread's looper; both geocode
	 * callbacks post the delayed routing through it.
	 */
	private final Handler handler = new Handler();

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_splash);

		final Runnable runOnLocationLoad = new Runnable() {
			@Override
			public void run() {
				final String lang = UserPreferences.getLanguage();
				// The language check comes first, so a saved token is ignored until a language has
				// been chosen.
				if(lang == null){
					final Intent intent = new Intent(getApplicationContext(), ChooseLanguageActivity.class);
					startActivity(intent);
					finish();
				}else if (!UserPreferences.getToken().equals("")) {
					final Intent intent = new Intent(Preloader.this, ExploreActivity.class);
					// CLEAR_TOP removes activities above an existing ExploreActivity in the task
					// instead of stacking another copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					// The result is set before finish so that a caller that started this activity
					// for a result receives LOGIN_RESULT_OK.
					Preloader.this.setResult(Constants.LOGIN_RESULT_OK);
					finish();
				} else {
					final Intent intent = new Intent(getApplicationContext(), WelcomeScreensActivity.class);
					startActivity(intent);
					finish();
				}
			}
		};

		// Navigation happens only from the geocode request's callbacks, never directly from
		// onCreate.
		initLocation(runOnLocationLoad);

		// With readAgain false, the XML defaults are applied only if they have not been applied
		// before, so user changes are kept.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
	}

	/**
	 * Takes the routing runnable and hands it to both geocode callbacks, so routing waits for the
	 * geocode request to finish either way.
	 */
	public void initLocation(final Runnable runOnLocationLoad){
		MelonLog.d(TAG, "initLocation");
		new NewLocation(this, new NewLocation.LocationResult() {		
			@Override
			public void gotLocation(Location location) {
				if(location != null){
					final String lat, lon;
					try {
						// A NaN coordinate is stored as "0.0"; otherwise the double is turned into
						// text, e.g. 26.5 becomes "26.5".
						if(Double.isNaN(location.getLongitude())){
							lon = "0.0";
						}else{
							lon = "" + location.getLongitude();
						}

						if(Double.isNaN(location.getLatitude())){
							lat = "0.0";
						}else{
							lat = "" + location.getLatitude();
						}

						// Each value is committed on its own, synchronously, before the geocode
						// parameters read them back.
						UserPreferences.getPrefMgr().edit().putString(UserPreferences.LONGITUDE, lon).commit();
						UserPreferences.getPrefMgr().edit().putString(UserPreferences.LATITUDE, lat).commit();

					} catch(NullPointerException m){
						m.printStackTrace();
					}
				}else{
					// A null location stores fixed fallback coordinates, so the request below
					// always has some latlng to send.
					UserPreferences.getPrefMgr().edit().putString(UserPreferences.LATITUDE, "44.4320").commit();
					UserPreferences.getPrefMgr().edit().putString(UserPreferences.LONGITUDE, "26.0998").commit();
				}

				// latlng is read back from preferences, giving e.g. "44.4320,26.0998" on the
				// fallback path; if the NullPointerException path skipped the writes, earlier
				// stored values are used.
				final GetGoogleGeocodeRequest geocodeRequest = new GetGoogleGeocodeRequest(
						new ParamsGoogleGeocode.Builder().sensor(
						"true").latlng(UserPreferences.getLatitude() + ","
						+ UserPreferences.getLongitude()).language("en").build(),
						new GetGoogleGeocodeRequest.ResponseListener() {

							@Override
							public void onResponse(UserCity userCity) {
								final ComplexPreferences complexPreferences = UserPreferences.getAdvPrefMgr();
								complexPreferences.putObject(
										UserPreferences.USER_CITY, userCity);
								complexPreferences.commit();
								handler.postDelayed(runOnLocationLoad, 2500);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Without a city the routing still runs, after the same delay.
								handler.postDelayed(runOnLocationLoad, 2500);
							}
						});
				// Queued for Volley; one of the two callbacks above then schedules the routing.
				RequestManager.getRequestQueue().add(geocodeRequest);
			}
		});
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
	}
}
