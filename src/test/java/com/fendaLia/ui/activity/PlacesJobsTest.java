package com.fendaLia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fendaLia.GetLocalApplication;
import com.fendaLia.R;
import com.fendaLia.ServerTestBase;
import com.fendaLia.api.model.FavouriteData;
import com.fendaLia.api.model.FilterItem;
import com.fendaLia.api.model.SearchData;
import com.fendaLia.ui.fragment.GetLocalCustomPopupDialogFragment;
import com.fendaLia.ui.widget.ClearableEditText;
import com.fendaLia.util.NewLocation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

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
import java.util.List;

/** The jobs of issue 4: side menu, explore, place page, chain, directions, gallery, favourites. */
@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest extends ServerTestBase {

    @Before
    public void signIn() {
        signInAsAna();
    }

    // ---- helpers ----
    private static <T extends Activity> T build(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Follows the intent the activity started last, which must be for cls. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return build(cls, next);
    }

    private static ExploreActivity explore(FilterItem initial) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ExploreActivity.class);
        if (initial != null) i.putExtra(ExploreActivity.EXTRA_FILTER, initial);
        ExploreActivity a = build(ExploreActivity.class, i);
        waitFor(() -> list(a).getCount() > 0);
        return a;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lvER);
    }

    private static List<String> titles(Activity a) {
        List<String> t = new ArrayList<>();
        ListView lv = list(a);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) t.add(((SearchData) lv.getAdapter().getItem(i)).getTitle());
        return t;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void clickRow(ListView lv, int pos) {
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
    }

    private static GoogleMap map(Activity a, int id) {
        return ((MapFragment) a.getFragmentManager().findFragmentById(id)).getMap();
    }

    private static List<String> markerTitles(Activity a, int id) {
        List<String> t = new ArrayList<>();
        for (Marker m : map(a, id).getMarkers()) t.add(m.getTitle());
        return t;
    }

    /** Taps the info window of the marker with that title (the map stand-in keeps the listener). */
    private static void tapInfoWindow(Activity a, String title) throws Exception {
        GoogleMap map = map(a, R.id.map);
        Field f = GoogleMap.class.getDeclaredField("infoWindowClickListener");
        f.setAccessible(true);
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) ((GoogleMap.OnInfoWindowClickListener) f.get(map)).onInfoWindowClick(m);
        }
    }

    private static void clickFilter(ExploreActivity a, int group, int child) {
        ExpandableListView wl = (ExpandableListView) a.findViewById(R.id.whereList);
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        wl.performItemClick(new View(a), wl.getFlatListPosition(packed), 0);
    }

    private static void searchKeyword(ExploreActivity a, String keyword) {
        ClearableEditText field = (ClearableEditText) a.findViewById(R.id.phoneTxt);
        field.setText(keyword);
        field.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String panelTitle(Activity a) {
        return text(a, R.id.panelHandleTitle);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A loaded place page, with its list view (the header is its first row). */
    private static EventDetailsActivity placePage(Activity from) throws Exception {
        EventDetailsActivity p = follow(from, EventDetailsActivity.class);
        waitFor(() -> ((ListView) p.findViewById(R.id.reviews_list)).getAdapter() != null);
        return p;
    }

    private static ListView rows(EventDetailsActivity p) {
        return (ListView) p.findViewById(R.id.reviews_list);
    }

    private static View header(EventDetailsActivity p) {
        return rows(p).getAdapter().getView(0, null, rows(p));
    }

    /** Opens the place page of the row with that title from Explore started on that filter. */
    private static EventDetailsActivity openPlace(int filter, String title) throws Exception {
        ExploreActivity a = explore(new FilterItem("", filter, "", 0));
        clickRow(list(a), titles(a).indexOf(title));
        return placePage(a);
    }

    private static int rowWithId(ListView lv, int viewId) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getView(i, null, lv).getId() == viewId) return i;
        }
        return -1;
    }

    // ---- job 1: side menu ----
    @Test
    public void sideMenuShowsTheProfileAndOpensItsScreens() throws Exception {
        GetLocalApplication.username = null;
        GetLocalApplication.urlProfileImage = null;
        ExploreActivity a = explore(null);
        a.findViewById(R.id.menu).performClick();
        assertTrue(a.getMenu().isMenuShowing());
        View menu = a.getMenu().getChildAt(1);
        waitFor(() -> "Ana Marlow".equals(text(menu, R.id.usernameText)));
        waitFor(() -> ((ImageView) menu.findViewById(R.id.imageProfile)).getDrawable() != null);
        ListView items = (ListView) menu.findViewById(R.id.menu_list);
        Class<?>[] screens = {ExploreActivity.class, FavouritesActivity.class, AddPlaceActivity.class, CardsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            clickRow(items, i);
            assertEquals(screens[i].getName(), nextScreen(a));
        }
        menu.findViewById(R.id.profileBtn).performClick();
        assertEquals(ProfileActivity.class.getName(), nextScreen(a));
        menu.findViewById(R.id.settingsBtn).performClick();
        assertEquals(SettingsActivity.class.getName(), nextScreen(a));
    }

    // ---- job 2: explore ----
    @Test
    public void exploreStartsOnRewardsAndOpensARowOrAMarker() throws Exception {
        ExploreActivity a = explore(null);
        ExpandableListView wl = (ExpandableListView) a.findViewById(R.id.whereList);
        assertEquals(6, wl.getExpandableListAdapter().getGroupCount());
        assertEquals("Search nearby", ((FilterItem) wl.getExpandableListAdapter().getGroup(5)).getTitle());
        assertEquals("[Bean There Old Town, Paper Moon Books, Corner Pantry Central]", titles(a).toString());
        assertTrue(markerTitles(a, R.id.map).containsAll(titles(a)));
        assertEquals("Places with Rewards nearby", panelTitle(a));

        clickRow(list(a), 2);
        Intent row = shadowOf(a).getNextStartedActivity();
        assertEquals("6", row.getStringExtra("identifier"));
        tapInfoWindow(a, "Paper Moon Books");
        EventDetailsActivity p = placePage(a);
        waitFor(() -> "Paper Moon Books".equals(text(header(p), R.id.title)));
    }

    @Test
    public void exploreSearchesAtTheMapCentreByKeywordFilterAndSubFilter() throws Exception {
        ExploreActivity a = explore(new FilterItem("", 999, "", 999));
        assertEquals(10, titles(a).size());
        map(a, R.id.map).animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(44.941, 26.023), 12, 0, 0)));
        try {
            a.findViewById(R.id.getMyResults).performClick(); // around the map centre, now Marrowfield
            waitFor(() -> titles(a).size() == 10 && titles(a).get(0).equals("Starlight Cinema"));
        } finally {
            NewLocation.lastSearchPostion = null;
        }
        searchKeyword(a, "bean"); // around the stored position
        waitFor(() -> titles(a).equals(Arrays.asList("Bean There Old Town", "Bean There Riverside", "Bean There Marrowfield")));

        ((ClearableEditText) a.findViewById(R.id.phoneTxt)).setText("");
        clickFilter(a, 0, 1); // Food & Drink > Cafes
        waitFor(() -> titles(a).size() == 3 && titles(a).stream().allMatch(t -> t.startsWith("Bean There")));
        assertEquals("Cafes nearby", panelTitle(a));

        clickFilter(a, 3, -1); // Hotels
        waitFor(() -> titles(a).equals(Arrays.asList("Hotel Silver Birch")));
        assertEquals("Hotels nearby", panelTitle(a));
        assertEquals(1, markerTitles(a, R.id.map).stream().filter("Hotel Silver Birch"::equals).count());
    }

    @Test
    public void exploreSearchesAnotherCity() throws Exception {
        ExploreActivity a = explore(null);
        a.findViewById(R.id.getLocationList).performClick();
        ((ClearableEditText) a.findViewById(R.id.filterLocation)).setText("marr");
        ListView cities = (ListView) a.findViewById(R.id.cityList);
        waitFor(() -> cities.getAdapter().getCount() == 2);
        clickRow(cities, 1);
        assertEquals("Marrowfield", text(a, R.id.locationName));
        clickFilter(a, 4, -1); // Culture & Fun
        waitFor(() -> titles(a).equals(Arrays.asList("Starlight Cinema")));
        assertEquals("Culture & Fun in Marrowfield", panelTitle(a));
    }

    @Test
    public void exploreWithNoResultsOffersToAddAPlace() throws Exception {
        ExploreActivity a = explore(new FilterItem("Hotels", 40, "marker_40", 0));
        assertEquals("[Hotel Silver Birch]", titles(a).toString());
        searchKeyword(a, "zzz");
        GetLocalCustomPopupDialogFragment[] popup = {null};
        waitFor(() -> {
            for (Fragment f : a.getFragmentManager().getFragments())
                if (f instanceof GetLocalCustomPopupDialogFragment) popup[0] = (GetLocalCustomPopupDialogFragment) f;
            return popup[0] != null && popup[0].getView() != null;
        });
        assertEquals(0, list(a).getCount());
        popup[0].getView().findViewById(R.id.addPlaceBtn).performClick();
        assertEquals(AddPlaceActivity.class.getName(), nextScreen(a));
    }

    // ---- job 3: place page ----
    @Test
    public void placePageShowsCompanyInfoAndOpensItsLinks() throws Exception {
        ExploreActivity a = explore(new FilterItem("", 10, "", 0));
        int pos = titles(a).indexOf("The Copper Pot");
        String distance = ((SearchData) list(a).getAdapter().getItem(pos)).getDistance();
        clickRow(list(a), pos);
        EventDetailsActivity p = placePage(a);
        View h = header(p);
        assertEquals("The Copper Pot", text(h, R.id.title));
        assertEquals("Restaurants", text(h, R.id.place_type));
        assertEquals(4f, ((RatingBar) h.findViewById(R.id.rating_bar)).getRating(), 0.01);
        assertEquals("1 review", text(h, R.id.reviews));
        assertEquals(String.format("%1.2f km", Double.valueOf(distance)), text(h, R.id.distance));
        assertEquals("Linden Street 17", text(h, R.id.address));
        assertEquals("Slow-cooked stews and fresh bread.", text(h, R.id.description));
        assertEquals("Bruno Keller", text(h, R.id.created_by_user_name));
        assertEquals("+40 700 000 104", text(h, R.id.phone_number));
        ViewGroup hours = (ViewGroup) h.findViewById(R.id.working_hours_placeholder);
        assertEquals(2, hours.getChildCount());
        assertEquals("Closed", text(hours.getChildAt(1), R.id.time));
        assertEquals(View.GONE, h.findViewById(R.id.container_reward).getVisibility());

        h.findViewById(R.id.call_bar).performClick();
        assertEquals("tel:+40 700 000 104", shadowOf(p).getNextStartedActivity().getData().toString());
        ListView lv = rows(p);
        int offer = rowWithId(lv, R.id.row_offer), event = rowWithId(lv, R.id.event_item);
        clickRow(lv, offer);
        assertEquals("102", shadowOf(p).getNextStartedActivity().getStringExtra("identifier"));
        clickRow(lv, event);
        Intent ev = shadowOf(p).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), ev.getComponent().getClassName());
        assertEquals("Soup tasting night", ev.getStringExtra("title"));
        View review = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        assertEquals("Ana Marlow", text(review, R.id.username));
        review.findViewById(R.id.username).performClick();
        Intent profile = shadowOf(p).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("user_id"));

        // save and unsave (the place is among ana's favourites)
        assertEquals("Unsave", text(h, R.id.save_button_text));
        h.findViewById(R.id.save_button).performClick();
        waitFor(() -> "Save".equals(text(h, R.id.save_button_text)));
        assertEquals(p.getString(R.string.fa_heart_empty), text(h, R.id.save_button_image));
        h.findViewById(R.id.save_button).performClick();
        waitFor(() -> "Unsave".equals(text(h, R.id.save_button_text)));
        assertEquals(p.getString(R.string.fa_heart_full), text(h, R.id.save_button_image));
    }

    @Test
    public void placePageLoyaltyBoxOpensTheRewardCard() throws Exception {
        EventDetailsActivity p = openPlace(30, "Bean There Old Town");
        View h = header(p);
        assertEquals(View.VISIBLE, h.findViewById(R.id.container_reward).getVisibility());
        assertEquals("Free coffee", text(h, R.id.textview_loyalty_reward));
        ListView lv = rows(p); // the last review row is the answer to a review
        assertEquals("Agreed, the corner seat is the best.", text(lv.getAdapter().getView(lv.getCount() - 1, null, lv), R.id.review));
        Intent[] card = {null};
        waitFor(() -> { // the promotion id arrives with "companyPromotions"
            h.findViewById(R.id.container_reward).performClick();
            card[0] = shadowOf(p).getNextStartedActivity();
            return card[0].getSerializableExtra("promotionId") != null;
        });
        assertEquals(CardDetailsActivity.class.getName(), card[0].getComponent().getClassName());
        assertEquals(Long.valueOf(1), card[0].getSerializableExtra("promotionId"));
        assertEquals(1, card[0].getIntExtra("EXTRA_CHAIN_ID", -1));
    }

    // ---- job 4: chain, then the place page opened from it ----
    @Test
    public void chainListsItsPlacesAndOpensOne() throws Exception {
        EventDetailsActivity p = openPlace(30, "Bean There Old Town");
        header(p).findViewById(R.id.chain_places).performClick();
        ChainActivity c = follow(p, ChainActivity.class);
        waitFor(() -> list(c).getAdapter() != null && list(c).getCount() == 3);
        assertEquals("Bean There Coffee places", panelTitle(c));
        assertTrue(markerTitles(c, R.id.map).containsAll(titles(c)));
        clickRow(list(c), titles(c).indexOf("Bean There Old Town"));
        EventDetailsActivity again = placePage(c);
        ListView lv = rows(again);
        clickRow(lv, rowWithId(lv, R.id.row_offer));
        assertEquals(OfferDetailActivity.class.getName(), nextScreen(again));
    }

    // ---- job 5: directions ----
    @Test
    public void directionsShowThePlaceAndOpenTheMapsApp() throws Exception {
        EventDetailsActivity p = openPlace(30, "Bean There Old Town");
        header(p).findViewById(R.id.get_directions_button).performClick();
        DirectionsActivity d = follow(p, DirectionsActivity.class);
        List<Marker> markers = map(d, R.id.directionsMap).getMarkers();
        assertEquals("Bean There Old Town", markers.get(0).getTitle());
        assertEquals(44.4331, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(d.getString(R.string.EXPLORE_CURRENT_LOCATION), markers.get(1).getTitle());
        assertEquals(44.4321, markers.get(1).getPosition().latitude, 1e-9);

        Intent maps = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://maps.google.com/maps?daddr=44.4331,26.101"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "maps";
        info.activityInfo.name = "Maps";
        shadowOf(d.getPackageManager()).addResolveInfoForIntent(maps, info);
        d.findViewById(R.id.getDirections).performClick();
        assertEquals(maps.getData(), shadowOf(d).getNextStartedActivity().getData());
    }

    // ---- job 6: gallery ----
    @Test
    public void galleryPagesPhotosTenAtATime() throws Exception {
        EventDetailsActivity p = openPlace(50, "City History Museum");
        header(p).findViewById(R.id.image).performClick();
        Intent i = shadowOf(p).getNextStartedActivity();
        assertEquals(1, i.getIntExtra("place_type", 0));
        ImagePagerActivity g = build(ImagePagerActivity.class, i);
        ViewPager pager = (ViewPager) g.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter().getCount() == 10);
        waitFor(() -> "Entrance hall".equals(caption(g, 0)));
        pager.setCurrentItem(9);
        waitFor(() -> pager.getAdapter().getCount() == 12);
        pager.setCurrentItem(11);
        waitFor(() -> "Garden gate".equals(caption(g, 11)));
    }

    /** The caption on a page the pager has built (FragmentPagerAdapter tags its pages by position). */
    private static String caption(ImagePagerActivity g, int page) {
        android.support.v4.app.Fragment f = g.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        return f == null || f.getView() == null ? null : text(f.getView(), R.id.textview_caption);
    }

    // ---- job 7: favourites ----
    @Test
    public void favouritesFollowSaveAndUnsaveOnThePlacePage() throws Exception {
        ActivityController<FavouritesActivity> fc = Robolectric.buildActivity(FavouritesActivity.class).setup();
        fc.get().findViewById(R.id.menu).performClick();
        assertTrue(fc.get().getMenu().isMenuShowing());
        ListView lv = (ListView) fc.get().findViewById(R.id.listview_favourites);
        waitFor(() -> lv.getCount() > 0);
        assertFalse(favTitles(lv).contains("Lantern Bar"));

        EventDetailsActivity p = openPlace(10, "Lantern Bar");
        View h = header(p);
        h.findViewById(R.id.save_button).performClick();
        waitFor(() -> "Unsave".equals(text(h, R.id.save_button_text)));
        fc.pause().resume();
        waitFor(() -> favTitles(lv).contains("Lantern Bar"));
        int row = favTitles(lv).indexOf("Lantern Bar");
        clickRow(lv, row);
        EventDetailsActivity again = placePage(fc.get());
        View h2 = header(again);
        assertEquals("Lantern Bar", text(h2, R.id.title));
        h2.findViewById(R.id.save_button).performClick();
        waitFor(() -> "Save".equals(text(h2, R.id.save_button_text)));
        fc.pause().resume();
        waitFor(() -> lv.getCount() > 0);
        assertFalse(favTitles(lv).contains("Lantern Bar"));
    }

    private static List<String> favTitles(ListView lv) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) t.add(((FavouriteData) lv.getItemAtPosition(i)).getTitle());
        return t;
    }
}
