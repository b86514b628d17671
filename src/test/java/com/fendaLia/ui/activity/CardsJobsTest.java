/*
 * Drives the loyalty card screens against the test server: the card list, card details with
 * scanning, and quick scan from the side menu. A scan is played by opening CaptureActivity with
 * the intent the screen started, typing the QR text into its edit field, pressing its button and
 * handing its result back to the screen. Screens show a progress dialog fragment while a request
 * runs, and settle waits until it is gone before checks. Each card's state is checked both on
 * screen and on the server through the promotionInfo call.
 */
package com.fendaLia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.ServerTestBase;
import com.fendaLia.api.model.FilterItem;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.util.UserPreferences;
import com.google.gson.JsonObject;
import com.lorvidor.qr.ui.activities.scan.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CardsJobsTest extends ServerTestBase {

    /** A new user with no cards, signed in to the app; the token is returned. */
    private static String newUser() throws Exception {
        // Every call registers a new address, so the user starts with no cards.
        String token = post("register", "username", "cards" + System.nanoTime() + "@example.com", "firstname", "Cara",
                "password", "pw", "accept", "1").get("token").getAsString();
        // Pins the language preference to "en"; the screen texts asserted below are English
        // literals.
        UserPreferences.getPrefMgr().edit().putString(UserPreferences.LANGUAGE, "en").commit();
        UserPreferences.setToken(token);
        // The user's city is stored before any screen opens, so list and card screens start with
        // it set.
        storeUserCity("Lindenport");
        return token;
    }

    private static JsonObject info(String token, int promotionId) throws Exception {
        // Returns the "promotion" object of the server's reply, from which points_collected and
        // collect_to are read.
        return post("promotionInfo", "token", token, "promotion_id", "" + promotionId).getAsJsonObject("promotion");
    }

    /** Runs the looper until the activity's progress dialog is gone. */
    private static void settle(Activity activity) throws Exception {
        // A screen that never showed the dialog settles at once, because no fragment is found
        // under that tag.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("") == null
                || !activity.getFragmentManager().findFragmentByTag("").isAdded());
    }

    /** Hands the scanner text back to the screen that started the scanner, as CaptureActivity does. */
    private static void scan(Activity activity, String qr) throws Exception {
        handBack(activity, qr);
        settle(activity);
    }

    /** The same, without waiting for the answer to what the screen sends. */
    private static void handBack(Activity activity, String qr) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Fails fast if the button started anything other than the scanner.
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        CaptureActivity capture = open(CaptureActivity.class, started);
        ((TextView) capture.findViewById(android.R.id.edit)).setText(qr);
        capture.findViewById(android.R.id.button1).performClick();
        // The scanner's own result code and intent are handed back unchanged, so a cancelled or
        // unreadable scan goes the same way.
        shadowOf(activity).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    private static CardsActivity openCards() throws Exception {
        CardsActivity activity = Robolectric.buildActivity(CardsActivity.class).setup().get();
        settle(activity);
        return activity;
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, independent of what is on
        // screen.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void myCardsListsCardsAndOpensOne() throws Exception {
        String token = newUser();
        // One point is collected for promotion 2 before the list opens, so the list has a card to
        // show.
        post("qrCollect", "token", token, "promotion_id", "2");
        CardsActivity activity = openCards();
        ListView list = (ListView) activity.findViewById(R.id.listview_cards);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.container_no_rewards).getVisibility());
        View row = row(list, 0);
        assertEquals("Corner Pantry Central", text(row, R.id.textview_place_name));
        assertEquals("Free bread basket", text(row, R.id.textview_promotion_title));
        // The collect-before date is shown as two two-digit numbers separated by a slash.
        assertTrue(text(row, R.id.textview_collect_before_date).matches("\\d\\d/\\d\\d"));

        list.performItemClick(row, 0, 0);
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardDetailsActivity.class.getName(), card.getComponent().getClassName());
        // The clicked card's id goes to the details screen as the long extra "promotionId".
        assertEquals(2, card.getLongExtra("promotionId", -1));

        activity.findViewById(R.id.menu).performClick();
        assertTrue(activity.getMenu().isMenuShowing());
        activity.onBackPressed();
        assertFalse(activity.getMenu().isMenuShowing());
    }

    @Test
    public void noCardsShowsFindRewardsWhichOpensExploreOnRewards() throws Exception {
        newUser();
        CardsActivity activity = openCards();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_no_rewards).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listview_cards).getVisibility());
        activity.findViewById(R.id.button_find_rewards).performClick();
        Intent explore = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExploreActivity.class.getName(), explore.getComponent().getClassName());
        // Find rewards opens explore with a FilterItem whose identifier is 30.
        assertEquals(30, ((FilterItem) explore.getSerializableExtra("initialFilterItem")).getIdentifier());
    }

    @Test
    public void cardCollectsToFullThenRedeemsToACountingVoucher() throws Exception {
        String token = newUser();
        post("qrCollect", "token", token, "promotion_id", "2");
        Intent intent = new Intent().putExtra("promotionId", 2L).putExtra("title", "Corner Pantry Central").putExtra("ICON", "marker_20");
        CardDetailsActivity activity = open(CardDetailsActivity.class, intent);
        settle(activity);
        assertEquals("Corner Pantry Central", text(activity, R.id.textview_place_name));
        // Promotion 2 needs 3 points and one was collected above, so the text reads 1 collected, 2
        // to go, with one point view per required point.
        assertEquals("1 points collected, 2 to go", text(activity, R.id.textview_condition));
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.container_points)).getChildCount());

        activity.findViewById(R.id.button_scan).performClick();
        // Each scan of company 6, promotion 2 adds a point: 2 of 3 after this one, and all 3 after
        // the next.
        scan(activity, "companyId: 6\npromotionId: 2");
        assertEquals("Point collected for Free bread basket: 2 of 3.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("2 points collected, 1 to go", text(activity, R.id.textview_condition));
        activity.findViewById(R.id.button_scan).performClick();
        scan(activity, "companyId: 6\npromotionId: 2");
        assertEquals("All points collected!", text(activity, R.id.textview_condition));
        assertEquals(3, info(token, 2).get("points_collected").getAsInt());

        activity.findViewById(R.id.button_scan).performClick();
        // Scanning a full card redeems it and starts a countdown in 00:MM:SS; the pattern allows
        // 00:09:50 through 00:10:00, depending on how long the reply took.
        scan(activity, "companyId: 6\npromotionId: 2");
        String left = text(activity, R.id.textview_timer);
        assertTrue(left, left.matches("00:(09:5\\d|10:00)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The digits are fixed width, so comparing strings orders them like times; one second
        // later the text must sort lower.
        assertTrue(text(activity, R.id.textview_timer).compareTo(left) < 0);
        // The server has set collect_to for the redeemed card.
        assertFalse(info(token, 2).get("collect_to").isJsonNull());
    }

    @Test
    public void otherCodesLeaveTheCardAsItWas() throws Exception {
        String token = newUser();
        Intent intent = new Intent().putExtra("promotionId", 3L).putExtra("title", "Paper Moon Books").putExtra("ICON", "marker_20");
        CardDetailsActivity activity = open(CardDetailsActivity.class, intent);
        settle(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.button_chain_places).getVisibility());
        assertEquals("0 points collected, 4 to go", text(activity, R.id.textview_condition));

        activity.findViewById(R.id.button_scan).performClick();
        // The code belongs to promotion 1, so the point goes there (1 of 5), while the open card
        // for promotion 3 keeps 0.
        scan(activity, "companyId: 1\npromotionId: 1");
        assertEquals("Point collected for Free coffee: 1 of 5.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("0 points collected, 4 to go", text(activity, R.id.textview_condition));
        assertEquals(1, info(token, 1).get("points_collected").getAsInt());

        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.button_scan).performClick();
        // A code with no promotion line shows no new alert, the same dialog object is still the
        // latest, and no point is added.
        scan(activity, "companyId: 8");
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, info(token, 3).get("points_collected").getAsInt());
    }

    @Test
    public void cardAnswerArrivingInTheBackgroundIsShownOnReturn() throws Exception {
        newUser();
        Intent intent = new Intent().putExtra("promotionId", 3L).putExtra("title", "Paper Moon Books").putExtra("ICON", "marker_20");
        // The answer is held back until the screen has gone to the background.
        RequestManager.getRequestQueue().stop();
        ActivityController<CardDetailsActivity> controller = Robolectric.buildActivity(CardDetailsActivity.class, intent).setup();
        controller.pause().saveInstanceState(new Bundle()).stop();
        RequestManager.getRequestQueue().start();
        settle(controller.get());
        // The answer that came in while the screen was stopped is shown once it is started and
        // resumed.
        controller.start().resume();
        assertEquals("0 points collected, 4 to go", text(controller.get(), R.id.textview_condition));
    }

    @Test
    public void quickScanFromTheSideMenuCollectsAndOpensMyCards() throws Exception {
        newUser();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settle(activity);
        activity.findViewById(R.id.quickScanBtn).performClick();
        scan(activity, "companyId: 8\npromotionId: 3");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Point collected for Free bookmark set: 1 of 4.", shadowOf(dialog).getMessage().toString());
        // The neutral button of the collect alert opens the card list, which then holds the one
        // new card.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CardsActivity cards = openNextScreen(activity, CardsActivity.class);
        settle(cards);
        ListView list = (ListView) cards.findViewById(R.id.listview_cards);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Free bookmark set", text(row(list, 0), R.id.textview_promotion_title));
    }

    @Test
    public void quickScanAnsweredAfterTheMenuScreenIsLeftStillCollects() throws Exception {
        String token = newUser();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settle(controller.get());
        controller.get().findViewById(R.id.quickScanBtn).performClick();
        handBack(controller.get(), "companyId: 8\npromotionId: 3");
        // The screen is destroyed before its collect request is answered; settleRequests lets the
        // request finish, and the server still records the point.
        controller.pause().stop().destroy();
        settleRequests();
        assertEquals(1, info(token, 3).get("points_collected").getAsInt());
    }
}
