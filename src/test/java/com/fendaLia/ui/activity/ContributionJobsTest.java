package com.fendaLia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

/** Rate and review, add a photo, add a new place, suggest an edit: each through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class ContributionJobsTest extends ServerTestBase {

    @Before
    public void signIn() {
        signInAsAna();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void back(Activity to, Activity from) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(new Intent(to, from.getClass()), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The texts of a view tree, RatingBars as "*stars". */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        if (v instanceof RatingBar) return "*" + ((RatingBar) v).getRating() + "|";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** One line of texts per row of the place page. */
    static String rows(EventDetailsActivity p) {
        ListView lv = (ListView) p.findViewById(R.id.reviews_list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) b.append(texts(lv.getAdapter().getView(i, null, lv))).append('\n');
        return b.toString();
    }

    /** The place page's row that holds the text, or "". */
    static String row(EventDetailsActivity p, String text) {
        for (String r : rows(p).split("\n")) if (r.contains(text)) return r;
        return "";
    }

    static EventDetailsActivity place(int id) throws Exception {
        EventDetailsActivity p = open(EventDetailsActivity.class, new Intent().putExtra("identifier", "" + id));
        waitFor(() -> p.findViewById(R.id.reviews_list) != null && ((ListView) p.findViewById(R.id.reviews_list)).getAdapter() != null);
        return p;
    }

    static void chooseIn(Activity picker, String term) throws Exception {
        ((ClearableEditText) picker.findViewById(R.id.filterClassifications)).getEditText().setText(term);
        ListView list = (ListView) picker.findViewById(R.id.classificationsList);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
    }

    static void moveMap(Activity a, double lat, double lng) {
        ((MapFragment) a.getFragmentManager().findFragmentById(R.id.map)).getMap()
                .animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lng), 18, 0, 0)));
    }

    static void writePng(File f) throws Exception {
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    static Intent chooseSource(Activity a, int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Picks the camera in the chooser; the camera app writes its photo to the file it was given. */
    static void takePhoto(Activity a) throws Exception {
        PackageManager pm = a.getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Intent capture = chooseSource(a, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        writePng(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** Picks the gallery in the chooser and hands back a new MediaStore image. */
    static void pickPhoto(Activity a) throws Exception {
        Intent pick = chooseSource(a, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        Uri item = a.getContentResolver().insert(pick.getData(), v);
        try (Cursor c = a.getContentResolver().query(item, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File f = new File(c.getString(0));
            f.getParentFile().mkdirs();
            writePng(f);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(item));
    }

    /** Caption on the photo screen, "upload" then "validatephoto"; returns the success screen's text. */
    static String postPhoto(Activity from, String caption) throws Exception {
        ReviewImageActivity r = next(from, ReviewImageActivity.class);
        ((EditText) r.findViewById(R.id.edittext_review)).setText(caption);
        r.findViewById(R.id.action_bar_right_button).performClick();
        waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        PostSuccessActivity s = next(r, PostSuccessActivity.class);
        String msg = ((TextView) s.findViewById(R.id.textview_msg)).getText().toString();
        s.findViewById(R.id.button_to_place).performClick();
        back(r, s);
        assertTrue(r.isFinishing());
        return msg;
    }

    /** Opens the place's gallery and returns the caption of its last photo. */
    static String lastPhotoCaption(EventDetailsActivity p) throws Exception {
        p.findViewById(R.id.image).performClick();
        ViewPager pager = (ViewPager) next(p, ImagePagerActivity.class).findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter().getCount() > 0);
        FragmentPagerAdapter a = (FragmentPagerAdapter) pager.getAdapter();
        return ((Photo) a.getItem(a.getCount() - 1).getArguments().getSerializable("photo")).getCaption();
    }

    @Test
    public void rateAndReviewAPlace() throws Exception {
        EventDetailsActivity p = place(11);
        p.findViewById(R.id.rate_and_review_button).performClick();
        RateAndReviewActivity r = next(p, RateAndReviewActivity.class);
        ((RatingBar) r.findViewById(R.id.ratingbar)).setRating(4);
        ((EditText) r.findViewById(R.id.edittext_review)).setText("Old projector in the hall");
        r.findViewById(R.id.action_bar_right_button).performClick();
        waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        ThanksForPostingActivity t = next(r, ThanksForPostingActivity.class);
        assertEquals("Thanks for posting about Starlight Cinema!", ((TextView) t.findViewById(R.id.tv_thanks_for_posting_msg)).getText().toString());
        t.findViewById(R.id.button_to_place).performClick();
        back(r, t);
        back(p, r);
        waitFor(() -> row(p, "|Old projector in the hall|").contains("|*4.0|"));
    }

    @Test
    public void addAPhotoFromThePlacePage() throws Exception {
        EventDetailsActivity p = place(11);
        p.findViewById(R.id.add_photo_button).performClick();
        takePhoto(p);
        assertEquals("Thanks for posting about Starlight Cinema!", postPhoto(p, "Front steps"));
        assertEquals("Front steps", lastPhotoCaption(p));
    }

    @Test
    public void addANewPlaceFromExploresNoResultsPopup() throws Exception {
        ExploreActivity e = open(ExploreActivity.class, new Intent());
        ExpandableListView filters = (ExpandableListView) e.findViewById(R.id.whereList);
        waitFor(() -> filters.getExpandableListAdapter() != null);
        int nearby = filters.getExpandableListAdapter().getGroupCount() - 1;
        assertEquals(999, ((FilterItem) filters.getExpandableListAdapter().getGroup(nearby)).getIdentifier());
        filters.performItemClick(null, filters.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(nearby)), 0);
        EditText keyword = ((ClearableEditText) e.findViewById(R.id.phoneTxt)).getEditText();
        ListView results = (ListView) e.findViewById(R.id.lvER);
        waitFor(() -> results.getAdapter().getCount() > 3);
        keyword.setText("Tin Drum Records");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> e.getFragmentManager().findFragmentByTag("") instanceof GetLocalCustomPopupDialogFragment);
        View add = ((DialogFragment) e.getFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.addPlaceBtn);
        assertTrue(add.isShown());
        add.performClick();
        AddPlaceActivity a = next(e, AddPlaceActivity.class);
        EditText street = (EditText) a.findViewById(R.id.textview_address);
        idleFor(1100);
        waitFor(() -> street.length() > 0);
        moveMap(a, 44.4291, 26.1074);
        idleFor(1100);
        waitFor(() -> street.getText().toString().equals("Harbour Lane"));
        assertEquals("Harbour Lane|3|Lindenport|", texts(street) + texts(a.findViewById(R.id.edittext_streen_no)) + texts(a.findViewById(R.id.edittext_city)));
        ((EditText) a.findViewById(R.id.edittext_place_name)).setText("Tin Drum Records");
        ((EditText) a.findViewById(R.id.edittext_phone)).setText("+40 700 000 199");
        a.findViewById(R.id.textview_classification).performClick();
        chooseIn(a, "book");
        assertEquals("Bookshops", ((TextView) a.findViewById(R.id.textview_classification)).getText().toString());
        a.findViewById(R.id.addPlace).performClick();
        waitFor(() -> ((ViewFlipper) a.findViewById(R.id.flipperMenu)).getDisplayedChild() == 2);
        assertEquals("Tin Drum Records", ((TextView) a.findViewById(R.id.finalTitle)).getText().toString());
        a.findViewById(R.id.button_to_place_profile).performClick();
        EventDetailsActivity p = next(a, EventDetailsActivity.class);
        waitFor(() -> rows(p).contains("Tin Drum Records|Bookshops|"));
        assertTrue(rows(p).contains("|+40 700 000 199|") && rows(p).contains("|Harbour Lane 3|"));
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.getAdapter().getCount() == 1);
        assertEquals("Tin Drum Records", ((SearchData) results.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void suggestAnEditThenAddAPhoto() throws Exception {
        Robolectric.setupActivity(Preloader.class);
        EventDetailsActivity p = place(11);
        p.findViewById(R.id.suggest_an_edit_button).performClick();
        SuggestAnEditActivity s = next(p, SuggestAnEditActivity.class);
        assertTrue(texts(s.getWindow().getDecorView()).contains("|Starlight Cinema|Phone|+40 700 000 111|Address|Mill Square 8|Type of place|Cinemas|"));
        s.findViewById(R.id.b_report_type_place).performClick();
        ChooseTypeOfPlaceActivity t = next(s, ChooseTypeOfPlaceActivity.class);
        chooseIn(t, "muse");
        back(s, t);
        s.findViewById(R.id.report_address_field).performClick();
        AddressMapActivity m = next(s, AddressMapActivity.class);
        TextView road = (TextView) m.findViewById(R.id.addressTxt);
        waitFor(() -> road.length() > 0);
        moveMap(m, 44.9403, 26.0221);
        waitFor(() -> road.getText().toString().equals("Mill Square"));
        m.findViewById(R.id.action_bar_right_button).performClick();
        back(s, m);
        assertTrue(texts(s.getWindow().getDecorView()).contains("|Address|Marrowfield, Mill Square 8|Type of place|Museums|"));
        s.findViewById(R.id.cb_isClosed).performClick();
        s.findViewById(R.id.cb_hasMoved).performClick();
        int before = server.reports().size();
        s.findViewById(R.id.b_send_report_info).performClick();
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        Map<String, String> r = server.reports().get(before);
        assertEquals("reportInvalidData|11|Museums|Mill Square|8|44.9403|26.0221|yes|yes|null|null|null|null",
                String.join("|", r.get("method"), r.get("identifier"), r.get("typePlace"), r.get("streetName"), r.get("streetNo"),
                        r.get("place_lat"), r.get("place_long"), r.get("isClosed"), r.get("hasMoved"), r.get("isDuplicate"),
                        r.get("wrongPhone"), r.get("name"), r.get("phone")));
        SuccessfulEditReportActivity ok = next(s, SuccessfulEditReportActivity.class);
        ok.findViewById(R.id.bAddPic).performClick();
        pickPhoto(ok);
        assertEquals("Thanks for posting about Starlight Cinema!", postPhoto(ok, "Neon sign"));
        assertEquals("Neon sign", lastPhotoCaption(p));
    }
}
