/*
 * Drives the offer page, event page and offers list under Robolectric against the test server,
 * checking how their web pages answer the app's custom-scheme links and the signed-in state.
 * Before each test, signIn sets a session and a stored city, and helpers imported from
 * OffersJobsTest open screens, follow links in a WebView, wait for a reload and press dialog
 * buttons. Each assertion reads one of three things: the loaded HTML, the latest alert dialog, or
 * the next activity the screen tried to start. A null started activity shows that a link caused no
 * screen change.
 */
package com.fendaLia.ui.activity;

import static com.fendaLia.ui.activity.OffersJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendaLia.R;
import com.fendaLia.ServerTestBase;
import com.fendaLia.util.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules of the offer, voucher and event pages: the status answer, one claim per user, link handling. */
@RunWith(RobolectricTestRunner.class)
public class OffersRulesTest extends ServerTestBase {

    @Before
    public void signIn() {
        signInAsAna();
        // The city is set for every test, and offersListFallsBackToTheUsersCountry overwrites it
        // with another city before it opens the list.
        storeUserCity("Lindenport");
    }

    /**
     * Builds the event page URL from the server root, the id and a fixed token and position. The
     * id goes in as an int extra here, while the offer tests pass it as a string.
     */
    static EventActivity event(int id, boolean details) {
        return open(EventActivity.class, new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)
                .putExtra("url", server.url() + "event/" + id + "/tok-ana?lat=44.4321&long=26.1001")
                .putExtra("identifier", id).putExtra("enableDetails", details));
    }

    @Test
    public void statusAnswerNotGoing() throws Exception {
        OfferDetailActivity activity = offer(102, "20% off dinner", "44.4345", "26.0972");
        WebView webView = activity.webViewExploreEvent;
        // Following the status link raises a dialog first, and the page is only expected to change
        // once the positive button is pressed inside reloaded.
        follow(webView, "fendalia://status");
        reloaded(webView, () -> press(AlertDialog.BUTTON_POSITIVE));
        assertTrue(page(webView).contains("Your answer: not going."));
    }

    @Test
    public void anOfferIsClaimedOncePerUserAndOnlyWhenSignedIn() throws Exception {
        // Switches the session to a second user and claims offer 101 directly on the server, so
        // the page opens in the already-claimed state.
        UserPreferences.setToken("tok-bruno");
        post("claimOffer", "token", "tok-bruno", "offer_id", "101");
        OfferDetailActivity activity = offer(101, "Second coffee free", "44.4331", "26.1010");
        String html = page(activity.webViewExploreEvent);
        // An already-claimed page must not carry a claim link at all.
        assertTrue(html.contains("You already claimed this offer.") && !html.contains("fendalia://claim?"));
        // Forcing the claim link anyway still ends in the same message, and pressing its button
        // must start no screen.
        follow(activity.webViewExploreEvent, "fendalia://claim?101");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "You already claimed this offer.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        press(AlertDialog.BUTTON_NEUTRAL);
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // An empty token counts as signed out, so the same offer now asks the user to log in.
        UserPreferences.setToken("");
        assertTrue(page(offer(101, "Second coffee free", "44.4331", "26.1010").webViewExploreEvent).contains("Log in to claim this offer."));
    }

    @Test
    public void locationLinksNeedDetailsAndOrdinaryLinksLoadInPlace() {
        OfferDetailActivity offer = open(OfferDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OfferDetailActivity.class)
                .putExtra("url", server.url() + "offer/102/tok-ana").putExtra("identifier", "102").putExtra("enableDetails", false));
        EventActivity event = event(202, false);
        WebView eventWebView = (WebView) event.findViewById(R.id.webViewExplore);
        // follow returns true when the page's client consumed the URL. With enableDetails false,
        // location links are consumed on both screens yet start nothing, as the next two lines
        // check.
        assertTrue(follow(offer.webViewExploreEvent, "fendalia://location?4") && follow(eventWebView, "fendalia://location?8"));
        assertNull(shadowOf(offer).peekNextStartedActivity());
        assertNull(shadowOf(event).peekNextStartedActivity());
        // Ordinary server links are not consumed, so the WebView loads them itself.
        assertFalse(follow(offer.webViewExploreEvent, server.url() + "company/4"));
        assertFalse(follow(eventWebView, server.url() + "company/8"));
    }

    @Test
    public void eventPageShowsTheProgressDialogAgainAfterAReload() throws Exception {
        EventActivity activity = event(202, true);
        WebView webView = (WebView) activity.findViewById(R.id.webViewExplore);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The test ends each load by calling onPageFinished itself, so the screen sees a finished
        // page before the next reload begins.
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        reloaded(webView, () -> follow(webView, "fendalia://status"));
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        reloaded(webView, () -> {
            follow(webView, "fendalia://status");
            // Checked inside the second reload, this shows the progress dialog appears on every
            // reload and not just on the first one.
            assertTrue(busy(activity));
        });
    }

    @Test
    public void offersListFallsBackToTheUsersCountry() throws Exception {
        storeUserCity("Marrowfield");
        OffersActivity activity = Robolectric.buildActivity(OffersActivity.class).setup().get();
        waitFor(() -> activity.offerAdapter.getCount() > 0);
        // For this city the list falls back to the country code as its place id.
        assertEquals("VD", activity.mPlaceId);
        assertTrue(activity.btOffersPlaces.getText().toString().startsWith("Valdoria ("));
        // replaceAll("\\D", "") keeps only the digits of the button label, so a label such as
        // "Name (3)" gives 3, which must equal the number of adapter rows.
        assertEquals(activity.offerAdapter.getCount(), Integer.parseInt(activity.btOffersPlaces.getText().toString().replaceAll("\\D", "")));
    }
}
