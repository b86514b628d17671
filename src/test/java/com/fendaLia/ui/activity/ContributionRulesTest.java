/*
 * Checks what the contribution screens send or refuse when opened directly with the extras their
 * callers supply. It reuses the static helpers from ContributionJobsTest. Reports are read from
 * the test server by the index recorded just before sending, so earlier reports cannot be mistaken
 * for the new one.
 */
package com.fendaLia.ui.activity;

import static com.fendaLia.ui.activity.ContributionJobsTest.chooseIn;
import static com.fendaLia.ui.activity.ContributionJobsTest.idleFor;
import static com.fendaLia.ui.activity.ContributionJobsTest.moveMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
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

/** What a report carries, the refusal of a review without stars, and the add-place form's checks on geocoded fields. */
@RunWith(RobolectricTestRunner.class)
public class ContributionRulesTest extends ServerTestBase {

    @Before
    public void signIn() {
        signInAsAna();
    }

    /** The extras the place page puts for place 5. */
    private static Intent lanternBar(Intent intent) {
        // Here identifier is an int extra, while ContributionJobsTest.place passes a String under
        // the same key.
        return intent.putExtra("title", "Lantern Bar").putExtra("details1", "+40 700 000 105").putExtra("details2", "Harbour Lane 3")
                .putExtra("place_type", "Bars").putExtra("type", 1).putExtra("identifier", 5).putExtra("share_url", "http://share/5");
    }

    @Test
    public void aReportCarriesOnlyWhatChangedAndTheTickedFlags() throws Exception {
        SuggestAnEditActivity suggest = open(SuggestAnEditActivity.class, lanternBar(new Intent()));
        ((EditText) suggest.findViewById(R.id.et_rep_invalid_data_name)).setText("Lantern Bar & Grill");
        // Only the name is edited and two flags are ticked. All other fields keep the values taken
        // from the extras.
        suggest.findViewById(R.id.cb_isDuplicate).performClick();
        suggest.findViewById(R.id.cb_wrongPhone).performClick();
        int before = server.reports().size();
        suggest.findViewById(R.id.b_send_report_info).performClick();
        waitFor(() -> server.reports().size() > before);
        Map<String, String> report = server.reports().get(before);
        assertEquals("Lantern Bar & Grill|yes|yes|5|http://share/5", String.join("|", report.get("name"), report.get("isDuplicate"),
                report.get("wrongPhone"), report.get("identifier"), report.get("urlPlace")));
        // Only the subject's prefix is pinned, so any text after the place name does not matter.
        assertTrue(report.get("sendSubject").startsWith("USER SUGGESTED CHANGES FOR PLACE: #Lantern Bar"));
        for (String key : new String[]{"phone", "typePlace", "streetName", "streetNo", "place_lat", "place_long", "isClosed", "hasMoved"}) {
            // The key doubles as the failure message, so a failing run names the field that was
            // sent.
            assertFalse(key, report.containsKey(key));
        }
        waitFor(() -> shadowOf(suggest).peekNextStartedActivity() != null);
        // The success screen opens only after the report has been sent.
        assertEquals(SuccessfulEditReportActivity.class.getName(), nextScreen(suggest));
    }

    @Test
    public void aReviewWithoutStarsIsRefused() throws Exception {
        // The success screen is opened directly with the place extras, which is enough for its
        // review button.
        SuccessfulEditReportActivity success = open(SuccessfulEditReportActivity.class, lanternBar(new Intent()));
        success.findViewById(R.id.bReview).performClick();
        RateAndReviewActivity review = openNextScreen(success, RateAndReviewActivity.class);
        ((EditText) review.findViewById(R.id.edittext_review)).setText("Lanterns everywhere");
        // The RatingBar is never touched, so it keeps its default rating of zero.
        review.findViewById(R.id.action_bar_right_button).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please give a rating from 1 to 5 stars.", shadowOf(refused).getMessage().toString());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK only closes the dialog; no next screen is started for a review without
        // stars.
        assertNull(shadowOf(review).getNextStartedActivity());
    }

    @Test
    public void theAddPlaceFormChecksNameTypeAndGeocodedStreet() throws Exception {
        // The Preloader is set up first so that the favourites screen opened next has what it
        // needs.
        Robolectric.setupActivity(Preloader.class);
        FavouritesActivity favourites = open(FavouritesActivity.class, new Intent());
        ((ListView) favourites.findViewById(R.id.menu_list)).performItemClick(null, 2, 2);
        AddPlaceActivity addPlace = openNextScreen(favourites, AddPlaceActivity.class);
        EditText street = (EditText) addPlace.findViewById(R.id.textview_address);
        EditText city = (EditText) addPlace.findViewById(R.id.edittext_city);
        idleFor(1100);
        waitFor(() -> street.length() > 0);
        // After the first lookup fills in the street, the city field is disabled, because its
        // value came from geocoding.
        assertFalse(city.isEnabled());
        addPlace.findViewById(R.id.addPlace).performClick();
        // Submitting with no name and no type is refused with a toast.
        waitFor(() -> "Please fill in all the required fields.".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting clears the last toast, so the next wait must see a fresh one with the same
        // text and cannot pass on the old one.
        ShadowToast.reset();
        ((EditText) addPlace.findViewById(R.id.edittext_place_name)).setText("Nameless Shop");
        addPlace.findViewById(R.id.addPlace).performClick();
        // A name alone is still refused, because the type is also required.
        waitFor(() -> "Please fill in all the required fields.".equals(ShadowToast.getTextOfLatestToast()));
        addPlace.findViewById(R.id.textview_classification).performClick();
        chooseIn(addPlace, "groc");
        moveMap(addPlace, 44.47, 26.10);
        idleFor(1100);
        // At this map point the lookup returns an empty street, so the street field is cleared.
        waitFor(() -> street.length() == 0);
        // The street number stays empty while the city still holds the value from the earlier
        // lookup, giving "|Lindenport".
        assertEquals("|Lindenport", text(addPlace, R.id.edittext_streen_no) + "|" + city.getText());
        addPlace.findViewById(R.id.addPlace).performClick();
        assertEquals("Please enter a valid city.", ShadowToast.getTextOfLatestToast());
        // After the refusal both city and street are enabled, so they can be typed by hand.
        assertTrue(city.isEnabled() && street.isEnabled());
        // The flipper stays on its first page, so the place was not submitted.
        assertEquals(0, ((ViewFlipper) addPlace.findViewById(R.id.flipperMenu)).getDisplayedChild());
    }
}
