/*
 * Lists offers filtered by a place and a category, each chosen from a dialog, with a left sliding
 * menu. onCreate attaches the menu, then initUI sets up the list and calls updateData. That
 * fetches the available filters, prepends an "any" entry to each list and picks a place matching
 * the user's saved city or country; populateLV then fetches the offers. mFilters, the two filter
 * adapters, mPlaceId and mCategoryId are shared: the dialog handlers index mFilters' lists by the
 * tapped position and refetch offers with the new ids. Tapping an offer opens a detail screen with
 * its URL, ids and coordinates.
 */
package com.fendaLia.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.fendaLia.R;
import com.fendaLia.api.model.CategoryFilter;
import com.fendaLia.api.model.CitiesFilter;
import com.fendaLia.api.model.OfferFiltersResponse;
import com.fendaLia.api.model.OffersResponse;
import com.fendaLia.api.model.Place;
import com.fendaLia.api.model.UserCity;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.OfferFiltersRequest;
import com.fendaLia.api.request.post.OffersRequest;
import com.fendaLia.interfaces.MenuActivity;
import com.fendaLia.ui.adapter.CategoriesFiltersAdapter;
import com.fendaLia.ui.adapter.OffersAdapter;
import com.fendaLia.ui.adapter.PlacesFiltersAdapter;
import com.fendaLia.util.UserPreferences;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Offers List Activity.
 */
@Deprecated
public class OffersActivity extends ColorFixActivity implements MenuActivity {

    /**
     * Tags passed to RequestManager with each request, one per request kind.
     */
    private static final String REQUEST_TAG_OFFERS = "offers";
    private static final String REQUEST_TAG_OFFER_FILTERS = "offerFilters";
    private static final int mMenuPosition = 1;

