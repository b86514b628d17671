/*
 * A form for submitting a new place. It shows a map starting at the last known location, or at 0,0
 * when there is none, and reverse geocodes the map center on the device into the street, number
 * and city fields. A view flipper holds three pages: the form (child 0), a classification picker
 * fed by server autocomplete (child 1) and a success page (child 2). On submit, addNewPlace checks
 * the fields and may first resolve a typed city by name. It then asks a server geocode for the map
 * center, and handleGeocodeResponse builds and sends the place. The city field's enabled state
 * marks whether the city is settled: it is locked when a city has been found and unlocked when the
 * user has to type one.
 */
package com.fendaLia.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.fendaLia.R;
import com.fendaLia.api.model.AddPlaceResponse;
import com.fendaLia.api.model.AutocompleteItem;
import com.fendaLia.api.model.GetClassificationsAutocompleteResponse;
import com.fendaLia.api.model.UserCity;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.get.GetGoogleGeocodeRequest;
import com.fendaLia.api.request.post.AddNewPlaceRequest;
import com.fendaLia.api.request.post.GetClassificationsAutocompleteRequest;
import com.fendaLia.api.util.ParamsGoogleGeocode;
import com.fendaLia.api.util.ParamsNewPlace;
import com.fendaLia.interfaces.MenuActivity;
import com.fendaLia.ui.adapter.SimpleItemAdapter;
import com.fendaLia.ui.widget.ClearableEditText;
import com.fendaLia.util.ComplexPreferences;
import com.fendaLia.util.GeoCoderAddressUtil;
import com.fendaLia.util.MapUtils;
import com.fendaLia.util.MelonLog;
import com.fendaLia.util.NewLocation;
import com.fendaLia.util.UserPreferences;
import com.fendaLia.util.Util;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AddPlaceActivity extends ColorFixActivity
        implements MenuActivity, GeoCoderAddressUtil.ReverseGeocodeCallback {

    /**
     * Log tag passed to MelonLog.
     */
    private static final String TAG = "AddPlaceActivity";
    /**
     * Tag handed to RequestManager.sendServerRequest along with the add-place request.
     */
    private static final String REQUEST_TAG_ADD_NEW_PLACE = "REQUEST_TAG_ADD_NEW_PLACE";


    /**
     * Zoom used both for the first centering and for the my-location button.
     */
    private static final int ZOOM_LEVEL = 18;
    private SlidingMenu mSlidingMenu;
    // MAP
    private GoogleMap mMap;
    /**
     * Start location from onCreate; camera moves never update it, so the my-location button always
     * returns here.
     */
    private LatLng mCenter;
    /**
     * Created even when the map is null; addNewPlace and handleGeocodeResponse read the current
     * map center through it.
     */
    private MapUtils mMapUtils;

    private ViewFlipper mViewFlipper;
    private EditText mPlaceNameEditText;
    private EditText mAddressEditText;
    private EditText mStreetNoEditText;
    private EditText mCityEditText;
    private EditText mPhoneEditText;
    private TextView mClassificationsTextView;
    /**
     * Holds -100 until a picker item is clicked; handleGeocodeResponse sends whatever value it
     * holds, as a decimal string.
     */
    private int mClassificationId = -100;

    /**
     * The list the adapter was built on; responses refill it in place, and item clicks index into
     * it by position, so both always see the same items.
     */
    private List<AutocompleteItem> mClassificationItems;
    private SimpleItemAdapter mClassificationsAdapter;

    /**
     * Country name from the device geocoder's latest result, or "" when that result had none; null
     * until the first result arrives.
     */
    protected String mCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_place);

        // Fallback chain for the start point: the current fix, then the last known location, then
        // 0,0.
        Location location = NewLocation.getLastInstance().getLastLocation();
        if (location == null) {
            location = NewLocation.getLastKnownLocation();
        }

        if (location == null) {
            location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(0);
            location.setLongitude(0);
        }

        // Runs before the map setup and fires a server geocode whose result is only stored in
        // preferences.
        setCityAndCountry(location);
        // Must run before the null check below, because it is what assigns mMap.
        setUpMapIfNeeded();

        mCenter = new LatLng(location.getLatitude(), location.getLongitude());

        // With no map there is no camera listener, so the address fields are never filled in
        // automatically and must be typed.
        if (mMap != null) {
            try {
                MelonLog.d(TAG, "geocoder.isPresent = " +
                        Geocoder.isPresent());

                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                mMapUtils.setCenter(mCenter,ZOOM_LEVEL);
                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    // Created on the thread running onCreate, so the delayed runnable runs on that
                    // thread; its blocking geocoder call runs in a background task.
                    private Handler mHandler = new Handler();
                    // True from the moment a lookup is scheduled until its result is applied.
                    // While it is true, camera changes are ignored; the first change after a
                    // result schedules the next lookup.
                    private boolean mIsActiveRequest = false;
                    @Override
                    public void onCameraChange(final CameraPosition position) {
                        Log.i("test","onCameraChange ");
                        // Reverse geocode the map center at most once per second
                        if (!mIsActiveRequest) {
                            mIsActiveRequest = true;
                            // Because of the delay, the lookup uses wherever the camera sits one
                            // second after the first change, which picks up any further panning in
                            // between.
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // The geocoder helper gets only a weak reference to the
                                    // activity.
                                    WeakReference<AddPlaceActivity> weakRef = new WeakReference<AddPlaceActivity>(
                                            AddPlaceActivity.this);
                                    final GeoCoderAddressUtil geocoderUtils = new GeoCoderAddressUtil(weakRef);
                                    // The center is read when the runnable runs, not taken from
                                    // the position passed to onCameraChange.
                                    final LatLng center = mMapUtils.getCenter();
                                    new AsyncTask<Void, Void, Address>() {
                                        @Override
                                        protected Address doInBackground(Void... params) {
                                            return geocoderUtils.reverseGeocode(center.latitude, center.longitude);
                                        }

                                        @Override
                                        protected void onPostExecute(Address address) {
                                            onReverseGeocodeCompleted(address);
                                            // The flag is cleared only after the fields are
                                            // updated, so the next camera change can schedule a
                                            // new lookup.
                                            mIsActiveRequest = false;
                                        }
                                    }.execute();
                                }
                            }, 1000);
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // These run after the listener is attached. That is fine because its work is posted with a
        // delay on this thread, after onCreate has returned, so the fields exist when results
        // arrive. initLayout must come before initClassifications, which uses
        // mClassificationsTextView.
        initSlidingMenu();
        initLayout();
        initClassifications();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics session start, paired with activityStop in onStop.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    public void onBackPressed()
    {
        // On the picker, back returns to the form. On the form or the success page it closes an
        // open menu, and otherwise does the default back.
        if(mViewFlipper.getDisplayedChild()==1) {
            mViewFlipper.setDisplayedChild(0);
        }
        else if (mSlidingMenu.isMenuShowing())
            mSlidingMenu.toggle();
        else
            super.onBackPressed();
    }

    @Override
    public SlidingMenu getMenu()
    {
        return mSlidingMenu;
    }

    /**
     * Applies a device reverse-geocode result to the form; a null address leaves every field as it
     * was.
     */
    @Override
    public void onReverseGeocodeCompleted(Address address) {
        if (address!=null) {
            String street= address.getThoroughfare();
            String streetNo=address.getSubThoroughfare();
            String city=address.getLocality();
            String country=address.getCountryName();

            // Street and number are overwritten on each result, so text the user typed is replaced
            // when the map moves again.
            mAddressEditText.setText(street!=null?street:"");
            mStreetNoEditText.setText(streetNo!=null?streetNo:"");
            // Locks the city field when the geocoder gave a city. addNewPlace then treats the city
            // as settled and skips the lookup by name.
            mCityEditText.setEnabled(city==null);
            mCityEditText.setText(city!=null?city:"");
            mCountry=(country!=null?country:"");
        }
    }

    /**
     * getMap can return null. mMapUtils is still created, and only setUpMap is skipped.
     */
    private void setUpMapIfNeeded() {
        if (mMap == null) {
            MelonLog.d(TAG, "set up map is needed");
            mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
                    .getMap();

            mMapUtils = new MapUtils(mMap);

            if (mMap != null) {
                mMapUtils.setUpMap();
            }

        }
    }

    /**
     * Left-side menu that opens with a margin swipe or from the menu buttons; attachToActivity
     * wraps the content view.
     */
    private void initSlidingMenu()
    {
        mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setMode(SlidingMenu.LEFT);

        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        mSlidingMenu.setMenu(R.layout.menu);
    }

    /**
     * Binds the form fields and buttons. The handler set here on menuLayout2 is replaced by one
     * that finishes the screen after a successful submit.
     */
    private void initLayout()
    {
        mViewFlipper= (ViewFlipper)findViewById(R.id.flipperMenu);
        mPlaceNameEditText=(EditText)findViewById(R.id.edittext_place_name);
        mAddressEditText=(EditText)findViewById(R.id.textview_address);
        mStreetNoEditText=(EditText)findViewById(R.id.edittext_streen_no);
        mCityEditText=(EditText)findViewById(R.id.edittext_city);
        mPhoneEditText=(EditText)findViewById(R.id.edittext_phone);
        mClassificationsTextView=(TextView)findViewById(R.id.textview_classification);


        findViewById(R.id.menuLayout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSlidingMenu.showMenu();
            }
        });
        findViewById(R.id.menuLayout2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSlidingMenu.showMenu();
            }
        });
        findViewById(R.id.myLoc).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to the start location, not to the last geocoded point.
                mMapUtils.setCenter(mCenter, ZOOM_LEVEL);
            }
        });
        findViewById(R.id.addPlace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewPlace();
            }
        });
    }

    /**
     * Sets up the picker page (flipper child 1): tapping the label opens it, the back row closes
     * it, and typing in its filter fetches matches.
     */
    private void initClassifications()
    {
        // The clearable widget wraps an inner EditText; listeners go on that inner field.
        final EditText filterClassifications=((ClearableEditText) findViewById(R.id.filterClassifications)).getEditText();
        filterClassifications.setHint(getString(R.string.CLASSIFICATION_PICKER_HINT));
        mClassificationsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewFlipper.setDisplayedChild(1);
                filterClassifications.requestFocus();
            }
        });
        LinearLayout view= (LinearLayout) findViewById(R.id.backClassification);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewFlipper.setDisplayedChild(0);
            }
        });
        ListView classificationsList= (ListView) findViewById(R.id.classificationsList);
        mClassificationItems=new ArrayList<AutocompleteItem>();
        mClassificationsAdapter=new SimpleItemAdapter(this,mClassificationItems);
        classificationsList.setAdapter(mClassificationsAdapter);
        filterClassifications.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including clearing the text, sends its own request. None is
                // cancelled; a response for text that has since changed is dropped.
                if(editable!=null) {
                    final String term=editable.toString();
                    GetClassificationsAutocompleteRequest request=new GetClassificationsAutocompleteRequest(AddPlaceActivity.this,term,null);
                    request.setResponseListener(new Response.Listener<GetClassificationsAutocompleteResponse>() {
                        @Override
                        public void onResponse(GetClassificationsAutocompleteResponse getClassificationsAutocompleteResponse) {
                            // For example, if "ca" is typed and then "caf", a late response for
                            // "ca" is ignored because the field now reads "caf".
                            if(!term.equals(filterClassifications.getText().toString())) {
                                return;
                            }
                            // Refills the shared list in place rather than swapping it, so the
                            // click handler's position lookups stay in line with the adapter.
                            mClassificationItems.clear();
                            mClassificationItems.addAll(getClassificationsAutocompleteResponse.getClassificationsItems());
                            mClassificationsAdapter.changeDataSet(mClassificationItems);
                        }
                    });
                    RequestManager.getRequestQueue().add(request);
                }
            }
        });
        classificationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mViewFlipper.setDisplayedChild(0);
                // Position indexes the shared list, which matches what the adapter is showing.
                AutocompleteItem item= mClassificationItems.get(position);
                // This id is what gets sent; the label set next is only checked for being
                // non-empty.
                mClassificationId =item.getIdentifier();
                mClassificationsTextView.setText(item.getTitle());
                Util.hideSoftKeyboard(AddPlaceActivity.this);
            }
        });
    }


    /**
     * Submit entry point, sometimes entered twice. With a locked city, it goes straight to a
     * server geocode of the map center. With a typed city, it calls geocodeCityByName, which locks
     * the city and calls back in here. An empty city or street stops with a toast.
     */
    public void addNewPlace()
    {

        final String city=mCityEditText.getText().toString();
        final String streetAddress=mAddressEditText.getText().toString();
        boolean cityError = false;

        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(streetAddress)) {
            cityError = true;
            // Unlocks both fields so the user can type the missing values.
            mCityEditText.setEnabled(true);
            mAddressEditText.setEnabled(true);
        }

        if (cityError) {
            Toast.makeText(this, R.string.ADD_PLACE_CITY_ERROR, Toast.LENGTH_SHORT).show();
        } else {

            // An enabled city field means the city came from the user, or the geocoder found none.
            if (mCityEditText.isEnabled()) {
                // This branch resolves the typed city first; a found city is locked in and the
                // place is then sent from geocodeCityByName.
                geocodeCityByName(city);
            } else {
                ParamsGoogleGeocode.Builder geoCodeBuilder = new ParamsGoogleGeocode.Builder();
                // Sends coordinates as "lat,lng", for example "44.4,26.1", taken from the map
                // center at the time of submit.
                geoCodeBuilder.latlng(mMapUtils.getCenter().latitude + "," +
                        mMapUtils.getCenter().longitude);
                geoCodeBuilder.sensor("true").language("en");
                GetGoogleGeocodeRequest reverseGeoCode = new GetGoogleGeocodeRequest(
                        geoCodeBuilder.build(), new GetGoogleGeocodeRequest.ResponseListener() {
                    @Override
                    public void onResponse(UserCity response) {
                        // The server geocode supplies the English names and city coordinates that
                        // the place request needs.
                        handleGeocodeResponse(response);
                    }
                }, null);
                RequestManager.getRequestQueue().add(reverseGeoCode);
        }
    }
    }

    /**
     * Resolves a typed city by name. On success it locks the field and resubmits; on failure it
     * shows the same error as an empty city.
     */
    private void geocodeCityByName(String city) {

        GeoCoderAddressUtil.getCityByName(city,
                new GeoCoderAddressUtil.CityByNameListener() {
                    @Override
                    public void onGeocodeCity(String city) {
                        // Both fields are unlocked; a found city is then locked in, so addNewPlace
                        // goes on to the map-center geocode and sends the place.
                        mCityEditText.setEnabled(true);
                        mAddressEditText.setEnabled(true);
                        if (city == null) {
                            Toast.makeText(AddPlaceActivity.this, R.string.ADD_PLACE_CITY_ERROR, Toast.LENGTH_SHORT).show();
                        } else {
                            mCityEditText.setText(city);
                            mCityEditText.setEnabled(false);
                            // This second call finds the city field disabled and takes the
                            // server-geocode branch, so it does not loop.
                            addNewPlace();
                        }
                    }
                });
    }

    /**
     * Sends the place only when the server geocode gave both an English city name and an English
     * country name; the county name is passed on even if it is absent.
     */
    private void handleGeocodeResponse(UserCity response) {
        if (response != null && response.city_name_en != null && response.country_name_en != null) {

            final String title=mPlaceNameEditText.getText().toString();
            String city=mCityEditText.getText().toString();
            String adress=mAddressEditText.getText().toString();
            String streetNo=mStreetNoEditText.getText().toString();
            String phone=mPhoneEditText.getText().toString();
            String classification=mClassificationsTextView.getText().toString();

            // Only the name and the classification label are required here; address, number and
            // phone may be empty.
            if(!title.equals("")&&!classification.equals(""))
            {


                ParamsNewPlace.Builder builder=new ParamsNewPlace.Builder();
                builder.title(title);
                builder.address(adress);
                builder.city(city);
                builder.classificationId(String.valueOf(mClassificationId));

                builder.phone(phone);
                builder.streetNo(streetNo);
                // Coordinates are read again from the map center when this response arrives.
                builder.latitude(String.valueOf(mMapUtils.getCenter().latitude));
                builder.longitude(String.valueOf(mMapUtils.getCenter().longitude));
                // mCountry comes from the device geocoder, while the English names below come from
                // this server response.
                builder.country(mCountry);
                builder.cityNameEn(response.city_name_en);
                builder.countryNameEn(response.country_name_en);
                builder.countyNameEn(response.county_name_en);
                builder.cityLat(String.valueOf(response.city_lat));
                builder.cityLong(String.valueOf(response.city_long));

                AddNewPlaceRequest request=new AddNewPlaceRequest(this,builder.build(),null);
                // Sends with a progress message from the given string resource and the request tag
                // defined above.
                RequestManager.sendServerRequest(this, R.string.ADD_PLACE_PROGRESS,REQUEST_TAG_ADD_NEW_PLACE,
                        request,new Response.Listener<AddPlaceResponse>() {
                            @Override
                            public void onResponse(final AddPlaceResponse response) {
                                // On success it shows the title on the success page (child 2) and
                                // rebinds menuLayout2 from opening the menu to closing the screen.
                                if(response.isSuccessful()){
                                    ((TextView)findViewById(R.id.finalTitle)).setText(title);
                                    mViewFlipper.setDisplayedChild(2);
                                    findViewById(R.id.menuLayout2).setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            finish();

                                        }
                                    });
                                    findViewById(R.id.button_to_place_profile).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Opens the details screen for the new place's
                                            // identifier from the response, and closes this one.
                                            String identifier = response.getIdentifier();
                                            Intent intent = new Intent(AddPlaceActivity.this, EventDetailsActivity.class);
                                            intent.putExtra("identifier", identifier);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                }else{
                                    // An unsuccessful server reply leaves the form as it is so it
                                    // can be sent again.
                                    Toast.makeText(getBaseContext(), AddPlaceActivity.this.getResources().getString(R.string.GENERIC_WEBSERVICE_ERROR), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                // Hides the keyboard as soon as the request is queued, before any reply.
                Util.hideSoftKeyboard(this);
            }
            else
            {
                Toast.makeText(this,getString(R.string.FORM_ERROR),Toast.LENGTH_SHORT).show();
            }
        } else {
            // Shown when the server geocode lacked the English city or country name. It cannot be
            // cancelled, so only its button dismisses it.
            AlertDialog alert = new AlertDialog.Builder(this)
                    .setTitle("Fendalia")
                    .setMessage(R.string.ADD_PLACE_ERROR)
                    .setCancelable(false).setPositiveButton(R.string.ALERT_DISMISS, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    }).create();
            alert.show();
        }
    }

    /**
     * The whole geocode response is stored unchanged under "com.fendaLia.user_city".
     */
    private void setCityAndCountry(Location location) {
        // Called only from onCreate, which has already replaced a missing location with 0,0.
        if (location != null) {
            ParamsGoogleGeocode.Builder geoCodeBuilder = new ParamsGoogleGeocode.Builder();
            geoCodeBuilder.sensor("true")
                    .latlng(location.getLatitude() + "," + location.getLongitude())
                    .language("en");

            GetGoogleGeocodeRequest reverseGeoCode = new GetGoogleGeocodeRequest(
                    geoCodeBuilder.build(), new GetGoogleGeocodeRequest.ResponseListener() {
                @Override
                public void onResponse(UserCity response) {
                    ComplexPreferences complexPreferences = UserPreferences.getAdvPrefMgr();
                    complexPreferences.putObject(UserPreferences.USER_CITY, response);
                    // Writes the stored object to preferences.
                    complexPreferences.commit();
                }
            }, null);
            RequestManager.getRequestQueue().add(reverseGeoCode);
        }
    }

}
