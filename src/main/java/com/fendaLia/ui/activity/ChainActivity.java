/*
 * Shows the venues of one chain, named by an id in the launching intent, both as map markers and
 * as a list inside a bottom sliding panel. onCreate reads the intent extras, sets up the map
 * through MapUtils, starts a NewLocation tracker and then requests the first batch of venues
 * centred on getPosition(). Each server response is appended to searchData, and that list is then
 * used to redraw every marker and to rebuild the list adapter. Tapping a list row or a marker's
 * info window opens EventDetailsActivity for the matching entry, and tapping a marker scrolls the
 * list to it. The tracker is connected in onStart and disconnected in onStop.
 */
package com.fendaLia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.talnotix.slidingpanel.SlidingPanel;
import com.fendaLia.R;
import com.fendaLia.api.model.ChainsResponse;
import com.fendaLia.api.model.SearchData;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.ChainsRequest;
import com.fendaLia.api.util.ParamsChains;
import com.fendaLia.ui.adapter.ExploreResultsAdapter;
import com.fendaLia.util.MapUtils;
import com.fendaLia.util.MelonLog;
import com.fendaLia.util.NewLocation;
import com.fendaLia.util.UserPreferences;
import com.fendaLia.util.Util;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * This class launches chain venues based on chain id
 */

public class ChainActivity extends ColorFixActivity {

    // tag for Log
    private static final String TAG = "ChainActivity";

    /**
     * Tag under which the chain request is sent through RequestManager.
     */
    private static final String REQUEST_TAG = "chain";
    private static final int ANIMATION_DURATION = 200;

    private static final int EXPLORE_MODE = 0;
    private static final int CLASSIFICATION_MODE = 1;
    private static final int LOCATION_MODE = 2;
    /**
     * Zoom used when the map is first centred and when a new location fix arrives.
     */
    private static final int ZOOM_LEVEL = 16;

    /**
     * Intent extra keys set by the caller; a missing id reads as 0 and a missing title as null.
     */
    public static final String EXTRA_CHAIN_ID = "EXTRA_CHAIN_ID";
    public static final String EXTRA_CHAIN_TITLE = "EXTRA_CHAIN_TITLE";

    /**
     * Prefixes joined with a venue's icon name to build a drawable name, e.g. "green_" + icon;
     * which prefix is used is decided in addFoundLocations.
     */
    private static final String GREY_MARKER_ICON = "grey_";
    private static final String PURPLE_MARKER_ICON = "purple_";
    private static final String GREEN_MARKER_ICON = "green_";
    /**
     * Label for the my-location marker, loaded in onCreate.
     */
    private String myCurrentLocation;

    // chain id which is passed in the intent
    private int chainId = 0;

    /**
     * May be null when the extra is absent; the panel title then uses an empty string in its
     * place.
     */
    private String chainTitle;

    // we need to keep chain coordinates even if map or location tracker are not available
    private double chainPlaceLongitude = 0;
    /**
     * Filled from the "lat" and "lng" extras (0 when absent) and used by getPosition only when
     * there is no last search position.
     */
    private double chainPlaceLatitude = 0;

    private ListView resultsListView;
    /**
     * Replaced by a new instance when goToButton finds no fix yet.
     */
    private NewLocation myLocation;
    /**
     * Rebuilt over searchData after every response.
     */
    private ExploreResultsAdapter mExploreResultAdapter;

    /**
     * Created in setUpMapIfNeeded even when the map could not be obtained, so it wraps whatever
     * map value was found.
     */
    private MapUtils mapUtils;
    private GoogleMap map;
    private Button getMyResults;
    private Button goToButton;

    // keep all found locals in this array
    private ArrayList<SearchData> searchData = new ArrayList<SearchData>();
    // counts the responses that have been processed
    private int onCompletedDataCount = 0;
    // we need this to understand if we can load more results of not
    private int startIndex = 0;
    private SlidingPanel<ChainActivity> slidingPanel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        myCurrentLocation = getResources().getString(R.string.EXPLORE_CURRENT_LOCATION);

