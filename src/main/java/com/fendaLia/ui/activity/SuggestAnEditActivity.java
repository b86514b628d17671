/*
 * Form for suggesting corrections to a place's name, phone, address, type and status, prefilled
 * from the starting intent. The address and place type are changed in child screens whose results
 * update the form through onActivityResult. On send, a ParamsReportInvalidData request carries
 * only the fields that differ from their starting values or were set by a child screen, plus the
 * checked status boxes, and it goes out through RequestManager. A successful response opens the
 * success screen for a result; when that returns OK, this screen passes OK on and closes.
 */
package com.fendaLia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.fendaLia.R;
import com.fendaLia.api.model.BaseFendaLiaResponse;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.ReportInvalidDataRequest;
import com.fendaLia.api.util.ParamsReportInvalidData;
import com.fendaLia.util.Constants;
import com.fendaLia.util.UserPreferences;
import com.google.android.gms.maps.model.LatLng;

public class SuggestAnEditActivity extends BaseFendaLiaActivity {

    private static final String REQUEST_TAG_REPORT_INVALID_DATA = "REQUEST_TAG_REPORT_INVALID_DATA";

    private EditText et_rep_invalid_data_name;
    private EditText et_rep_invalid_data_phone;

    private TextView tv_rep_invalid_data_address;

    private Button b_report_type_place;
    private Button b_send_report_info;

    private CheckBox cb_isClosed;
    private CheckBox cb_isDuplicate;
    private CheckBox cb_wrongPhone;
    private CheckBox cb_hasMoved;

    private RelativeLayout report_address_field;

    /**
     * Starting values from the intent; sendInfoUpdate compares the edited fields with these to
     * decide what to send.
     */
    private String mTitle;
    private String mPhone;
    private String mAddress;
    private String mPlaceType;
    /**
     * Set only by the address map result and null until then, which keeps street and location out
     * of the request.
     */
    private LatLng mModifiedLocation;
    private String mModifiedStreetName;
    private String mModifiedStreetNo;

