package com.fendaLia.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.share.widget.ShareDialog;
import com.fendaLia.R;
import com.fendaLia.ServerTestBase;
import com.fendaLia.api.model.CitiesFilter;
import com.fendaLia.api.model.UserCity;
import com.fendaLia.util.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class OffersJobsTest extends ServerTestBase {

    @Before
    public void signIn() {
        signInAt("Lindenport");
    }

    /** Signs ana in with a stored city, so requests start no geocode lookup that could outlive the test. */
    static void signInAt(String city) {
        signInAsAna();
        UserCity c = new UserCity();
        c.city_name_en = city;
        c.country_name_en = "Valdoria";
        c.country_name_short_en = "VD";
        UserPreferences.getAdvPrefMgr().putObject(UserPreferences.USER_CITY, c);
        UserPreferences.getAdvPrefMgr().commit();
    }

    // ---- helpers ----
    static byte[] http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) { o.write(form.getBytes(StandardCharsets.UTF_8)); }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toByteArray();
        }
    }

    static String get(String url) throws Exception { return new String(http(url, null), StandardCharsets.UTF_8); }

    static String post(String method, String form) throws Exception {
        return new String(http(server.url() + method, form), StandardCharsets.UTF_8);
    }

    static <T extends Activity> T open(Class<T> c, Intent i) { return Robolectric.buildActivity(c, i).setup().get(); }

    static Intent next(Activity from, Class<?> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Follows a link the way the page would: through the activity's own WebViewClient. */
    static boolean follow(WebView wv, String link) {
        return shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link);
    }

    static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static void reloaded(WebView wv, Runnable action) throws Exception {
        int n = shadowOf(wv).getReloadInvocations();
        action.run();
        waitFor(() -> shadowOf(wv).getReloadInvocations() > n);
    }

    /** Whether the activity shows its request progress dialog. */
    static boolean busy(Activity a) {
        a.getFragmentManager().executePendingTransactions();
        android.app.Fragment f = a.getFragmentManager().findFragmentByTag("");
        return f != null && f.isAdded();
    }

    /** Presses a button of the latest dialog; its handler runs on the main looper. */
    static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The offer page as the offers list opens it. */
    static OfferDetailActivity offer(int id, String title, String lat, String lng) {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OfferDetailActivity.class)
                .putExtra("url", server.url() + "offer/" + id + "/" + UserPreferences.getToken() + "/?lat=44.4321&long=26.1001")
                .putExtra("identifier", "" + id).putExtra("type", 2).putExtra("share_url", server.url() + "offer/" + id)
                .putExtra("title", title).putExtra("lat", lat).putExtra("lng", lng);
        return open(OfferDetailActivity.class, i);
    }

    /** Opens the share dialog, presses one of its buttons and returns what it started. */
    static Intent share(Activity a, int button) {
        a.findViewById(R.id.shareExplore).performClick();
        press(button);
        return shadowOf(a).getNextStartedActivity();
    }

    static String page(WebView wv) throws Exception { return get(shadowOf(wv).getLastLoadedUrl()); }

    // ---- jobs ----
    @Test
    public void offerPageLinksThatCallTheServer() throws Exception {
        OfferDetailActivity a = offer(103, "Three books for two", "44.4356", "26.0958");
        WebView wv = a.webViewExploreEvent;
        String html = page(wv);
        for (String l : new String[]{"status", "review", "call?+40700000108", "map", "takephoto", "favorite", "checkin",
                "images", "location?8", "claim?103"})
            assertTrue(l, html.contains("\"fendalia://" + l + "\""));

        assertTrue(follow(wv, "fendalia://status"));
        reloaded(wv, () -> press(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(page(wv).contains("Your answer: going."));

        boolean saved = html.contains("Saved in your favourites.");
        reloaded(wv, () -> follow(wv, "fendalia://favorite"));
        assertEquals(!saved, page(wv).contains("Saved in your favourites."));
        reloaded(wv, () -> follow(wv, "fendalia://favorite"));
        assertEquals(saved, page(wv).contains("Saved in your favourites."));

        reloaded(wv, () -> follow(wv, "fendalia://checkin"));
        assertTrue(page(wv).contains("You checked in here."));

        ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.viewFlipperExplore);
        follow(wv, "fendalia://review");
        assertEquals(1, flipper.getDisplayedChild());
        ((RatingBar) a.findViewById(R.id.ratingExpReview)).setRating(3);
        ((EditText) a.findViewById(R.id.reviewTextExplore)).setText("Good picks on the shelf");
        reloaded(wv, () -> touch(a.findViewById(R.id.sendReview)));
        assertEquals(0, flipper.getDisplayedChild());
        assertTrue(get(server.url() + "company/8").contains("3/5 Ana Marlow: Good picks on the shelf"));

        follow(wv, "fendalia://claim?103");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent v = next(a, VoucherDetailActivity.class);
        assertEquals("Three books for two", v.getStringExtra("title"));
        assertEquals(1, v.getIntExtra("type", 0));
        VoucherDetailActivity vd = open(VoucherDetailActivity.class, v);
        assertTrue(page(vd.webViewExploreEvent).contains("Voucher code: V-" + v.getStringExtra("identifier")));
    }

    @Test
    public void offerPagePhotoIsUploadedAndCaptioned() throws Exception {
        OfferDetailActivity a = offer(103, "Three books for two", "44.4356", "26.0958");
        follow(a.webViewExploreEvent, "fendalia://takephoto");
        press(AlertDialog.BUTTON_NEGATIVE);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri img = Uri.parse(MediaStore.Images.Media.INTERNAL_CONTENT_URI + "/7");
        shadowOf(a.getContentResolver()).registerInputStream(img, new ByteArrayInputStream(http(server.url() + "img/shelf.png", null)));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(img));
        ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.viewFlipperExplore);
        waitFor(() -> flipper.getDisplayedChild() == 2);
        ((EditText) a.findViewById(R.id.reviewValidatePhoto)).setText("The poetry shelf");
        touch(a.findViewById(R.id.buttonAddReviewPhotoSend));
        waitFor(() -> flipper.getDisplayedChild() == 0);
        assertTrue(post("photos", "identifier=8&limit=100").contains("\"caption\":\"The poetry shelf\""));
    }

    @Test
    public void offerPageScreenLinksAndShare() throws Exception {
        OfferDetailActivity a = offer(103, "Three books for two", "44.4356", "26.0958");
        WebView wv = a.webViewExploreEvent;
        follow(wv, "fendalia://call?+40700000108");
        assertEquals("tel:+40700000108", shadowOf(a).getNextStartedActivity().getDataString());
        follow(wv, "fendalia://map");
        Intent d = next(a, DirectionsActivity.class);
        assertEquals(44.4356, d.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(26.0958, d.getDoubleExtra("lng", 0), 1e-9);
        follow(wv, "fendalia://images");
        Intent im = next(a, ImagePagerActivity.class);
        assertEquals(103, im.getIntExtra("identifier", 0));
        assertEquals(2, im.getIntExtra("place_type", 0));
        follow(wv, "fendalia://location?8");
        assertEquals("8", next(a, EventDetailsActivity.class).getStringExtra("identifier"));

        Intent mail = share(a, AlertDialog.BUTTON_POSITIVE), sms = share(a, AlertDialog.BUTTON_NEUTRAL);
        share(a, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Three books for two", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(server.url() + "offer/103", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("sms:", sms.getDataString());
        assertEquals(server.url() + "offer/103", sms.getStringExtra("sms_body"));
        assertEquals(server.url() + "offer/103", ShareDialog.lastShared.contentUrl.toString());
        assertEquals(a.getString(R.string.SHARE_FB_EVENT, "Three books for two"), ShareDialog.lastShared.contentDescription);
    }

    @Test
    public void voucherPageLinksAndShare() throws Exception {
        String vj = post("claimOffer", "token=tok-ana&offer_id=103");
        String id = vj.replaceAll(".*\"voucher\":\\{\"identifier\":\"(\\d+)\".*", "$1");
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VoucherDetailActivity.class)
                .putExtra("url", server.url() + "voucher/" + id + "/tok-ana").putExtra("identifier", id).putExtra("type", 1)
                .putExtra("share_url", server.url() + "offer/103").putExtra("title", "Three books for two");
        VoucherDetailActivity a = open(VoucherDetailActivity.class, i);
        WebView wv = a.webViewExploreEvent;
        String html = page(wv);
        assertTrue(html.contains("Voucher code: V-" + id));
        for (String l : new String[]{"call?+40700000108", "map", "location?8"}) assertTrue(l, html.contains("\"fendalia://" + l + "\""));

        Intent mail = share(a, AlertDialog.BUTTON_POSITIVE), sms = share(a, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Three books for two", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(server.url() + "offer/103"));
        assertEquals(server.url() + "offer/103", sms.getStringExtra("sms_body"));

        follow(wv, "fendalia://call?+40700000108");
        assertEquals("tel:+40700000108", shadowOf(a).getNextStartedActivity().getDataString());
        follow(wv, "fendalia://map");
        next(a, DirectionsActivity.class);

        follow(wv, "fendalia://location?8");
        String company = page(wv);
        assertTrue(company.contains("<h1>Paper Moon Books</h1>") && company.contains("\"fendalia://claim?103\""));
        int before = post("myVouchers", "token=tok-ana").split("\"content_url\"").length;
        follow(wv, "fendalia://claim?103");
        assertTrue(busy(a));
        waitFor(() -> !busy(a));
        assertTrue(post("myVouchers", "token=tok-ana").split("\"content_url\"").length > before);

        shadowOf(wv).pushEntryToHistory(i.getStringExtra("url"));
        shadowOf(wv).pushEntryToHistory(shadowOf(wv).getLastLoadedUrl());
        a.findViewById(R.id.backExploreEvent).performClick();
        assertFalse(a.isFinishing());
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        a.findViewById(R.id.backExploreEvent).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void eventPageStatusImagesAndLocation() throws Exception {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EventActivity.class)
                .putExtra("url", server.url() + "event/203/tok-ana?lat=44.4321&long=26.1001").putExtra("identifier", 203)
                .putExtra("title", "Silent film evening");
        EventActivity a = open(EventActivity.class, i);
        WebView wv = (WebView) a.findViewById(R.id.webViewExplore);
        String html = page(wv);
        for (String l : new String[]{"status", "images", "location?11"}) assertTrue(l, html.contains("\"fendalia://" + l + "\""));
        reloaded(wv, () -> follow(wv, "fendalia://status"));
        assertTrue(page(wv).contains("You are going."));
        follow(wv, "fendalia://images");
        Intent im = next(a, ImagePagerActivity.class);
        assertEquals(203, im.getIntExtra("identifier", 0));
        assertEquals(2, im.getIntExtra("place_type", 0));
        follow(wv, "fendalia://location?11");
        assertEquals("11", next(a, EventDetailsActivity.class).getStringExtra("identifier"));
    }

    static String rows(ListView lv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            b.append(((TextView) v.findViewById(i == 0 ? R.id.titleFeaturedNews : R.id.newsTitle)).getText()).append('|');
        }
        return b.toString();
    }

    @Test
    public void eventsListByDayOpensAnEvent() throws Exception {
        EventsActivity a = Robolectric.buildActivity(EventsActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.actualListView);
        waitFor(() -> lv.getAdapter().getCount() > 0);
        assertEquals("Soup tasting night|", rows(lv));
        a.findViewById(R.id.btnEventFilterTomorrow).performClick();
        waitFor(() -> rows(lv).equals("Reading club|"));
        a.findViewById(R.id.btnEventFilterLater).performClick();
        waitFor(() -> rows(lv).equals("Silent film evening|Night at the museum|"));
        assertTrue(a.findViewById(R.id.btnEventFilterLater).isSelected() && !a.findViewById(R.id.btnEventFilterToday).isSelected());

        lv.performItemClick(null, 1, 1);
        Intent e = next(a, EventActivity.class);
        assertEquals(204, e.getIntExtra("identifier", 0));
        assertTrue(e.getStringExtra("url").startsWith(server.url() + "event/204/tok-ana?lat=44.4321&long=26.1001"));
        assertTrue(page((WebView) open(EventActivity.class, e).findViewById(R.id.webViewExplore)).contains("<h1>Night at the museum</h1>"));

        a.findViewById(R.id.menu).performClick();
        assertTrue(a.getMenu().isMenuShowing());
        a.onBackPressed();
        assertFalse(a.getMenu().isMenuShowing() || a.isFinishing());
    }

    @Test
    public void offersListFiltersByTheUsersCityAndCategory() throws Exception {
        OffersActivity a = Robolectric.buildActivity(OffersActivity.class).setup().get();
        waitFor(() -> a.offerAdapter.getCount() > 0);
        assertTrue(a.btOffersPlaces.getText().toString().matches("Lindenport \\(\\d+\\)"));
        assertEquals("1", a.mPlaceId);
        for (CitiesFilter f : a.mFilters.getCitiesFilters()) assertEquals(f.getTitle(), "1".equals(f.getIdentifier()), f.isSelected());
        assertTrue(a.btOffersCategories.getText().toString().startsWith(a.getString(R.string.OFFERS_FILTER_CATEGORY_ANY)));

        a.btOffersCategories.performClick();
        int shopping = 0;
        while (!"Shopping".equals(a.mFilters.getCategoryFilters().get(shopping).getTitle())) shopping++;
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(shopping);
        waitFor(() -> a.offerAdapter.getCount() == 1);
        assertEquals("Shopping (1)", a.btOffersCategories.getText().toString());
        assertEquals(103, a.offerAdapter.getItem(0).getIdentifier());

        a.actualListView.performItemClick(null, 0, 0);
        Intent o = next(a, OfferDetailActivity.class);
        assertEquals("103", o.getStringExtra("identifier"));
        assertEquals(2, o.getIntExtra("type", 0));
        assertTrue(page(open(OfferDetailActivity.class, o).webViewExploreEvent).contains("<h1>Three books for two</h1>"));
    }

    @Test
    public void gpsPromptContinueOpensLocationSettings() {
        GpsActivity a = Robolectric.buildActivity(GpsActivity.class).setup().get();
        a.findViewById(R.id.Continue).performClick();
        assertTrue(a.isFinishing());
        Intent s = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, s.getAction());
        assertNull(s.getComponent());
        assertNull(s.getCategories());
    }
}
