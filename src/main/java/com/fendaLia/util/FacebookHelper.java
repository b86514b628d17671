/*
 * Completes a Facebook sign-in or sign-up for the welcome-screens activity, using the graph user
 * JSON, an access token and the server's login response. login() and register() both first make
 * sure an email address exists, taking it from the response or else from the graph user and
 * writing it back into the response. When no email can be found, they hand off to RegisterActivity
 * for manual completion. On the normal path, login() saves the user data and opens the next screen
 * at once. register() first sends a registration request built from the response, the stored
 * coordinates and the stored city, and finishes in handleOnRegister.
 */
package com.fendaLia.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.fendaLia.R;
import com.fendaLia.api.model.LoginFacebookResponse;
import com.fendaLia.api.model.LoginResponse;
import com.fendaLia.api.model.UserCity;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.RegisterRequest;
import com.fendaLia.api.util.ParamsRegister;
import com.fendaLia.ui.activity.RegisterActivity;
import com.fendaLia.ui.activity.WelcomeScreensActivity;

import org.json.JSONObject;

public class FacebookHelper {
	
	/**
	 * register() sends these fixed values, so every registration request reports accepted terms
	 * and permission to contact.
	 */
	private static final String ALLOW_TO_CONTACT_USER = "1";
	private static final String TERM_AND_CONDITIONS_ACCEPTED = "1";
	
	private static final String EXTRA_FACEBOOK = "facebook";
	private static final String EXTRA_MISSING_EMAIL = "missingEmail";
	private static final String EXTRA_ACCESS_TOKEN = "accessToken";
	private static final String EXTRA_LOCATION = "location";
	private static final String EXTRA_FIRST_NAME = "firstName";
	private static final String EXTRA_LAST_NAME = "lastName";
	
	/**
	 * These graph properties are read only when the matching value in the server response is
	 * empty; optString returns "" for a missing property.
	 */
	private static final String FB_GRAPH_PROPERTY_EMAIL = "email";
	private static final String FB_GRAPH_PROPERTY_FIRST_NAME = "first_name";
	private static final String FB_GRAPH_PROPERTY_LAST_NAME = "last_name";
	
	private WelcomeScreensActivity context;
	private JSONObject user;
	/**
	 * State shared by the methods: checkEmailAddress may fill in its email, and saveUserData and
	 * register() read that value back afterwards.
	 */
	private LoginFacebookResponse response;
	private String accessToken;
	
	public FacebookHelper(WelcomeScreensActivity activity, JSONObject user, String accessToken, LoginFacebookResponse response) {
		this.context = activity;
		this.user = user;
		this.accessToken = accessToken;
		this.response = response;		
	}
	
	public void login() {
		
		// The token is stored before the email check, so it stays saved even when the flow falls
		// back to RegisterActivity.
		UserPreferences.setToken(response.getToken());
		
	    // Passing true makes any fallback launch RegisterActivity flagged as missing the email,
	    // under LOGIN_ACTIVITY_REQUEST_CODE.
	    boolean emailAddressPresent = checkEmailAddress(true);
	    if (emailAddressPresent) {
	    	saveUserData();
	    	context.openNextScreen();				    	
	    }
	}
	
	public void register() {
	    // Passing false makes any fallback also attach the location and access token, and use
	    // REGISTER_ACTIVITY_REQUEST_CODE.
	    boolean emailAddressPresent = checkEmailAddress(false);
	    if (emailAddressPresent) {
			ParamsRegister.Builder registerParamsBuilder = new ParamsRegister.Builder();
			
			// This is read after checkEmailAddress, so it may be the email copied from the graph
			// user.
			registerParamsBuilder.username(response.getEmailAddress());		    		
			registerParamsBuilder.firstName(response.getFirstName());		    		
			registerParamsBuilder.lastName(response.getLastName());		    		
			
			registerParamsBuilder.accessToken(accessToken);		    		
			
			registerParamsBuilder.accept(TERM_AND_CONDITIONS_ACCEPTED);		    		
			registerParamsBuilder.allowContact(ALLOW_TO_CONTACT_USER);
			
			//get city and country
		    String cityAndCountry = getCityAndCountry(UserPreferences.getLatitude(), UserPreferences.getLongitude());
			// This may be null when neither the response location nor the device geocoder yields
			// both a city and a country.
			registerParamsBuilder.location(cityAndCountry);		
			
			// The city fields are set only when a UserCity is stored under USER_CITY; missing
			// names become empty strings, while the coordinates are converted with String.valueOf.
			UserCity userCity = getUserCity();
			if (userCity != null) {
				String cityNameEn = userCity.city_name_en != null ? userCity.city_name_en : "";
				String countryNameEn = userCity.country_name_en != null ? userCity.country_name_en : "";
				String countyNameEn = userCity.county_name_en != null ? userCity.county_name_en : "";
				String cityLong = String.valueOf(userCity.city_long);
				String cityLat = String.valueOf(userCity.city_lat);
				registerParamsBuilder.cityNameEn(cityNameEn);
				registerParamsBuilder.countryNameEn(countryNameEn);
				registerParamsBuilder.countyNameEn(countyNameEn);
				registerParamsBuilder.cityLatitude(cityLat);
				registerParamsBuilder.cityLongitude(cityLong);
			}
			RegisterRequest registerRequest = new RegisterRequest(this.context, registerParamsBuilder.build(), null);
			// The result arrives in handleOnRegister, and the progress text and tag label this
			// request.
			RequestManager.sendServerRequest(this.context,  R.string.REGISTER_PROGRESS, Constants.REQUEST_TAG_REGISTER, registerRequest, new Response.Listener<LoginResponse>() {
				@Override
				public void onResponse(LoginResponse loginResponse) {
					handleOnRegister(loginResponse);
				}
			});
	    }
	}
	
