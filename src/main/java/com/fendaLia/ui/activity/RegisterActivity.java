/*
 * Drives account creation: the form is prefilled from intent extras, validated, and posted as a
 * register request. After success, an optional cropped profile photo is uploaded, then the login
 * screen opens, and a login success result is passed back to this screen's caller. Extras switch
 * the mode: "facebook" drops the password and sends an access token instead, while "missingEmail"
 * turns the screen into an email-only prompt that stores the address and returns
 * Constants.RESULT_RESTORED_EMAIL. The city and country text comes from the "location" extra or
 * from an asynchronous location callback, and reaches createAccount through mCityCountryText.
 */
package com.fendaLia.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.fendaLia.R;
import com.fendaLia.api.model.LoginResponse;
import com.fendaLia.api.model.UpdateUserInfoResponse;
import com.fendaLia.api.model.UserCity;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.RegisterRequest;
import com.fendaLia.api.request.post.UpdateUserInfoRequest;
import com.fendaLia.api.util.ParamsRegister;
import com.fendaLia.api.util.ParamsUpdateUserInfo;
import com.fendaLia.util.ComplexPreferences;
import com.fendaLia.util.Constants;
import com.fendaLia.util.GeoCoderAddressUtil;
import com.fendaLia.util.ImageUtil;
import com.fendaLia.util.MUtils;
import com.fendaLia.util.NewLocation;
import com.fendaLia.util.UserPreferences;
import com.soundcloud.android.crop.Crop;

public class RegisterActivity extends BaseFendaLiaActivity {