    private int mIdentifier = 0;
    private int mType;
    private String mShareUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // ADDRESS_MAP_ACTIVITY_REQUEST_CODE is the address map and
            // CHOOSE_TYPE_OF_PLACE_ACTIVITY_REQUEST_CODE the place type chooser. Any other OK
            // result, such as SUCCESSFUL_EDIT_REPORT_ACTIVITY_REQUEST_CODE from the success screen,
            // passes OK back and closes this screen.
            if (requestCode == Constants.ADDRESS_MAP_ACTIVITY_REQUEST_CODE) {
                mAddress = data.getStringExtra("address");
                mModifiedStreetName = data.getStringExtra("modifiedStreetName");
                mModifiedStreetNo = data.getStringExtra("modifiedStreetNo");
                // Missing coordinates default to 0, which sendInfoUpdate treats as no location.
                mModifiedLocation = new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0));
                setAddress();
            } else if (requestCode == Constants.CHOOSE_TYPE_OF_PLACE_ACTIVITY_REQUEST_CODE) {
                // Only the button text changes; mPlaceType keeps its starting value so
                // sendInfoUpdate can tell whether the type changed.
                b_report_type_place.setText(data.getStringExtra("classification_title"));
            } else {
                setResult(resultCode);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_suggest_an_edit_layout);
        setActionBarTitleResourse(R.string.FORM_SECTION_1);
        setActionBarLeftButtonResourse(R.drawable.back);

        Bundle extras = getIntent().getExtras();

        // Each string falls back to "", so the equals checks in sendInfoUpdate can run on mTitle,
        // mPhone and mPlaceType without meeting null.
        mTitle = extras.getString("title", "") != null ? extras.getString("title", "") : "";
        mPhone = extras.getString("details1") != null ? extras.getString("details1") : "";
        mAddress = extras.getString("details2") != null ? extras.getString("details2") : "";
        mPlaceType = extras.getString("place_type") != null ? extras.getString("place_type") : "";
        mType = getIntent().hasExtra("type") ? extras.getInt("type") : 0;
        mIdentifier = getIntent().getIntExtra("identifier", 0);
        mShareUrl = getIntent().getStringExtra("share_url");

        initControls();
    }

    private void initControls() {
        et_rep_invalid_data_name = (EditText) findViewById(R.id.et_rep_invalid_data_name);
        et_rep_invalid_data_phone = (EditText) findViewById(R.id.et_rep_invalid_data_phone);

        tv_rep_invalid_data_address = (TextView) findViewById(R.id.tv_rep_invalid_data_address);

        b_report_type_place = (Button) findViewById(R.id.b_report_type_place);
        b_send_report_info = (Button) findViewById(R.id.b_send_report_info);

        report_address_field = (RelativeLayout) findViewById(R.id.report_address_field);

        cb_isClosed = (CheckBox) findViewById(R.id.cb_isClosed);
        cb_isDuplicate = (CheckBox) findViewById(R.id.cb_isDuplicate);
        cb_wrongPhone = (CheckBox) findViewById(R.id.cb_wrongPhone);
        cb_hasMoved = (CheckBox) findViewById(R.id.cb_hasMoved);

        et_rep_invalid_data_name.setText(mTitle);
        et_rep_invalid_data_phone.setText(mPhone);

        setTypePlace();
        setAddress();

        // Leaving by the back button returns RESULT_OK to the caller without sending anything.
        mActionBarLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        b_report_type_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuggestAnEditActivity.this, ChooseTypeOfPlaceActivity.class);
                startActivityForResult(intent, Constants.CHOOSE_TYPE_OF_PLACE_ACTIVITY_REQUEST_CODE);
            }
        });

        report_address_field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuggestAnEditActivity.this, AddressMapActivity.class);
                startActivityForResult(intent, Constants.ADDRESS_MAP_ACTIVITY_REQUEST_CODE);
            }
        });

        b_send_report_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInfoUpdate();
            }
        });
    }

    private void setAddress() {
        tv_rep_invalid_data_address.setText(mAddress);
    }

    private void setTypePlace() {
        b_report_type_place.setText(mPlaceType);
    }

    private void sendInfoUpdate() {
        ParamsReportInvalidData.Builder invalidDataParams = new ParamsReportInvalidData.Builder();

        String editedTitle = et_rep_invalid_data_name.getText().toString();
        String editedPhone = et_rep_invalid_data_phone.getText().toString();
        String editedPlaceType = b_report_type_place.getText().toString();
        tv_rep_invalid_data_address.getText().toString();

        // Unchanged values are left out: with mTitle "Cafe", an untouched name field sends no
        // name, while "Cafe Roma" sends name "Cafe Roma". A field cleared to "" also differs and
        // is sent empty.
        if (!mTitle.equals(editedTitle)) {
            invalidDataParams.name(editedTitle);
        }

        if (!mPhone.equals(editedPhone)) {
            invalidDataParams.phone(editedPhone);
        }

        // The street name is sent whenever the map returned one, even an empty one, while the
        // street number is sent only when non-empty.
        if (mModifiedStreetName != null) {
            invalidDataParams.streetName(mModifiedStreetName);
        }

        if (mModifiedStreetNo != null && !mModifiedStreetNo.isEmpty()) {
            invalidDataParams.streetNo(mModifiedStreetNo);
        }

        // A coordinate of exactly 0 on either axis drops both, so the 0, 0 pair produced by
        // missing extras sends no location.
        if (mModifiedLocation != null && mModifiedLocation.latitude != 0 && mModifiedLocation.longitude != 0) {
            invalidDataParams.latitude(String.valueOf(mModifiedLocation.latitude));
            invalidDataParams.longitude(String.valueOf(mModifiedLocation.longitude));
        }

        // Compares the button's current text with the starting type, so picking a classification
        // whose title equals the starting type sends nothing.
        if (!mPlaceType.equals(editedPlaceType)) {
            invalidDataParams.typeOfPlace(editedPlaceType);
        }

        // A checkbox adds "yes" only when checked; an unchecked box sends nothing rather than
        // "no".
        if (cb_isClosed.isChecked()) {
            invalidDataParams.isClosed("yes");
        }

        if (cb_isDuplicate.isChecked()) {
            invalidDataParams.isDuplicate("yes");
        }

        if (cb_wrongPhone.isChecked()) {
            invalidDataParams.wrongPhone("yes");
        }

        if (cb_hasMoved.isChecked()) {
            invalidDataParams.hasMoved("yes");
        }

        // An identifier of 0, the default when the intent has none, is left out.
        if (mIdentifier != 0) {
            invalidDataParams.identifier(String.valueOf(mIdentifier));
        }

        if (mShareUrl != null) {
            invalidDataParams.urlPlace(mShareUrl);
        }

        // Title and address are joined with no separator: title "Cafe" and address "Main St 5"
        // give "USER SUGGESTED CHANGES FOR PLACE: #CafeMain St 5".
        String subject = "USER SUGGESTED CHANGES FOR PLACE: #" + mTitle;

        if (mAddress != null) {
            subject += mAddress;
        }

        invalidDataParams.sendSubject(subject);

        // The sender is the stored username, or "" when none is stored.
        invalidDataParams.sendFrom(UserPreferences.getPrefMgr().getString(UserPreferences.USERNAME, ""));

        ReportInvalidDataRequest invalidDataRequest = new ReportInvalidDataRequest(SuggestAnEditActivity.this, invalidDataParams.build(), null);
        // The progress message resource and tag go to RequestManager along with the request; only
        // a listener for responses is supplied here.
        RequestManager.sendServerRequest(SuggestAnEditActivity.this, R.string.SEND_INFO_PROGRESS, REQUEST_TAG_REPORT_INVALID_DATA, invalidDataRequest, new Response.Listener<BaseFendaLiaResponse>() {
            @Override
            public void onResponse(BaseFendaLiaResponse response) {
                // A null or unsuccessful response shows a short error toast and keeps the form
                // open with its edits.
                if (response != null && response.isSuccessful()) {
                    Intent intent = new Intent(SuggestAnEditActivity.this, SuccessfulEditReportActivity.class);

                    intent.putExtra("title", mTitle);
                    intent.putExtra("share_url", mShareUrl);
                    intent.putExtra("type", mType);
                    intent.putExtra("identifier", mIdentifier);

                    // This request code's result reaches the else branch of onActivityResult,
                    // which closes this screen on OK.
                    startActivityForResult(intent, Constants.SUCCESSFUL_EDIT_REPORT_ACTIVITY_REQUEST_CODE);
                } else {
                    Toast.makeText(SuggestAnEditActivity.this, getString(R.string.DETAILS_ERROR), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
