/*
 * Shows places from server searches both as map markers and as rows in a sliding results list, and
 * opens a details screen when either is tapped. Startup fetches the classification filters, picks
 * an initial filter and runs a first search at the stored user coordinates. Every search path
 * builds its parameters from the same shared state: locationId, mFilterItem, mSubFilterItem and
 * startIndex. Each response goes through addFoundLocations, which appends to mData, redraws every
 * marker and sets the panel title. The mode field records which overlay is open and drives both
 * the menu button and back handling. clearData must run before a fresh search so that paging
 * starts again from zero.
 */
package com.fendaLia.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talnotix.slidingpanel.SlidingPanel;
import com.fendaLia.R;
import com.fendaLia.api.model.AutocompleteItem;
import com.fendaLia.api.model.FilterItem;
import com.fendaLia.api.model.GetLocationAutocompleteResponse;
import com.fendaLia.api.model.SearchData;
import com.fendaLia.api.model.SearchFilterResponse;
import com.fendaLia.api.model.SearchResponse;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.GetLocationAutocompleteRequest;
import com.fendaLia.api.request.post.SearchFilterRequest;
import com.fendaLia.api.request.post.SearchRequest;
import com.fendaLia.api.util.ParamsSearch;
import com.fendaLia.interfaces.MenuActivity;
import com.fendaLia.ui.adapter.ExpandableFilterItemAdapter;
import com.fendaLia.ui.adapter.ExploreResultsAdapter;
import com.fendaLia.ui.adapter.SimpleItemAdapter;
import com.fendaLia.ui.fragment.GetLocalCustomPopupDialogFragment;
import com.fendaLia.ui.widget.ClearableEditText;
import com.fendaLia.util.Constants;
import com.fendaLia.util.ImageUtil;
import com.fendaLia.util.MapUtils;
import com.fendaLia.util.MelonLog;
import com.fendaLia.util.NewLocation;
import com.fendaLia.util.UserPreferences;
import com.fendaLia.util.Util;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * getMenu returns the SlidingMenu built in initSlidingMenu. That menu is replaced each time
 * onResume sees the user-changed flag set.
 */
public class ExploreActivity extends ColorFixActivity implements MenuActivity {

	/**
	 * Tags passed to RequestManager.sendServerRequest. All four search paths (getResults, keyboard
	 * search, performSearch and scroll load-more) share REQUEST_TAG_SEARCH.
	 */
	private static final String REQUEST_TAG_SEARCH_FILTER = "searchFilter";
	private static final String REQUEST_TAG_SEARCH = "search";
	private static final String TAG = "ExploreActivity";
	/**
	 * Drawable name prefixes joined to SearchData.getIcon(). Green is used for results with
	 * offers, grey for results whose ppp is "0", and purple for the rest.
	 */
	private static final String PURPLE_MARKER_ICON = "purple_";
	private static final String GREY_MARKER_ICON = "grey_";
	private static final String GREEN_MARKER_ICON = "green_";

	private Button menu, getMyPosition, getMyResults;
	/**
	 * Zoom used whenever the map is centred on the device position, both from the location
	 * callback and from the my-position button.
	 */
	private static final int ZOOM_LEVEL = 16;
	private static final int ANIMATION_DURATION = 200;
	/**
	 * Only purple markers are resized. applyDimension turns this into pixels, so at a display
	 * density of 2.0 it gives 128 px square.
	 */
	private static final int PURPLE_MARKER_SIZE_IN_DP = 64;
	private LinearLayout menuLayout, classificationListHolder, cityListHolder;
	private SlidingMenu slidingMenu;
	private SlidingPanel<ExploreActivity> slidingPanel;
	ExploreResultsAdapter mExploreResultAdapter;
	ListView resultsListView;
	/**
	 * Backing list of the results adapter. initResultsList replaces this initial instance, and
	 * after that it is cleared and appended to in place so the adapter keeps seeing the same list.
	 * Markers are rebuilt from it in the same order.
	 */
	private ArrayList<SearchData> mData = new ArrayList<SearchData>();

	/**
	 * EXPLORE_MODE means no overlay is open. CLASSIFICATION_MODE means the filter list is visible.
	 * LOCATION_MODE means the city list is open, and closing it returns to CLASSIFICATION_MODE.
	 */
	private static final int EXPLORE_MODE = 0;
	private static final int CLASSIFICATION_MODE = 1;
	private static final int LOCATION_MODE = 2;
    private GetLocalCustomPopupDialogFragment mNoPlacesFoundPopupDialogFragment;

	private int mode = EXPLORE_MODE;
    /**
     * startIndex is the offset sent with the next search; clearData resets it to 0.
     * onCompletedDataCount counts addFoundLocations calls since the last clearData, and load-more
     * multiplies it by 50. For example, after one page the count is 1, so load-more asks for rows
     * 50 to 100.
     */
    private int startIndex = 0, onCompletedDataCount = 0;
	/**
	 * Set when a load-more request is sent and cleared in its response. While it is set, further
	 * scroll events send no duplicate request.
	 */
	boolean isLoadingMore = false;
	private GoogleMap mMap;
	private MapUtils mMapUtils;
	private ExpandableListView classificationList;
	private ExpandableFilterItemAdapter classificationListAdapter;
	SimpleItemAdapter locationAdapter;
	private ClearableEditText searchFilter;
	/**
	 * Language captured at the end of onCreate; onResume restarts the activity when the stored
	 * language no longer matches it.
	 */
	private String lang = "";
	private TextView locationName;
	private NewLocation myLocation;
    /**
     * Guards enableGPS so a second missing-location callback does not stack another dialog. Only
     * the dialog's two buttons reset it, because the dialog is not cancelable.
     */
    private boolean bGPSDialogIsShowing = false;
    private AlertDialog pGPSDialog;
    /**
     * Placeholder filter used until the filter response picks one. Searches send an empty
     * classification while its identifier is 0 and an empty classification type while its csType
     * is -1.
     */
    private FilterItem mFilterItem = new FilterItem("", 0, "", -1);
    /**
     * Child item chosen in the classification list. When it is null, no subClassification
     * parameter is sent. A group click resets it to null.
     */
    private FilterItem mSubFilterItem;