        setContentView(R.layout.activity_chains);
        Util.hideSoftKeyboard(this);

        Log.i(TAG, "ChainActivity starts!");

        // Extras are read before any setup, because initBottomSlidingResultsList and getPosition
        // use them.
        chainId = getIntent().getIntExtra(EXTRA_CHAIN_ID, 0);
        chainTitle = getIntent().getStringExtra(EXTRA_CHAIN_TITLE);
        chainPlaceLatitude = getIntent().getDoubleExtra("lat", 0);
        chainPlaceLongitude = getIntent().getDoubleExtra("lng", 0);

        initActionBar();

        // The map is set up before location tracking and the first request, because both the
        // location callback and the response handler call into mapUtils.
        setUpMapIfNeeded();

        initLocation();

        initUI();
        initBottomSlidingResultsList();

        // The first search is centred on the last search position, or on the chain's coordinates
        // when there is none.
        getResults(getPosition().latitude, getPosition().longitude);

    }

    /**
     * Tries the map setup again, which does nothing once a map exists, and closes the screen when
     * the stored token is empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();

        // kick out user from logged in activities
        if (UserPreferences.getToken().equals("")) {
            finish();
        }

        // currently we do not do anything with this flag
        if (UserPreferences.getPrefMgr().getBoolean("com.fendaLia.user_changed", true)) {
            UserPreferences.getPrefMgr().edit().putBoolean("com.fendaLia.user_changed", false).commit();
        }

    }

    /**
     * Back first closes an open results panel; only a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (slidingPanel.isSlidingPanelOpened()) {
            slidingPanel.closePanel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The panel handle shows the chain title formatted into a string resource.
     */
    private void initBottomSlidingResultsList() {
        slidingPanel = new SlidingPanel<ChainActivity>(this);
        final String slidingPanelTitle = getString(R.string.CHAIN_SLIDING_PANEL_TITLE, chainTitle != null ? chainTitle : "");
        ((TextView) findViewById(R.id.panelHandleTitle)).setText(slidingPanelTitle);
    }

    /**
     * initializing bottom list of results
     */
    private void initBottomResultList(ArrayList<SearchData> searchData) {
        // Called after every response, so a new adapter is built over the same searchData list
        // each time.
        resultsListView = (ListView) findViewById(R.id.lvER);
        mExploreResultAdapter = new ExploreResultsAdapter(this, searchData);
        MelonLog.d(TAG, "results are of " + mExploreResultAdapter.getCount());
        resultsListView.setAdapter(mExploreResultAdapter);
        resultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // showEvent checks the position against searchData before using it.
                showEvent(position);
            }

        });

    }

    /**
     * UI initialization
     */
    private void initUI() {
        // getMyResults searches again around the map centre; goToButton recentres on the device's
        // last known location.
        getMyResults = (Button) findViewById(R.id.getMyResults);
        goToButton = (Button) findViewById(R.id.goToButton);

        getMyResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MelonLog.v(TAG, "Explore->getMyResults");

                // When MapUtils has no centre, the search falls back to the coordinates stored in
                // preferences.
                if (mapUtils.getCenter() != null) {
                    getResults(mapUtils.getCenter().latitude,
                            mapUtils.getCenter().longitude);
                } else {
                    getResults(UserPreferences.getLatitude(), UserPreferences
                            .getLongitude());
                }
            }
        });
        goToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MelonLog.v(TAG, "get my position click");
                final Location location = myLocation.getLastLocation();
                // With no fix yet, the tracker is stopped and a new one is created to ask again.
                if (location == null) {
                    myLocation.disconnect();
                    initLocation();
                } else {
                    LatLng latLng = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    // Centres at zoom 12 here, not at ZOOM_LEVEL, and moves the my-location marker
                    // to the fix.
                    mapUtils.setCenter(
                            latLng, 12);
                    mapUtils.addMyLocationMarker(latLng, myCurrentLocation);
                }
            }
        });

    }

    /**
     * Resets the paging state and empties the results, so each new search replaces the previous
     * venues instead of adding to them.
     */
    private void clearData() {
        startIndex = 0;
        onCompletedDataCount = 0;
        if (searchData != null)
            searchData.clear();
    }

    /**
     * Builds the chain query for a window of 50 results starting at startIndex; because clearData
     * has just set startIndex to 0, the window is always 0 to 50. The listener passes the items to
     * addFoundLocations, and a response with a null item list leaves the screen unchanged. When
     * fewer than 50 items come back, startIndex is set to 50; for example, 12 items give
     * startIndex 50.
     */
    private void getResults(double lat, double lng) {
        MelonLog.v(TAG, "AddMapListenrAndDrawMarkers");
        // first we must to clear data
        clearData();

        ParamsChains.Builder builder = new ParamsChains.Builder();
        builder.chainsId(String.valueOf(chainId));
        builder.searchLatitude(String.valueOf(lat));
        builder.searchLongitude(String.valueOf(lng));
        builder.startIndex(String.valueOf(startIndex));
        builder.endIndex(String.valueOf(startIndex + 50));
        // The client string carries the device id, e.g. "Android(<deviceId>)".
        builder.mobileClient("Android(" + UserPreferences.getDeviceId() + ")");

        ParamsChains params = builder.build();

        ChainsRequest chainsRequest = new ChainsRequest(this, params);

        Response.Listener<ChainsResponse> responseListener = new Response.Listener<ChainsResponse>() {
            @Override
            public void onResponse(ChainsResponse response) {
                List<SearchData> items = response.getItems();
                if (items != null) {
                    addFoundLocations(items);
                    if (items.size() < 50) {
                        startIndex = 50;
                        MelonLog.d(TAG, "less than 10 results. do not load more");
                    }
                }
            }
        };

        // The request goes through RequestManager with a progress message and REQUEST_TAG.
        RequestManager.sendServerRequest(this, R.string.EXPLORE_PROGRESS, REQUEST_TAG,
                chainsRequest, responseListener);
    }


    /**
     * Looks up a drawable by name at run time; Resources.getIdentifier returns 0 when no resource
     * has that name.
     */
    public static int getDrawableId(Activity activity, String drawableName) {
        return activity.getResources().getIdentifier(drawableName, "drawable",
                activity.getPackageName());
    }

    /**
     * Appends the new venues, clears every marker, then adds one marker for each entry in the full
     * searchData list, so earlier venues are drawn again too. Finally it shows all markers and
     * rebuilds the list.
     */
    public void addFoundLocations(
            final List<SearchData> data) {
        MelonLog.v(TAG, "addFoundLocations");
        // just store data in the list
        if (data != null) {
            searchData.addAll(data);
        }
        onCompletedDataCount++;
        mapUtils.removeMarkers();

        getResources().getDisplayMetrics();

        for (SearchData s : searchData) {
            // we process all the received objects in loop
            try {
                BitmapDescriptor icon;
                // Offers are checked first, so a venue with offers and ppp "0" still gets the
                // green icon; grey is for ppp "0", and purple for everything else.
                if (s.hasOffers()) {
                    final int drawableId = getDrawableId(this, GREEN_MARKER_ICON + s.getIcon());
                    icon = BitmapDescriptorFactory.fromResource(drawableId);

                } else if (s.getPpp().equals("0")) {
                    final int drawableId = getDrawableId(this, GREY_MARKER_ICON + s.getIcon());
                    icon = BitmapDescriptorFactory.fromResource(drawableId);
                } else {
                    final int drawableId = getDrawableId(this, PURPLE_MARKER_ICON + s.getIcon());
                    icon = BitmapDescriptorFactory.fromResource(drawableId);
                }
                final LatLng position = new LatLng(s.getLatitude(), s.getLongitude());
                // Distance arrives as a string, e.g. "1.234" becomes "1.23 km"; text that cannot
                // be parsed throws NumberFormatException, and that venue then gets no marker but
                // still appears in the list.
                final String subTitle = String.format("%.2f km", Double.valueOf(s.getDistance()));
                mapUtils.addMarker(position, icon, s.getTitle(), subTitle);
            } catch (NumberFormatException e) {
                MelonLog.v(TAG, "Number format exception!!");
                e.printStackTrace();
            }
        }
        // make markers visible on the map
        mapUtils.showAllMarkers();

        initBottomResultList(searchData);
    }


    /**
     * opens the details of the clicked result
     *
     * @param position index of event which should be shown
     */
    public void showEvent(final int position) {
        // Rejects any index outside searchData, e.g. -1, so neither list nor marker clicks can go
        // out of range.
        if (position < 0 || position >= searchData.size()) {
            return;
        }

        SearchData searchDataEl = searchData.get(position);
        if (searchDataEl != null) {
            MelonLog.v(TAG, "result item clicked" + position);
            MelonLog.v(TAG, "did press at index " + position);
            MelonLog.v(TAG, "url = " + searchData.get(position).getContentUrl());

            Intent intent = new Intent(this, EventDetailsActivity.class);

            // The details screen is told which class opened it, here "ChainActivity".
            intent.putExtra("senderClass", getClass().getSimpleName());
            intent.putExtra("title", searchDataEl.getTitle());
            intent.putExtra("details1", searchDataEl.getAddress());
            intent.putExtra("place_type", searchDataEl.getPlaceType());
            intent.putExtra("RATING", searchDataEl.getRating());
            intent.putExtra("PPP", searchDataEl.getPpp());
            intent.putExtra("identifier", searchDataEl.getIdentifier());
            intent.putExtra("REVIEWS_COUNT", searchDataEl.getReviews());
            intent.putExtra("DISTANCE", searchDataEl.getDistance());
            intent.putExtra("lat", searchDataEl.getLatitude());
            intent.putExtra("lng", searchDataEl.getLongitude());
            intent.putExtra("share_url", searchDataEl.getShareUrl());
            intent.putExtra("type", searchDataEl.getType());
            intent.putExtra("ICON", searchDataEl.getIcon());
            // Boolean.parseBoolean gives true only for "true", ignoring case; null or any other
            // text gives false.
            intent.putExtra("is_followed", Boolean.parseBoolean(searchDataEl.getFavourite()));
            intent.putExtra("rewardText", searchDataEl.getRewardText());

            startActivity(intent);
        }
    }

    /**
     * Both listeners ignore the my-location marker. An info-window tap opens the venue's details,
     * and a marker tap selects the matching list row and sizes the panel to it.
     */
    private void setUpMapListeners() {

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                // The index comes from MapUtils and is passed to showEvent, which bounds-checks
                // it.
                if (mapUtils.getLocationMarker() == null || !mapUtils.getLocationMarker().equals(marker)) {
                    final int locationIndex = mapUtils.getMarkerIndex(marker);
                    showEvent(locationIndex);
                }

            }
        });

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                try {
                    if (mapUtils.getLocationMarker() == null || !mapUtils.getLocationMarker().equals(marker)) {
                        final int locationIndex = mapUtils.getMarkerIndex(marker);
                        if (resultsListView != null && resultsListView.getAdapter() != null) {
                            resultsListView.setSelection(locationIndex);
                            // With a null convertView the adapter builds a fresh row, which is
                            // measured with UNSPECIFIED specs to get its natural height; the panel
                            // content height is set to that.
                            final View row = resultsListView.getAdapter().getView(locationIndex, null, resultsListView);
                            if (row != null) {
                                row.measure(
                                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                final int listItemHeight = row.getMeasuredHeight();
                                slidingPanel.setContentHeight(listItemHeight);
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false keeps the map's default marker behaviour, which moves the camera
                // to the marker and opens its info window.
                return false;
            }
        });

    }

    /**
     * here we try to setup google map in proper way and add map controls.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (map == null) {
            // Runs only while map is null, from onCreate and onResume, and replaces mapUtils each
            // time it runs. When a map is obtained, it is configured, listeners are attached, and
            // it is marked and centred at getPosition().
            MelonLog.d(TAG, "set up map is needed");
            // Try to obtain the map from the MapFragment.
            MapFragment mapFragment = ((MapFragment) getFragmentManager()
                    .findFragmentById(R.id.map));
            if (mapFragment != null) {
                map = mapFragment.getMap();
            }
            mapUtils = new MapUtils(map);
            // Check if we were successful in obtaining the map.
            if (map != null) {
                mapUtils.setUpMap();
                setUpMapListeners();

                final String myCurrentLocation = getResources().getString(R.string.EXPLORE_CURRENT_LOCATION);
                final LatLng position = getPosition();
                mapUtils.addMyLocationMarker(position, myCurrentLocation);
                mapUtils.setCenter(position, ZOOM_LEVEL);
            }
        }
    }

    /**
     * Shows a GPS status toast and creates the tracker. A fix is saved to preferences as strings
     * and then shown on the map; a null location is ignored.
     */
    private void initLocation() {
        Log.i(TAG, "Get current location");
        Toast.makeText(this, getString(R.string.GPS_STATUS),
                Toast.LENGTH_LONG).show();

        myLocation = new NewLocation(getApplicationContext(),
                new NewLocation.LocationResult() {
                    @Override
                    public void gotLocation(Location location) {
                        String longitude;
                        String latitude;

                        if (location != null) {
                            try {

                                // NaN becomes "0.0"; any other value is stored as its decimal
                                // text, e.g. "52.52".
                                longitude = Double.isNaN(location.getLongitude()) ? "0.0" : ""
                                        + location.getLongitude();

                                latitude = Double.isNaN(location.getLatitude()) ? "0.0" : "" +
                                        location.getLatitude();

                                // lon and lat are stored as strings
                                UserPreferences
                                        .getPrefMgr()
                                        .edit()
                                        // lon
                                        .putString(UserPreferences.LONGITUDE,
                                                longitude).commit();
                                UserPreferences
                                        .getPrefMgr()
                                        .edit()
                                        // lat
                                        .putString(UserPreferences.LATITUDE,
                                                latitude).commit();

                            } catch (NullPointerException m) {
                                m.printStackTrace();
                            }
                            // Map changes are posted to the UI thread.
                            ChainActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {

                                        // The marker uses the location just received, read back
                                        // from preferences so the NaN substitution applies.
                                        final LatLng position = new LatLng(UserPreferences.getLatitude(), UserPreferences.getLongitude());
                                        final String myCurrentLocation = getResources().getString(R.string.EXPLORE_CURRENT_LOCATION);
                                        mapUtils.addMyLocationMarker(position, myCurrentLocation);
                                        mapUtils.setCenter(position, ZOOM_LEVEL);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Uses NewLocation's static last search position; without one it falls back to the chain
     * coordinates, which are (0, 0) when the extras were absent.
     */
    private LatLng getPosition() {

        LatLng position = NewLocation.lastSearchPostion;

        if (position == null) {
            position = new LatLng(chainPlaceLatitude, chainPlaceLongitude);
        }
        return position;
    }

    /**
     * actionbar initialization
     */
    private void initActionBar() {

        // The left button acts like onBackPressed: it closes an open panel, and otherwise finishes
        // the activity.
        setActionBarLeftButtonResourse(R.drawable.back);

        isActionBarLogoVisible(true);

        // actionbar buttons action listener
        mActionBarLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingPanel.isSlidingPanelOpened()) {
                    slidingPanel.closePanel();
                } else {
                    finish();
                }

            }

        });

    }

    @Override
    public void onStart() {
        // myLocation is created in onCreate, which runs before onStart, so the first start already
        // connects it.
        if (myLocation != null) {
            myLocation.connect();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (myLocation != null) {
            myLocation.disconnect();
        }
        super.onStop();
    }
}
