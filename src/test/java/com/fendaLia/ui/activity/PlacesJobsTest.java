/*
 * Exercises the main place screens end to end under Robolectric against the test server: the side
 * menu, Explore with its filters, map and search, the place page, chains, directions, the photo
 * gallery and favourites. Tests move between screens by reading the intent the current activity
 * started and opening that screen (openNextScreen, nextScreen), and they wait for asynchronous
 * loads with waitFor before asserting. Private helpers find the shared views by id and simulate
 * taps, so most tests are short chains of those helpers. Where a listener or registry has no
 * public accessor, reflection reads a private field of the map or the fused location API.
 */
package com.fendaLia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.fendaLia.R;
import com.fendaLia.ServerTestBase;
import com.fendaLia.api.model.FavouriteData;
import com.fendaLia.api.model.FilterItem;
import com.fendaLia.api.model.SearchData;
import com.fendaLia.ui.adapter.ExploreResultsAdapter;
import com.fendaLia.ui.fragment.GetLocalCustomPopupDialogFragment;
import com.fendaLia.ui.widget.ClearableEditText;
import com.fendaLia.util.UserPreferences;
import com.fendaLia.util.NewLocation;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** Side menu, explore, place page, chain, directions, gallery and favourites, each through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest extends ServerTestBase {

    @Before
    public void signIn() {
        signInAsAna();
    }

    // ---- helpers ----
    private static ExploreActivity explore(FilterItem initial) throws Exception {
        // A null filter leaves the extra out, so Explore uses its own default filter. The first
        // explore test expects that default to be rewards.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExploreActivity.class);
        if (initial != null) {
            intent.putExtra(ExploreActivity.EXTRA_FILTER, initial);
        }
        ExploreActivity explore = open(ExploreActivity.class, intent);
        // The helper returns only once the first results are listed, so callers can read titles
        // straight away.
        waitFor(() -> list(explore).getCount() > 0);
        return explore;
    }

    private static ListView list(Activity activity) {
        // Explore and Chain both use R.id.lvER for their results, so this helper and titles serve
        // both screens.
        return (ListView) activity.findViewById(R.id.lvER);
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        ListView list = list(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((SearchData) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private static void clickRow(ListView list, int position) {
        // A fresh row view is built with a null convertView, so a row can be clicked even when it
        // is not laid out on screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private static GoogleMap map(Activity activity, int id) {
        // Callers pass R.id.map or R.id.directionsMap, depending on the screen.
        return ((MapFragment) activity.getFragmentManager().findFragmentById(id)).getMap();
    }

    private static List<String> markerTitles(Activity activity, int id) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map(activity, id).getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /** Taps the info window of the marker with that title (the map stand-in keeps the listener). */
    private static void tapInfoWindow(Activity activity, String title) throws Exception {
        GoogleMap map = map(activity, R.id.map);
        // The info-window listener is read from the private field infoWindowClickListener because
        // GoogleMap has no getter for it.
        Field listener = GoogleMap.class.getDeclaredField("infoWindowClickListener");
        listener.setAccessible(true);
        for (Marker marker : map.getMarkers()) {
            // Every marker with a matching title gets the tap, so duplicate titles would start one
            // screen each.
            if (title.equals(marker.getTitle())) {
                ((GoogleMap.OnInfoWindowClickListener) listener.get(map)).onInfoWindowClick(marker);
            }
        }
    }

    private static void clickFilter(ExploreActivity explore, int group, int child) {
        ExpandableListView filters = (ExpandableListView) explore.findViewById(R.id.whereList);
        // A negative child means tapping the group row itself. For example, clickFilter(explore,
        // 3, -1) selects group 3 with no sub-filter.
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        // performItemClick counts visible rows, so the packed position must be turned into a flat
        // list position first.
        filters.performItemClick(new View(explore), filters.getFlatListPosition(packed), 0);
    }

    private static void searchKeyword(ExploreActivity explore, String keyword) {
        ClearableEditText field = (ClearableEditText) explore.findViewById(R.id.phoneTxt);
        field.setText(keyword);
        // Firing IME_ACTION_SEARCH on the inner EditText takes the same path as the keyboard's
        // search key.
        field.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String panelTitle(Activity activity) {
        return text(activity, R.id.panelHandleTitle);
    }

    /** A loaded place page, with its list view (the header is its first row). */
    private static EventDetailsActivity placePage(Activity from) throws Exception {
        EventDetailsActivity place = openNextScreen(from, EventDetailsActivity.class);
        // An attached adapter is the sign that the place data has arrived and the page is built.
        waitFor(() -> ((ListView) place.findViewById(R.id.reviews_list)).getAdapter() != null);
        return place;
    }

    private static ListView rows(EventDetailsActivity place) {
        return (ListView) place.findViewById(R.id.reviews_list);
    }

    private static View header(EventDetailsActivity place) {
        // Row 0 is rebuilt on each call. Tests that tap the save button keep one header instance
        // and wait on its text.
        return rows(place).getAdapter().getView(0, null, rows(place));
    }

    /** Opens the place page of the row with that title from Explore started on that filter. */
    private static EventDetailsActivity openPlace(int filter, String title) throws Exception {
        ExploreActivity explore = explore(new FilterItem("", filter, "", 0));
        // The title must be among the first results, otherwise indexOf gives -1.
        clickRow(list(explore), titles(explore).indexOf(title));
        return placePage(explore);
    }

    private static int rowWithId(ListView list, int viewId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by the id of their built view, because the positions of offer,
            // event and review rows depend on the data. The method returns -1 when no row matches.
            if (list.getAdapter().getView(i, null, list).getId() == viewId) {
                return i;
            }
        }
        return -1;
    }

    private static int slidingMenus(View view) {
        // Walks the view tree recursively. The menu test uses the count to prove the sliding menu
        // is attached exactly once.
        int count = view instanceof SlidingMenu ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += slidingMenus(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    // ---- side menu ----
    @Test
    public void sideMenuShowsTheProfileAndOpensItsScreens() throws Exception {
        ExploreActivity explore = explore(null);
        assertEquals(1, slidingMenus(explore.getWindow().getDecorView()));
        explore.findViewById(R.id.menu).performClick();
        assertTrue(explore.getMenu().isMenuShowing());
        // Child 1 of the sliding menu is taken as the menu layout holding the name, photo and item
        // list.
        View menu = explore.getMenu().getChildAt(1);
        waitFor(() -> "Ana Marlow".equals(text(menu, R.id.usernameText)));
        waitFor(() -> ((ImageView) menu.findViewById(R.id.imageProfile)).getDrawable() != null);
        ListView items = (ListView) menu.findViewById(R.id.menu_list);
        Class<?>[] screens = {ExploreActivity.class, FavouritesActivity.class, AddPlaceActivity.class, CardsActivity.class};
        // The first four menu rows must start these screens in this order.
        for (int i = 0; i < screens.length; i++) {
            clickRow(items, i);
            assertEquals(screens[i].getName(), nextScreen(explore));
        }
        menu.findViewById(R.id.profileBtn).performClick();
        assertEquals(ProfileActivity.class.getName(), nextScreen(explore));
        menu.findViewById(R.id.settingsBtn).performClick();
        assertEquals(SettingsActivity.class.getName(), nextScreen(explore));
    }

    // ---- explore ----
    @Test
    public void exploreStartsOnRewardsAndOpensARowOrAMarker() throws Exception {
        ExploreActivity explore = explore(null);
        ExpandableListView filters = (ExpandableListView) explore.findViewById(R.id.whereList);
        // There are six filter groups, and the last one is the nearby search.
        assertEquals(6, filters.getExpandableListAdapter().getGroupCount());
        assertEquals("Search nearby", ((FilterItem) filters.getExpandableListAdapter().getGroup(5)).getTitle());
        // The default filter yields exactly these three rows, in server order, and each row must
        // also have a marker on the map.
        assertEquals("[Bean There Old Town, Paper Moon Books, Corner Pantry Central]", titles(explore).toString());
        assertTrue(markerTitles(explore, R.id.map).containsAll(titles(explore)));
        assertEquals("Places with Rewards nearby", panelTitle(explore));

        clickRow(list(explore), 2);
        // getNextStartedActivity removes the intent it returns, so the place page opened below
        // comes from the info-window tap and not from the row click.
        Intent row = shadowOf(explore).getNextStartedActivity();
        // The row's identifier travels as a string extra.
        assertEquals("6", row.getStringExtra("identifier"));
        tapInfoWindow(explore, "Paper Moon Books");
        EventDetailsActivity place = placePage(explore);
        waitFor(() -> "Paper Moon Books".equals(text(header(place), R.id.title)));
    }

    @Test
    public void exploreSearchesAtTheMapCentreByKeywordFilterAndSubFilter() throws Exception {
        // This filter yields a full first page of ten rows.
        ExploreActivity explore = explore(new FilterItem("", 999, "", 999));
        assertEquals(10, titles(explore).size());
        // Moving the camera changes the centre that the getMyResults button searches around.
        map(explore, R.id.map).animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(44.941, 26.023), 12, 0, 0)));
        try {
            explore.findViewById(R.id.getMyResults).performClick(); // around the map centre, now Marrowfield
            waitFor(() -> titles(explore).size() == 10 && titles(explore).get(0).equals("Starlight Cinema"));
        } finally {
            // The static lastSearchPostion is reset in finally, so a failed wait cannot leak the
            // map-centre search into later tests.
            NewLocation.lastSearchPostion = null;
        }
        searchKeyword(explore, "bean"); // around the stored position
        waitFor(() -> titles(explore).equals(Arrays.asList("Bean There Old Town", "Bean There Riverside", "Bean There Marrowfield")));

        ((ClearableEditText) explore.findViewById(R.id.phoneTxt)).setText("");
        // The keyword is cleared first so it cannot narrow the filter results.
        clickFilter(explore, 0, 1); // Food & Drink > Cafes
        waitFor(() -> titles(explore).size() == 3 && titles(explore).stream().allMatch(title -> title.startsWith("Bean There")));
        assertEquals("Cafes nearby", panelTitle(explore));

        clickFilter(explore, 3, -1); // Hotels
        waitFor(() -> titles(explore).equals(Arrays.asList("Hotel Silver Birch")));
        assertEquals("Hotels nearby", panelTitle(explore));
        // Exactly one marker with this title shows that earlier markers are replaced rather than
        // piled up.
        assertEquals(1, markerTitles(explore, R.id.map).stream().filter("Hotel Silver Birch"::equals).count());
    }

    @Test
    public void exploreListEndsAWholePageWithTheLoaderRow() throws Exception {
        ExploreActivity explore = explore(null);
        // Fifty copies of one empty item make a full page. The adapter then reports 51 rows, with
        // a loader row of view type 2 at position 50.
        ArrayList<SearchData> page = new ArrayList<>(Collections.nCopies(50, new SearchData()));
        ExploreResultsAdapter adapter = new ExploreResultsAdapter(explore, page);
        assertEquals(51, adapter.getCount());
        assertEquals(2, adapter.getItemViewType(50));
    }

    @Test
    public void exploreSearchesAnotherCity() throws Exception {
        ExploreActivity explore = explore(null);
        // Opens the city picker. Typing the prefix must narrow the list to two cities, and the
        // test picks the second one.
        explore.findViewById(R.id.getLocationList).performClick();
        ((ClearableEditText) explore.findViewById(R.id.filterLocation)).setText("marr");
        ListView cities = (ListView) explore.findViewById(R.id.cityList);
        waitFor(() -> cities.getAdapter().getCount() == 2);
        clickRow(cities, 1);
        assertEquals("Marrowfield", text(explore, R.id.locationName));
        clickFilter(explore, 4, -1); // Culture & Fun
        waitFor(() -> titles(explore).equals(Arrays.asList("Starlight Cinema")));
        // The panel title joins the filter name and the chosen city.
        assertEquals("Culture & Fun in Marrowfield", panelTitle(explore));
    }

    @Test
    public void exploreWithNoResultsOffersToAddAPlace() throws Exception {
        ExploreActivity explore = explore(new FilterItem("Hotels", 40, "marker_40", 0));
        assertEquals("[Hotel Silver Birch]", titles(explore).toString());
        searchKeyword(explore, "zzz");
        // The popup is only found once its fragment has a view, which happens after the empty
        // search returns.
        waitFor(() -> popup(explore) != null);
        // The empty search also clears the list.
        assertEquals(0, list(explore).getCount());
        popup(explore).findViewById(R.id.addPlaceBtn).performClick();
        assertEquals(AddPlaceActivity.class.getName(), nextScreen(explore));
    }

    @Test
    public void noResultsPopupComesBackWhenTheKilledAppIsRestored() throws Exception {
        ActivityController<ExploreActivity> controller = Robolectric.buildActivity(ExploreActivity.class,
                new Intent().putExtra(ExploreActivity.EXTRA_FILTER, new FilterItem("Hotels", 40, "marker_40", 0))).setup();
        waitFor(() -> list(controller.get()).getCount() > 0);
        searchKeyword(controller.get(), "zzz");
        waitFor(() -> popup(controller.get()) != null);
        Bundle state = new Bundle();
        // Pausing, stopping and saving into a Bundle mimics the system killing the app in the
        // background.
        controller.pause().stop().saveInstanceState(state);

        // A new activity built with the same intent and the saved state stands for the restored
        // process. The popup must be rebuilt from that state, with its title and add button
        // showing.
        ExploreActivity restored = Robolectric.buildActivity(ExploreActivity.class, controller.getIntent()).setup(state).get();
        waitFor(() -> popup(restored) != null);
        assertEquals(restored.getString(R.string.EXPLORE_ERROR_TITLE), text(popup(restored), R.id.exploreErrorTitle));
        assertEquals(View.VISIBLE, popup(restored).findViewById(R.id.btnAndSeparatorWrapper).getVisibility());
    }

    /** The view of the no-results popup, once it is showing. */
    private static View popup(Activity activity) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            // Only a popup fragment that already has a view counts. Returning null lets waitFor
            // retry.
            if (fragment instanceof GetLocalCustomPopupDialogFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    // ---- place page ----
    @Test
    public void placePageShowsCompanyInfoAndOpensItsLinks() throws Exception {
        ExploreActivity explore = explore(new FilterItem("", 10, "", 0));
        int position = titles(explore).indexOf("The Copper Pot");
        String distance = ((SearchData) list(explore).getAdapter().getItem(position)).getDistance();
        clickRow(list(explore), position);
        EventDetailsActivity place = placePage(explore);
        View header = header(place);
        assertEquals("The Copper Pot", text(header, R.id.title));
        assertEquals("Restaurants", text(header, R.id.place_type));
        assertEquals(4f, ((RatingBar) header.findViewById(R.id.rating_bar)).getRating(), 0.01);
        assertEquals("1 review", text(header, R.id.reviews));
        // The distance from the list is formatted with %1.2f, so a raw value of 0.4567 is shown as
        // "0.46 km".
        assertEquals(String.format("%1.2f km", Double.valueOf(distance)), text(header, R.id.distance));
        assertEquals("Linden Street 17", text(header, R.id.address));
        assertEquals("Slow-cooked stews and fresh bread.", text(header, R.id.description));
        assertEquals("Bruno Keller", text(header, R.id.created_by_user_name));
        assertEquals("+40 700 000 104", text(header, R.id.phone_number));
        ViewGroup hours = (ViewGroup) header.findViewById(R.id.working_hours_placeholder);
        // There are two opening-hours rows, and the second one reads Closed. The reward box stays
        // hidden for a place without loyalty.
        assertEquals(2, hours.getChildCount());
        assertEquals("Closed", text(hours.getChildAt(1), R.id.time));
        assertEquals(View.GONE, header.findViewById(R.id.container_reward).getVisibility());

        header.findViewById(R.id.call_bar).performClick();
        // The call button dials the number exactly as shown, spaces included.
        assertEquals("tel:+40 700 000 104", shadowOf(place).getNextStartedActivity().getData().toString());
        ListView rows = rows(place);
        int offer = rowWithId(rows, R.id.row_offer);
        int event = rowWithId(rows, R.id.event_item);
        clickRow(rows, offer);
        // The offer row passes its id as a string extra, and the event row opens EventActivity
        // with the event title.
        assertEquals("102", shadowOf(place).getNextStartedActivity().getStringExtra("identifier"));
        clickRow(rows, event);
        Intent eventPage = shadowOf(place).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), eventPage.getComponent().getClassName());
        assertEquals("Soup tasting night", eventPage.getStringExtra("title"));
        // The last row is a review, and tapping its author opens that profile with a string
        // user_id.
        View review = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        assertEquals("Ana Marlow", text(review, R.id.username));
        review.findViewById(R.id.username).performClick();
        Intent profile = shadowOf(place).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("user_id"));

        // save and unsave (the place is among ana's favourites)
        assertEquals("Unsave", text(header, R.id.save_button_text));
        // Each tap flips both the label and the heart icon, and the second tap restores the
        // favourite for later tests.
        header.findViewById(R.id.save_button).performClick();
        waitFor(() -> "Save".equals(text(header, R.id.save_button_text)));
        assertEquals(place.getString(R.string.fa_heart_empty), text(header, R.id.save_button_image));
        header.findViewById(R.id.save_button).performClick();
        waitFor(() -> "Unsave".equals(text(header, R.id.save_button_text)));
        assertEquals(place.getString(R.string.fa_heart_full), text(header, R.id.save_button_image));
    }

    @Test
    public void placePageLoyaltyBoxOpensTheRewardCard() throws Exception {
        EventDetailsActivity place = openPlace(30, "Bean There Old Town");
        View header = header(place);
        assertEquals(View.VISIBLE, header.findViewById(R.id.container_reward).getVisibility());
        assertEquals("Free coffee", text(header, R.id.textview_loyalty_reward));
        ListView rows = rows(place); // the last review row is the answer to a review
        assertEquals("Agreed, the corner seat is the best.", text(rows.getAdapter().getView(rows.getCount() - 1, null, rows), R.id.review));
        // A one-element array lets the lambda hand back the started intent.
        Intent[] card = {null};
        waitFor(() -> { // the promotion id arrives with "companyPromotions"
            // The test taps again on every retry, because the promotion id arrives in a later
            // response. Each getNextStartedActivity call removes the intent it inspects.
            header.findViewById(R.id.container_reward).performClick();
            card[0] = shadowOf(place).getNextStartedActivity();
            return card[0].getSerializableExtra("promotionId") != null;
        });
        assertEquals(CardDetailsActivity.class.getName(), card[0].getComponent().getClassName());
        // promotionId is a serializable Long, while the chain id is an int extra.
        assertEquals(Long.valueOf(1), card[0].getSerializableExtra("promotionId"));
        assertEquals(1, card[0].getIntExtra("EXTRA_CHAIN_ID", -1));
    }

    // ---- chain, then the place page opened from it ----
    @Test
    public void chainListsItsPlacesAndOpensOne() throws Exception {
        EventDetailsActivity place = openPlace(30, "Bean There Old Town");
        header(place).findViewById(R.id.chain_places).performClick();
        ChainActivity chain = openNextScreen(place, ChainActivity.class);
        // The adapter is set before the rows arrive, so the wait checks both the adapter and a
        // count of three.
        waitFor(() -> list(chain).getAdapter() != null && list(chain).getCount() == 3);
        assertEquals("Bean There Coffee places", panelTitle(chain));
        // Every listed place of the chain must also have a marker on the chain map.
        assertTrue(markerTitles(chain, R.id.map).containsAll(titles(chain)));
        clickRow(list(chain), titles(chain).indexOf("Bean There Old Town"));
        placePage(chain);
    }

    @Test
    public void chainsGoToMyPositionBeforeAFixReplacesTheTracker() throws Exception {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, no location fix can arrive while the test runs.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ChainActivity chain = open(ChainActivity.class, new Intent().putExtra(ChainActivity.EXTRA_CHAIN_ID, 1));
        Field listeners = LocationServices.FusedLocationApi.getClass().getDeclaredField("listeners");
        listeners.setAccessible(true);
        // The fused location API's private listeners map counts the registered location trackers.
        Map<?, ?> trackers = (Map<?, ?>) listeners.get(LocationServices.FusedLocationApi);
        int before = trackers.size();
        chain.findViewById(R.id.goToButton).performClick();
        waitFor(() -> list(chain).getAdapter() != null);
        // After going to the user's position and loading the list, no extra tracker is left
        // registered.
        assertEquals(before, trackers.size());
    }

    // ---- directions ----
    @Test
    public void directionsShowThePlaceAndOpenTheMapsApp() throws Exception {
        EventDetailsActivity place = openPlace(30, "Bean There Old Town");
        header(place).findViewById(R.id.get_directions_button).performClick();
        DirectionsActivity directions = openNextScreen(place, DirectionsActivity.class);
        List<Marker> markers = map(directions, R.id.directionsMap).getMarkers();
        // Marker 0 is the place and marker 1 is the user's position, and each latitude is checked
        // against the test data.
        assertEquals("Bean There Old Town", markers.get(0).getTitle());
        assertEquals(44.4331, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(directions.getString(R.string.EXPLORE_CURRENT_LOCATION), markers.get(1).getTitle());
        assertEquals(44.4321, markers.get(1).getPosition().latitude, 1e-9);

        Intent maps = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://maps.google.com/maps?daddr=44.4331,26.101"));
        // The maps intent is given an app to handle it, so tapping the button can start it. The
        // started intent must carry the same URI.
        installAppFor(directions, maps, "maps");
        directions.findViewById(R.id.getDirections).performClick();
        assertEquals(maps.getData(), shadowOf(directions).getNextStartedActivity().getData());
    }

    // ---- gallery ----
    @Test
    public void galleryPagesPhotosTenAtATime() throws Exception {
        EventDetailsActivity place = openPlace(50, "City History Museum");
        header(place).findViewById(R.id.image).performClick();
        Intent intent = shadowOf(place).getNextStartedActivity();
        // This place sends place_type 1 to the gallery, and the gallery is opened from that same
        // intent.
        assertEquals(1, intent.getIntExtra("place_type", 0));
        ImagePagerActivity gallery = open(ImagePagerActivity.class, intent);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        // The first load brings ten photos.
        waitFor(() -> pager.getAdapter().getCount() == 10);
        waitFor(() -> "Entrance hall".equals(caption(gallery, 0)));
        // Showing the last photo of the first batch triggers the next load, which brings the total
        // to twelve.
        pager.setCurrentItem(9);
        waitFor(() -> pager.getAdapter().getCount() == 12);
        pager.setCurrentItem(11);
        waitFor(() -> "Garden gate".equals(caption(gallery, 11)));
    }

    /** The caption on a page the pager has built (FragmentPagerAdapter tags its pages by position). */
    private static String caption(ImagePagerActivity gallery, int page) {
        android.support.v4.app.Fragment fragment = gallery.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        // Returns null until the pager has built that page and its view, so waitFor keeps polling.
        return fragment == null || fragment.getView() == null ? null : text(fragment.getView(), R.id.textview_caption);
    }

    // ---- favourites ----
    @Test
    public void favouritesFollowSaveAndUnsaveOnThePlacePage() throws Exception {
        ActivityController<FavouritesActivity> favourites = Robolectric.buildActivity(FavouritesActivity.class).setup();
        favourites.get().findViewById(R.id.menu).performClick();
        // The favourites screen has the side menu as well.
        assertTrue(favourites.get().getMenu().isMenuShowing());
        ListView list = (ListView) favourites.get().findViewById(R.id.listview_favourites);
        waitFor(() -> list.getCount() > 0);
        assertFalse(favouriteTitles(list).contains("Lantern Bar"));
        clickRow(list, favouriteTitles(list).indexOf("The Copper Pot"));
        EventDetailsActivity copperPot = placePage(favourites.get());
        // The offer row appears only once the place's offers have loaded.
        waitFor(() -> rowWithId(rows(copperPot), R.id.row_offer) >= 0);
        clickRow(rows(copperPot), rowWithId(rows(copperPot), R.id.row_offer));
        assertEquals(OfferDetailActivity.class.getName(), nextScreen(copperPot));

        EventDetailsActivity place = openPlace(10, "Lantern Bar");
        View header = header(place);
        header.findViewById(R.id.save_button).performClick();
        waitFor(() -> "Unsave".equals(text(header, R.id.save_button_text)));
        // Pausing and resuming is what makes the list reload, and the same list view is reused
        // afterwards.
        favourites.pause().resume();
        waitFor(() -> favouriteTitles(list).contains("Lantern Bar"));
        int row = favouriteTitles(list).indexOf("Lantern Bar");
        clickRow(list, row);
        EventDetailsActivity again = placePage(favourites.get());
        View againHeader = header(again);
        assertEquals("Lantern Bar", text(againHeader, R.id.title));
        // Unsaving restores the starting data, so the final check finds the place gone again.
        againHeader.findViewById(R.id.save_button).performClick();
        waitFor(() -> "Save".equals(text(againHeader, R.id.save_button_text)));
        favourites.pause().resume();
        waitFor(() -> list.getCount() > 0);
        assertFalse(favouriteTitles(list).contains("Lantern Bar"));
    }

    @Test
    public void favouritesAskForTheNextPageOnceWhileItIsOnItsWay() throws Exception {
        // A nanoTime suffix makes each run register a fresh user with no earlier favourites.
        String token = post("register", "username", "fay" + System.nanoTime() + "@example.com", "firstname", "Fay",
                "password", "pw", "accept", "1").get("token").getAsString();
        // Eleven favourites are one full page of ten plus one row on a second page.
        for (int place = 1; place <= 11; place++) {
            post("favorite", "token", token, "identifier", "" + place);
        }
        UserPreferences.setToken(token);
        FavouritesActivity favourites = open(FavouritesActivity.class, new Intent());
        ListView list = (ListView) favourites.findViewById(R.id.listview_favourites);
        waitFor(() -> list.getCount() == 10);
        // Building the last row twice asks for the next page twice while the first request is
        // still in flight.
        list.getAdapter().getView(9, null, list);
        list.getAdapter().getView(9, null, list);
        settleRequests();
        // Exactly one extra row and eleven distinct titles show that the second page was fetched
        // and appended only once.
        assertEquals(11, list.getCount());
        assertEquals(11, new HashSet<>(favouriteTitles(list)).size());
    }

    private static List<String> favouriteTitles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // List items are read through getItemAtPosition as FavouriteData.
            titles.add(((FavouriteData) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }
}
