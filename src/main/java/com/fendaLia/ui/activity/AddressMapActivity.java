/*
 * Lets the user pick an address on a map and returns it to the calling screen. It starts at the
 * last known location, or at 0,0 when there is none, and reverse geocodes that point on the device
 * into city, road and street-number views. After the first camera change, each further change
 * looks up the new map center. The field center holds the start point until a geocoded address
 * with coordinates replaces it. The done button returns the combined address, the road, the number
 * and center's coordinates with RESULT_OK; the back button returns RESULT_CANCELED.
 */
package com.fendaLia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.util.GeoCoderAddressUtil;
import com.fendaLia.util.MapUtils;
import com.fendaLia.util.MelonLog;
import com.fendaLia.util.NewLocation;
import com.fendaLia.util.Util;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.WeakReference;

public class AddressMapActivity extends BaseFendaLiaActivity
						        implements GeoCoderAddressUtil.ReverseGeocodeCallback{	
	
	private static final String TAG = "AddressMapActivity";

	/**
	 * Replaced by each geocoded address point, so both the my-location button and the returned
	 * lat/lng follow the last address found rather than the raw map center.
	 */
	private LatLng center;

    private GoogleMap mMap;
	private Button mMyLocationButton;
	private TextView mCityTextView;
	private TextView mAddressTextView;
	private EditText mStreetNoTextView;

	private MapUtils mapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_map_layout);
        setActionBarLeftButtonResourse(R.drawable.back);
        setActionBarRightButtonResourse(R.drawable.review_done);
        setActionBarTitleResourse(R.string.FORM_SECTION_1);
        // Views are bound first, because the geocode started in displayMapAndFields writes into
        // them.
        initControls();
        displayMapAndFields();
    }

    private void initControls() {
    	mMyLocationButton = (Button)findViewById(R.id.myLoc);
    	mCityTextView = (TextView)findViewById(R.id.cityTxt);
    	mAddressTextView = (TextView)findViewById(R.id.addressTxt);
    	mStreetNoTextView = (EditText)findViewById(R.id.streetNoTxt);
    	
         mActionBarLeftButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Util.hideSoftKeyboard(AddressMapActivity.this);
				AddressMapActivity.this.setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
				
		mActionBarRightButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				Util.hideSoftKeyboard(AddressMapActivity.this);
				
				//read the entered address fields
				String cityName = mCityTextView.getText().toString();
				String roadName = mAddressTextView.getText().toString();
				String streetNoTxt = mStreetNoTextView.getText().toString();
				
				String address;
				if (streetNoTxt != null) {
					// For example, city "Springfield", road "Main St" and number "12" give
					// "Springfield, Main St 12".
					address = cityName + ", " + roadName + " " + streetNoTxt;
				}
				else {
					address = cityName + ", " + roadName;
				}
				
				//create intent for sending data backwards
				Intent intent = new Intent();
				intent.putExtra("address",address);
				intent.putExtra("modifiedStreetNo", streetNoTxt);
				intent.putExtra("modifiedStreetName", roadName);
				// Coordinates come from center, which is the last geocoded address point.
				intent.putExtra("lat", center.latitude);
				intent.putExtra("lng", center.longitude);
				AddressMapActivity.this.setResult(Activity.RESULT_OK,intent);
				
				finish();
			}
		});
        mMyLocationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				// Recenters on center, the last geocoded address point, which may differ from the
				// device location.
				mapUtils.setCenter(center, 18.0F);
            }
        });

    }

    private void displayMapAndFields() {
        Location location = NewLocation.getLastInstance().getLastLocation();
        if (location == null) {
            location = NewLocation.getLastKnownLocation();
        }

        if (location == null) {
            location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(0);
            location.setLongitude(0);
        }

        center = new LatLng(location.getLatitude(), location.getLongitude());

        setUpMapIfNeeded();

        // Starts a reverse geocode at creation; its result fills the fields and may move center to
        // the address point.
        setCityAndCountry(center.latitude, center.longitude);

        if (mMap != null) {
            try {
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                MelonLog.d(TAG, "geocoder.isPresent = " + Geocoder.isPresent());

                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    // Per-listener flag, so the recentering on the first camera change happens
                    // only once.
                    boolean done = false;
                    @Override
                    public void onCameraChange(CameraPosition position) {
                        // The first change centers the map; later ones look up the address at the center
                        if (!done) {
                            mapUtils.setCenter(center, 18.0F);
                            done = true;
                        }
                        else {
                            // Later camera changes each run a reverse geocode with no delay or
                            // throttling, in a background task; the results apply in order.
                            setCityAndCountry(mapUtils.getCenter().latitude, mapUtils.getCenter().longitude);
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void setUpMapIfNeeded() {
        if (mMap == null) {
            MelonLog.d(TAG, "Set up map is needed");
            mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
                    .getMap();

            mapUtils = new MapUtils(mMap);
            if (mMap != null) {
                mapUtils.setUpMap();
            }
        }
    }
    /**
     * Reverse geocodes the given point in a background task and applies the result on the main
     * thread.
     */
    public void setCityAndCountry(final double latitude, final double longitude) {
        // The helper holds the activity only through a weak reference.
        final GeoCoderAddressUtil geocoderUtils = new GeoCoderAddressUtil(new WeakReference<AddressMapActivity>(AddressMapActivity.this));

        new AsyncTask<Void, Void, Address>() {
            @Override
            protected Address doInBackground(Void... params) {
                return geocoderUtils.reverseGeocode(latitude,
                        longitude);
            }

            @Override
            protected void onPostExecute(Address address) {
                onReverseGeocodeCompleted(address);
            }
        }.execute();
    }
    
  
	@Override
	public void onReverseGeocodeCompleted(Address address) {
		if(address != null){
			// Results without coordinates are ignored entirely, so the fields keep their previous
			// text.
			if (address.hasLatitude() && address.hasLongitude()) {
				
				String road_name = address.getThoroughfare();
				String street_nr = address.getSubThoroughfare();
				String cityName = address.getLocality();
	
				mAddressTextView.setText(road_name != null ? road_name : "");
				mCityTextView.setText(cityName != null ? cityName : "");
				// The editable number field is overwritten too, replacing any text typed before
				// the map moved.
				mStreetNoTextView.setText(street_nr != null ? street_nr : "");
								
				center = new LatLng(address.getLatitude(), address.getLongitude());
			}
		}
	}	
}
