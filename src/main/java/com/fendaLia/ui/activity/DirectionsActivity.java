/*
 * Shows one place on an embedded map and offers a hand-off to a maps app for turn-by-turn
 * directions. onCreate first sets up the map and its MapUtils helper. It then reads the place
 * coordinates, distance, title and icon name from the launching intent and adds a marker for the
 * place, plus a second marker for the device when a last known location exists. A one-time camera
 * listener fits the view to all markers the first time the map reports a camera position.
 * Analytics tracking starts in onStart and stops in onStop.
 */
package com.fendaLia.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fendaLia.R;
import com.fendaLia.util.MapUtils;
import com.fendaLia.util.MelonLog;
import com.fendaLia.util.NewLocation;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class DirectionsActivity extends ColorFixActivity{

    private static final String TAG = "DirectionsActivity";
    private GoogleMap mMap;
    private MapUtils mapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_directions);
        // Must run before the markers are added below, because this call is what creates mapUtils.
        setUpMapIfNeeded();

        Button back = (Button) findViewById(R.id.backTerms);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button directions = (Button) findViewById(R.id.getDirections);
        Intent intent = getIntent();
        // Missing extras default to 0, so an intent without coordinates puts the place marker at
        // 0,0.
        final double lat = intent.getDoubleExtra("lat", 0);
        final double lng = intent.getDoubleExtra("lng", 0);
        final double distance = intent.getDoubleExtra("DISTANCE", 0);
        String title = intent.getStringExtra("title");
        String icon = intent.getStringExtra("ICON");

        directions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
        		// open turn-by-turn directions to the place in a maps app
        		Intent intent =
        				new Intent(Intent.ACTION_VIEW,
        						Uri.parse("http://maps.google.com/maps?daddr="+lat+","+lng));
        		// The intent is started only when some installed app can handle it, which avoids
        		// an ActivityNotFoundException.
        		if (intent.resolveActivity(getPackageManager())!=null)
        			startActivity(intent);

            }

        });

        LatLng placeLocation = new LatLng(lat,lng);

        NewLocation myLocation = NewLocation.getLastInstance();
        // -1 is passed when no icon name was supplied; getIdentifier itself returns 0 for a name
        // not found among the drawables.
        int iconId = -1;
        if (icon != null){
            iconId = getResources().getIdentifier(icon, "drawable",  getPackageName());
        }
        // The snippet uses two decimals, e.g. a distance of 3.456 becomes "3.46 km".
        mapUtils.addMarker(placeLocation, iconId, title,
                String.format("%.2f km", distance));

        if (myLocation != null && myLocation.getLastLocation()!= null){
        	mapUtils.addMarker(
        			new LatLng(myLocation.getLastLocation().getLatitude(),
        					myLocation.getLastLocation().getLongitude()), R.drawable.marker_0,
        					getString(R.string.EXPLORE_CURRENT_LOCATION),
        					null);
        }
        if (mMap!=null){
        	mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener(){
        		// The flag lives in this listener instance, so the markers are framed only on the
        		// first camera change; later pans and zooms by the user are left alone.
        		boolean done = false;
        		@Override
        		public void onCameraChange(CameraPosition position) {
	                if(!done){
	                		mapUtils.showAllMarkers(150);

	                    done = true;
	                }
	            }

        	});
        }
    }

	@Override
	public void onStart() {
	   super.onStart();
	   EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
	   super.onStop();
	   EasyTracker.getInstance().activityStop(this);
	}

	/**
     * Setup the map if needed
     */
    private void setUpMapIfNeeded() {
        if (mMap == null) {

        	MelonLog.d(TAG, "set up map is needed");
            // The fragment's getMap can return null, for example when Google Play services are
            // unavailable, so setUpMap runs only on a non-null map, while mapUtils is created
            // either way.
            mMap = ((MapFragment) getFragmentManager().findFragmentById(
                    R.id.directionsMap)).getMap();
            mapUtils = new MapUtils(mMap);
          if (mMap !=null)
            	mapUtils.setUpMap();
        }
    }

}
