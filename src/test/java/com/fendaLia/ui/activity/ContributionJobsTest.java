/*
 * Drives the contribution flows through real activities under Robolectric, against the test server
 * that ServerTestBase provides. Each test opens a screen, clicks its views and follows the next
 * started activity with openNextScreen. back() hands a finished screen's result to the screen that
 * started it, and waitFor polls until asynchronous server work shows up in the views. The texts,
 * rows and row helpers flatten view trees into pipe-separated strings, so one contains check can
 * match a whole row. The photo helpers stand in for the camera or gallery: they write a real PNG
 * where the app will read it, then deliver the result. Several helpers are static and are reused
 * by the other test classes.
 */
package com.fendaLia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fendaLia.R;
import com.fendaLia.ServerTestBase;
import com.fendaLia.api.model.FilterItem;
import com.fendaLia.api.model.Photo;
import com.fendaLia.api.model.SearchData;
import com.fendaLia.ui.fragment.GetLocalCustomPopupDialogFragment;
import com.fendaLia.ui.widget.ClearableEditText;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.login.Preloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

/** Rate and review, add a photo, add a new place, suggest an edit: each through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class ContributionJobsTest extends ServerTestBase {

    /**
     * Runs before every test, so each screen opens with a signed-in user and its server calls
     * carry that user's token.
     */
    @Before
    public void signIn() {
        signInAsAna();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void back(Activity to, Activity from) {
        // A result is delivered only from a screen that called finish. Without this check, a
        // screen that never closed would still pass back its default result code.
        assertTrue(from.isFinishing());
        // The request intent is rebuilt from the parent as context and the child's class as
        // component. Robolectric matches it against the intent the parent started for a result, so
        // the result reaches the right request.
        shadowOf(to).receiveResult(new Intent(to, from.getClass()), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static void idleFor(long millis) {
        // Moves the main looper's clock forward by the given span and runs every task that falls
        // due in it, including delayed posts that plain polling would never reach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of a view tree, RatingBars as "*stars". */
    static String texts(View view) {
        // EditText and Button extend TextView, so field values and button labels are captured here
        // as well. Each leaf ends with "|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        if (view instanceof RatingBar) {
            // getRating returns a float, so four stars render as "*4.0|". A row holding a TextView
            // "A" and a four-star bar therefore yields "A|*4.0|".
            return "*" + ((RatingBar) view).getRating() + "|";
        }
        StringBuilder texts = new StringBuilder();
        // The instanceof test sits in the loop condition, so a leaf that is neither a text nor a
        // group, such as an image, contributes an empty string instead of failing a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** One line of texts per row of the place page. */
    static String rows(EventDetailsActivity place) {
        ListView list = (ListView) place.findViewById(R.id.reviews_list);
        StringBuilder rows = new StringBuilder();
        // A null adapter gives an empty string, not an exception, so callers can poll this before
        // the list is filled.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Passing null as the convert view makes the adapter build a fresh row for each
            // position. The text therefore reflects the adapter's data right now, whatever the
            // ListView has laid out.
            rows.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return rows.toString();
    }

    /** The place page's row that holds the text, or "". */
    static String row(EventDetailsActivity place, String text) {
        // Returns the first matching line. Since split drops trailing empty strings, the final
        // newline adds no blank row.
        for (String row : rows(place).split("\n")) {
            if (row.contains(text)) {
                return row;
            }
        }
        // Returning "" rather than null lets callers chain contains inside waitFor without a null
        // check.
        return "";
    }

    static EventDetailsActivity place(int id) throws Exception {
        // The identifier goes in as a String extra, built from the int id.
        EventDetailsActivity place = open(EventDetailsActivity.class, new Intent().putExtra("identifier", "" + id));
        // rows() yields nothing while the list has no adapter, so the wait ends only once the page
        // can be read.
        waitFor(() -> place.findViewById(R.id.reviews_list) != null && ((ListView) place.findViewById(R.id.reviews_list)).getAdapter() != null);
        return place;
    }

    /**
     * The typed term filters the classification list. For example, "book" leaves only Bookshops,
     * as the add-place test asserts.
     */
    static void chooseIn(Activity picker, String term) throws Exception {
        ((ClearableEditText) picker.findViewById(R.id.filterClassifications)).getEditText().setText(term);
        ListView list = (ListView) picker.findViewById(R.id.classificationsList);
        // The wait needs exactly one match. A term that matches several types or none keeps the
        // wait polling, so position 0 is never clicked on the wrong item.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
    }

    /**
     * Animates the camera of the map fragment with id map to the point at zoom 18, with no tilt or
     * bearing. The tests then wait for the address fields to follow the new position.
     */
    static void moveMap(Activity activity, double lat, double lng) {
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap()
                .animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lng), 18, 0, 0)));
    }

    static void writePng(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Any decodable image is enough here, so the bitmap is a blank 40 by 30 ARGB image
            // compressed as PNG.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Intent chooseSource(Activity activity, int button) {
        // Clicks a button on the most recent alert dialog, which is the photo-source chooser the
        // caller has just opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The click handler starts the camera or gallery intent on the main looper. Idling first
        // ensures the started intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks the camera in the chooser; the camera app writes its photo to the file it was given. */
    static void takePhoto(Activity activity) throws Exception {
        // Done before the chooser is shown, so the camera option can start an image-capture intent
        // in the test environment.
        enableCamera(activity);
        // Creates the public pictures directory so that files under it can be written.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Intent capture = chooseSource(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The PNG goes to the path the app named in EXTRA_OUTPUT. This mirrors a camera app
        // writing to the file it was handed.
        writePng(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // No data intent is returned: with EXTRA_OUTPUT set, the photo lives at the given path,
        // not in the result.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** Picks the gallery in the chooser and hands back a new MediaStore image. */
    static void pickPhoto(Activity activity) throws Exception {
        // In this chooser the negative button is the gallery; the positive button is the camera,
        // as in takePhoto.
        Intent pick = chooseSource(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        // Inserts a new image row into the collection the pick intent targets. The provider
        // assigns the item its URI.
        Uri item = activity.getContentResolver().insert(pick.getData(), values);
        // Reads back the DATA column, which holds the file path the provider assigned to the new
        // row.
        try (Cursor cursor = activity.getContentResolver().query(item, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            // The parent directory may not exist yet, and writePng would fail without it.
            file.getParentFile().mkdirs();
            writePng(file);
        }
        // The result's data URI is the picked item, which is how the app learns which image was
        // chosen.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(item));
    }

    /** Caption on the photo screen, "upload" then "validatephoto"; returns the success screen's text. */
    static String postPhoto(Activity from, String caption) throws Exception {
        // Both photo helpers lead to this caption screen, whether it was reached from a place page
        // or from a success screen.
        ReviewImageActivity review = openNextScreen(from, ReviewImageActivity.class);
        ((EditText) review.findViewById(R.id.edittext_review)).setText(caption);
        review.findViewById(R.id.action_bar_right_button).performClick();
        // The wait ends once the upload has gone through and the screen has started its success
        // page.
        waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
        PostSuccessActivity success = openNextScreen(review, PostSuccessActivity.class);
        // The message is read before the button is clicked, because the button finishes the
        // success screen.
        String message = text(success, R.id.textview_msg);
        success.findViewById(R.id.button_to_place).performClick();
        // back() checks that the success screen finished before returning its result, and the next
        // assertion shows that the caption screen closes itself on that result.
        back(review, success);
        assertTrue(review.isFinishing());
        return message;
    }

    /** Opens the place's gallery and returns the caption of its last photo. */
    static String lastPhotoCaption(EventDetailsActivity place) throws Exception {
        place.findViewById(R.id.image).performClick();
        // The main image opens the photo pager, whose adapter fills once the place's photos
        // arrive.
        ViewPager pager = (ViewPager) openNextScreen(place, ImagePagerActivity.class).findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter().getCount() > 0);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        // FragmentPagerAdapter.getItem builds the page fragment, so its arguments can be read
        // without showing the page. The newest upload is expected at the last index.
        return ((Photo) adapter.getItem(adapter.getCount() - 1).getArguments().getSerializable("photo")).getCaption();
    }

    @Test
    public void rateAndReviewAPlace() throws Exception {
        // Place 11 is expected to be titled Starlight Cinema, which the thanks message below
        // checks.
        EventDetailsActivity place = place(11);
        place.findViewById(R.id.rate_and_review_button).performClick();
        RateAndReviewActivity review = openNextScreen(place, RateAndReviewActivity.class);
        ((RatingBar) review.findViewById(R.id.ratingbar)).setRating(4);
        ((EditText) review.findViewById(R.id.edittext_review)).setText("Old projector in the hall");
        review.findViewById(R.id.action_bar_right_button).performClick();
        // The thanks screen opens only after the review has been posted, so its start signals that
        // the post finished.
        waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
        ThanksForPostingActivity thanks = openNextScreen(review, ThanksForPostingActivity.class);
        assertEquals("Thanks for posting about Starlight Cinema!", text(thanks, R.id.tv_thanks_for_posting_msg));
        thanks.findViewById(R.id.button_to_place).performClick();
        // Results go back up the chain in reverse order: first the thanks screen to the review
        // screen, then the review screen to the place page.
        back(review, thanks);
        back(place, review);
        // The new review's row must carry both its text and its four stars, which texts renders as
        // "*4.0".
        waitFor(() -> row(place, "|Old projector in the hall|").contains("|*4.0|"));
    }

    @Test
    public void addAPhotoFromThePlacePage() throws Exception {
        EventDetailsActivity place = place(11);
        place.findViewById(R.id.add_photo_button).performClick();
        // The add-photo button opens the source chooser, and takePhoto answers it with the camera.
        takePhoto(place);
        assertEquals("Thanks for posting about Starlight Cinema!", postPhoto(place, "Front steps"));
        assertEquals("Front steps", lastPhotoCaption(place));
    }

    @Test
    public void addANewPlaceFromExploresNoResultsPopup() throws Exception {
        ExploreActivity explore = open(ExploreActivity.class, new Intent());
        ExpandableListView filters = (ExpandableListView) explore.findViewById(R.id.whereList);
        // The filter groups arrive from the server, so their count is polled before the last group
        // is used.
        waitFor(() -> filters.getExpandableListAdapter() != null && filters.getExpandableListAdapter().getGroupCount() > 0);
        int nearby = filters.getExpandableListAdapter().getGroupCount() - 1;
        assertEquals(999, ((FilterItem) filters.getExpandableListAdapter().getGroup(nearby)).getIdentifier());
        // performItemClick needs a row position, not a group index. The group index is packed and
        // converted to its flat list position, which differs from the index once groups above it
        // are expanded.
        filters.performItemClick(null, filters.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(nearby)), 0);
        EditText keyword = ((ClearableEditText) explore.findViewById(R.id.phoneTxt)).getEditText();
        ListView results = (ListView) explore.findViewById(R.id.lvER);
        // More than three results shows the nearby list has loaded before the keyword search
        // replaces it.
        waitFor(() -> results.getAdapter().getCount() > 3);
        keyword.setText("Tin Drum Records");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no server match brings up the custom popup dialog fragment. Waiting on its
        // type avoids reading some other fragment under the same tag.
        waitFor(() -> explore.getFragmentManager().findFragmentByTag("") instanceof GetLocalCustomPopupDialogFragment);
        View add = ((DialogFragment) explore.getFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.addPlaceBtn);
        // The add-place button must be visible inside the popup, not merely present in its layout.
        assertTrue(add.isShown());
        add.performClick();
        AddPlaceActivity addPlace = openNextScreen(explore, AddPlaceActivity.class);
        EditText street = (EditText) addPlace.findViewById(R.id.textview_address);
        // Lets the delayed first address lookup run, then waits for the street field to be filled
        // from the starting map position.
        idleFor(1100);
        waitFor(() -> street.length() > 0);
        moveMap(addPlace, 44.4291, 26.1074);
        idleFor(1100);
        // The street field changes only after the moved camera's position has been looked up
        // again.
        waitFor(() -> street.getText().toString().equals("Harbour Lane"));
        // texts joins street, number and city, each followed by "|", into one string.
        assertEquals("Harbour Lane|3|Lindenport|",
                texts(street) + texts(addPlace.findViewById(R.id.edittext_streen_no)) + texts(addPlace.findViewById(R.id.edittext_city)));
        ((EditText) addPlace.findViewById(R.id.edittext_place_name)).setText("Tin Drum Records");
        ((EditText) addPlace.findViewById(R.id.edittext_phone)).setText("+40 700 000 199");
        addPlace.findViewById(R.id.textview_classification).performClick();
        chooseIn(addPlace, "book");
        assertEquals("Bookshops", text(addPlace, R.id.textview_classification));
        addPlace.findViewById(R.id.addPlace).performClick();
        // A displayed child of 2 is the flipper's third page, the confirmation page shown after
        // the place is saved.
        waitFor(() -> ((ViewFlipper) addPlace.findViewById(R.id.flipperMenu)).getDisplayedChild() == 2);
        assertEquals("Tin Drum Records", text(addPlace, R.id.finalTitle));
        addPlace.findViewById(R.id.button_to_place_profile).performClick();
        EventDetailsActivity place = openNextScreen(addPlace, EventDetailsActivity.class);
        waitFor(() -> rows(place).contains("Tin Drum Records|Bookshops|"));
        // The place page shows the street and number as one text joined by a space.
        assertTrue(rows(place).contains("|+40 700 000 199|") && rows(place).contains("|Harbour Lane 3|"));
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Re-running the same search now returns exactly one result, which proves the server
        // stored the new place under the typed name.
        waitFor(() -> results.getAdapter().getCount() == 1);
        assertEquals("Tin Drum Records", ((SearchData) results.getAdapter().getItem(0)).getTitle());
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void addAPlaceInACityTypedByHand() throws Exception {
        open(ExploreActivity.class, new Intent());
        // The shadow's static switches are set before AddPlaceActivity opens, so its first lookups
        // already see them. A result is found but without a locality, and the thread log is
        // emptied.
        DeviceGeocoder.found = true;
        DeviceGeocoder.withLocality = false;
        DeviceGeocoder.onMainThread.clear();
        AddPlaceActivity addPlace = open(AddPlaceActivity.class, new Intent());
        moveMap(addPlace, 44.4291, 26.1074);
        idleFor(1100);
        waitFor(() -> text(addPlace, R.id.textview_address).equals("Harbour Lane"));
        // An indexOf of -1 for true means no recorded lookup ran on the main thread.
        assertEquals(-1, DeviceGeocoder.onMainThread.indexOf(true));
        // With no locality in the geocoded result, the city field is left editable so it can be
        // typed by hand.
        assertTrue(addPlace.findViewById(R.id.edittext_city).isEnabled());
        ((EditText) addPlace.findViewById(R.id.edittext_city)).setText("Lindenport");
        ((EditText) addPlace.findViewById(R.id.edittext_place_name)).setText("Gull Bakery");
        addPlace.findViewById(R.id.textview_classification).performClick();
        chooseIn(addPlace, "book");
        addPlace.findViewById(R.id.addPlace).performClick();
        waitFor(() -> ((ViewFlipper) addPlace.findViewById(R.id.flipperMenu)).getDisplayedChild() == 2);
        assertEquals("Gull Bakery", text(addPlace, R.id.finalTitle));
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void addressMapLooksUpAddressesOffTheMainThread() throws Exception {
        open(ExploreActivity.class, new Intent());
        DeviceGeocoder.found = true;
        DeviceGeocoder.onMainThread.clear();
        AddressMapActivity addressMap = open(AddressMapActivity.class, new Intent());
        waitFor(() -> text(addressMap, R.id.addressTxt).equals("Harbour Lane"));
        moveMap(addressMap, 44.9403, 26.0221);
        // At least two lookups must be logged, the initial one and the one after the camera moved,
        // before the thread check means anything.
        waitFor(() -> DeviceGeocoder.onMainThread.size() >= 2);
        assertEquals(-1, DeviceGeocoder.onMainThread.indexOf(true));
    }

    @Test
    public void suggestAnEditThenAddAPhoto() throws Exception {
        Robolectric.setupActivity(Preloader.class);
        EventDetailsActivity place = place(11);
        place.findViewById(R.id.suggest_an_edit_button).performClick();
        SuggestAnEditActivity suggest = openNextScreen(place, SuggestAnEditActivity.class);
        // The suggest screen starts filled with the place's current name, phone, address and type.
        assertTrue(texts(suggest.getWindow().getDecorView()).contains("|Starlight Cinema|+40 700 000 111|Mill Square 8|Cinemas|"));
        suggest.findViewById(R.id.b_report_type_place).performClick();
        ChooseTypeOfPlaceActivity type = openNextScreen(suggest, ChooseTypeOfPlaceActivity.class);
        // "muse" filters the type list down to Museums.
        chooseIn(type, "muse");
        back(suggest, type);
        suggest.findViewById(R.id.report_address_field).performClick();
        AddressMapActivity addressMap = openNextScreen(suggest, AddressMapActivity.class);
        TextView road = (TextView) addressMap.findViewById(R.id.addressTxt);
        // Waits for the first lookup, so the later equality check is testing the moved position.
        waitFor(() -> road.length() > 0);
        moveMap(addressMap, 44.9403, 26.0221);
        waitFor(() -> road.getText().toString().equals("Mill Square"));
        addressMap.findViewById(R.id.action_bar_right_button).performClick();
        back(suggest, addressMap);
        // The suggest screen now shows the new address and type that came back from the two child
        // screens.
        assertTrue(texts(suggest.getWindow().getDecorView()).contains("|Marrowfield, Mill Square 8|Museums|"));
        suggest.findViewById(R.id.cb_isClosed).performClick();
        suggest.findViewById(R.id.cb_hasMoved).performClick();
        // Counting reports first means get(before) picks this test's report, even when earlier
        // reports exist.
        int before = server.reports().size();
        suggest.findViewById(R.id.b_send_report_info).performClick();
        waitFor(() -> shadowOf(suggest).peekNextStartedActivity() != null);
        Map<String, String> report = server.reports().get(before);
        // Map.get returns null for keys that were not sent, and String.join renders them as
        // "null". So the last four fields confirm that duplicate, wrong phone, name and phone were
        // left out of this report.
        assertEquals("reportInvalidData|11|Museums|Mill Square|8|44.9403|26.0221|yes|yes|null|null|null|null",
                String.join("|", report.get("method"), report.get("identifier"), report.get("typePlace"), report.get("streetName"),
                        report.get("streetNo"), report.get("place_lat"), report.get("place_long"), report.get("isClosed"),
                        report.get("hasMoved"), report.get("isDuplicate"), report.get("wrongPhone"), report.get("name"), report.get("phone")));
        SuccessfulEditReportActivity success = openNextScreen(suggest, SuccessfulEditReportActivity.class);
        // The success screen's add-photo button opens the same source chooser, answered here from
        // the gallery.
        success.findViewById(R.id.bAddPic).performClick();
        pickPhoto(success);
        assertEquals("Thanks for posting about Starlight Cinema!", postPhoto(success, "Neon sign"));
        // The original place page is still alive underneath, and its gallery now ends with the new
        // photo.
        assertEquals("Neon sign", lastPhotoCaption(place));
    }
}
