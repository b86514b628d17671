/*
 * Shows a three-page swipeable intro with buttons that lead to email sign-up, email login or
 * Facebook login, and closes once one of them succeeds. Sign-up and login open other screens for a
 * result, and onActivityResult either passes a success code back to this activity's caller or
 * moves on to openNextScreen. The Facebook path goes through the SDK: the LoginManager callback
 * registered in onCreate stores the token, asks the Graph API for the user's profile, adds any
 * saved city, and posts everything to the server. The server's answer is then handed to
 * FacebookHelper, which either registers or logs in the user.
 */
package com.fendaLia.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fendaLia.R;
import com.fendaLia.api.model.LoginFacebookResponse;
import com.fendaLia.api.model.UserCity;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.LoginFacebookRequest;
import com.fendaLia.api.util.ParamsFacebookLogin;
import com.fendaLia.gcm.GcmUtil;
import com.fendaLia.ui.fragment.WelcomeSreensFragment;
import com.fendaLia.util.ComplexPreferences;
import com.fendaLia.util.Constants;
import com.fendaLia.util.FacebookHelper;
import com.fendaLia.util.MelonLog;
import com.fendaLia.util.NetworkUtil;
import com.fendaLia.util.UserPreferences;
import com.lorvidor.android.pushnotifications.GCMWrapper;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class WelcomeScreensActivity extends BaseFendaLiaActivity {

    /**
     * Page count of the intro pager; getCount returns it, so getItem builds pages for positions 0,
     * 1 and 2.
     */
    private static final int NUM_PAGES = 3;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private CirclePageIndicator mIndicator;
    private Button mSignUpButton;
    private Button mLoginButton;
    private Button mSignUpFacebookButton;

    /**
     * Private preferences file "facebookPrefs"; each successful Facebook login overwrites the
     * token stored under "facebookTokenKey".
     */
    private SharedPreferences facebookSharedPreferences;
    private FacebookCallback<LoginResult> facebookCallback;
    private CallbackManager facebookCallbackManager;
    private static final String TAG = "WelcomeScreensActivity";
    /**
     * Read permissions asked for on every Facebook login; the Graph request in onSuccess then asks
     * for the fields id, name, email, first_name and last_name.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("email", "user_location",
            "user_birthday");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen_page_slider);

        // The callback manager is created and registered before any button can start a login, so a
        // result forwarded from onActivityResult always has facebookCallback to reach.
        facebookCallbackManager = CallbackManager.Factory.create();
        facebookCallback = createFacebookLoginCallback();
        LoginManager.getInstance().registerCallback(facebookCallbackManager, facebookCallback);
        facebookSharedPreferences = getSharedPreferences("facebookPrefs", MODE_PRIVATE);

        // These three buttons are the only ways forward from the intro; each click handler below
        // only delegates to a private method.
        mSignUpButton = (Button) findViewById(R.id.sign_up_button);
        mLoginButton = (Button) findViewById(R.id.login_button);
        mSignUpFacebookButton = (Button) findViewById(R.id.facebook_sign_up_button);

        mSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        mSignUpFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpFacebook();
            }
        });

        // Pager and indicator are set up last, after the buttons are wired.
        initPager();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first forwarded to the Facebook callback manager; this is how a login
        // started in signUpFacebook reaches facebookCallback. The checks below then handle results
        // from the sign-up and login screens.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);

        // REGISTER_ACTIVITY_REQUEST_CODE is the request code signUp() uses and
        // LOGIN_ACTIVITY_REQUEST_CODE the one login() uses. RESULT_OK or LOGIN_RESULT_OK from
        // either screen is passed on to this activity's caller, and the welcome screen closes.
        if ((resultCode == RESULT_OK || resultCode == Constants.LOGIN_RESULT_OK)
                && (requestCode == Constants.REGISTER_ACTIVITY_REQUEST_CODE
                || requestCode == Constants.LOGIN_ACTIVITY_REQUEST_CODE)) {
            // The child screen's own code is set before finish, so the caller sees RESULT_OK or
            // LOGIN_RESULT_OK exactly as returned.
            setResult(resultCode);
            finish();
        }
        // RESULT_RESTORED_EMAIL from the login screen keeps this activity open and continues with
        // openNextScreen instead.
        if (resultCode == Constants.RESULT_RESTORED_EMAIL
                && requestCode == Constants.LOGIN_ACTIVITY_REQUEST_CODE) {
            // Either registers for GCM or goes straight to the explore screen; see openNextScreen.
            openNextScreen();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages before leaving. From page 2 it goes to 1, then to 0. Only a
        // press on page 0 runs the default back handling.
        if (mPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    /**
     * Builds the single callback that receives every Facebook login outcome. Only onSuccess
     * continues the flow; cancel and error are just logged, and the welcome screen stays as it is.
     */
    private FacebookCallback<LoginResult> createFacebookLoginCallback() {
        return new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                MelonLog.d(TAG, "FacebookCallback onSuccess()");
                // The token string is captured as final so the nested Graph callback can send it
                // to the server.
                final String accessToken = loginResult.getAccessToken().getToken();
                // commit() writes synchronously before the Graph request starts.
                facebookSharedPreferences.edit().putString("facebookTokenKey", accessToken).commit();

                // get user's data
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject user, GraphResponse response) {
                                // A failed Graph call can leave user null; in that case no server
                                // request is sent.
                                if (user != null) {
                                    ParamsFacebookLogin.Builder paramsBuilder = new ParamsFacebookLogin.Builder();
                                    paramsBuilder.accessToken(accessToken);

                                    MelonLog.e(TAG, "User email: " + user.optString("email"));
                                    MelonLog.e(TAG, "User first: " + user.optString("first_name"));
                                    MelonLog.e(TAG, "User last: " + user.optString("last_name"));

                                    // The city is read as an object from the shared complex
                                    // preferences under UserPreferences.USER_CITY; null means no
                                    // city has been saved.
                                    ComplexPreferences complexPreferences = UserPreferences.getAdvPrefMgr();
                                    UserCity userCity = complexPreferences
                                            .getObject(UserPreferences.USER_CITY, UserCity.class);
                                    // Location fields are added only when a city was saved under
                                    // "com.fendaLia.user_city". Otherwise only the token is sent.
                                    // A missing English name becomes "" rather than null.
                                    // Coordinates go through String.valueOf, so 42.69 becomes
                                    // "42.69".
                                    if (userCity != null) {
                                        String cityName;
                                        if (userCity.city_name_en != null) {
                                            cityName = userCity.city_name_en;
                                        } else {
                                            cityName = "";
                                        }

                                        String countryName;
                                        if (userCity.country_name_en != null) {
                                            countryName = userCity.country_name_en;
                                        } else {
                                            countryName = "";
                                        }

                                        String countyName;
                                        if (userCity.county_name_en != null) {
                                            countyName = userCity.county_name_en;
                                        } else {
                                            countyName = "";
                                        }
                                        paramsBuilder.cityNameEn(cityName);
                                        paramsBuilder.countryNameEn(countryName);
                                        paramsBuilder.countyNameEn(countyName);
                                        paramsBuilder.cityLatitude(String.valueOf(userCity.city_lat));
                                        paramsBuilder.cityLongitude(String.valueOf(userCity.city_long));
                                    }
                                    // The raw user JSON and the token travel with the built
                                    // params, because FacebookHelper needs them after the server
                                    // replies.
                                    sendFacebookLoginRequest(user, accessToken, paramsBuilder.build());
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Limits the "me" request to these fields; email, first_name and last_name are the
                // ones read in onCompleted.
                parameters.putString("fields", "id, name, email, first_name, last_name");
                request.setParameters(parameters);
                // Runs asynchronously; onSuccess returns at once, and onCompleted continues the
                // flow later.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                MelonLog.d(TAG, "FacebookCallback onCancel()");
            }

            @Override
            public void onError(FacebookException e) {
                MelonLog.e(TAG, "FacebookCallback onError()");
                MelonLog.e(TAG, e.getMessage());
            }
        };
    }

    private void initPager() {
        mPager = (ViewPager) findViewById(R.id.welcome_pager);
        mPagerAdapter = new WelcomeScreensSlidePagerAdapter(getSupportFragmentManager());
        // With saving disabled, the pager does not restore its own state, so a recreated activity
        // starts again on page 0.
        mPager.setSaveEnabled(false);
        mPager.setAdapter(mPagerAdapter);

        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setSelectedBitmap(R.drawable.slider_dot_selected);
        mIndicator.setNotSelectedBitmap(R.drawable.slider_dot_normal);
        mIndicator.setSnap(true);
        // setViewPager reads the pager's adapter, which is why it comes after setAdapter.
        mIndicator.setViewPager(mPager);
    }

    private void login() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // If LoginActivity is already in the task, the activities above it are cleared. Request
        // code LOGIN_ACTIVITY_REQUEST_CODE is checked in onActivityResult.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The same flag is used for RegisterActivity in signUp.
        startActivityForResult(intent, Constants.LOGIN_ACTIVITY_REQUEST_CODE);
    }

    private void signUp() {
        Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code REGISTER_ACTIVITY_REQUEST_CODE is checked in onActivityResult.
        startActivityForResult(intent, Constants.REGISTER_ACTIVITY_REQUEST_CODE);
    }

    private void signUpFacebook() {
        // Without a connection an alert is shown and no Facebook login starts.
        if (!NetworkUtil.isConnected(this)) {
            NetworkUtil.showMissingConnectionAlert(this);
        } else {
            // Any current Facebook session is logged out first, so each tap runs a fresh login and
            // onSuccess gets a new token.
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
            // The login result comes back through onActivityResult into facebookCallback.
            LoginManager.getInstance().logInWithReadPermissions(this, PERMISSIONS);
        }
    }

    private void sendFacebookLoginRequest(final JSONObject user,
                                          final String accessToken, ParamsFacebookLogin params) {
        LoginFacebookRequest loginFacebookRequest = new LoginFacebookRequest(this, params, null);
        // Sent through RequestManager with the LOGIN_PROGRESS text and the tag
        // "request_login_facebook"; the listener receives the parsed LoginFacebookResponse.
        RequestManager.sendServerRequest(this, R.string.LOGIN_PROGRESS, "request_login_facebook", loginFacebookRequest,
                new Response.Listener<LoginFacebookResponse>() {
                    @Override
                    public void onResponse(LoginFacebookResponse response) {
                        if (response.isSuccessful()) {
                            FacebookHelper facebookHelper = new FacebookHelper(
                                    WelcomeScreensActivity.this, user, accessToken, response);
                            String sessionToken = response.getToken();
                            // TextUtils.isEmpty treats null and "" alike. An empty token calls
                            // register(); any other value calls login().
                            if (TextUtils.isEmpty(sessionToken)) {
                                facebookHelper.register();
                            } else {
                                facebookHelper.login();
                            }

                        } else {
                            // An unsuccessful response shows the generic login error under the
                            // title "Facebook", and the user stays on the welcome screen.
                            showMessage(WelcomeScreensActivity.this, "Facebook", getResources().getString(R.string.LOGIN_ERROR));
                        }

                    }
                });
    }

    /**
     * Handle the next step request
     */
    public void openNextScreen() {
        // Public so other code can resume the flow; inside this file it is called after the login
        // screen returns RESULT_RESTORED_EMAIL.
        if (GCMWrapper.isRegisterNecessary(this)) {
            GcmUtil.registerGcm(this);
        } else {
            // gcm is apparently up to date
            // no need to display messages to the user
            hideProgressDialog();
            startExplore(this);
        }
    }

    /**
     * FragmentStatePagerAdapter keeps only saved state for pages that are off-screen, so getItem
     * may be called again for a position seen before.
     */
    private class WelcomeScreensSlidePagerAdapter extends FragmentStatePagerAdapter {
        public WelcomeScreensSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built on each call. The position stored under
            // WELCOME_SCREENS_PAGE_INDEX is the only thing that tells pages apart.
            WelcomeSreensFragment fragment = new WelcomeSreensFragment();
            Bundle args = new Bundle();
            args.putInt(Constants.WELCOME_SCREENS_PAGE_INDEX, position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
}
