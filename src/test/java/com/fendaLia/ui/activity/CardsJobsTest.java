package com.fendaLia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.ServerTestBase;
import com.fendaLia.api.model.FilterItem;
import com.fendaLia.api.model.UserCity;
import com.fendaLia.util.DateUtil;
import com.fendaLia.util.UserPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvidor.qr.ui.activities.scan.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CardsJobsTest extends ServerTestBase {
    /** Posts straight to the server; params alternate name, value. */
    private static JsonObject post(String method, String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) b.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + method).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) { o.write(b.toString().getBytes(StandardCharsets.UTF_8)); }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * A new user with no cards, signed in to the app; the token is returned. A stored city keeps the
     * requests from starting a geocode that would still be in flight when the test ends.
     */
    private static String newUser() throws Exception {
        String token = post("register", "username", "cards" + System.nanoTime() + "@example.com", "firstname", "Cara",
                "password", "pw", "accept", "1").get("token").getAsString();
        UserPreferences.getPrefMgr().edit().putString(UserPreferences.LANGUAGE, "en").commit();
        UserPreferences.setToken(token);
        UserCity city = new UserCity();
        city.country_name_short_en = "VD";
        UserPreferences.getAdvPrefMgr().putObject(UserPreferences.USER_CITY, city);
        UserPreferences.getAdvPrefMgr().commit();
        return token;
    }

    private static JsonObject info(String token, int promo) throws Exception {
        return post("promotionInfo", "token", token, "promotion_id", "" + promo).getAsJsonObject("promotion");
    }

    /** Runs the looper until the activity's progress dialog is gone. */
    private static void settle(Activity a) throws Exception {
        waitFor(() -> a.getFragmentManager().findFragmentByTag("") == null || !a.getFragmentManager().findFragmentByTag("").isAdded());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Hands the scanner text back to the screen that started the scanner, as CaptureActivity does. */
    private static void scan(Activity a, String qr) throws Exception {
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        ((TextView) capture.findViewById(android.R.id.edit)).setText(qr);
        capture.findViewById(android.R.id.button1).performClick();
        shadowOf(a).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        settle(a);
    }

    private static CardsActivity openCards() throws Exception {
        CardsActivity a = Robolectric.buildActivity(CardsActivity.class).setup().get();
        settle(a);
        return a;
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void myCardsListsCardsAndOpensOne() throws Exception {
        String token = newUser();
        post("qrCollect", "token", token, "promotion_id", "2");
        CardsActivity a = openCards();
        ListView list = (ListView) a.findViewById(R.id.listview_cards);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.container_no_rewards).getVisibility());
        View row = row(list, 0);
        assertEquals("Corner Pantry Central", ((TextView) row.findViewById(R.id.textview_place_name)).getText().toString());
        assertEquals("Free bread basket", ((TextView) row.findViewById(R.id.textview_promotion_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.textview_collect_before_date)).getText().toString().matches("\\d\\d/\\d\\d"));

        list.performItemClick(row, 0, 0);
        Intent card = shadowOf(a).getNextStartedActivity();
        assertEquals(CardDetailsActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(2, card.getLongExtra("promotionId", -1));

        a.findViewById(R.id.menu).performClick();
        assertTrue(a.getMenu().isMenuShowing());
        a.onBackPressed();
        assertFalse(a.getMenu().isMenuShowing());
    }

    @Test
    public void noCardsShowsFindRewardsWhichOpensExploreOnRewards() throws Exception {
        newUser();
        CardsActivity a = openCards();
        assertEquals(View.VISIBLE, a.findViewById(R.id.container_no_rewards).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.listview_cards).getVisibility());
        a.findViewById(R.id.button_find_rewards).performClick();
        Intent explore = shadowOf(a).getNextStartedActivity();
        assertEquals(ExploreActivity.class.getName(), explore.getComponent().getClassName());
        assertEquals(30, ((FilterItem) explore.getSerializableExtra("initialFilterItem")).getIdentifier());
    }

    @Test
    public void cardCollectsToFullThenRedeemsToACountingVoucher() throws Exception {
        String token = newUser();
        post("qrCollect", "token", token, "promotion_id", "2");
        CardsActivity cards = openCards();
        ListView list = (ListView) cards.findViewById(R.id.listview_cards);
        list.performItemClick(row(list, 0), 0, 0);
        CardDetailsActivity a = Robolectric.buildActivity(CardDetailsActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
        settle(a);
        assertEquals("Corner Pantry Central", text(a, R.id.textview_place_name));
        assertEquals("1 points collected, 2 to go", text(a, R.id.textview_condition));
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.container_points)).getChildCount());
        a.findViewById(R.id.button_chain_places).performClick();
        Intent chain = shadowOf(a).getNextStartedActivity();
        assertEquals(ChainActivity.class.getName(), chain.getComponent().getClassName());
        assertEquals(2, chain.getIntExtra("EXTRA_CHAIN_ID", 0));
        assertEquals("Corner Pantry", chain.getStringExtra("EXTRA_CHAIN_TITLE"));
        assertEquals(44.4372, chain.getDoubleExtra("lat", 0), 1e-9);

        a.findViewById(R.id.button_scan).performClick();
        scan(a, "companyId: 6\npromotionId: 2");
        assertEquals("Point collected for Free bread basket: 2 of 3.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("2 points collected, 1 to go", text(a, R.id.textview_condition));
        a.findViewById(R.id.button_scan).performClick();
        scan(a, "companyId: 6\npromotionId: 2");
        assertEquals("All points collected!", text(a, R.id.textview_condition));
        assertEquals(3, info(token, 2).get("points_collected").getAsInt());

        a.findViewById(R.id.button_scan).performClick();
        scan(a, "companyId: 6\npromotionId: 2");
        String left = text(a, R.id.textview_timer);
        assertTrue(left, left.matches("00:(09:5\\d|10:00)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(a, R.id.textview_timer).compareTo(left) < 0);
        assertFalse(info(token, 2).get("collect_to").isJsonNull());
    }

    @Test
    public void otherCodesLeaveTheCardAsItWas() throws Exception {
        String token = newUser();
        Intent intent = new Intent().putExtra("promotionId", 3L).putExtra("title", "Paper Moon Books").putExtra("ICON", "marker_20");
        CardDetailsActivity a = Robolectric.buildActivity(CardDetailsActivity.class, intent).setup().get();
        settle(a);
        assertEquals(View.GONE, a.findViewById(R.id.button_chain_places).getVisibility());
        assertEquals("0 points collected, 4 to go", text(a, R.id.textview_condition));

        a.findViewById(R.id.button_scan).performClick();
        scan(a, "companyId: 1\npromotionId: 1");
        assertEquals("Point collected for Free coffee: 1 of 5.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("0 points collected, 4 to go", text(a, R.id.textview_condition));
        assertEquals(1, info(token, 1).get("points_collected").getAsInt());

        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(R.id.button_scan).performClick();
        scan(a, "companyId: 8");
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, info(token, 3).get("points_collected").getAsInt());
    }

    @Test
    public void quickScanFromTheSideMenuCollectsAndOpensMyCards() throws Exception {
        newUser();
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settle(a);
        a.findViewById(R.id.quickScanBtn).performClick();
        scan(a, "companyId: 8\npromotionId: 3");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Point collected for Free bookmark set: 1 of 4.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CardsActivity.class.getName(), next.getComponent().getClassName());
        CardsActivity cards = Robolectric.buildActivity(CardsActivity.class, next).setup().get();
        settle(cards);
        ListView list = (ListView) cards.findViewById(R.id.listview_cards);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Free bookmark set", ((TextView) row(list, 0).findViewById(R.id.textview_promotion_title)).getText().toString());
    }

    @Test
    public void serverCollectAndRedeemRules() throws Exception {
        String token = newUser();
        assertEquals("error", post("qrRedeem", "token", token, "promotion_id", "2").get("status").getAsString());
        for (int i = 1; i <= 3; i++)
            assertEquals("success", post("qrCollect", "token", token, "promotion_id", "2").get("status").getAsString());
        assertEquals("All points are collected: redeem your reward.", post("qrCollect", "token", token, "promotion_id", "2").get("error").getAsString());
        assertEquals(3, info(token, 2).get("points_collected").getAsInt());
        assertEquals("success", post("qrRedeem", "token", token, "promotion_id", "2").get("status").getAsString());
        long left = DateUtil.getDateFromSql(info(token, 2).get("collect_to").getAsString()) - System.currentTimeMillis();
        assertTrue(left > 9 * 60000 && left <= 10 * 60000);
        assertEquals("error", post("qrCollect", "token", token, "promotion_id", "2").get("status").getAsString());
        assertEquals("error", post("qrRedeem", "token", token, "promotion_id", "2").get("status").getAsString());
        assertEquals(5, post("qrCollect", "token", token, "promotion_id", "99").get("error_code").getAsInt());
        assertEquals(3, post("userPromotions", "token", "bad").get("error_code").getAsInt());
    }
}