    Button btOffersPlaces;
    Button btOffersCategories;
    SlidingMenu slidingMenu;
    ListAdapter pPlacesAdapter;
    ListAdapter pCategoriesAdapter;
    OffersAdapter offerAdapter;
    ListView actualListView;
    private LinearLayout menuLayout;
    OfferFiltersResponse mFilters;
    /**
     * A value of -1 in either id means no filter; it matches the identifier given to the prepended
     * "any" entries, so picking "any" resets that filter.
     */
    String mPlaceId = "-1";
    int mCategoryId = -1;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_offers );
        initSlidingMenu();

        initUI();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sliding menu and only leaves the activity when the menu is
        // already hidden.
        if ( slidingMenu.isMenuShowing() ) {
            slidingMenu.toggle();
        } else {
            super.onBackPressed();
        }
    }

    private void updateData() {

        // Filters are requested without a place filter
        String placeId = "-1";

        // The filter request always uses "-1" as place id, independent of the current mPlaceId.
        final OfferFiltersRequest offerFiltersRequest = new OfferFiltersRequest( this, placeId, null );
        RequestManager.sendServerRequest( this, R.string.OFFERS_PROGRESS, REQUEST_TAG_OFFER_FILTERS, offerFiltersRequest, new Response.Listener<OfferFiltersResponse>() {
            @Override
            public void onResponse( final OfferFiltersResponse response ) {
                // With no response the filters become empty, both buttons read "any (0)" and
                // populateLV is never called, so the list stays empty.
                if ( response == null ) {
                    mFilters = new OfferFiltersResponse();
                    btOffersCategories.setText( String.format( Locale.US, "%s (%d)", getResources().getString( R.string.OFFERS_FILTER_CATEGORY_ANY ), 0 ) );
                    btOffersPlaces.setText( String.format( Locale.US, "%s (%d)", getResources().getString( R.string.OFFERS_FILTER_CITY_ANY ), 0 ) );

                    pPlacesAdapter = new PlacesFiltersAdapter( OffersActivity.this, R.layout.row_places_filter, mFilters.getCitiesFilters() );
                    pCategoriesAdapter = new CategoriesFiltersAdapter( OffersActivity.this, R.layout.row_places_filter, mFilters.getCategoryFilters() );
                } else {
                    mFilters = response;

                    // The saved user city supplies the English city and country names used for
                    // preselection below; without one both stay empty strings.
                    final UserCity userCity = UserPreferences.getAdvPrefMgr().getObject( UserPreferences.USER_CITY, UserCity.class );
                    String uCity = "";
                    String uCountry = "";
                    if ( userCity != null ) {
                        uCity = userCity.city_name_en;
                        uCountry = userCity.country_name_en;
                    }

                    // A null cities list is replaced by an empty one so the loops below can
                    // iterate it.
                    if ( mFilters.getCitiesFilters() == null ) {
                        mFilters.setCitiesFiltersList( new ArrayList<CitiesFilter>() );
                    }
                    List<CitiesFilter> cities = mFilters.getCitiesFilters();
                    // The "any" place is prepended only when cities exist, and its count sums only
                    // group 0 entries: counts 3 and 5 in group 0 plus 2 in group 1 give "any (8)".
                    // With no cities the places button keeps its layout text.
                    if ( cities != null && cities.size() > 0 ) {
                        final CitiesFilter cityFilter = new CitiesFilter();
                        cityFilter.setTitle( getString( R.string.OFFERS_FILTER_CITY_ANY ) );
                        cityFilter.setGroup( 0 );
                        cityFilter.setIdentifier( "-1" );
                        cityFilter.setSelected( true );
                        int count = 0;
                        for ( final CitiesFilter city : cities ) {
                            if ( city.getGroup() == 0 ) {
                                count += city.getCount();
                            }
                        }
                        btOffersPlaces.setText( String.format( Locale.US, "%s (%d)", getString( R.string.OFFERS_FILTER_CITY_ANY ), count ) );

                        cityFilter.setCount( count );
                        cities.add( 0, cityFilter );
                    }

                    List<CategoryFilter> categories = mFilters.getCategoryFilters();
                    // The "any" category sums every category count, e.g. 4 and 6 give "any (10)",
                    // and is inserted at index 0.
                    if ( categories != null && categories.size() > 0 ) {
                        final CategoryFilter categoryFilter = new CategoryFilter();
                        categoryFilter.setTitle( getString( R.string.OFFERS_FILTER_CATEGORY_ANY ) );
                        categoryFilter.setIdentifier( -1 );
                        categoryFilter.setSelected( true );
                        int count = 0;
                        for ( final CategoryFilter category : categories ) {
                            count += category.getCount();
                        }
                        btOffersCategories.setText( String.format( Locale.US, "%s (%d)", getString( R.string.OFFERS_FILTER_CATEGORY_ANY ), count ) );

                        categoryFilter.setCount( count );
                        categories.add( 0, categoryFilter );
                    }

                    // Adapters are built after the insertions and over the same lists, so a dialog
                    // position equals the index the click handlers read from mFilters.
                    pPlacesAdapter = new PlacesFiltersAdapter( OffersActivity.this, R.layout.row_places_filter, mFilters.getCitiesFilters() );
                    pCategoriesAdapter = new CategoriesFiltersAdapter( OffersActivity.this, R.layout.row_places_filter, mFilters.getCategoryFilters() );

                    // Preselection first looks for a case-insensitive match of an entry title with
                    // the user's city and stops at the first hit.
                    boolean notFound = true;
                    for ( final CitiesFilter cityFilter : mFilters.getCitiesFilters() ) {
                        if ( cityFilter.getTitle() != null && cityFilter.getTitle().equalsIgnoreCase( uCity ) ) {
                            mPlaceId = cityFilter.getIdentifier();
                            mFilters.setSelectedPlace( mFilters.getCitiesFilters().indexOf( cityFilter ) );
                            notFound = false;
                            btOffersPlaces.setText( String.format( Locale.US, "%s (%d)", cityFilter.getTitle(), cityFilter.getCount() ) );

                            break;
                        }
                    }
                    // The country fallback has no break, so when several titles match the country
                    // the last one wins.
                    if ( notFound ) {
                        for ( final CitiesFilter cityFilter : mFilters.getCitiesFilters() ) {
                            if ( cityFilter.getTitle() != null && cityFilter.getTitle().equalsIgnoreCase( uCountry ) ) {
                                mPlaceId = cityFilter.getIdentifier();
                                mFilters.setSelectedPlace( mFilters.getCitiesFilters().indexOf( cityFilter ) );
                                btOffersPlaces.setText( String.format( Locale.US, "%s (%d)", cityFilter.getTitle(), cityFilter.getCount() ) );
                            }
                        }
                    }

                    // Offers are fetched only after the place has been preselected, so the first
                    // list already uses that place; the category stays at -1.
                    populateLV();
                }
            }
        } );
    }

    private void populateLV() {
        // Each call fetches offers for the current mPlaceId and mCategoryId and replaces the
        // adapter's items wholesale rather than appending.
        final OffersRequest offersRequest = new OffersRequest( this, String.valueOf( mPlaceId ), String.valueOf( mCategoryId ), null );
        RequestManager.sendServerRequest( this, R.string.OFFERS_PROGRESS, REQUEST_TAG_OFFERS, offersRequest, new Response.Listener<OffersResponse>() {
            @Override
            public void onResponse( final OffersResponse response ) {
                offerAdapter.mItems = response.getOffers();
                offerAdapter.notifyDataSetChanged();
            }
        } );
    }

    public void onPlacesFilterClick( final View v ) {
//		select city filter here
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( btOffersPlaces.getText().toString() )
                .setAdapter( pPlacesAdapter, new DialogInterface.OnClickListener() {
                    public void onClick( final DialogInterface dialog, final int which ) {

                        Toast.makeText( getApplicationContext(), mFilters.getCitiesFilters().get( which ).getTitle(), Toast.LENGTH_LONG ).show();
                        // The chosen entry's identifier becomes mPlaceId and is copied into the
                        // adapter; the "any" entry at index 0 yields "-1".
                        mPlaceId = mFilters.getCitiesFilters().get( which ).getIdentifier();

                        offerAdapter.mFilterPlaceId = mPlaceId;

                        // The selected index is stored in mFilters and the button shows the chosen
                        // title and count before offers are refetched.
                        mFilters.setSelectedPlace( which );
                        btOffersPlaces.setText( String.format( Locale.US, "%s (%d)", mFilters.getCitiesFilters().get( which ).getTitle(), mFilters.getCitiesFilters().get( which ).getCount() ) );

                        populateLV();
                    }
                } )
                .show();
    }

    public void onCategoryFilterClick( final View v ) {
//		select category filter here
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( btOffersCategories.getText().toString() )
                .setAdapter( pCategoriesAdapter, new DialogInterface.OnClickListener() {
                    public void onClick( final DialogInterface dialog, final int which ) {

                        Toast.makeText( getApplicationContext(), mFilters.getCategoryFilters().get( which ).getTitle(), Toast.LENGTH_LONG ).show();
                        // The chosen category identifier becomes mCategoryId and is copied into
                        // the adapter; the "any" entry at index 0 yields -1.
                        mCategoryId = mFilters.getCategoryFilters().get( which ).getIdentifier();

                        offerAdapter.mFilterCategoryId = mCategoryId;

                        mFilters.setSelectedCategory( which );
                        btOffersCategories.setText( String.format( Locale.US, "%s (%d)", mFilters.getCategoryFilters().get( which ).getTitle(), mFilters.getCategoryFilters().get( which ).getCount() ) );

                        populateLV();
                    }
                } )
                .show();
    }


    private void initUI() {
        btOffersPlaces = ( Button ) findViewById( R.id.btOffersPlaces );
        btOffersCategories = ( Button ) findViewById( R.id.btOffersCategories );


        // The adapter must exist before updateData runs, because populateLV writes the fetched
        // offers into it.
        offerAdapter = new OffersAdapter( this, true );
        actualListView = ( ListView ) findViewById( R.id.actualListView );
        actualListView.setAdapter( offerAdapter );

        updateData();


        actualListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick( final AdapterView< ? > parent, final View view, final int position, final long id ) {
                final Intent intent = new Intent( OffersActivity.this, OfferDetailActivity.class );
                String url = offerAdapter.getItem( position ).getContentUrl();
                // Content URLs without "youtube" get the stored location appended as query
                // parameters, e.g. a URL ending in /offer/5 becomes
                // .../offer/5/?lat=<lat>&long=<long>; other URLs are passed unchanged.
                if ( !url.contains( "youtube" ) ) {
                    url += "/?lat=" + UserPreferences.getLatitude() + "&long=" + UserPreferences.getLongitude();
                }
                intent.putExtra( "url", url );
                // Extras are passed as strings through "" + value, except type, which is the int
                // 2.
                intent.putExtra( "identifier", "" + offerAdapter.getItem( position ).getIdentifier() );
                intent.putExtra( "type", 2 );
                intent.putExtra( "share_url", "" + offerAdapter.getItem( position ).getShareUrl() );
                intent.putExtra( "title", "" + offerAdapter.getItem( position ).getTitle() );

                Place place = offerAdapter.getItem( position ).getPlace();
                // When the offer has no single place, the first entry of its places list is used;
                // lat and lng extras are added only if some place was found.
                if ( place == null ) {
                    place = offerAdapter.getItem( position ).getPlaces() != null && !offerAdapter.getItem( position ).getPlaces().isEmpty() ? offerAdapter.getItem( position ).getPlaces().get( 0 ) : null;
                }
                if ( place != null ) {
                    intent.putExtra( "lat", "" + place.getLatitude() );
                    intent.putExtra( "lng", "" + place.getLongitude() );
                }

                startActivity( intent );
            }
        } );


    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics tracking starts here and is paired with activityStop in onStop.
        EasyTracker.getInstance().activityStart( this );
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop( this );
    }

    @Override
    public SlidingMenu getMenu() {
        // Exposes the sliding menu through MenuActivity so other code can open or close it.
        return slidingMenu;
    }

    private void initSlidingMenu() {
        // Must run after setContentView, since it attaches to the activity's content and then
        // looks up the menu and menuLayout views.
        slidingMenu = new SlidingMenu( this );
        slidingMenu.setMode( SlidingMenu.LEFT );
        slidingMenu.setTouchModeAbove( SlidingMenu.TOUCHMODE_FULLSCREEN );
        slidingMenu.setShadowWidthRes( R.dimen.shadow_width );
        slidingMenu.setShadowDrawable( R.drawable.shadow );
        slidingMenu.setBehindOffsetRes( R.dimen.slidingmenu_offset );
        slidingMenu.setFadeDegree( 0.35f );
        slidingMenu.attachToActivity( this, SlidingMenu.SLIDING_CONTENT );
        slidingMenu.setMenu( R.layout.menu );

		// Both the menu view and menuLayout only open the menu; closing happens through toggle in
		// onBackPressed.
		findViewById( R.id.menu ).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( final View v ) {
				slidingMenu.showMenu();

			}
		} );

		menuLayout = ( LinearLayout ) findViewById( R.id.menuLayout );
		menuLayout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( final View v ) {
				slidingMenu.showMenu();
			}
		} );
    }
}