    /**
     * Set only when the image flow yields a non-null bitmap; if still non-null after a successful
     * registration, it triggers the extra photo upload before login.
     */
    private Bitmap mProfilePicture;
    /**
     * Created in initLocation; createAccount falls back to its last known location when no city
     * text has arrived yet.
     */
    private NewLocation mLocationManager;
    /**
     * Stays null until the extra, the location callback or the fallback in createAccount fills it,
     * and may stay null when reverse geocoding finds nothing; it is sent as the location only
     * while location providers are on.
     */
    private String mCityCountryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
        getWindow().setWindowAnimations(1);
        initCreateAccount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning from the login screen opened by startLogin()
        if (resultCode == Constants.LOGIN_RESULT_OK && requestCode == Constants.LOGIN_ACTIVITY_REQUEST_CODE) {
            setResult(resultCode);
            finish();
        }
        // result of the image chooser / crop flow
        if (resultCode == RESULT_OK && (requestCode == Crop.REQUEST_CROP || requestCode == ImageUtil.REQUEST_CODE_GALLERY || requestCode == ImageUtil.REQUEST_CODE_CAMERA)) {
            Uri outputUri = ImageUtil.handleImageCropResult(this, requestCode, resultCode, data);
            Bitmap bitmap = ImageUtil.getScaledCroppedBitmap(this, outputUri);
            if (bitmap != null) {
                mProfilePicture = bitmap;
                ImageView imageView = (ImageView) findViewById(R.id.register_upload_image_view);
                imageView.setImageBitmap(mProfilePicture);
            }
        }
    }

    private void initCreateAccount() {

        // Started first so the asynchronous callback can fill mCityCountryText while the user is
        // still typing.
        initLocation();

        final ImageView uploadImageView = (ImageView) findViewById(R.id.register_upload_image_view);
        uploadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProfileImage();
            }
        });

        TextView acceptTermsText = (TextView) findViewById(R.id.accept_terms_text);

        acceptTermsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermsOfUse();
            }
        });

        final Button closeButton = (Button) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final EditText emailET = (EditText) findViewById(R.id.register_email);
        final EditText firstNameET = (EditText) findViewById(R.id.register_first_name);
        final EditText lastNameET = (EditText) findViewById(R.id.register_last_name);
        final EditText passwordET = (EditText) findViewById(R.id.register_password);
        final View divider = findViewById(R.id.separator4);
        final CheckBox acceptTerms = (CheckBox) findViewById(R.id.accept_terms_checkbox);
        final Button createAccount = (Button) findViewById(R.id.create_account_view);

        // Facebook sign-up needs no password, so the field and its separator are hidden;
        // createAccount also leaves the password out of validation in this mode.
        if (getIntent().hasExtra("facebook")) {
            passwordET.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // Email-only mode locks the names and the photo and relabels the button as login, because
        // the click handler will only save the email.
        if (getIntent().hasExtra("missingEmail")) {
            acceptTerms.setVisibility(View.GONE);
            createAccount.setText(R.string.LOGIN_BUTTON);
            findViewById(R.id.accept_terms_text).setVisibility(View.GONE);
            firstNameET.setEnabled(false);
            lastNameET.setEnabled(false);
            uploadImageView.setEnabled(false);
        }

        // A null email extra is replaced by an empty string before it is shown.
        if (getIntent().hasExtra("email")) {
            String emailExtra = getIntent().getStringExtra("email");
            if (emailExtra == null) {
                emailExtra = "";
            }
            emailET.setText(emailExtra);
        }
        if (getIntent().hasExtra("firstName")) {
            firstNameET.setText(getIntent().getStringExtra("firstName"));
        }
        if (getIntent().hasExtra("lastName")) {
            lastNameET.setText(getIntent().getStringExtra("lastName"));
        }
        // The same extra also takes priority in getCityAndCountry, so later location callbacks
        // keep producing this text.
        if (getIntent().hasExtra("location")) {
            mCityCountryText = getIntent().getStringExtra("location");
        }
        if (getIntent().hasExtra("password")) {
            passwordET.setText(getIntent().getStringExtra("password"));
        }

        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read again from the intent on each click, matching the layout
                // choices made above.
                if (getIntent().hasExtra("missingEmail")) {
                    saveEmail(emailET);
                } else {
                    createAccount(emailET, firstNameET, lastNameET, passwordET, acceptTerms);
                }
            }
        });
    }

    private void initLocation() {
        // The callback stores coordinates as strings in preferences, writes "0.0" for NaN or for a
        // missing location, and then turns the stored values into mCityCountryText.
        mLocationManager = new NewLocation(getApplicationContext(), new NewLocation.LocationResult() {
            @Override
            public void gotLocation(Location location) {

                if (location != null) {
                    try {

                        String longitude;
                        String latitude;
                        if (Double.isNaN(location.getLongitude())) {
                            longitude = "0.0";
                        } else {
                            longitude = location.getLongitude() + "";
                        }

                        if (Double.isNaN(location.getLatitude())) {
                            latitude = "0.0";
                        } else {
                            latitude = location.getLatitude() + "";
                        }

                        UserPreferences.getPrefMgr().edit().putString(UserPreferences.LONGITUDE, longitude).commit();
                        UserPreferences.getPrefMgr().edit().putString(UserPreferences.LATITUDE, latitude).commit();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    UserPreferences.getPrefMgr().edit().putString(UserPreferences.LATITUDE, "0.0").commit();
                    UserPreferences.getPrefMgr().edit().putString(UserPreferences.LONGITUDE, "0.0").commit();
                }

                // Reads the coordinates back through UserPreferences; an address that cannot be
                // resolved overwrites any earlier text with null.
                mCityCountryText = getCityAndCountry(UserPreferences.getLatitude(), UserPreferences.getLongitude());
            }
        });
    }

    private void setProfileImage() {
        ImageUtil.openImageChooser(RegisterActivity.this);
    }

    private void showTermsOfUse() {
        Intent intent = new Intent(RegisterActivity.this, TermsActivity.class);
        startActivity(intent);
    }

    /**
     * Only the email is validated; on success it is stored as the username and the caller receives
     * RESULT_RESTORED_EMAIL instead of a registration.
     */
    private void saveEmail(EditText emailEditText) {
        if (MUtils.isInputValid(new EditText[]{emailEditText})) {
            SharedPreferences.Editor prefMgrEditor = UserPreferences.getPrefMgr().edit();
            prefMgrEditor.putString(UserPreferences.USERNAME, emailEditText.getText().toString()).commit();
            setResult(Constants.RESULT_RESTORED_EMAIL);
            finish();
        } else {
            showMessage(this, getString(R.string.ALERT_TITLE_WARNING), getString(R.string.FORM_ERROR));
        }

    }

    /**
     * Validates the form, builds the register parameters and sends the request; the controls are
     * passed through to onRegisterResponse so it can read the entered email.
     */
    private void createAccount(final EditText emailET, final EditText firstNameET, final EditText lastNameET, final EditText passwordET, final CheckBox acceptTerms) {
        final boolean classicLogin;
        EditText[] toCheck;

        if (getIntent().hasExtra("facebook")) {
            toCheck = new EditText[]{
                    emailET,
                    firstNameET,
                    lastNameET,
            };
        } else {
            toCheck = new EditText[]{
                    emailET,
                    firstNameET,
                    lastNameET,
                    passwordET,
            };
        }

        // Location counts as on when the allowed-providers setting lists GPS or network; otherwise
        // the stored coordinates are removed and the saved city is replaced by an empty UserCity.
        String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        boolean provider_is_on;
        if (locationProviders != null && (locationProviders.contains(LocationManager.GPS_PROVIDER) || locationProviders.contains(LocationManager.NETWORK_PROVIDER))) {
            provider_is_on = true;
        } else {
            provider_is_on = false;
            try {
                UserPreferences.getPrefMgr().edit().remove(UserPreferences.LONGITUDE).commit();
                UserPreferences.getPrefMgr().edit().remove(UserPreferences.LATITUDE).commit();
                UserPreferences.getAdvPrefMgr().putObject(UserPreferences.USER_CITY, new UserCity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Facebook sign-up skips the password rule, matching its shorter toCheck list.
        final boolean isPasswordValide = getIntent().hasExtra("facebook") || MUtils.isPasswordInputValid(passwordET.getText().toString());

        if (MUtils.isInputValid(toCheck) && isPasswordValide) {

            final ParamsRegister.Builder registerParamsBuilder = new ParamsRegister.Builder();
            registerParamsBuilder.username(emailET.getText().toString());
            registerParamsBuilder.firstName(firstNameET.getText().toString());
            registerParamsBuilder.lastName(lastNameET.getText().toString());
            if (getIntent().hasExtra("facebook")) {
                registerParamsBuilder.accessToken(getIntent().getStringExtra("accessToken"));
                classicLogin = false;
            } else {
                registerParamsBuilder.password(passwordET.getText().toString());
                classicLogin = true;
            }

            // Fallback when the callback has not delivered a city yet: geocode the last known
            // location; the text may still stay null.
            if (mCityCountryText == null) {
                Location lastLocation = mLocationManager.getLastLocation();
                if (lastLocation != null) {
                    mCityCountryText = getCityAndCountry(lastLocation.getLatitude(), lastLocation.getLongitude());
                }
            }

            // Acceptance is sent as "1" or "0" from the checkbox, and contact permission is always
            // "1"; with location off, the location goes out as an empty string.
            registerParamsBuilder.accept(acceptTerms.isChecked() ? "1" : "0");
            registerParamsBuilder.allowContact("1");
            registerParamsBuilder.location(provider_is_on ? mCityCountryText : "");

            ComplexPreferences complexPreferences = UserPreferences.getAdvPrefMgr();
            UserCity userCity = complexPreferences.getObject(UserPreferences.USER_CITY, UserCity.class);

            // City details come from the saved UserCity only while location is on; null names
            // become empty strings, so a city with no county sends an empty countyNameEn.
            if (userCity != null && provider_is_on) {
                String cityNme = userCity.city_name_en;
                String countryName = userCity.country_name_en;
                String countyName = userCity.county_name_en;
                registerParamsBuilder.cityNameEn(cityNme != null ? cityNme : "");
                registerParamsBuilder.countryNameEn(countryName != null ? countryName : "");
                registerParamsBuilder.countyNameEn(countyName != null ? countyName : "");
                registerParamsBuilder.cityLatitude(String.valueOf(userCity.city_lat));
                registerParamsBuilder.cityLongitude(String.valueOf(userCity.city_long));
            }

            RegisterRequest registerRequest = new RegisterRequest(this, registerParamsBuilder.build(), null);

            RequestManager.sendServerRequest(this, R.string.REGISTER_PROGRESS, "request_register", registerRequest, new Response.Listener<LoginResponse>() {
                @Override
                public void onResponse(LoginResponse response) {
                    // classicLogin is final so that this listener can read it; it decides which
                    // LOGIN_STATUS value is stored.
                    onRegisterResponse(emailET, passwordET, response, classicLogin);
                }
            });
        } else {
            showMessage(this, getString(R.string.ALERT_TITLE_WARNING), getString(R.string.FORM_ERROR));
        }
    }

    /**
     * On success stores the token, the username and the login type, then uploads the chosen photo
     * if there is one and opens login; a failed response shows its status, and a null response
     * does nothing.
     */
    private void onRegisterResponse(EditText email, EditText passwordET, LoginResponse response, boolean clasic) {
        if (response != null) {
            if (response.isSuccessful()) {
                UserPreferences.setToken(response.getToken());

                SharedPreferences.Editor prefMgrEditor = UserPreferences.getPrefMgr().edit();
                prefMgrEditor.putString(UserPreferences.USERNAME, email.getText().toString());

                if (clasic) {
                    prefMgrEditor.putString(UserPreferences.LOGIN_STATUS, "classicLogin");
                } else {
                    prefMgrEditor.putString(UserPreferences.LOGIN_STATUS, "facebook");
                }

                prefMgrEditor.commit();

                if (mProfilePicture != null) {

                    ParamsUpdateUserInfo.Builder builder = new ParamsUpdateUserInfo.Builder();
                    builder.photo(mProfilePicture);

                    UpdateUserInfoRequest request = new UpdateUserInfoRequest(this, builder.build(), null);

                    // Runs only after the token has been stored; login opens whenever this
                    // listener receives a response, whatever that response says.
                    RequestManager.sendServerRequest(this, R.string.REGISTER_PROGRESS, "request_update_user_info",
                            request, new Response.Listener<UpdateUserInfoResponse>() {
                                @Override
                                public void onResponse(UpdateUserInfoResponse response) {
                                    startLogin();
                                }
                            });
                } else {
                    startLogin();
                }
            } else {
                Toast.makeText(this, response.getStatus(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The result comes back through onActivityResult under LOGIN_ACTIVITY_REQUEST_CODE.
     */
    private void startLogin() {
        Intent loginIntent = new Intent(RegisterActivity.this, LoginActivity.class);
        startActivityForResult(loginIntent, Constants.LOGIN_ACTIVITY_REQUEST_CODE);
    }

    /**
     * A non-empty location extra wins over the coordinates; otherwise the address is
     * reverse-geocoded and formatted as "city, country", so Paris and France give "Paris, France".
     * Returns null when no address is found or either part is missing.
     */
    public String getCityAndCountry(double lat, double lng) {

        if (getIntent().hasExtra("location") && !TextUtils.isEmpty(getIntent().getStringExtra("location"))) {
            return getIntent().getStringExtra("location");

        } else {

            GeoCoderAddressUtil gca = new GeoCoderAddressUtil(null);
            Address address = gca.reverseGeocode(lat, lng, true);

            if (address != null) {
                String country = address.getCountryName();
                String city = address.getLocality();

                if (city != null && country != null) {
                    return city + ", " + country;
                }
            }
        }
        return null;
    }
}