	/**
	 * A null response is ignored. On failure, the server's status text is shown in a long toast
	 * and nothing is saved.
	 */
	private void handleOnRegister(LoginResponse loginResponse) {
		if (loginResponse != null) {
			if (loginResponse.isSuccessful()) {
				UserPreferences.setToken(loginResponse.getToken());	    		
				saveUserData();
				context.openNextScreen();
			} else {
				Toast.makeText(context, loginResponse.getStatus(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Pre-fills first and last name from the response, or from the graph user when the response's
	 * value is empty. A name missing from both is passed on as the response returned it.
	 */
	private void fallbackToRegisterActivity(boolean missingEmail) {
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra(EXTRA_FACEBOOK, "true");
		if (missingEmail) {
			intent.putExtra(EXTRA_MISSING_EMAIL, "true");
		}
		String firstName = response.getFirstName();		
		if (TextUtils.isEmpty(firstName)) {
			String firstNameFromFB = user.optString(FB_GRAPH_PROPERTY_FIRST_NAME);
			if (!firstNameFromFB.isEmpty()) {
				firstName = firstNameFromFB;
			}
		}
		String lastName = response.getLastName();
		if (TextUtils.isEmpty(lastName)) {
			String lastNameFromFB = user.optString(FB_GRAPH_PROPERTY_LAST_NAME);
			if (!lastNameFromFB.isEmpty()) {
				lastName = lastNameFromFB;
			}
		}
		intent.putExtra(EXTRA_FIRST_NAME, firstName);
		intent.putExtra(EXTRA_LAST_NAME, lastName);
		
		// With a missing email, the login request code is used and neither location nor token is
		// sent; otherwise the register code is used and both are attached.
		if (missingEmail) {
			context.startActivityForResult(intent, Constants.LOGIN_ACTIVITY_REQUEST_CODE);	
		} else {
			intent.putExtra(EXTRA_LOCATION, response.getLocation());
			intent.putExtra(EXTRA_ACCESS_TOKEN, accessToken);
			context.startActivityForResult(intent, Constants.REGISTER_ACTIVITY_REQUEST_CODE);			
		}
	}
	
	/**
	 * Returns true when the response or the graph user "email" property has an address. Otherwise
	 * it starts the fallback activity as a side effect and returns false; the parameter only
	 * selects the fallback mode.
	 */
	private boolean checkEmailAddress(boolean missingEmail) {		
		String emailAddress = response.getEmailAddress();
	    if (TextUtils.isEmpty(emailAddress)) {
			String emailAddressFromFB = user.optString(FB_GRAPH_PROPERTY_EMAIL);
			if (emailAddressFromFB.isEmpty()) {
			    fallbackToRegisterActivity(missingEmail);	
			    return false;
			} else {
				emailAddress = emailAddressFromFB;
				response.setEmailAddress(emailAddress);
			}
	    }
	    return true;
	}	
	
	/**
	 * Stores the email as the username, clears the password and records the login status as
	 * "facebook"; commit() writes synchronously, so the values are saved before openNextScreen
	 * runs.
	 */
	private void saveUserData() {
		SharedPreferences.Editor editor = UserPreferences.getPrefMgr().edit();
		editor.putString(UserPreferences.USERNAME, response.getEmailAddress());
		editor.putString(UserPreferences.PASSWORD, null);
		editor.putString(UserPreferences.LOGIN_STATUS, EXTRA_FACEBOOK);
		editor.commit();
	}

	private UserCity getUserCity() {
		ComplexPreferences complexPreferences = UserPreferences.getAdvPrefMgr();
		return complexPreferences.getObject(UserPreferences.USER_CITY, UserCity.class);
	}
	
	/**
	 * Prefers the response's location text. Otherwise it reverse-geocodes the given coordinates
	 * and returns "City, Country" only when both parts exist, so locality X with country Y gives
	 * "X, Y"; in every other case it returns null.
	 */
	private String getCityAndCountry(double latitude, double longitude) {
	    String cityAndCountry = null;
	    String cityWithCountryFromFB = response.getLocation();
	    if (!TextUtils.isEmpty(cityWithCountryFromFB)) {
	    	cityAndCountry = cityWithCountryFromFB;
	    } else {
		    // The callback is null because onlyGeocoder is true below, so the web fallback that
		    // would call it never starts.
		    GeoCoderAddressUtil geoCoderAddressUtil = new GeoCoderAddressUtil(null); 
		    Address address = geoCoderAddressUtil.reverseGeocode(latitude, longitude, true);
		    if (address != null) {
		    	String country = address.getCountryName();
				String city = address.getLocality();
				if ((city != null) && (country != null)) {
					cityAndCountry = city + ", " + country;
				}
		    }	
	    }
	    
	    return cityAndCountry;
	}

}