	/**
	 * City identifier sent as the "where" parameter. -1 stands for the current location: the
	 * my-position button and the "Current Location" autocomplete row both set it.
	 * addFoundLocations uses it to choose the title wording.
	 */
	private int locationId = -1;
	/**
	 * Backing list of the city autocomplete adapter. It is created fresh each time the city list
	 * opens, then cleared and refilled on each autocomplete response.
	 */
	List<AutocompleteItem> locationItems;
	/**
	 * The city field's watcher, so that reopening the list replaces it instead of adding another.
	 */
	private TextWatcher locationWatcher;

    /**
     * Intent extra holding a FilterItem to preselect. It is matched against the server's filter
     * list with indexOf, so it applies only when it equals one of those items.
     */
    public static final String EXTRA_FILTER = "initialFilterItem";

	/**
	 * Order matters here. initUI and initSlidingMenu look up the views that later steps use.
	 * initResultsList creates the list and adapter that search responses fill. setUpMapIfNeeded
	 * creates mMapUtils, which getResults and addFoundLocations call. myLocation must exist before
	 * onStart connects it. The user-changed flag is cleared after the menu is built so that
	 * onResume does not rebuild it right away.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

		MelonLog.v(TAG, "ExporeActivity -> onCreate");
		setContentView(R.layout.activity_explore);
		Util.hideSoftKeyboard(this);
		initUI();
		initSlidingMenu();
		UserPreferences.getPrefMgr().edit()
				.putBoolean("com.fendaLia.user_changed", false).commit();
		initSlidingResultsList();
		searchFilterFunctions();
		initResultsList();
		setUpMapIfNeeded();
		initClassificationList();
		initLocation();

		lang = UserPreferences.getLanguage();
	}

	/**
	 * Three checks run on each resume. An empty token ends the activity. A changed language
	 * restarts it with the same intent. A set user-changed flag rebuilds the side menu. Retrying
	 * setUpMapIfNeeded covers a map that was not ready in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();

		if (UserPreferences.getToken().equals(""))
			finish();

		if (lang != UserPreferences.getLanguage()) {
			finish();
			startActivity(getIntent());
		}

		// onCreate clears the flag after building the menu, so only a later user change (set on
		// log out) rebuilds it here. It is then cleared until something sets it again.
		if (UserPreferences.getPrefMgr().getBoolean(
				"com.fendaLia.user_changed", true)) {
			initSlidingMenu();
			UserPreferences.getPrefMgr().edit()
					.putBoolean("com.fendaLia.user_changed", false).commit();
		}

	}

	/**
	 * Shows a status toast and starts a location lookup. A fix is stored in preferences as text,
	 * with NaN coordinates written as "0.0". It is then read back through UserPreferences to place
	 * the my-location marker and centre the map. runOnUiThread keeps those map calls on the UI
	 * thread. A null location opens the GPS settings prompt instead.
	 */
	private void initLocation() {
		MelonLog.d(TAG, "Get current location");
		Toast.makeText(this, getString(R.string.GPS_STATUS), Toast.LENGTH_LONG)
				.show();
		myLocation = new NewLocation(getApplicationContext(),
				new NewLocation.LocationResult() {
					@Override
					public void gotLocation(final Location location) {
						if (location != null) {
							try {
								String longitude = "" + location.getLongitude();
								if (Double.isNaN(location.getLongitude())) {
									longitude = "0.0";
								}

								String latitude = "" + location.getLatitude();
								if (Double.isNaN(location.getLatitude())) {
									latitude = "0.0";
								}

								UserPreferences.getPrefMgr().edit()
										.putString(UserPreferences.LONGITUDE, longitude).commit();
								UserPreferences.getPrefMgr().edit()
										.putString(UserPreferences.LATITUDE, latitude).commit();
							} catch (final NullPointerException e) {
								e.printStackTrace();
							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										mMapUtils.addMyLocationMarker(
												new LatLng(UserPreferences.getLatitude(),
														UserPreferences.getLongitude()),
												getResources().getString(R.string.EXPLORE_CURRENT_LOCATION));

										final LatLng latLng = new LatLng(UserPreferences.getLatitude(), UserPreferences.getLongitude());
										mMapUtils.setCenter(latLng, ZOOM_LEVEL);
									} catch (final Exception e) {
										e.printStackTrace();
									}

								}
							});
						} else {
							enableGPS();
						}
					}
				});
	}

	/**
	 * Shows a non-cancelable dialog that either opens the system location settings or is
	 * dismissed. Both buttons dismiss it and clear bGPSDialogIsShowing so a later failure can show
	 * it again.
	 */
	private void enableGPS() {
        if (!bGPSDialogIsShowing) {
            MelonLog.d(TAG, "no location");

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getString(R.string.GPS_STATUS));
            alertDialogBuilder
                    .setMessage(getString(R.string.GPS_INFO))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.GPS_CONTINUE),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        final DialogInterface dialog, final int id) {
                                    try {
                                        final Intent gpsOptionsIntent = new Intent(
                                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivity(gpsOptionsIntent);

                                        pGPSDialog.dismiss();
                                        bGPSDialogIsShowing = false;
                                    } catch (final Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setNegativeButton(getResources().getString(R.string.ALERT_DISMISS),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog,
                                                    final int which) {
                                    pGPSDialog.dismiss();
                                    bGPSDialogIsShowing = false;
                                }
                            });

            pGPSDialog = alertDialogBuilder.create();
            pGPSDialog.show();
            bGPSDialogIsShowing = true;
        }
	}

	/**
	 * A MapUtils is created even when getMap returns null, but setUp and the listeners are applied
	 * only to a real map. Because mMap stays null in that case, the next onResume tries again.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			MelonLog.d(TAG, "set up map is needed");
			mMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.map)).getMap();
			mMapUtils = new MapUtils(mMap);
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				mMapUtils.setUpMap();
				setUpMapListeners();
			}
		}
	}

	/**
	 * Opens the details screen for mData at the given index, so marker and list taps must pass an
	 * mData position. An out-of-range index or a null entry does nothing. is_followed uses
	 * Boolean.parseBoolean, so only "true" in any letter case gives true, and null or any other
	 * text gives false.
	 */
	public void showEvent(final int wichPosition) {
		if (wichPosition < 0 || wichPosition >= mData.size())
			return;

        SearchData searchData = mData.get(wichPosition);

        if (null == searchData) {
            return;
        }

		MelonLog.v(TAG, "result item clicked" + wichPosition);
		MelonLog.v(TAG, "did press at index " + wichPosition);
		MelonLog.v(TAG, "url = " + mData.get(wichPosition).getContentUrl());

		final Intent detailsIntent = new Intent(this, EventDetailsActivity.class);

		detailsIntent.putExtra("senderClass", getClass().getSimpleName());
		detailsIntent.putExtra("title", searchData.getTitle());
		detailsIntent.putExtra("details1", searchData.getAddress());
		detailsIntent.putExtra("place_type", searchData.getPlaceType());
		detailsIntent.putExtra("RATING", searchData.getRating());
		detailsIntent.putExtra("PPP",searchData.getPpp());
		detailsIntent.putExtra("identifier", searchData.getIdentifier());
		detailsIntent.putExtra("REVIEWS_COUNT", searchData.getReviews());
		detailsIntent.putExtra("DISTANCE", searchData.getDistance());
		detailsIntent.putExtra("lat", searchData.getLatitude());
		detailsIntent.putExtra("lng", searchData.getLongitude());
		detailsIntent.putExtra("share_url", searchData.getShareUrl());
		detailsIntent.putExtra("type", searchData.getType());
		detailsIntent.putExtra("ICON", searchData.getIcon());
		detailsIntent.putExtra("is_followed", Boolean.parseBoolean(searchData.getFavourite()));
		detailsIntent.putExtra("rewardText", searchData.getRewardText());
		startActivity(detailsIntent);


	}

	/**
	 * The my-location marker is excluded from both listeners, so only result markers open details
	 * or move the list.
	 */
	private void setUpMapListeners() {
		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				if (mMapUtils.getLocationMarker() == null || !mMapUtils.getLocationMarker().equals(marker)) {
					int locationIndex = mMapUtils.getMarkerIndex(marker);
					showEvent(locationIndex);
				}
			}
		});

		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				try {
					// Scrolls the results list to the tapped marker's row. It then sizes the
					// sliding panel to that row's height, measured from a freshly built view with
					// no size limits.
					if (mMapUtils.getLocationMarker() == null || !mMapUtils.getLocationMarker().equals(marker)) {
						int locationIndex = mMapUtils.getMarkerIndex(marker);
						if (resultsListView != null
								&& resultsListView.getAdapter() != null) {
							resultsListView.setSelection(locationIndex);
							final View row = resultsListView.getAdapter().getView(locationIndex, null,  resultsListView);
							if (row != null) {
								row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
										View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
								int listItemHeight = row.getMeasuredHeight();
								slidingPanel.setContentHeight(listItemHeight);
							}
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}

				// Returning false lets the map also run its default marker handling, such as
				// showing the info window.
				return false;
			}
		});
	}

	/**
	 * While the classification list is open the menu button shows a close icon, so the same tap
	 * closes the list instead of opening the side menu.
	 */
	public void openMenu() {
		if (mode == EXPLORE_MODE) {
			slidingMenu.showMenu();
		} else {
			slideClassificationList(false);
		}
	}

	/**
	 * initialize sliding menu
	 */
	private void initSlidingMenu() {
		// Each call builds a new SlidingMenu and attaches it to the activity. Both the menu button
		// and its surrounding layout open it through openMenu.
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.menu);
		menu = (Button) findViewById(R.id.menu);
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// opens a custom menu
				openMenu();
			}
		});
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		menuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				openMenu();
			}
		});
	}

	/**
	 * Panel holding the results list; onBackPressed closes it, and marker taps set its content
	 * height.
	 */
	private void initSlidingResultsList() {
		slidingPanel = new SlidingPanel<ExploreActivity>(this);
	}

	/**
	 * The classification list starts hidden. Scrolling it hides the soft keyboard so the keyboard
	 * does not cover the groups.
	 */
	private void initUI() {
		classificationListHolder = (LinearLayout) findViewById(R.id.wherelistHolder);
		cityListHolder = (LinearLayout) findViewById(R.id.cityListHolder);
		classificationList = (ExpandableListView) findViewById(R.id.whereList);
		getMyPosition = (Button) findViewById(R.id.goToButton);
		getMyResults = (Button) findViewById(R.id.getMyResults);
		classificationListHolder.setVisibility(View.GONE);

		classificationList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {
				Util.hideSoftKeyboard(ExploreActivity.this);
			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem,
					final int visibleItemCount, final int totalItemCount) {
			}
		});

		setOnClickListenerForMyPositionOrNearbyResults();
	}

	/**
	 * getMyResults searches around the map centre when MapUtils reports one and records it as
	 * NewLocation.lastSearchPostion. Otherwise it searches at the stored user coordinates.
	 */
	private void setOnClickListenerForMyPositionOrNearbyResults() {
		getMyResults.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MelonLog.v(TAG, "Explore->getMyResults");
				if (mMapUtils.getCenter() != null) {
					getResults(false);
					NewLocation.lastSearchPostion = mMapUtils.getCenter();
				} else {
					getResults(true);
				}
			}
		});

		// Switches back to the current location: the label is reset and locationId becomes -1. A
		// cached fix is used at once. Without one, a new lookup starts, which may end in the GPS
		// dialog.
		getMyPosition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MelonLog.v(TAG, "get my position click");

				locationName = (TextView) findViewById(R.id.locationName);
				locationName.setText(getString(R.string.EXPLORE_CURRENT_LOCATION));
				locationId = -1;

				Location myLocationLoc = myLocation.getLastLocation();
				if (myLocationLoc == null) {
					initLocation();
				} else {
					LatLng latLng = new LatLng(myLocationLoc.getLatitude(), myLocationLoc.getLongitude());
					mMapUtils.setCenter(latLng, ZOOM_LEVEL);
					mMapUtils.addMyLocationMarker(latLng,
							getResources().getString(R.string.EXPLORE_CURRENT_LOCATION));
				}
			}
		});
	}

	/**
	 * getIdentifier returns 0 when no drawable has that name, and that 0 is passed on unchanged.
	 */
	public static int getDrawableId(final Activity act, final String pDrawableName) {
		return act.getResources().getIdentifier(pDrawableName, "drawable",
				act.getPackageName());
	}

	/**
	 * Returns null instead of a drawable when the name does not resolve to a resource id.
	 */
	public static Drawable getAndroidDrawable(final Activity act, final String pDrawableName) {
		Drawable vDrawable = null;

		final int vId = act.getResources().getIdentifier(pDrawableName, "drawable",
				act.getPackageName());
		if (vId == 0) {
			MelonLog.d(TAG, "returning  false drawable");
		} else {
			MelonLog.d(TAG, "returning drawable");
			vDrawable = act.getResources().getDrawable(vId);
		}
		return vDrawable;
	}

	/**
	 * Runs a fresh first-page search: clearData sets startIndex to 0, so rows 0 to 50 are
	 * requested. useMyLocation picks the stored user coordinates; otherwise the map centre is
	 * used, which must then be non-null.
	 */
	private void getResults(final boolean useMyLocation) {
		MelonLog.v(TAG, "AddMapListenrAndDrawMarkers");

		clearData();

		final double latitude = useMyLocation ? UserPreferences.getLatitude()
				: mMapUtils.getCenter().latitude;
		final double longitude = useMyLocation ? UserPreferences.getLongitude()
				: mMapUtils.getCenter().longitude;

		final ParamsSearch.Builder searchParamBuilder = new ParamsSearch.Builder();
		searchParamBuilder.keyword("");
		searchParamBuilder.where(String.valueOf(locationId));
		// An identifier of 0 means no classification and is sent as "". Any other identifier, for
		// example 12, is sent as "12".
		searchParamBuilder.classification(mFilterItem.getIdentifier() == 0 ? "" : String.valueOf(mFilterItem.getIdentifier()));
		searchParamBuilder.classificationType(mFilterItem.getCsType() == -1 ? "" : String.valueOf(mFilterItem.getCsType()));
        if (null != mSubFilterItem) {
            searchParamBuilder.subClassification(String.valueOf(mSubFilterItem.getIdentifier()));
        }
		searchParamBuilder.searchLatitude(String.valueOf(latitude));
		searchParamBuilder.searchLongitude(String.valueOf(longitude));
		searchParamBuilder.startIndex(String.valueOf(startIndex));
		searchParamBuilder.endIndex(String.valueOf(startIndex + 50));
		searchParamBuilder.mobileClient("Android(" + UserPreferences.getDeviceId() + ")");

		final SearchRequest searchRequest = new SearchRequest(this,
				searchParamBuilder.build(), null);

		RequestManager.sendServerRequest(this, R.string.EXPLORE_PROGRESS, REQUEST_TAG_SEARCH, searchRequest,
			new Response.Listener<SearchResponse>() {
				@Override
				public void onResponse(final SearchResponse response) {
					// The empty-result popup is checked before startIndex changes, while it is
					// still 0. A page shorter than 50 sets startIndex to 50, which the scroll
					// listener treats as the end of results.
					List<SearchData> items = response.getItems();
                    showPopupDialogNoPlacesFound(items);

					if (items != null) {
						addFoundLocations(items);
						if (items.size() < 50){
							startIndex = 50;
							MelonLog.d(TAG, "less than 10 results. do not load more");
						}
					}
				}
			});
	}

	/**
	 * Appends a page, counts it and then redraws all markers from the whole of mData, not just the
	 * new rows. A null page still counts and still triggers the redraw and the title update.
	 */
	public void addFoundLocations(List<SearchData> dataArray) {
		MelonLog.v(TAG, "addFoundLocations");

		if (dataArray != null) {
			mData.addAll(dataArray);
			mExploreResultAdapter.notifyDataSetChanged();
		}
		onCompletedDataCount++;

		mMapUtils.removeMarkers();

		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		for (SearchData s : mData) {

			try {
				BitmapDescriptor bitmapDescriptor;

				// Offers are checked first, so a result with offers is green even when its ppp is
				// "0".
				if (s.hasOffers()) {
					final int id_offers = getDrawableId(this,
							GREEN_MARKER_ICON + s.getIcon());
					bitmapDescriptor = BitmapDescriptorFactory
							.fromResource(id_offers);
				} else if (s.getPpp().equals("0")) {
						final int id_free = getDrawableId(this,
								GREY_MARKER_ICON + s.getIcon());
						bitmapDescriptor = BitmapDescriptorFactory
								.fromResource(id_free);
				} else {
					final int id = getDrawableId(this, PURPLE_MARKER_ICON
							+ s.getIcon());
					final int size = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, PURPLE_MARKER_SIZE_IN_DP,
							metrics);
					final Bitmap bitmap = ImageUtil.resizeBitmap(
							getResources(), id, size, size);
					bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
				}

				final LatLng latLng = new LatLng(s.getLatitude(), s.getLongitude());
				// A distance that cannot be parsed throws NumberFormatException, which skips only
				// that marker. For example, "1.234" becomes "1.23 km". The decimal separator
				// follows the default locale.
				String subTitleFormated = String.format("%.2f km", Double.valueOf(s.getDistance()));
				mMapUtils.addMarker(latLng, bitmapDescriptor, s.getTitle(), subTitleFormated);
			} catch (NumberFormatException e) {
				MelonLog.v(TAG, "Number format exception!!");
				e.printStackTrace();
			}
		}

		mMapUtils.showAllMarkers();

		// Panel title. With the current location (-1), the filter title is used first, then the
		// typed keyword, and otherwise the nearby text. A title that already contains
		// LIST_OF_RESULTS_END_WITH is used as is; any other title is wrapped in LIST_OF_RESULTS_E,
		// or in LIST_OF_RESULTS_C for typed text. The filter title is lower-cased for this check,
		// but typed text is not.
		String handleTitle;
		if (locationId == -1) {
			String endWithMessage = getResources().getString(R.string.LIST_OF_RESULTS_END_WITH);
			if (!TextUtils.isEmpty(mFilterItem.getTitle())) {
                if (null != mSubFilterItem) {
                    String filterTitle = mSubFilterItem.getTitle();
                    // For the rewards classification, the child title is wrapped in
                    // EXPLORE_SUB_FILTER_TITLE. The same wrapping is used for the search hint in
                    // the child click handler.
                    if (mFilterItem.getIdentifier() == Constants.GET_PLACES_WITH_REWARDS_CLASSIFICATION_ID) {
                        filterTitle = getString(R.string.EXPLORE_SUB_FILTER_TITLE, mSubFilterItem.getTitle());
                    }
                    if (mFilterItem.getTitle().toLowerCase().contains(endWithMessage)) {
                        handleTitle = filterTitle;
                    } else {
                        handleTitle = getString(R.string.LIST_OF_RESULTS_E, filterTitle);
                    }
                } else {
				    if (mFilterItem.getTitle().toLowerCase().contains(endWithMessage)) {
					    handleTitle = mFilterItem.getTitle();
				    } else {
					    handleTitle = getString(R.string.LIST_OF_RESULTS_E, mFilterItem.getTitle());
				    }
                }
			} else if (!TextUtils.isEmpty(searchFilter.getText().toString())) {
				if (searchFilter.getText().toString().contains(endWithMessage)) {
					handleTitle = searchFilter.getText().toString();
				} else {
					handleTitle = getString(R.string.LIST_OF_RESULTS_C, searchFilter.getText().toString());
				}
			} else {
				handleTitle = getString(R.string.SEARCH_NEARBY);
			}
		} else {
			// When a city is chosen, its name from locationName is combined with the filter title,
			// with the typed keyword, or used alone.
			if (!mFilterItem.getTitle().equals("")) {
				handleTitle = getResources().getString(R.string.LIST_OF_RESULTS_F, mFilterItem.getTitle(), locationName.getText().toString());
			} else {
				if (!searchFilter.getText().toString().equals("")) {
					handleTitle = getResources().getString(R.string.LIST_OF_RESULTS_D, searchFilter.getText().toString(), locationName.getText().toString());
				} else {
					handleTitle = getResources().getString(R.string.LIST_OF_RESULTS_B, locationName.getText().toString());
				}
			}
		}

		TextView tv = (TextView) this.findViewById(R.id.panelHandleTitle);
		tv.setText(handleTitle);
	}

	/**
	 * The keyboard search action starts a fresh search using the typed keyword at the stored user
	 * coordinates, not the map centre. The filter list closes only once results arrive. Returning
	 * false leaves the editor's default action handling in place. Focusing the field opens the
	 * classification list.
	 */
	private void searchFilterFunctions() {
		searchFilter = (ClearableEditText) findViewById(R.id.phoneTxt);

		MelonLog.v(TAG, "searchFilterFunctions");
		searchFilter.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		searchFilter.getEditText()
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(final TextView v,
							final int actionId, final KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							clearData();

							final ParamsSearch.Builder searchParamBuilder = new ParamsSearch.Builder();
							searchParamBuilder.keyword(searchFilter.getText().toString());
							searchParamBuilder.where(String.valueOf(locationId));
							searchParamBuilder.classification(mFilterItem.getIdentifier() == 0 ? "" : String.valueOf(mFilterItem.getIdentifier()));
							searchParamBuilder.classificationType(mFilterItem.getCsType() == -1 ? "" : String.valueOf(mFilterItem.getCsType()));
							if (null != mSubFilterItem) {
								searchParamBuilder.subClassification(String.valueOf(mSubFilterItem.getIdentifier()));
							}
							searchParamBuilder.searchLatitude(String.valueOf(UserPreferences.getLatitude()));
							searchParamBuilder.searchLongitude(String.valueOf(UserPreferences.getLongitude()));
							searchParamBuilder.startIndex(String.valueOf(startIndex));
							searchParamBuilder.endIndex(String.valueOf(startIndex + 50));
							searchParamBuilder.mobileClient("Android(" + UserPreferences.getDeviceId() + ")");

							final SearchRequest searchRequest = new SearchRequest(ExploreActivity.this, searchParamBuilder.build(), null);
							RequestManager.sendServerRequest(ExploreActivity.this, R.string.EXPLORE_PROGRESS, REQUEST_TAG_SEARCH, searchRequest,
                                    new Response.Listener<SearchResponse>() {
										@Override
										public void onResponse(final SearchResponse response) {
											List<SearchData> items = response.getItems();
                                            showPopupDialogNoPlacesFound(items);

											if (items != null) {
												addFoundLocations(items);
												slideClassificationList(false);
												// A short page stops scroll paging in the same way
												// as in getResults.
												if (items.size() < 50)
													startIndex = 50;
											}

										}
									});

						}
						return false;
					}
				});

		searchFilter.getEditText().setOnFocusChangeListener(
				new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(final View v, final boolean hasFocus) {
						if (hasFocus) {
							slideClassificationList(true);
						}
					}
				});

		searchFilter.setHint(getString(R.string.EXPLORE_SEARCH_TIP));
	}

	/**
	 * The filter request is sent only while classificationListAdapter is null, so the list first
	 * shows empty. Later calls reattach only the click listeners.
	 */
	private void initClassificationList() {
		locationName = (TextView) findViewById(R.id.locationName);

		MelonLog.v(TAG, "initClassificationList");

		LinearLayout getLocationList = (LinearLayout) findViewById(R.id.getLocationList);
		getLocationList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MelonLog.v(TAG, "getLocationList click");
				slideLocationResults(true);
			}
		});

		if (classificationListAdapter == null) {
			classificationListAdapter = new ExpandableFilterItemAdapter(this, new ArrayList<FilterItem>());
			classificationList.setAdapter(classificationListAdapter);
			classificationListAdapter.notifyDataSetChanged();
			expandAllGroups();

			final SearchFilterRequest searchFilterRequest = new SearchFilterRequest(this, null);
			RequestManager.sendServerRequest(this, 0, REQUEST_TAG_SEARCH_FILTER, searchFilterRequest, new Response.Listener<SearchFilterResponse>() {
				@Override
				public void onResponse(SearchFilterResponse response) {
					if (response.isSuccessful()) {
						List<FilterItem> filterItems = response.getFilterItems();
						if (null == filterItems) {
							filterItems = new ArrayList<FilterItem>();
						}
						// A nearby entry is appended last to the server list. Since the list is
						// then never empty, getDefaultFilterItem falls back to this entry when no
						// rewards classification is present, and never returns null here.
						FilterItem nearbyFilterItem = new FilterItem(getString(R.string.SEARCH_NEARBY), 999, "marker_nearby", 999);
						filterItems.add(nearbyFilterItem);

						final Bundle extrasBundle = getIntent().getExtras();
						// A preselected filter is used only if an equal item is in the list. If it
						// is not, mFilterItem keeps its current value.
						if (extrasBundle != null && extrasBundle.containsKey(EXTRA_FILTER)) {
							final FilterItem defaultFilter = (FilterItem) extrasBundle.get(EXTRA_FILTER);
							final int defaultFilterItemIndex = filterItems.indexOf(defaultFilter);
							if (defaultFilterItemIndex != -1) {
								mFilterItem = filterItems.get(defaultFilterItemIndex);
							}
						} else {
							mFilterItem = getDefaultFilterItem(filterItems);
						}

                        // The data is cleared before the adapter is replaced. getResults(true)
                        // then runs the first search with the chosen filter at the stored user
                        // coordinates.
                        clearData();

						classificationListAdapter = new ExpandableFilterItemAdapter(ExploreActivity.this, filterItems);
						classificationList.setAdapter(classificationListAdapter);
                        searchFilter.setHint(mFilterItem.getTitle());
                        mFilterItem.setSelected(true);
						classificationListAdapter.notifyDataSetChanged();
						expandAllGroups();
						getResults(true);
					}
				}
			});
		}

		classificationList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
				// A group tap searches again only when it picks a different filter, or the same
				// filter while it is unselected. Either way the child filter is dropped.
				FilterItem selectedItem = classificationListAdapter.getGroup(groupPosition);
				if (null != selectedItem) {
					if (!mFilterItem.equals(selectedItem) || !mFilterItem.isSelected()) {
						mFilterItem = selectedItem;
                        mSubFilterItem = null;
                        searchFilter.setHint(mFilterItem.getTitle());

						classificationListAdapter.setSelectedForAllElements(false);
						mFilterItem.setSelected(true);

						clearData();
						classificationListAdapter.notifyDataSetChanged();
						slideClassificationList(false);
						performSearch(searchFilter.getText().toString(), mFilterItem);
					}
				}
				// Returning true consumes the group click, so ExpandableListView does not collapse
				// or expand the group, and the groups stay as expandAllGroups left them.
				return true;
			}
		});

        classificationList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                FilterItem selectedGroupItem = classificationListAdapter.getGroup(groupPosition);
                FilterItem selectedItem =  classificationListAdapter.getChild(groupPosition, childPosition);
                if (null != selectedItem) {
                    // A child tap searches again when no child was selected before, when its group
                    // differs from mFilterItem, or when the child itself differs. Both the group
                    // and the child become the current filters.
                    if (null == mSubFilterItem || !mFilterItem.equals(selectedGroupItem) || !mSubFilterItem.equals(selectedItem)) {
                        mFilterItem = selectedGroupItem;
                        mSubFilterItem = selectedItem;
                        String hint = mSubFilterItem.getTitle();
                        if (mFilterItem.getIdentifier() == Constants.GET_PLACES_WITH_REWARDS_CLASSIFICATION_ID) {
                            hint = getString(R.string.EXPLORE_SUB_FILTER_TITLE, mSubFilterItem.getTitle());
                        }
                        searchFilter.setHint(hint);

                        classificationListAdapter.setSelectedForAllElements(false);
                        mSubFilterItem.setSelected(true);

                        clearData();
                        classificationListAdapter.notifyDataSetChanged();
                        slideClassificationList(false);
                        performSearch(searchFilter.getText().toString(), mFilterItem);
                    }
                }
                return false;
            }
        });
	}

    private void expandAllGroups() {
        // Expands every group present in the current adapter. It is called again after each
        // adapter replacement because the new adapter starts collapsed.
        final int count = classificationListAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            classificationList.expandGroup(i);
        }
    }

    /**
     * Returns the rewards classification if present, otherwise the last item.
     */
    private FilterItem getDefaultFilterItem(final List<FilterItem> filterItems) {
        // A null or empty list yields null.
        if (null != filterItems && !filterItems.isEmpty()) {
            for (final FilterItem vItem : filterItems) {
                if (vItem.getIdentifier() == Constants.GET_PLACES_WITH_REWARDS_CLASSIFICATION_ID) {
                    return vItem;
                }
            }

            return filterItems.get(filterItems.size() - 1);
        }

        return null;
    }

	/**
	 * Callers clear the data first. The search centres on the map, unlike the keyboard search and
	 * load-more, which use the stored user coordinates. Results also clear focus from the search
	 * field, so the focus listener can open the filter list again later.
	 */
	private void performSearch(final String searchTerm, final FilterItem filterItem) {
		MelonLog.v(TAG, "Perform search");
		final ParamsSearch.Builder searchParamBuilder = new ParamsSearch.Builder();
		searchParamBuilder.keyword(searchTerm);
		searchParamBuilder.where(String.valueOf(locationId));
		searchParamBuilder.classification(filterItem.getIdentifier() == 0 ? "" : String
				.valueOf(filterItem.getIdentifier()));
		searchParamBuilder.classificationType(filterItem.getCsType() == -1 ? "" : String.valueOf(filterItem.getCsType()));
		if (null != mSubFilterItem) {
			searchParamBuilder.subClassification(String.valueOf(mSubFilterItem.getIdentifier()));
		}
		searchParamBuilder.searchLatitude(String.valueOf(mMapUtils.getCenter().latitude));
		searchParamBuilder.searchLongitude(String.valueOf(mMapUtils.getCenter().longitude));
		searchParamBuilder.startIndex(String.valueOf(startIndex));
		searchParamBuilder.endIndex(String.valueOf(startIndex + 50));
		searchParamBuilder.mobileClient("Android(" + UserPreferences.getDeviceId() + ")");

		final SearchRequest searchRequest = new SearchRequest(ExploreActivity.this,
				searchParamBuilder.build(), null);
		RequestManager.sendServerRequest(this, R.string.EXPLORE_PROGRESS, REQUEST_TAG_SEARCH, searchRequest,
			new Response.Listener<SearchResponse>() {
				@Override
				public void onResponse(final SearchResponse response) {
					List<SearchData> items = response.getItems();
                    showPopupDialogNoPlacesFound(items);

					if (items != null) {
						addFoundLocations(items);
						searchFilter.clearFocus();
						if (items.size() < 50) {
							startIndex = 50;
							MelonLog.d(TAG, "less than 10 results. do not load more");
						}

					}

				}
			});
	}

	/**
	 * The adapter is built on the same list that later searches append to, so this must run before
	 * any search response arrives. A row tap opens details for that row's position.
	 */
	private void initResultsList() {
		mData = new ArrayList<SearchData>();
		resultsListView = (ListView) findViewById(R.id.lvER);
		mExploreResultAdapter = new ExploreResultsAdapter(this, mData);
		MelonLog.d(TAG, "results are of " + mExploreResultAdapter.getCount());
		resultsListView.setAdapter(mExploreResultAdapter);
		resultsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(final AdapterView<?> parent,
							final View view, final int position, final long id) {
						showEvent(position);
					}
				});
		resultsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {
			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem,
					final int visibleItemCount, final int totalItemCount) {
				if (totalItemCount>0) {
					// Paging guard. Another page is requested only once the list holds a full page
					// of 50 rows and startIndex is below 50. The search callbacks set startIndex to
					// 50 when a page comes back short, which stops further loads until clearData
					// resets it.
					if (totalItemCount >= 50
							&& startIndex < 50) {

						// Loads when the last visible row reaches the end. For example, first 42
						// plus 8 visible against 50 total gives 50, which is at least 50, so it
						// loads. With first 0 and 10 visible, nothing loads.
						final boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
						if (loadMore) {
							if (!isLoadingMore) {
								isLoadingMore = true;
								MelonLog.d(TAG, "Load more");
								// The offset comes from the number of pages already added: after
								// the first page this is 1 times 50, so the request covers 50 to
								// 100. The request uses the typed keyword and the stored user
								// coordinates.
								startIndex = onCompletedDataCount
										* 50;
								final ParamsSearch.Builder searchParamBuilder = new ParamsSearch.Builder();
								searchParamBuilder.keyword(searchFilter.getText().toString());
								searchParamBuilder.where(String.valueOf(locationId));
								searchParamBuilder.classification(mFilterItem.getIdentifier() == 0 ? "" : String.valueOf(mFilterItem.getIdentifier()));
								searchParamBuilder.classificationType(mFilterItem.getCsType() == -1 ? "" : String.valueOf(mFilterItem.getCsType()));
								if (null != mSubFilterItem) {
									searchParamBuilder.subClassification(String.valueOf(mSubFilterItem.getIdentifier()));
								}
								searchParamBuilder.searchLatitude(String.valueOf(UserPreferences.getLatitude()));
								searchParamBuilder.searchLongitude(String.valueOf(UserPreferences.getLongitude()));
								searchParamBuilder.startIndex(String.valueOf(startIndex));
								searchParamBuilder.endIndex(String.valueOf(startIndex + 50));
								searchParamBuilder.mobileClient("Android(" + UserPreferences.getDeviceId() + ")");

								final SearchRequest searchRequest = new SearchRequest(ExploreActivity.this,
										searchParamBuilder.build(), null);
								RequestManager.sendServerRequest(ExploreActivity.this, R.string.EXPLORE_PROGRESS, REQUEST_TAG_SEARCH, searchRequest,
									new Response.Listener<SearchResponse>() {
										@Override
										public void onResponse(final SearchResponse response) {
											List<SearchData> items = response.getItems();

											if (items != null) {
												addFoundLocations(items);
												// After a load-more response startIndex is 50, so
												// the guard above stops any further load-more until
												// clearData resets it. No empty-result popup is
												// shown for these pages.
												startIndex = 50;
											}

											isLoadingMore = false;
										}
									});
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Opening the list sets CLASSIFICATION_MODE and shows the list. Closing it sets EXPLORE_MODE
	 * and hides it. The menu button's icon follows the same state.
	 */
	public void slideClassificationList(final boolean isOpen) {
		if (isOpen) {
			mode = CLASSIFICATION_MODE;
			classificationListHolder.setVisibility(View.VISIBLE);
		} else {
			mode = EXPLORE_MODE;
			classificationListHolder.setVisibility(View.GONE);
		}

		initButtonMenuToCloseAniamtion(isOpen);
	}

	/**
	 * Closing hides the keyboard and clears focus from the search field, so its next focus opens
	 * the classification list again.
	 */
	public void initButtonMenuToCloseAniamtion(final boolean isOpen) {
		if (isOpen) {
			menu.setBackgroundResource(R.drawable.button_close);
		} else {
			menu.setBackgroundResource(R.drawable.sliding_button);
			Util.hideSoftKeyboard(ExploreActivity.this);
			searchFilter.clearFocus();
		}
	}

	/**
	 * Runs each time the location list opens. Listeners, the city field's watcher and the adapter
	 * are replaced, and locationItems starts empty.
	 */
	private void initLocationResults() {
		// The back button returns to the classification list, not to the explore view.
		Button backFromLocation = (Button) findViewById(R.id.backButtonChangeLocation);
		backFromLocation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MelonLog.v(TAG, "backFromLocation click");
				slideLocationResults(false);
			}
		});

		ListView cityList = (ListView) findViewById(R.id.cityList);
		locationItems = new ArrayList<AutocompleteItem>();
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int adapterPosition, long id) {
				// A row tap sets locationId and the label from the chosen item, then closes the
				// city list. The next search uses them.
				Object item = locationAdapter.getItem(adapterPosition);

				if (null != item) {
					locationId = ((AutocompleteItem) item).getIdentifier();
					locationName.setText("" + ((AutocompleteItem) item).getTitle());
					MelonLog.v(TAG, "locationid = " + locationId);
					slideLocationResults(false);
				}
			}
		});

		locationAdapter = new SimpleItemAdapter(this, locationItems);
		ClearableEditText filterLocation = (ClearableEditText) findViewById(R.id.filterLocation);
		cityList.setAdapter(locationAdapter);
		filterLocation.requestFocus();
		filterLocation.getEditText().removeTextChangedListener(locationWatcher);
		filterLocation.getEditText().addTextChangedListener(locationWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable changedText) {
				if (changedText != null) {
					// Each text change sends a new autocomplete request. The error listener is
					// empty, so failed lookups leave the list as it was.
					GetLocationAutocompleteRequest autocompleteRequest = new GetLocationAutocompleteRequest(ExploreActivity.this, changedText.toString(), new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {

						}
					});

					autocompleteRequest.setResponseListener(new Response.Listener<GetLocationAutocompleteResponse>() {
						@Override
						public void onResponse(GetLocationAutocompleteResponse response) {
							// The list is rebuilt with a "Current Location" row with identifier -1
							// first, so picking it switches searches back to the current location.
							locationItems.clear();

							AutocompleteItem firstItem = new AutocompleteItem();
							firstItem.setTitle("Current Location");
							firstItem.setIdentifier(-1);
							locationItems.add(firstItem);
							locationItems.addAll(response.getLocationItems());
							locationAdapter.changeDataSet(locationItems);
							MelonLog.v(TAG, "After change text");
						}
					});

					// Added directly to the request queue rather than through
					// RequestManager.sendServerRequest, which the searches use.
					RequestManager.getRequestQueue().add(autocompleteRequest);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}
		});
		filterLocation.getEditText().requestFocus();
		filterLocation.setText("");
	}

	/**
	 * Opening rebuilds the city list through initLocationResults before the slide starts. The
	 * holder slides in from its own height below and is made visible at animation start. Closing
	 * slides it back down and hides it only at animation end, so the slide-out stays visible.
	 */
	public void slideLocationResults(final boolean isOpen) {
		if (isOpen) {
			mode = LOCATION_MODE;
		} else {
			mode = CLASSIFICATION_MODE;
		}
		if (isOpen) {
			initLocationResults();
		}

		TranslateAnimation mAnim;
		if (isOpen) {
			mAnim = new TranslateAnimation(0, 0, cityListHolder.getHeight(), 0);
		} else {
			mAnim = new TranslateAnimation(0, 0, 0, cityListHolder.getHeight());
		}
		mAnim.setDuration(ANIMATION_DURATION);
		mAnim.setInterpolator(new AccelerateInterpolator(1.0f));
		cityListHolder.startAnimation(mAnim);
		mAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {
				if (isOpen) {
					cityListHolder.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				if (!isOpen) {
					cityListHolder.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Closes the innermost open layer first: the city list, then the filter list, then the side
	 * menu, then the results panel. Only when none of these is open does the default back action
	 * run.
	 */
	@Override
	public void onBackPressed() {
		if (mode == LOCATION_MODE) {
			slideLocationResults(false);
		} else if (mode == CLASSIFICATION_MODE) {
			slideClassificationList(false);
		} else if (slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		} else if (slidingPanel.isSlidingPanelOpened()) {
			slidingPanel.closePanel();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Location updates are connected on start and disconnected on stop. myLocation was created in
	 * onCreate, which runs before both.
	 */
	@Override
	public void onStart() {
		myLocation.connect();
		super.onStart();
		EasyTracker.getInstance().activityStart(this);

	}

	@Override
	public void onStop() {
		myLocation.disconnect();
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public SlidingMenu getMenu() {
		return slidingMenu;
	}

    /**
     * Resets both paging counters and empties mData in place, so the adapter, which shares that
     * list, shows no rows.
     */
    private void clearData() {
        startIndex = 0;
        onCompletedDataCount = 0;
        if (null != mData) {
            mData.clear();
            mExploreResultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The popup shows only for an empty or null first page, when startIndex is 0. Its title and
     * text are chosen by whether the current filter is the offers classification, the rewards
     * classification or any other. Any exception from showing it is logged instead of thrown.
     */
    private void showPopupDialogNoPlacesFound(final List<SearchData> items) {
        if (0 == startIndex && (null == items || items.isEmpty())) {
            if (mFilterItem.getIdentifier() == Constants.GET_PLACES_WITH_OFFERS_CLASSIFICATION_ID) {
                mNoPlacesFoundPopupDialogFragment = new GetLocalCustomPopupDialogFragment(R.string.EXPLORE_ERROR_OFFERS_TITLE, R.string.EXPLORE_ERROR_OFFERS, true);
            } else if (mFilterItem.getIdentifier() == Constants.GET_PLACES_WITH_REWARDS_CLASSIFICATION_ID) {
                mNoPlacesFoundPopupDialogFragment = new GetLocalCustomPopupDialogFragment(R.string.EXPLORE_ERROR_REWARDS_TITLE, R.string.EXPLORE_ERROR_REWARDS, true);
            } else {
                mNoPlacesFoundPopupDialogFragment = new GetLocalCustomPopupDialogFragment(R.string.EXPLORE_ERROR_TITLE, R.string.EXPLORE_ERROR, false);
            }
            try {
                mNoPlacesFoundPopupDialogFragment.show(getFragmentManager(), "");
            } catch (final Exception e) {
                MelonLog.e("error", e.getMessage());
            }
        }
    }
}
