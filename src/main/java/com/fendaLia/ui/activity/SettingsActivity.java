/*
 * Settings screen with a left sliding menu, rows for feedback, language, sharing and terms, an app
 * version label, and a toggle that connects or disconnects Facebook. The toggle's state comes from
 * whether "facebookTokenKey" exists in the private "facebookPrefs" preferences. Checking it either
 * stores the SDK's current access token at once or starts a login whose outcome arrives through
 * onActivityResult, the callback manager and the login callback. Unchecking logs out of the SDK
 * and removes the stored key. Analytics tracking starts and stops with onStart and onStop.
 */
package com.fendaLia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fendaLia.R;
import com.fendaLia.interfaces.MenuActivity;
import com.fendaLia.util.MelonLog;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Arrays;
import java.util.List;

public class SettingsActivity extends ColorFixActivity implements MenuActivity {

    private static final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * Read permissions requested only when the toggle is checked and the SDK has no current access
     * token.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("email",
            "user_location", "user_birthday");

    /**
     * Receives login results forwarded from onActivityResult; the login callback only runs for
     * results passed through it.
     */
    private CallbackManager facebookCallbackManager;
    private FacebookCallback<LoginResult> facebookCallback;
    /**
     * Holds the Facebook token under "facebookTokenKey"; whether that key is present decides the
     * toggle's initial state.
     */
    private SharedPreferences facebookSharedPreferences;

    private SlidingMenu slidingMenu;
    private LinearLayout menuLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_settings);

        facebookCallbackManager = CallbackManager.Factory.create();
        facebookCallback = createFacebookLoginCallback();

        // Registered before any login can start, so a login begun from the toggle reports to the
        // callback built in createFacebookLoginCallback.
        LoginManager.getInstance().registerCallback(facebookCallbackManager, facebookCallback);
        facebookSharedPreferences = getSharedPreferences("facebookPrefs", Context.MODE_PRIVATE);

        // Both setup methods look up views, so they need the content view set above.
        initSlidingMenu();
        initUI();

        ToggleButton mFacebookToggleButton = (ToggleButton)findViewById(R.id.togglebutton_facebook);
        // The initial state is set before the listener is attached, so restoring it does not
        // itself trigger a login or logout.
        mFacebookToggleButton.setChecked(facebookSharedPreferences.contains("facebookTokenKey"));
        mFacebookToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // With a current token, for example from an earlier session, no login screen
                    // is shown and the token is saved directly; otherwise onSuccess saves it after
                    // the login finishes.
                    AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
                    if (fbAccessToken == null) {
                        LoginManager.getInstance().logInWithReadPermissions(SettingsActivity.this, PERMISSIONS);
                    } else {
                        String accessToken = AccessToken.getCurrentAccessToken().getToken();
                        facebookSharedPreferences.edit().putString("facebookTokenKey", accessToken).commit();
                    }
                } else {
                    // Clears both the SDK session and the stored key, so the next start shows the
                    // toggle unchecked.
                    LoginManager.getInstance().logOut();
                    facebookSharedPreferences.edit().remove("facebookTokenKey").commit();
                }
            }
        });
    }

    /**
     * Only a successful login writes preferences. Cancel and error are logged and turn the toggle
     * back off.
     */
    private FacebookCallback<LoginResult> createFacebookLoginCallback() {
        return new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                MelonLog.d(TAG, "FacebookCallback onSuccess()");
                String accessToken = loginResult.getAccessToken().getToken();
                facebookSharedPreferences.edit().putString("facebookTokenKey", accessToken).commit();
            }

            @Override
            public void onCancel() {
                // When the toggle was checked, setting it to false fires its change listener,
                // which also calls logOut and removes "facebookTokenKey"; onError does the same.
                MelonLog.d(TAG, "FacebookCallback onCancel()");
                ((ToggleButton) findViewById(R.id.togglebutton_facebook)).setChecked(false);
            }

            @Override
            public void onError(FacebookException error) {
                MelonLog.d(TAG, "FacebookCallback onError()");
                MelonLog.e(TAG, error.getMessage());
                ((ToggleButton) findViewById(R.id.togglebutton_facebook)).setChecked(false);
            }
        };

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the Facebook SDK, which matches its own request codes and calls the
        // registered login callback.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStop in onStop so analytics sees when this screen is visible.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    public SlidingMenu getMenu() {
        return slidingMenu;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu and only leaves the screen when the menu is already
        // hidden.
        if (slidingMenu.isMenuShowing())
            slidingMenu.toggle();
        else
            super.onBackPressed();
    }

    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        // attachToActivity with SLIDING_CONTENT wraps the activity's content view, so it must run
        // after setContentView; the menu's own layout is set right after.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.menu);

        // The menu button and menuLayout both only open the menu; onBackPressed closes it.
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenu.showMenu();
            }
        });

        menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenu.showMenu();
            }
        });
    }

    private void initUI() {
        TextView feedback = (TextView) findViewById(R.id.gotFeedback);
        TextView languageSettings = (TextView) findViewById(R.id.languageSettings);
        TextView sendThisApp = (TextView) findViewById(R.id.sendThisApptoAFriend);
        TextView viewTerms = (TextView) findViewById(R.id.viewTerms);

        // Each row either composes an email through a chooser or opens another screen; none of
        // them expects a result back here.
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUsFeedBack();
            }
        });

        languageSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, ChooseLanguageActivity.class);
                intent.putExtra("profile", true);
                startActivity(intent);
            }
        });

        sendThisApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAppToFriend();
            }
        });

        viewTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, TermsActivity.class);
                startActivity(intent);
            }
        });

        // Shows the installed version as "V " plus versionName, so "2.1" gives "V 2.1"; if the
        // lookup fails, the exception is dropped and the label keeps its layout text.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            TextView txtV = (TextView) findViewById(R.id.textView3);
            txtV.setText("V "+ String.valueOf(info.versionName));

        } catch (Exception e) {}

    }

    /**
     * Builds a text/html send intent with a blank recipient for the user to fill in; the body
     * resource becomes styled text through Html.fromHtml, and the chooser lists the apps that
     * handle ACTION_SEND.
     */
    private void sendAppToFriend() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.SEND_SUBJECT));
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getString(R.string.SEND_BODY)));
        startActivity(Intent.createChooser(emailIntent, "Send app to a friend..."));
    }

      /**
       * Same send intent as sendAppToFriend, but addressed to the FEEDBACK_EMAIL resource and with
       * the body passed as a plain string.
       */
      private void sendUsFeedBack() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.FEEDBACK_EMAIL)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.FEEDBACK_SUBJECT));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.FEEDBACK_BODY));
        startActivity(Intent.createChooser(emailIntent, "Send feedback..."));
    }
}
