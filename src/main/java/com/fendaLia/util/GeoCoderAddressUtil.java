/*
 * Turns coordinates into an Address and a place name into a city name. The reverseGeocode
 * overloads all reach the four-argument form, which asks the platform Geocoder for one result on
 * the calling thread. When that finds nothing and the caller allows it, the method queues a Google
 * reverse-geocode request and returns null; the Address from that request reaches the weakly held
 * callback later. getCityByName runs a forward lookup on an AsyncTask and passes the locality, or
 * null, to its listener.
 */
package com.fendaLia.util;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.fendaLia.GetLocalApplication;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.get.GetGoogleReverseGeocodeRequest;
import com.fendaLia.api.util.ParamsGoogleGeocode;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class GeoCoderAddressUtil {
	
	/**
	 * The reference is weak, so a queued web request does not keep the callback's owner alive; the
	 * result is dropped when this reference or its target is null.
	 */
	private WeakReference<? extends ReverseGeocodeCallback> mReverseGeocodeCallback;
	
	public interface ReverseGeocodeCallback {
		void onReverseGeocodeCompleted(Address address);
	}
	
	public interface CityByNameListener {
		void onGeocodeCity(String city);
	}
	
	public GeoCoderAddressUtil(WeakReference<? extends ReverseGeocodeCallback> reverseGeocodeCallback) {
		mReverseGeocodeCallback = reverseGeocodeCallback;
	}

	/**
	 * A null location returns null without any lookup or web fallback.
	 */
	public Address reverseGeocode(Location location) {
		Address address = null;
		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			address = reverseGeocode(latitude, longitude);
		}
		return address;
	}
	
	public Address reverseGeocode(LatLng location) {
		Address address = null;
		if (location != null) {
			double latitude = location.latitude;
			double longitude = location.longitude;
			address = reverseGeocode(latitude, longitude);		
		}
		return address;
	}

	/**
	 * This form allows the web fallback.
	 */
	public Address reverseGeocode(double latitude, double longitude) {
		return reverseGeocode(latitude, longitude, false);
	}
	
	/**
	 * Blocks while the platform geocoder runs. The return value reflects only that lookup, so when
	 * the fallback runs, the caller gets null now and the Address later through the callback.
	 */
	public Address reverseGeocode(double latitude, double longitude, boolean onlyGeocoder) {
		Address address = null;
		Geocoder geocoder = new Geocoder(GetLocalApplication.get(), Locale.getDefault());	
		List<Address> addresses = null;		
		try {
			addresses = geocoder.getFromLocation(latitude, longitude, 1);
		} catch (IOException e) {			
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (addresses != null && addresses.size() > 0) {
			address = addresses.get(0);
		} else {
			if (!onlyGeocoder) {
				reverseGeocodeWithGoogle(latitude, longitude);
			}
		}
		
		return address;
	}
	
	private void reverseGeocodeWithGoogle(double latitude, double longitude) {
		
		ParamsGoogleGeocode.Builder builder = new ParamsGoogleGeocode.Builder();
		// The doubles' default string form builds latlng, so 1.5 and -2.25 give "1.5,-2.25";
		// results are requested in English.
		builder.sensor("true").latlng(latitude + "," + longitude).language("en");
		
		GetGoogleReverseGeocodeRequest request = 
				new GetGoogleReverseGeocodeRequest(builder.build(), new GetGoogleReverseGeocodeRequest.ResponseListener() {
					
					@Override
					public void onResponse(Address address) {
						if (mReverseGeocodeCallback != null) {
							ReverseGeocodeCallback callback = mReverseGeocodeCallback.get();
							if (callback != null) {
								callback.onReverseGeocodeCompleted(address);
							}
						}
					}
				}, null);
		
		// The request is added straight to RequestManager's shared queue instead of going through
		// sendServerRequest.
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * Returns at once; the listener is called from onPostExecute on the main thread, and it must
	 * be non-null because it is called without a check.
	 */
	public static void getCityByName(String name, final CityByNameListener callback) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String city = null;
				Geocoder geocoder = new Geocoder(GetLocalApplication.get(), Locale.getDefault());
				
				List<Address> addresses = null;
				try {
					addresses = geocoder.getFromLocationName(params[0], 1);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if (addresses != null && addresses.size() > 0) {
					// Only the first match's locality is used, and it can be null; null also
					// results from no match or from a lookup error.
					city = addresses.get(0).getLocality();
				}
				
				return city;
			}
			
			@Override 
			protected void onPostExecute(String result) {
				callback.onGeocodeCity(result);
			}
			
		}.execute(name);
		
		
	}
	

}
