/*
 * Drives the account screens under Robolectric against the test server from ServerTestBase:
 * language choice, welcome pages, registration, log in, password recovery, Facebook sign-in,
 * profile, settings and an expired session. Each test starts a screen, acts on its views, then
 * checks the next started intent, the preferences held through UserPreferences and the server's
 * own user records, which it reads by reflection. Server replies arrive asynchronously, so every
 * step that depends on one waits on a condition through waitFor before it asserts anything. Tests
 * that create users build the e-mail from System.nanoTime, so the addresses differ from call to
 * call.
 */
package com.fendaLia.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.FacebookAccount;
import com.fendaLia.GetLocalApplication;
import com.fendaLia.R;
import com.fendaLia.ServerTestBase;
import com.fendaLia.util.UserPreferences;
import com.fendaLia.util.language.LanguageConfigUtil;
import com.lorvidor.android.pushnotifications.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerTestBase {

    @Test
    public void chooseLanguageOnFirstRunAndFromSettings() throws Exception {
        // setupActivity carries the chooser through create, start and resume, so the list is
        // populated before it is read.
        ChooseLanguageActivity first = Robolectric.setupActivity(ChooseLanguageActivity.class);
        ListView list = (ListView) first.findViewById(R.id.languageList);
        // The list has one row per entry in LanguageConfigUtil.getLanguages().
        assertEquals(LanguageConfigUtil.getLanguages().size(), list.getAdapter().getCount());
        // Clicking the row at position 7 both stores "de" in the preferences and switches the
        // activity's resource locale, as the next two asserts check.
        shadowOf(list).performItemClick(7);
        assertEquals("de", UserPreferences.getLanguage());
        assertEquals("de", first.getResources().getConfiguration().locale.getLanguage());
        // On a first run, choosing a language moves on to the welcome pages.
        assertEquals(WelcomeScreensActivity.class.getName(), nextScreen(first));

        UserPreferences.setToken("tok-bruno");
        // The controller is kept so that this explore screen can be paused and resumed after the
        // language changes in Settings.
        ActivityController<ExploreActivity> explore = Robolectric.buildActivity(ExploreActivity.class).setup();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.languageSettings).performClick();
        ChooseLanguageActivity fromSettings = openNextScreen(settings, ChooseLanguageActivity.class);
        shadowOf((ListView) fromSettings.findViewById(R.id.languageList)).performItemClick(2);
        assertEquals("ro", UserPreferences.getLanguage());
        // Opened from Settings, the chooser finishes after the pick and starts no other screen.
        assertTrue(fromSettings.isFinishing());
        assertNull(nextScreen(fromSettings));
        // On resume after the change, the old explore screen finishes and starts a new
        // ExploreActivity in its place.
        explore.pause().resume();
        assertTrue(explore.get().isFinishing());
        assertEquals(ExploreActivity.class.getName(), nextScreen(explore.get()));
    }

    @Test
    public void welcomeScreensShowThreePagesAndLeadOn() throws Exception {
        WelcomeScreensActivity welcome = Robolectric.setupActivity(WelcomeScreensActivity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_pager);
        assertEquals(3, pager.getAdapter().getCount());
        Set<String> titles = new HashSet<>();
        // A ViewPager keeps only the pages near the current one as children, so each page is
        // selected in turn and the titles of all attached children are gathered; the set drops the
        // repeats.
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            for (int i = 0; i < pager.getChildCount(); i++) {
                titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.title)).getText().toString());
            }
        }
        Set<String> slides = new HashSet<>();
        for (int slide : new int[]{R.string.SLIDE1_TITLE, R.string.SLIDE2_TITLE, R.string.SLIDE3_TITLE}) {
            slides.add(welcome.getString(slide));
        }
        // Set equality shows that each of the three slide titles appears and that no other title
        // does.
        assertEquals(slides, titles);
        // The loop ended on page 2, and the indicator's private "page" field has followed it
        // there.
        assertEquals(2, field(welcome.findViewById(R.id.indicator), "page"));

        welcome.findViewById(R.id.sign_up_button).performClick();
        // Sign-up is started for a result with request code 1414; getNextStartedActivityForResult
        // consumes that entry, so the next call sees the login intent.
        assertEquals(1414, shadowOf(welcome).getNextStartedActivityForResult().requestCode);
        welcome.findViewById(R.id.login_button).performClick();
        Intent login = shadowOf(welcome).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Handing back result code 2121 from login finishes the welcome screen.
        shadowOf(welcome).receiveResult(login, 2121, null);
        assertTrue(welcome.isFinishing());

        WelcomeScreensActivity offline = Robolectric.setupActivity(WelcomeScreensActivity.class);
        // With no active network, the Facebook button shows the NO_CONNECTION alert.
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        offline.findViewById(R.id.facebook_sign_up_button).performClick();
        assertEquals(offline.getString(R.string.NO_CONNECTION), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void registerWithAPhotoFromTheGallery() throws Exception {
        String email = "reg" + System.nanoTime() + "@example.com";
        WelcomeScreensActivity welcome = Robolectric.setupActivity(WelcomeScreensActivity.class);
        welcome.findViewById(R.id.sign_up_button).performClick();
        Intent toRegister = shadowOf(welcome).getNextStartedActivity();
        // The register screen is built from the exact intent the welcome screen sent, so any
        // extras on it reach the screen.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        fill(register, email, "Dora", "Vance", "pw1");
        ((CheckBox) register.findViewById(R.id.accept_terms_checkbox)).setChecked(true);

        register.findViewById(R.id.register_upload_image_view).performClick();
        // In the photo source dialog the negative button chooses the gallery, which the
        // ACTION_PICK intent on external images confirms.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        Intent pick = shadowOf(register).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        // A content URI is handed back as the picked image; the screen then starts a crop step,
        // which crop() plays out.
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        crop(register);
        // After cropping, the preview holds a bitmap drawable instead of its placeholder.
        assertTrue(((ImageView) register.findViewById(R.id.register_upload_image_view)).getDrawable() instanceof BitmapDrawable);

        register.findViewById(R.id.create_account_view).performClick();
        // Registration replies asynchronously, so the test waits until a token is stored and the
        // next screen has been started.
        waitFor(() -> !UserPreferences.getToken().isEmpty() && shadowOf(register).peekNextStartedActivity() != null);
        // The stored token must equal the one the server holds for this e-mail.
        assertEquals(field(serverUser(email), "token"), UserPreferences.getToken());
        // The password is not kept in the preferences after sign-up.
        assertFalse(UserPreferences.getPrefMgr().contains(UserPreferences.PASSWORD));
        // The server record has a photo, so the cropped picture was uploaded with the
        // registration.
        assertNotNull(field(serverUser(email), "photo"));
        Intent toLogin = shadowOf(register).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // Given the intent that register sent, the login screen moves straight on to explore.
        assertEquals(ExploreActivity.class.getName(), nextScreen(login));
        // Result code 2121 travels back up the stack: first register finishes, then welcome does.
        shadowOf(register).receiveResult(toLogin, 2121, null);
        assertTrue(register.isFinishing());
        shadowOf(welcome).receiveResult(toRegister, 2121, null);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void registerShowsFormAndServerErrors() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // The first name is empty, so pressing create shows the FORM_ERROR alert.
        fill(register, "ana@example.com", "", "Marlow", "pw");
        register.findViewById(R.id.create_account_view).performClick();
        assertEquals(register.getString(R.string.FORM_ERROR), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        fill(register, "ana@example.com", "Ana", "Marlow", "pw");
        ((CheckBox) register.findViewById(R.id.accept_terms_checkbox)).setChecked(true);
        register.findViewById(R.id.create_account_view).performClick();
        // The second attempt is valid in form, but the e-mail is already registered, so the
        // server's error appears as a "Sign up" alert and no token is stored.
        assertServerAlert("Sign up", "This e-mail address is already registered.");
        assertEquals("", UserPreferences.getToken());
    }

    @Test
    public void registerOnADeviceWithoutTheLocationProvidersSetting() throws Exception {
        String email = "noprov" + System.nanoTime() + "@example.com";
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // Clears the allowed location providers setting to null; registration still has to finish
        // with a token from the server.
        Settings.Secure.putString(register.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, null);
        fill(register, email, "Ivo", "Stan", "pw1");
        ((CheckBox) register.findViewById(R.id.accept_terms_checkbox)).setChecked(true);
        register.findViewById(R.id.create_account_view).performClick();
        waitFor(() -> !UserPreferences.getToken().isEmpty());
        assertEquals(field(serverUser(email), "token"), UserPreferences.getToken());
    }

    @Test
    public void logInRegistersTheDeviceForPushAndGoesToExplore() throws Exception {
        String email = "login" + System.nanoTime() + "@example.com";
        String token = newUser(email, "pw9");
        // The stored USERNAME fills the login e-mail field, as the next assert shows.
        UserPreferences.getPrefMgr().edit().putString(UserPreferences.USERNAME, email).commit();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(email, text(login, R.id.login_email));
        type(login, R.id.login_password, "pw9");
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> login.isFinishing());
        assertEquals(token, UserPreferences.getToken());
        assertFalse(UserPreferences.getPrefMgr().contains(UserPreferences.PASSWORD));
        // A log in with e-mail and password stores the login status "classicLogin".
        assertEquals("classicLogin", UserPreferences.getLoginStatus());
        assertEquals(ExploreActivity.class.getName(), nextScreen(login));
        // The device's push registration id must show up in the server's "devices" map under this
        // install's UUID; field is read again on every poll, so the wait sees the map's current
        // value.
        String registrationId = Util.getRegistrationId(login);
        Object user = serverUser(email);
        waitFor(() -> registrationId.equals(((Map<?, ?>) field(user, "devices")).get(UserPreferences.getUUID())));
    }

    @Test
    public void logInShowsServerAndFormErrors() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_email, "bruno@example.com");
        // With no password, pressing log in shows the LOGIN_TIP toast.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.LOGIN_TIP), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_password, "wrong");
        // The done button submits the form too, so the wrong password reaches the server and comes
        // back as a "Log in" alert.
        login.findViewById(R.id.done_button).performClick();
        assertServerAlert("Log in", "Wrong e-mail address or password.");
        assertFalse(login.isFinishing());
        assertEquals("", UserPreferences.getToken());
    }

    @Test
    public void forgotPassword() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_forgot_password).performClick();
        ForgotPasswordActivity forgot = openNextScreen(login, ForgotPasswordActivity.class);
        type(forgot, R.id.passwordFieldEmailAddress, "nobody@example.com");
        forgot.findViewById(R.id.recoverPassword).performClick();
        // An unknown address gives a "Password recovery" alert and keeps the screen open; a known
        // one below finishes it.
        assertServerAlert("Password recovery", "No account uses this e-mail address.");
        assertFalse(forgot.isFinishing());
        type(forgot, R.id.passwordFieldEmailAddress, "bruno@example.com");
        forgot.findViewById(R.id.recoverPassword).performClick();
        waitFor(() -> forgot.isFinishing());
    }

    @Test
    public void facebookSignInOfAKnownAccount() throws Exception {
        // Sets the Facebook account that the sign-in flow receives; its e-mail belongs to an
        // existing server user, so sign-in ends on explore.
        FacebookAccount.current = new FacebookAccount("bruno", "Bruno Keller", "bruno@example.com", "Bruno", "Keller");
        WelcomeScreensActivity welcome = Robolectric.setupActivity(WelcomeScreensActivity.class);
        welcome.findViewById(R.id.facebook_sign_up_button).performClick();
        waitFor(() -> welcome.isFinishing());
        assertEquals("tok-bruno", UserPreferences.getToken());
        assertEquals("facebook", UserPreferences.getLoginStatus());
        // The Facebook token is stored under "facebookTokenKey" in "facebookPrefs" as "fb-"
        // followed by the account id; id "bruno" gives "fb-bruno".
        assertEquals("fb-bruno", welcome.getSharedPreferences("facebookPrefs", 0).getString("facebookTokenKey", null));
        assertEquals(ExploreActivity.class.getName(), nextScreen(welcome));
    }

    @Test
    public void facebookSignUpOfANewAccount() throws Exception {
        // A fresh id with a matching fresh e-mail makes the server create a new user, whose
        // facebookToken is then "fb-" plus that id.
        String id = "fb" + System.nanoTime();
        String email = id + "@example.com";
        FacebookAccount.current = new FacebookAccount(id, "Eva Lund", email, "Eva", "Lund");
        WelcomeScreensActivity welcome = Robolectric.setupActivity(WelcomeScreensActivity.class);
        welcome.findViewById(R.id.facebook_sign_up_button).performClick();
        waitFor(() -> welcome.isFinishing());
        assertEquals("fb-" + id, field(serverUser(email), "facebookToken"));
        assertEquals(field(serverUser(email), "token"), UserPreferences.getToken());
        assertEquals(ExploreActivity.class.getName(), nextScreen(welcome));
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void facebookSignUpWithoutEmailCompletesItInRegister() throws Exception {
        // The DeviceGeocoder shadow is told to find a place, and that place ends up as the server
        // user's "location" below.
        DeviceGeocoder.found = true;
        String id = "fb" + System.nanoTime();
        String email = id + "@example.com";
        // The account has no e-mail, so instead of finishing, welcome starts the register screen
        // for a result with request code 1414.
        FacebookAccount.current = new FacebookAccount(id, "Finn Ray", null, "Finn", "Ray");
        WelcomeScreensActivity welcome = Robolectric.setupActivity(WelcomeScreensActivity.class);
        welcome.findViewById(R.id.facebook_sign_up_button).performClick();
        waitFor(() -> shadowOf(welcome).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(1414, started.requestCode);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
        assertEquals("Finn", text(register, R.id.register_first_name));
        // For this Facebook sign-up, register fills the first name and hides the password field;
        // only the e-mail is typed.
        assertEquals(View.GONE, register.findViewById(R.id.register_password).getVisibility());
        type(register, R.id.register_email, email);
        ((CheckBox) register.findViewById(R.id.accept_terms_checkbox)).setChecked(true);
        register.findViewById(R.id.create_account_view).performClick();
        waitFor(() -> !UserPreferences.getToken().isEmpty());
        assertEquals(LoginActivity.class.getName(), nextScreen(register));
        assertEquals("fb-" + id, field(serverUser(email), "facebookToken"));
        assertEquals("Lindenport, Valdoria", field(serverUser(email), "location"));
        assertEquals(field(serverUser(email), "token"), UserPreferences.getToken());
    }

    @Test
    public void aLaterLogInWithAStoredRegistrationGoesStraightToExplore() throws Exception {
        // A registration id stored beforehand is still the same after log in, and the flow still
        // ends on explore.
        Util.storeRegistrationId(RuntimeEnvironment.getApplication(), "310167548077:earlier");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_email, "bruno@example.com");
        type(login, R.id.login_password, "secret2");
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> login.isFinishing());
        assertEquals(ExploreActivity.class.getName(), nextScreen(login));
        assertEquals("310167548077:earlier", Util.getRegistrationId(login));
    }

    @Test
    public void ownProfileChangePhotoAndLogOut() throws Exception {
        String email = "prof" + System.nanoTime() + "@example.com";
        UserPreferences.setToken(newUser(email, "pw"));
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        // Profile data loads asynchronously, so the test waits for the name built from the first
        // and last name sent in newUser.
        waitFor(() -> text(profile, R.id.textview_username).equals("Gus Hale"));
        assertEquals("0", text(profile, R.id.textview_reviews_count));
        assertEquals("0", text(profile, R.id.textview_places_count));
        waitFor(() -> "Gus Hale".equals(text(profile, R.id.usernameText)));

        enableCamera(profile);
        profile.findViewById(R.id.imageview_profile_photo).performClick();
        // In the photo source dialog the positive button chooses the camera, which the
        // ACTION_IMAGE_CAPTURE intent confirms.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent camera = shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes the picture to the EXTRA_OUTPUT URI that the camera intent asked for,
        // playing the camera app's part.
        writeImage((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent());
        crop(profile);
        // The wait ends once the server has a photo and the app's urlProfileImage ends with that
        // photo's name.
        waitFor(() -> field(serverUser(email), "photo") != null
                && GetLocalApplication.urlProfileImage != null && GetLocalApplication.urlProfileImage.endsWith((String) field(serverUser(email), "photo")));
        // The first fragment's private userImageUrl holds the same URL as the application.
        assertEquals(GetLocalApplication.urlProfileImage, field(profile.getSupportFragmentManager().getFragments().get(0), "userImageUrl"));

        // Logging out clears the token, the stored user name and GetLocalApplication.username,
        // then starts welcome with FLAG_ACTIVITY_CLEAR_TOP.
        profile.findViewById(R.id.button_logout).performClick();
        assertEquals("", UserPreferences.getToken());
        assertEquals("", UserPreferences.getUserName());
        assertNull(GetLocalApplication.username);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(WelcomeScreensActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void anotherUsersProfileIsReadOnly() throws Exception {
        UserPreferences.setToken("tok-bruno");
        // TAG_USER_DETAILS with a user_id opens another user's profile, which the test expects to
        // be read-only.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra(ProfileActivity.TAG_USER_DETAILS, true).putExtra("user_id", "1");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        waitFor(() -> text(profile, R.id.textview_username).equals("Ana Marlow"));
        assertEquals("Lindenport, Valdoria", text(profile, R.id.textview_user_location));
        // On someone else's profile, logout is invisible, there is no side menu, and the list has
        // more rows than the header.
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.button_logout).getVisibility());
        assertNull(profile.getMenu());
        ListView list = (ListView) profile.findViewById(R.id.listview_profile);
        assertTrue(list.getAdapter().getCount() > 1);
    }

    @Test
    public void settings() throws Exception {
        UserPreferences.setToken("tok-bruno");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ToggleButton facebook = (ToggleButton) settings.findViewById(R.id.togglebutton_facebook);
        // The Facebook toggle starts unchecked; turning it on stores the token asynchronously,
        // while turning it off removes it at once, so the second step is checked without a wait.
        assertFalse(facebook.isChecked());
        FacebookAccount.current = new FacebookAccount("bruno", "Bruno Keller", "bruno@example.com", "Bruno", "Keller");
        facebook.performClick();
        waitFor(() -> settings.getSharedPreferences("facebookPrefs", 0).contains("facebookTokenKey"));
        facebook.performClick();
        assertFalse(settings.getSharedPreferences("facebookPrefs", 0).contains("facebookTokenKey"));

        settings.findViewById(R.id.gotFeedback).performClick();
        // Feedback starts a chooser, and the mail intent is read from the chooser's EXTRA_INTENT.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{settings.getString(R.string.FEEDBACK_EMAIL)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        settings.findViewById(R.id.sendThisApptoAFriend).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(settings.getString(R.string.SEND_SUBJECT), share.getStringExtra(Intent.EXTRA_SUBJECT));
        settings.findViewById(R.id.viewTerms).performClick();
        TermsActivity terms = openNextScreen(settings, TermsActivity.class);
        ArrayList<View> shown = new ArrayList<>();
        // The terms text must be shown by exactly one view.
        terms.getWindow().getDecorView().findViewsWithText(shown, terms.getString(R.string.TERMS_TEXT), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        assertEquals("V 1.0", text(settings, R.id.textView3));
        settings.findViewById(R.id.menu).performClick();
        assertTrue(settings.getMenu().isMenuShowing());
        // Back closes the open side menu.
        settings.onBackPressed();
        assertFalse(settings.getMenu().isMenuShowing());
    }

    @Test
    public void expiredSessionOpensLogIn() throws Exception {
        // The server rejects this token, so the profile clears it and opens log in.
        UserPreferences.setToken("expired");
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals("", UserPreferences.getToken());
        assertEquals(LoginActivity.class.getName(), nextScreen(profile));
    }

    // ---- helpers ----

    private static void fill(Activity activity, String email, String firstName, String lastName, String password) {
        // Any field may be an empty string, which is how the form error is reached.
        type(activity, R.id.register_email, email);
        type(activity, R.id.register_first_name, firstName);
        type(activity, R.id.register_last_name, lastName);
        type(activity, R.id.register_password, password);
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits for the error alert, checks the server's title and message and dismisses it. */
    private static void assertServerAlert(String title, String message) throws Exception {
        // An earlier alert may still be the latest one, so the wait is on this title and not just
        // on any dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage());
        // The neutral button dismisses the alert, so a later alert check does not find this one.
        press(alert, DialogInterface.BUTTON_NEUTRAL);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the main looper so that what the click posted has run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the crop screen: writes the picture where it was asked to and returns RESULT_OK. */
    private static void crop(Activity activity) throws Exception {
        Intent crop = shadowOf(activity).getNextStartedActivity();
        writeImage((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    private static void writeImage(Uri uri) throws Exception {
        // uri.getPath() is used as a plain file path, so the URI must name a file.
        try (OutputStream out = new FileOutputStream(new File(uri.getPath()))) {
            // A 40 by 40 ARGB bitmap saved as JPEG at quality 90 is enough for the screens to
            // decode and upload.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static String newUser(String email, String password) throws Exception {
        // Registers directly through the server API, bypassing the screens, and returns the token
        // from the reply.
        return post("register", "username", email, "firstname", "Gus", "lastname", "Hale", "accept", "1", "password", password)
                .get("token").getAsString();
    }

    /** The server's record of a user; its store is package-private, so it is read by reflection. */
    private static Object serverUser(String email) throws Exception {
        // Walks server.store.data.users and returns the first record whose e-mail matches, or null
        // if none does.
        for (Object user : (List<?>) field(field(field(server, "store"), "data"), "users")) {
            if (email.equals(field(user, "email"))) {
                return user;
            }
        }
        return null;
    }

    private static Object field(Object object, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not at its superclasses, and
        // setAccessible opens private fields.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
