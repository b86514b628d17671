package com.fendaLia.ui.activity;

import static com.fendaLia.ui.activity.ContributionJobsTest.back;
import static com.fendaLia.ui.activity.ContributionJobsTest.chooseIn;
import static com.fendaLia.ui.activity.ContributionJobsTest.idleFor;
import static com.fendaLia.ui.activity.ContributionJobsTest.moveMap;
import static com.fendaLia.ui.activity.ContributionJobsTest.next;
import static com.fendaLia.ui.activity.ContributionJobsTest.open;
import static com.fendaLia.ui.activity.ContributionJobsTest.place;
import static com.fendaLia.ui.activity.ContributionJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fendaLia.R;
import com.fendaLia.ServerTestBase;
import com.login.Preloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** What a report carries, the rating sent, and the add-place form's checks on geocoded fields. */
@RunWith(RobolectricTestRunner.class)
public class ContributionRulesTest extends ServerTestBase {

    @Before
    public void signIn() {
        signInAsAna();
    }

    /** The extras the place page puts for place 5. */
    private static Intent lanternBar(Intent i) {
        return i.putExtra("title", "Lantern Bar").putExtra("details1", "+40 700 000 105").putExtra("details2", "Harbour Lane 3")
                .putExtra("place_type", "Bars").putExtra("type", 1).putExtra("identifier", 5).putExtra("share_url", "http://share/5");
    }

    @Test
    public void aReportCarriesOnlyWhatChangedAndTheTickedFlags() throws Exception {
        SuggestAnEditActivity s = open(SuggestAnEditActivity.class, lanternBar(new Intent()));
        ((EditText) s.findViewById(R.id.et_rep_invalid_data_name)).setText("Lantern Bar & Grill");
        s.findViewById(R.id.cb_isDuplicate).performClick();
        s.findViewById(R.id.cb_wrongPhone).performClick();
        int before = server.reports().size();
        s.findViewById(R.id.b_send_report_info).performClick();
        waitFor(() -> server.reports().size() > before);
        Map<String, String> r = server.reports().get(before);
        assertEquals("Lantern Bar & Grill|yes|yes|5|http://share/5",
                String.join("|", r.get("name"), r.get("isDuplicate"), r.get("wrongPhone"), r.get("identifier"), r.get("urlPlace")));
        assertTrue(r.get("sendSubject").startsWith("USER SUGGESTED CHANGES FOR PLACE: #Lantern Bar"));
        for (String k : new String[]{"phone", "typePlace", "streetName", "streetNo", "place_lat", "place_long", "isClosed", "hasMoved"}) {
            assertFalse(k, r.containsKey(k));
        }
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        assertEquals(SuccessfulEditReportActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReviewNeedsStarsAndSendsThem() throws Exception {
        SuccessfulEditReportActivity ok = open(SuccessfulEditReportActivity.class, lanternBar(new Intent()));
        ok.findViewById(R.id.bReview).performClick();
        RateAndReviewActivity r = next(ok, RateAndReviewActivity.class);
        ((EditText) r.findViewById(R.id.edittext_review)).setText("Lanterns everywhere");
        r.findViewById(R.id.action_bar_right_button).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please give a rating from 1 to 5 stars.", shadowOf(refused).getMessage().toString());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(shadowOf(r).getNextStartedActivity());
        ((RatingBar) r.findViewById(R.id.ratingbar)).setRating(2);
        r.findViewById(R.id.action_bar_right_button).performClick();
        waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        ThanksForPostingActivity t = next(r, ThanksForPostingActivity.class);
        t.onBackPressed();
        back(r, t);
        back(ok, r);
        assertTrue(ok.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
        EventDetailsActivity p = place(5);
        assertTrue(row(p, "|Lanterns everywhere|").contains("|*2.0|"));
    }

    @Test
    public void theAddPlaceFormChecksNameTypeAndGeocodedStreet() throws Exception {
        Robolectric.setupActivity(Preloader.class);
        FavouritesActivity f = open(FavouritesActivity.class, new Intent());
        ((ListView) f.findViewById(R.id.menu_list)).performItemClick(null, 2, 2);
        AddPlaceActivity a = next(f, AddPlaceActivity.class);
        EditText street = (EditText) a.findViewById(R.id.textview_address), city = (EditText) a.findViewById(R.id.edittext_city);
        idleFor(1100);
        waitFor(() -> street.length() > 0);
        assertFalse(city.isEnabled());
        a.findViewById(R.id.addPlace).performClick();
        waitFor(() -> "Please fill in all the required fields.".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.edittext_place_name)).setText("Nameless Shop");
        a.findViewById(R.id.addPlace).performClick();
        waitFor(() -> "Please fill in all the required fields.".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.textview_classification).performClick();
        chooseIn(a, "groc");
        moveMap(a, 44.47, 26.10);
        idleFor(1100);
        waitFor(() -> street.length() == 0);
        assertEquals("|Lindenport", ((TextView) a.findViewById(R.id.edittext_streen_no)).getText() + "|" + city.getText());
        a.findViewById(R.id.addPlace).performClick();
        assertEquals("Please enter a valid city.", ShadowToast.getTextOfLatestToast());
        assertTrue(city.isEnabled() && street.isEnabled());
        assertEquals(0, ((ViewFlipper) a.findViewById(R.id.flipperMenu)).getDisplayedChild());
    }
}
