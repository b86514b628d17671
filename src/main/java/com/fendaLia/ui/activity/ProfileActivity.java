/*
 * Shows a user's profile. onCreate builds the layout and then requests the profile for the
 * "user_id" intent extra; a successful reply fills the header views and the list adapter. The
 * TAG_USER_DETAILS extra picks the mode: with it, the top-left button closes the screen and logout
 * is hidden; without it, the sliding menu, logout and photo picking are wired up. A picked photo
 * comes back through onActivityResult and is uploaded. After the upload the profile is fetched
 * again, so the app-wide photo URL and username, and the menu fragment, show the new data.
 */
package com.fendaLia.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.facebook.login.LoginManager;
import com.fendaLia.GetLocalApplication;
import com.fendaLia.R;
import com.fendaLia.api.model.ProfileResponse;
import com.fendaLia.api.model.UpdateUserInfoResponse;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.ProfileRequest;
import com.fendaLia.api.request.post.UpdateUserInfoRequest;
import com.fendaLia.api.util.ParamsUpdateUserInfo;
import com.fendaLia.interfaces.MenuActivity;
import com.fendaLia.ui.adapter.ProfileAdapter;
import com.fendaLia.ui.fragment.MenuFragment;
import com.fendaLia.util.ImageUtil;
import com.fendaLia.util.UserPreferences;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lorvidor.android.pushnotifications.GCMWrapper;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Activity, which represents User Profile
 */
public class ProfileActivity extends ColorFixActivity implements MenuActivity {
    /**
     * Stays null in user-details mode because initSlidingMenu runs only in the other branch, so
     * getMenu can return null and onBackPressed checks for it.
     */
    private SlidingMenu mSlidingMenu;
    private LinearLayout menuLayout;
    private ListView mListView;
    private Button mLogoutButton;
    private ImageView mProfilePhotoImageView;
    private TextView mUsernameTextView;
    private TextView mUserLocationTextView;
    private TextView mReviewsCountTextView;
    private TextView mPlacesCountTextView;
    private TextView mPhotosCountTextView;

