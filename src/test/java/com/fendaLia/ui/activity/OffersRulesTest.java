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
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.util.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** The rules the offer, voucher and event jobs rest on: link handling and the server's claim and status rules. */
@RunWith(RobolectricTestRunner.class)
public class OffersRulesTest extends ServerTestBase {

    @Before
    public void signIn() {
        signInAt("Lindenport");
    }

    static EventActivity event(int id, boolean details) {
        return open(EventActivity.class, new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)
                .putExtra("url", server.url() + "event/" + id + "/tok-ana?lat=44.4321&long=26.1001")
                .putExtra("identifier", id).putExtra("enableDetails", details));
    }

    @Test
    public void statusNotGoingAndTheServersStatusRules() throws Exception {
        OfferDetailActivity a = offer(102, "20% off dinner", "44.4345", "26.0972");
        WebView wv = a.webViewExploreEvent;
        follow(wv, "fendalia://status");
        reloaded(wv, () -> press(AlertDialog.BUTTON_POSITIVE));
        assertTrue(page(wv).contains("Your answer: not going."));
        assertTrue(post("status", "token=tok-ana&identifier=102&rsvp=2").contains("\"error_code\":6"));
        assertTrue(post("status", "token=tok-ana&identifier=999&rsvp=1").contains("\"error_code\":5"));
        assertTrue(post("status", "token=&identifier=102&rsvp=1").contains("\"error_code\":3"));
    }

    @Test
    public void anOfferIsClaimedOncePerUserAndOnlyWhenSignedIn() throws Exception {
        UserPreferences.setToken("tok-bruno");
        OfferDetailActivity a = offer(101, "Second coffee free", "44.4331", "26.1010");
        assertTrue(page(a.webViewExploreEvent).contains("\"fendalia://claim?101\""));
        follow(a.webViewExploreEvent, "fendalia://claim?101");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        next(a, VoucherDetailActivity.class);

        OfferDetailActivity again = offer(101, "Second coffee free", "44.4331", "26.1010");
        String html = page(again.webViewExploreEvent);
        assertTrue(html.contains("You already claimed this offer.") && !html.contains("fendalia://claim?"));
        Field shown = RequestManager.class.getDeclaredField("sIsDialogShown");
        shown.setAccessible(true);
        shown.set(null, false);
        follow(a.webViewExploreEvent, "fendalia://claim?101");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "You already claimed this offer.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        press(AlertDialog.BUTTON_NEUTRAL);
        assertNull(shadowOf(a).peekNextStartedActivity());

        UserPreferences.setToken("");
        assertTrue(page(offer(101, "Second coffee free", "44.4331", "26.1010").webViewExploreEvent).contains("Log in to claim this offer."));
    }

    @Test
    public void locationLinksNeedDetailsAndOrdinaryLinksLoadInPlace() {
        OfferDetailActivity o = open(OfferDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OfferDetailActivity.class)
                .putExtra("url", server.url() + "offer/102/tok-ana").putExtra("identifier", "102").putExtra("enableDetails", false));
        EventActivity e = event(202, false);
        WebView ew = (WebView) e.findViewById(R.id.webViewExplore);
        assertTrue(follow(o.webViewExploreEvent, "fendalia://location?4") && follow(ew, "fendalia://location?8"));
        assertNull(shadowOf(o).peekNextStartedActivity());
        assertNull(shadowOf(e).peekNextStartedActivity());
        assertFalse(follow(o.webViewExploreEvent, server.url() + "company/4"));
        assertFalse(follow(ew, server.url() + "company/8"));
    }

    @Test
    public void eventPageShowsTheProgressDialogAgainAfterAReload() throws Exception {
        EventActivity a = event(202, true);
        WebView wv = (WebView) a.findViewById(R.id.webViewExplore);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        client.onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
        reloaded(wv, () -> follow(wv, "fendalia://status"));
        client.onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
        reloaded(wv, () -> {
            follow(wv, "fendalia://status");
            assertTrue(busy(a));
        });
    }

    @Test
    public void offersListFallsBackToTheUsersCountry() throws Exception {
        signInAt("Marrowfield");
        OffersActivity a = Robolectric.buildActivity(OffersActivity.class).setup().get();
        waitFor(() -> a.offerAdapter.getCount() > 0);
        assertEquals("VD", a.mPlaceId);
        assertTrue(a.btOffersPlaces.getText().toString().startsWith("Valdoria ("));
        assertEquals(a.offerAdapter.getCount(), Integer.parseInt(a.btOffersPlaces.getText().toString().replaceAll("\\D", "")));
    }
}
