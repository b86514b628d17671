/*
 * Tests the WebView-based offer, voucher and event pages, along with the events and offers lists
 * and the GPS prompt. Pages are not rendered. Instead, the WebView's last loaded URL is fetched
 * again from the test server, and links are followed by calling the activity's own WebViewClient.
 * Actions that change server state are checked by waiting for the WebView to reload and then
 * fetching the page anew. Every test starts signed in with the user's city stored, which the
 * offers list uses as its default filter.
 */
package com.fendaLia.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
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
import com.fendaLia.api.model.OfferItem;
import com.fendaLia.util.UserPreferences;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OffersJobsTest extends ServerTestBase {

    @Before
    public void signIn() {
        signInAsAna();
        // The offers list reads this stored city to choose its default place filter, as
        // offersListFiltersByTheUsersCityAndCategory asserts.
        storeUserCity("Lindenport");
    }

    // ---- helpers ----
    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // InputStream.read returns -1 at the end of the stream, which ends the loop. Only the
            // bytes actually read are copied each time.
            for (int read; (read = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toByteArray();
        }
    }

    static String get(String url) throws Exception {
        // The server's pages are decoded as UTF-8.
        return new String(download(url), StandardCharsets.UTF_8);
    }

    /** Follows a link the way the page would: through the activity's own WebViewClient. */
    static boolean follow(WebView webView, String link) {
        // Returns true when the client handled the link itself, in which case the WebView would
        // not load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
    }

    static void touch(View view) {
        // Sends a single ACTION_UP at the view's origin with zero timestamps. This reaches
        // handlers that act on the touch event itself, which performClick would not call; the send
        // buttons are driven this way.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static void reloaded(WebView webView, Runnable action) throws Exception {
        // The reload count is recorded before the action, so the wait below cannot pass on an
        // earlier reload.
        int reloads = shadowOf(webView).getReloadInvocations();
        action.run();
        waitFor(() -> shadowOf(webView).getReloadInvocations() > reloads);
    }

    /** Whether the activity shows its request progress dialog. */
    static boolean busy(Activity activity) {
        // Runs pending fragment transactions, so a dialog fragment just shown or dismissed is
        // reflected in the lookup below.
        activity.getFragmentManager().executePendingTransactions();
        Fragment progress = activity.getFragmentManager().findFragmentByTag("");
        // isAdded turns false once the progress fragment is removed, so a dismissed dialog counts
        // as not busy.
        return progress != null && progress.isAdded();
    }

    /** Presses a button of the latest dialog; its handler runs on the main looper. */
    static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idling the main looper runs the button's handler before the caller inspects its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The offer page as the offers list opens it. */
    static OfferDetailActivity offer(int id, String title, String lat, String lng) {
        // The URL carries the stored token and a fixed lat and long. The lat and lng extras are
        // Strings, the identifier is a String and type is 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferDetailActivity.class)
                .putExtra("url", server.url() + "offer/" + id + "/" + UserPreferences.getToken() + "/?lat=44.4321&long=26.1001")
                .putExtra("identifier", "" + id).putExtra("type", 2).putExtra("share_url", server.url() + "offer/" + id)
                .putExtra("title", title).putExtra("lat", lat).putExtra("lng", lng);
        return open(OfferDetailActivity.class, intent);
    }

    /** Opens the share dialog, presses one of its buttons and returns what it started. */
    static Intent share(Activity activity, int button) {
        activity.findViewById(R.id.shareExplore).performClick();
        press(button);
        // Takes and removes the started intent. The result is null for a share choice that starts
        // no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String page(WebView webView) throws Exception {
        // Fetches the HTML of the page the WebView last loaded, so assertions see what the server
        // served.
        return get(shadowOf(webView).getLastLoadedUrl());
    }

    private static int voucherCount() throws Exception {
        // Counts the vouchers the server lists for the signed-in user.
        return post("myVouchers", "token", "tok-ana").getAsJsonArray("vouchers").size();
    }

    // ---- tests ----
    @Test
    public void offerPageLinksThatCallTheServer() throws Exception {
        OfferDetailActivity activity = offer(103, "Three books for two", "44.4356", "26.0958");
        WebView webView = activity.webViewExploreEvent;
        String html = page(webView);
        for (String link : new String[]{"status", "review", "call?+40700000108", "map", "takephoto", "favorite", "checkin",
                "images", "location?8", "claim?103"}) {
            // Each link must appear in quotes, so the check matches a whole link value rather than
            // a prefix of a longer one.
            assertTrue(link, html.contains("\"fendalia://" + link + "\""));
        }

        assertTrue(follow(webView, "fendalia://status"));
        // The status link opens a dialog, and its negative button answers "going". The page then
        // reloads with the answer.
        reloaded(webView, () -> press(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(page(webView).contains("Your answer: going."));

        // The starting favourite state is recorded, so the test passes whichever way the server
        // begins. Two toggles must flip the note and then restore it.
        boolean saved = html.contains("Saved in your favourites.");
        reloaded(webView, () -> follow(webView, "fendalia://favorite"));
        assertEquals(!saved, page(webView).contains("Saved in your favourites."));
        reloaded(webView, () -> follow(webView, "fendalia://favorite"));
        assertEquals(saved, page(webView).contains("Saved in your favourites."));

        reloaded(webView, () -> follow(webView, "fendalia://checkin"));
        assertTrue(page(webView).contains("You checked in here."));

        ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.viewFlipperExplore);
        follow(webView, "fendalia://review");
        // The review link switches the flipper to its review page, child 1, without loading
        // anything.
        assertEquals(1, flipper.getDisplayedChild());
        ((RatingBar) activity.findViewById(R.id.ratingExpReview)).setRating(3);
        ((EditText) activity.findViewById(R.id.reviewTextExplore)).setText("Good picks on the shelf");
        reloaded(webView, () -> touch(activity.findViewById(R.id.sendReview)));
        // Sending the review returns to the page view, and the company page on the server shows
        // the rating out of 5 together with the text.
        assertEquals(0, flipper.getDisplayedChild());
        assertTrue(get(server.url() + "company/8").contains("3/5 Ana Marlow: Good picks on the shelf"));

        follow(webView, "fendalia://claim?103");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Claiming starts the voucher screen with type 1 and the offer's title.
        Intent voucher = nextIntent(activity, VoucherDetailActivity.class);
        assertEquals("Three books for two", voucher.getStringExtra("title"));
        assertEquals(1, voucher.getIntExtra("type", 0));
        VoucherDetailActivity voucherPage = open(VoucherDetailActivity.class, voucher);
        // The voucher page's code is "V-" followed by the identifier the claim returned.
        assertTrue(page(voucherPage.webViewExploreEvent).contains("Voucher code: V-" + voucher.getStringExtra("identifier")));
    }

    @Test
    public void offerPagePhotoIsUploadedAndCaptioned() throws Exception {
        OfferDetailActivity activity = offer(103, "Three books for two", "44.4356", "26.0958");
        follow(activity.webViewExploreEvent, "fendalia://takephoto");
        // The negative button picks from the gallery.
        press(AlertDialog.BUTTON_NEGATIVE);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri image = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7");
        // Registers the server's PNG bytes under the picked URI, so the app's read of that URI
        // returns a real image.
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(download(server.url() + "img/shelf.png")));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.viewFlipperExplore);
        // Child 2 of the flipper is the caption page, shown once the picked image has been taken
        // in.
        waitFor(() -> flipper.getDisplayedChild() == 2);
        EditText caption = (EditText) activity.findViewById(R.id.reviewValidatePhoto);
        // Robolectric's activity reports as focused the view set here, as a user's tap on the field would.
        caption.requestFocus();
        shadowOf(activity).setCurrentFocus(caption);
        caption.setText("The poetry shelf");
        touch(activity.findViewById(R.id.buttonAddReviewPhotoSend));
        waitFor(() -> flipper.getDisplayedChild() == 0);
        // The caption is checked in the photo list of place 8, the location the offer page links
        // to.
        assertTrue(post("photos", "identifier", "8", "limit", "100").toString().contains("\"caption\":\"The poetry shelf\""));
    }

    @Test
    public void offerPageCameraPhotoIsUploadedAndThePageResumes() throws Exception {
        OfferDetailActivity first = offer(103, "Three books for two", "44.4356", "26.0958");
        enableCamera(first);
        // A second instance is built with the same intent, so its lifecycle can be stepped by the
        // controller. The first instance is used only to enable the camera.
        ActivityController<OfferDetailActivity> controller = Robolectric.buildActivity(OfferDetailActivity.class, first.getIntent()).setup();
        OfferDetailActivity activity = controller.get();
        follow(activity.webViewExploreEvent, "fendalia://takephoto");
        press(AlertDialog.BUTTON_POSITIVE);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Pausing and stopping stands in for the camera app covering the page while the photo is
        // taken.
        controller.pause().stop();
        // The photo file is written while the page is stopped, as a camera app would do.
        ContributionJobsTest.writePng(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        controller.restart();
        // The result arrives after restart and before resume, the order Android delivers it to a
        // returning activity.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        controller.resume();
        // The WebView must be resumed along with the activity.
        assertTrue(shadowOf(activity.webViewExploreEvent).wasOnResumeCalled());
        ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.viewFlipperExplore);
        // After resuming, the page still moves on to the caption page for the new photo.
        waitFor(() -> flipper.getDisplayedChild() == 2);
    }

    @Test
    public void offerPageScreenLinksAndShare() throws Exception {
        OfferDetailActivity activity = offer(103, "Three books for two", "44.4356", "26.0958");
        WebView webView = activity.webViewExploreEvent;
        follow(webView, "fendalia://call?+40700000108");
        // The call link starts an intent whose data is a tel URI with the number from the link.
        assertEquals("tel:+40700000108", shadowOf(activity).getNextStartedActivity().getDataString());
        follow(webView, "fendalia://map");
        Intent directions = nextIntent(activity, DirectionsActivity.class);
        // The lat and lng String extras given to the offer page come back as doubles in the
        // directions intent.
        assertEquals(44.4356, directions.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(26.0958, directions.getDoubleExtra("lng", 0), 1e-9);
        follow(webView, "fendalia://images");
        Intent images = nextIntent(activity, ImagePagerActivity.class);
        assertEquals(103, images.getIntExtra("identifier", 0));
        // Images from an offer page are requested with place_type 2.
        assertEquals(2, images.getIntExtra("place_type", 0));
        follow(webView, "fendalia://location?8");
        assertEquals("8", nextIntent(activity, EventDetailsActivity.class).getStringExtra("identifier"));

        // On the offer page's share dialog, positive is mail, neutral is SMS and negative is the
        // social share, whose outcome is read from ShareDialog.lastShared.
        Intent mail = share(activity, AlertDialog.BUTTON_POSITIVE);
        Intent sms = share(activity, AlertDialog.BUTTON_NEUTRAL);
        share(activity, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Three books for two", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(server.url() + "offer/103", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("sms:", sms.getDataString());
        assertEquals(server.url() + "offer/103", sms.getStringExtra("sms_body"));
        assertEquals(server.url() + "offer/103", ShareDialog.lastShared.contentUrl.toString());
        assertEquals(activity.getString(R.string.SHARE_FB_EVENT, "Three books for two"), ShareDialog.lastShared.contentDescription);
    }

    @Test
    public void voucherPageLinksAndShare() throws Exception {
        // Claims the offer on the server first, to get a real voucher identifier for the page URL.
        String id = post("claimOffer", "token", "tok-ana", "offer_id", "103").getAsJsonObject("voucher").get("identifier").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoucherDetailActivity.class)
                .putExtra("url", server.url() + "voucher/" + id + "/tok-ana").putExtra("identifier", id).putExtra("type", 1)
                .putExtra("share_url", server.url() + "offer/103").putExtra("title", "Three books for two");
        VoucherDetailActivity activity = open(VoucherDetailActivity.class, intent);
        WebView webView = activity.webViewExploreEvent;
        String html = page(webView);
        assertTrue(html.contains("Voucher code: V-" + id));
        for (String link : new String[]{"call?+40700000108", "map", "location?8"}) {
            assertTrue(link, html.contains("\"fendalia://" + link + "\""));
        }

        Intent mail = share(activity, AlertDialog.BUTTON_POSITIVE);
        // The voucher page's share dialog has no neutral choice; here the negative button is SMS.
        Intent sms = share(activity, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Three books for two", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(server.url() + "offer/103"));
        assertEquals(server.url() + "offer/103", sms.getStringExtra("sms_body"));

        follow(webView, "fendalia://call?+40700000108");
        assertEquals("tel:+40700000108", shadowOf(activity).getNextStartedActivity().getDataString());
        follow(webView, "fendalia://map");
        nextIntent(activity, DirectionsActivity.class);

        follow(webView, "fendalia://location?8");
        // The location link loads the company page inside the same WebView, which now offers its
        // own claim link.
        String company = page(webView);
        assertTrue(company.contains("<h1>Paper Moon Books</h1>") && company.contains("\"fendalia://claim?103\""));
        int before = voucherCount();
        follow(webView, "fendalia://claim?103");
        // Right after the claim link, the progress dialog is showing; the wait then holds until
        // the request finishes and it is gone.
        assertTrue(busy(activity));
        waitFor(() -> !busy(activity));
        assertTrue(voucherCount() > before);

        // Pushes two history entries, so the back button finds an earlier page.
        shadowOf(webView).pushEntryToHistory(intent.getStringExtra("url"));
        shadowOf(webView).pushEntryToHistory(shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.backExploreEvent).performClick();
        assertFalse(activity.isFinishing());
        // With history present, back navigates the WebView once and the activity stays open.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        activity.findViewById(R.id.backExploreEvent).performClick();
        // After that single step back there is no earlier entry, so the second press finishes the
        // activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eventPageStatusImagesAndLocation() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)
                .putExtra("url", server.url() + "event/203/tok-ana?lat=44.4321&long=26.1001").putExtra("identifier", 203)
                .putExtra("title", "Silent film evening");
        EventActivity activity = open(EventActivity.class, intent);
        WebView webView = (WebView) activity.findViewById(R.id.webViewExplore);
        String html = page(webView);
        for (String link : new String[]{"status", "images", "location?11"}) {
            assertTrue(link, html.contains("\"fendalia://" + link + "\""));
        }
        // On the event page the status link reloads the page straight away, without the answer
        // dialog the offer page shows.
        reloaded(webView, () -> follow(webView, "fendalia://status"));
        assertTrue(page(webView).contains("You are going."));
        follow(webView, "fendalia://images");
        Intent images = nextIntent(activity, ImagePagerActivity.class);
        assertEquals(203, images.getIntExtra("identifier", 0));
        assertEquals(2, images.getIntExtra("place_type", 0));
        follow(webView, "fendalia://location?11");
        assertEquals("11", nextIntent(activity, EventDetailsActivity.class).getStringExtra("identifier"));
    }

    static String rows(ListView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The first row uses the featured layout with its own title id. Every other row uses
            // the plain news layout.
            titles.append(((TextView) row.findViewById(i == 0 ? R.id.titleFeaturedNews : R.id.newsTitle)).getText()).append('|');
        }
        return titles.toString();
    }

    @Test
    public void eventsListByDayOpensAnEvent() throws Exception {
        EventsActivity activity = Robolectric.buildActivity(EventsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.actualListView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        int menus = 0;
        // Walks the list's ancestors and counts SlidingMenu containers. Exactly one proves the
        // list is not wrapped in a second menu.
        for (ViewParent parent = list.getParent(); parent != null; parent = parent.getParent()) {
            menus += parent instanceof SlidingMenu ? 1 : 0;
        }
        assertEquals(1, menus);
        assertEquals("Soup tasting night|", rows(list));
        activity.findViewById(R.id.btnEventFilterTomorrow).performClick();
        // Each day filter replaces the list's contents: Today, Tomorrow and Later each show their
        // own events.
        waitFor(() -> rows(list).equals("Reading club|"));
        activity.findViewById(R.id.btnEventFilterLater).performClick();
        waitFor(() -> rows(list).equals("Silent film evening|Night at the museum|"));
        assertTrue(activity.findViewById(R.id.btnEventFilterLater).isSelected() && !activity.findViewById(R.id.btnEventFilterToday).isSelected());

        // Position 1 in the Later list is the second event, with identifier 204.
        list.performItemClick(null, 1, 1);
        Intent event = nextIntent(activity, EventActivity.class);
        assertEquals(204, event.getIntExtra("identifier", 0));
        // The event URL is built from the identifier, the user's token and a fixed lat and long.
        assertTrue(event.getStringExtra("url").startsWith(server.url() + "event/204/tok-ana?lat=44.4321&long=26.1001"));
        assertTrue(page((WebView) open(EventActivity.class, event).findViewById(R.id.webViewExplore)).contains("<h1>Night at the museum</h1>"));

        activity.findViewById(R.id.menu).performClick();
        assertTrue(activity.getMenu().isMenuShowing());
        // Back closes the open sliding menu and does not finish the activity.
        activity.onBackPressed();
        assertFalse(activity.getMenu().isMenuShowing() || activity.isFinishing());
    }

    @Test
    public void offersListFiltersByTheUsersCityAndCategory() throws Exception {
        OffersActivity activity = Robolectric.buildActivity(OffersActivity.class).setup().get();
        waitFor(() -> activity.offerAdapter.getCount() > 0);
        // The places button shows the stored city with a count of its offers in brackets.
        assertTrue(activity.btOffersPlaces.getText().toString().matches("Lindenport \\(\\d+\\)"));
        assertEquals("1", activity.mPlaceId);
        for (CitiesFilter filter : activity.mFilters.getCitiesFilters()) {
            // Only the filter whose identifier is "1" is selected, matching mPlaceId. The filter
            // title is the failure message.
            assertEquals(filter.getTitle(), "1".equals(filter.getIdentifier()), filter.isSelected());
        }
        assertTrue(activity.btOffersCategories.getText().toString().startsWith(activity.getString(R.string.OFFERS_FILTER_CATEGORY_ANY)));

        activity.btOffersCategories.performClick();
        int shopping = 0;
        // Finds the Shopping category's position in the filter list. The loop runs past the end of
        // the list if no such title exists.
        while (!"Shopping".equals(activity.mFilters.getCategoryFilters().get(shopping).getTitle())) {
            shopping++;
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(shopping);
        waitFor(() -> activity.offerAdapter.getCount() == 1);
        // After the category is picked, its button shows the name and the number of matching
        // offers.
        assertEquals("Shopping (1)", activity.btOffersCategories.getText().toString());
        assertEquals(103, activity.offerAdapter.getItem(0).getIdentifier());

        activity.actualListView.performItemClick(null, 0, 0);
        Intent offer = nextIntent(activity, OfferDetailActivity.class);
        assertEquals("103", offer.getStringExtra("identifier"));
        assertEquals(2, offer.getIntExtra("type", 0));
        assertTrue(page(open(OfferDetailActivity.class, offer).webViewExploreEvent).contains("<h1>Three books for two</h1>"));
    }

    @Test
    public void offerWithAnEmptyPlacesListOpensWithoutAPlace() throws Exception {
        OffersActivity activity = Robolectric.buildActivity(OffersActivity.class).setup().get();
        waitFor(() -> activity.offerAdapter.getCount() > 0);
        // Replaces the adapter's items with a single offer that has an empty places list. This
        // tests the click path without relying on any server offer with that shape.
        activity.offerAdapter.mItems = new ArrayList<>(Collections.singletonList(new Gson().fromJson(
                "{\"identifier\": 103, \"content_url\": \"" + server.url() + "offer/103/tok-ana\", \"places\": []}", OfferItem.class)));
        activity.actualListView.performItemClick(null, 0, 0);
        Intent offer = nextIntent(activity, OfferDetailActivity.class);
        assertEquals("103", offer.getStringExtra("identifier"));
        // With no place, the offer intent carries no lat extra, and opening it raises no error.
        assertFalse(offer.hasExtra("lat"));
    }

    @Test
    public void gpsPromptContinueOpensLocationSettings() {
        GpsActivity activity = Robolectric.buildActivity(GpsActivity.class).setup().get();
        activity.findViewById(R.id.Continue).performClick();
        assertTrue(activity.isFinishing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The prompt finishes itself and starts location settings with an explicit settings
        // component.
        assertEquals("com.android.settings.SecuritySettings", settings.getComponent().getClassName());
    }
}