    /**
     * Shared by the first profile request and the reload after a photo upload.
     */
    private static final String REQUEST_TAG_PROFILE = "profileRequest";
    /**
     * Read from the "user_id" extra in makeProfileRequest and passed to ProfileRequest as is, so
     * it is null when the extra is absent.
     */
    private String mUserId;
    /**
     * Updated data
     */
    private ProfileResponse mData;
    /**
     * Adapter for display profile informations
     */
    private ProfileAdapter mProfileAdapter;
    /**
     * Constant for saving user details to extras
     */
    public static final String TAG_USER_DETAILS = "userDetails";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_profile);
        // initLayout must run before makeProfileRequest, because the response callback writes into
        // the views it looks up.
        initLayout();
        makeProfileRequest();
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of image crop, image pick and image capture
        if (resultCode == RESULT_OK && (requestCode == Crop.REQUEST_CROP
                || requestCode == ImageUtil.REQUEST_CODE_GALLERY || requestCode == ImageUtil.REQUEST_CODE_CAMERA)) {
            // ImageUtil turns a crop, gallery or camera result into an image Uri. If the scaled,
            // cropped bitmap comes back null, nothing is uploaded.
            Uri imageUri = ImageUtil.handleImageCropResult(this, requestCode, resultCode, data);
            Bitmap image = ImageUtil.getScaledCroppedBitmap(this, imageUri);
            if (image != null) {
                uploadImage(image);
            }
        }
    }

    @Override
    public SlidingMenu getMenu() {
        return mSlidingMenu;
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open menu and leaves the screen only when no menu is
        // showing; the null check covers user-details mode.
        if (mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.toggle();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Init sliding menu
     */
    private void initSlidingMenu() {
        mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        mSlidingMenu.setMenu(R.layout.menu);

        // In menu mode both the R.id.menu button and the whole menuLayout open the menu; in
        // user-details mode the same button is reused as a back button instead.
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlidingMenu.showMenu();
            }
        });

        menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlidingMenu.showMenu();
            }
        });
    }

    /**
     * Init views, elements and listenes in this layout
     */
    private void initLayout() {
        mListView = (ListView) findViewById(R.id.listview_profile);
        // The header is inflated with no parent and added as non-selectable, so taps on it are not
        // reported as list item clicks. It is added here, before loadUserData sets the adapter.
        View header = LayoutInflater.from(this).inflate(R.layout.view_profile_header, null);
        mListView.addHeaderView(header, null, false);

        mLogoutButton = (Button) findViewById(R.id.button_logout);
        mProfilePhotoImageView = (ImageView) findViewById(R.id.imageview_profile_photo);
        mUsernameTextView = (TextView) findViewById(R.id.textview_username);
        mUserLocationTextView = (TextView) findViewById(R.id.textview_user_location);
        mReviewsCountTextView = (TextView) findViewById(R.id.textview_reviews_count);
        mPhotosCountTextView = (TextView) findViewById(R.id.textview_photos_count);
        mPlacesCountTextView = (TextView) findViewById(R.id.textview_places_count);

        // The presence of TAG_USER_DETAILS, whatever its value, decides the mode; the value itself
        // is never read in this class.
        if (getIntent().hasExtra(TAG_USER_DETAILS)) {
            Button backButton = (Button) findViewById(R.id.menu);
            backButton.setBackgroundResource(R.drawable.back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // INVISIBLE rather than GONE, so the button keeps its space in the layout.
            mLogoutButton.setVisibility(View.INVISIBLE);
        } else {
            initSlidingMenu();
            mLogoutButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Logout removes the stored username, password, login status and token and
                    // sets the user-changed flag to true, each with its own committed edit. It
                    // then clears the Facebook token, the Facebook session and the GCM
                    // registration, and nulls the app-wide profile fields.
                    UserPreferences.getPrefMgr().edit().remove(UserPreferences.USERNAME).commit();
                    UserPreferences.getPrefMgr().edit().remove(UserPreferences.PASSWORD).commit();
                    UserPreferences.getPrefMgr().edit().remove(UserPreferences.LOGIN_STATUS).commit();
                    UserPreferences.getPrefMgr().edit().remove(UserPreferences.TOKEN).commit();
                    UserPreferences.getPrefMgr().edit().putBoolean("com.fendaLia.user_changed", true).commit();
                    SharedPreferences sharedPreferences = getSharedPreferences("facebookPrefs", MODE_PRIVATE);
                    sharedPreferences.edit().remove("facebookTokenKey").commit();
                    LoginManager.getInstance().logOut();
                    GCMWrapper.clear(ProfileActivity.this);
                    GetLocalApplication.urlProfileImage = null;
                    GetLocalApplication.username = null;
                    // CLEAR_TOP and NEW_TASK together start the welcome screen in a new task and
                    // clear activities above it; finish() then removes this screen.
                    final Intent i = new Intent(ProfileActivity.this, WelcomeScreensActivity.class);
                    // Clear previous activities from stack
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Start as new task
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                }
            });
            // Photo picking is only offered in menu mode. ImageUtil starts the chooser, and its
            // result returns to onActivityResult.
            mProfilePhotoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ImageUtil.openImageChooser(ProfileActivity.this);
                }
            });
        }
    }

    /**
     * Method which parse user id from intent
     * and make profile request.
     */
    private void makeProfileRequest() {
        mUserId = getIntent().getStringExtra("user_id");
        ProfileRequest profileRequest = new ProfileRequest(mUserId, this, null);
        RequestManager.sendServerRequest(this, R.string.PROFILE_PROGRESS, REQUEST_TAG_PROFILE, profileRequest,
                new Response.Listener<ProfileResponse>() {
                    @Override
                    public void onResponse(ProfileResponse response) {
                        // An unsuccessful reply is ignored: mData stays null and the views keep
                        // their layout defaults.
                        if (response.isSuccessful()) {
                            mData = response;
                            loadUserData();
                        }
                    }
                });
    }

    /**
     * Loading data into views
     */
    private void loadUserData() {
        // Needs mData to be non-null, which holds because it is only called after a successful
        // profile response.
        Picasso.with(this).load(mData.getUserPhotoUrl()).into(mProfilePhotoImageView);
        mUsernameTextView.setText(mData.getUsername());
        mUserLocationTextView.setText(mData.getUserLocation());
        mReviewsCountTextView.setText(mData.getUserReviews());
        mPhotosCountTextView.setText(mData.getUserPhotos());
        // The place count goes through String.valueOf before setText; for example, 3 becomes "3".
        mPlacesCountTextView.setText(String.valueOf(mData.getUserPlacesCount()));

        // A new adapter is built from the whole response each time data is loaded.
        mProfileAdapter = new ProfileAdapter(this, mData);
        mListView.setAdapter(mProfileAdapter);
    }

    /**
     * Method which upload user photo to server
     *
     * @param image - image to upload
     */
    private void uploadImage(final Bitmap image) {
        // Only the photo is set on the builder, so the update request carries just the new image.
        final ParamsUpdateUserInfo.Builder builder = new ParamsUpdateUserInfo.Builder();
        builder.photo(image);
        final UpdateUserInfoRequest request = new UpdateUserInfoRequest(this, builder.build(), null);
        RequestManager.sendServerRequest(this, R.string.DETAILS_UPLOAD_PROGRESS, "request_update_user_info", request,
                new Response.Listener<UpdateUserInfoResponse>() {
                    @Override
                    public void onResponse(final UpdateUserInfoResponse response) {
                        // Shows the local bitmap that was uploaded instead of loading it back from
                        // the server; the reply is not checked for success.
                        mProfilePhotoImageView.setImageBitmap(image);
                        // Reload user info so the menu shows the new data
                        reloadUserInfo();
                    }
                });
    }

    /**
     * Method which loads user information and replace it in view.
     */
    private void reloadUserInfo() {
        // A null id is passed here, unlike makeProfileRequest, which passes the intent's user id;
        // the reply is used without checking isSuccessful.
        final ProfileRequest profileRequest = new ProfileRequest(null, this, null);
        RequestManager.sendServerRequest(this, 0, REQUEST_TAG_PROFILE, profileRequest,
                new Response.Listener<ProfileResponse>() {
                    @Override
                    public void onResponse(final ProfileResponse response) {
                        // Refreshes the app-wide fields that logout sets to null.
                        GetLocalApplication.urlProfileImage = response.getUserPhotoUrl();
                        GetLocalApplication.username = response.getUsername();

                        final FragmentManager fragmentManager = getSupportFragmentManager();
                        // getFragments can return null, so that case is checked. Only the first
                        // fragment is refreshed, and only when it is a MenuFragment.
                        final List<Fragment> currentFragments = fragmentManager.getFragments();
                        if (currentFragments != null) {
                            if (!currentFragments.isEmpty()) {
                                final Fragment currentFragment = currentFragments.get(0);
                                if (currentFragment instanceof MenuFragment) {
                                    ((MenuFragment) currentFragment).updateUserInfo();
                                }
                            }
                        }
                    }
                });
    }
}
