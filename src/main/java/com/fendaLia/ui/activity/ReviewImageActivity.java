/*
 * Lets the user review a picked photo, add text and post it in two server steps. The done button
 * uploads the bitmap for the company given by the "identifier" extra, and the upload response
 * supplies a photo id. That id is then validated together with the typed text and the current
 * Facebook token. On success the post-success screen opens, and when it returns this screen
 * finishes too; mImageBitmap and mPhotoId carry the state between these steps.
 */
package com.fendaLia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.facebook.AccessToken;
import com.fendaLia.R;
import com.fendaLia.api.model.UploadComanyPhotoResponse;
import com.fendaLia.api.model.ValidateUploadedPhotoResponse;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.UploadCompanyPhotoRequest;
import com.fendaLia.api.request.post.ValidateUploadedPhotoRequest;
import com.fendaLia.api.util.ParamsUploadCompanyPhoto;
import com.fendaLia.api.util.ParamsValidateUploadedPhoto;
import com.fendaLia.util.ImageUtil;
import com.fendaLia.util.MelonLog;
import com.fendaLia.util.Util;

public class ReviewImageActivity extends BaseFendaLiaActivity {

    private ImageView mImageView;
    private TextView mHintTextView;
    private EditText mReviewEditText;
    /**
     * Loaded once in setUI from the "photo_uri" extra; stays null if the extra is missing or
     * decoding fails, and is uploaded as it stands.
     */
    private Bitmap mImageBitmap;
    /**
     * Zero until the upload response arrives; validatePhoto reads it, so it must run from inside
     * the upload listener.
     */
    private int mPhotoId;

    private static final String REQUEST_TAG_UPLOAD_COMPANY_PHOTO = "REQUEST_TAG_UPLOAD_COMPANY_PHOTO";
    private static final String REQUEST_TAG_VALIDATE_UPLOADED_PHOTO = "REQUEST_TAG_VALIDATE_UPLOADED_PHOTO";
    /**
     * Request code for the post-success screen; any result under it, including a cancel, finishes
     * this activity.
     */
    private static final int REQUEST_CODE_POST = 352;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_photo_layout);

        setActionBarLeftButtonResourse(R.drawable.button_close);
        setActionBarRightButtonResourse(R.drawable.review_done);
        setActionBarTitleResourse(R.string.PHOTO_TITLE);
        mActionBarLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideSoftKeyboard(ReviewImageActivity.this);
                finish();
            }
        });
        mActionBarRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendUploadPhotoRequest();
            }
        });
        mImageView = (ImageView) findViewById(R.id.imageview_review);
        mHintTextView = (TextView) findViewById(R.id.textview_hint);
        mReviewEditText = (EditText) findViewById(R.id.edittext_review);
        // The hint is hidden on the first text change and never shown again, even if the text is
        // cleared.
        mReviewEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                mHintTextView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        setUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_POST) {
            MelonLog.e("OnActivityResult", "Finish");
            finish();
        }
    }

    private void setUI() {
        String imageUriString = getIntent().getStringExtra("photo_uri");

        if (imageUriString != null) {
            Uri imageUri = Uri.parse(imageUriString);
            mImageBitmap = ImageUtil.getScaledBitmap(ReviewImageActivity.this, imageUri);
            if (mImageBitmap != null) {
                mImageView.setImageBitmap(mImageBitmap);
            }
        }
    }

    private void validatePhoto(boolean shareOnFacebook) {
        // Without a current Facebook session, an empty token is sent.
        String accessToken = AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getToken() : "";

        ParamsValidateUploadedPhoto.Builder builder = new ParamsValidateUploadedPhoto.Builder();
        builder.text(mReviewEditText.getText().toString());
        builder.photoid(String.valueOf(mPhotoId));
        builder.facebookToken(accessToken);
        builder.shareOnFacebook(shareOnFacebook);

        ValidateUploadedPhotoRequest validateUploadedPhotoRequest = new ValidateUploadedPhotoRequest(ReviewImageActivity.this, builder.build(), null);
        RequestManager.sendServerRequest(ReviewImageActivity.this, R.string.DETAILS_UPLOAD_PROGRESS, REQUEST_TAG_VALIDATE_UPLOADED_PHOTO, validateUploadedPhotoRequest, new Response.Listener<ValidateUploadedPhotoResponse>() {
            @Override
            public void onResponse(ValidateUploadedPhotoResponse response) {
                // On success the keyboard is hidden before the next screen opens, and the title
                // extra is passed on unchanged.
                if (response.isSuccessful()) {
                    Util.hideSoftKeyboard(ReviewImageActivity.this);
                    Intent successIntent = new Intent(ReviewImageActivity.this, PostSuccessActivity.class);
                    successIntent.putExtra("title", getIntent().getStringExtra("title"));
                    startActivityForResult(successIntent, REQUEST_CODE_POST);
                } else {
                    Toast.makeText(ReviewImageActivity.this, getString(R.string.REVIEW_ERROR), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void sendUploadPhotoRequest() {
        // A missing identifier extra defaults to 0 and is still sent.
        int identifier = getIntent().getIntExtra("identifier", 0);

        ParamsUploadCompanyPhoto.Builder uploadCompanyPhotoBuilder = new ParamsUploadCompanyPhoto.Builder();
        uploadCompanyPhotoBuilder.identifier(String.valueOf(identifier));
        uploadCompanyPhotoBuilder.photo(mImageBitmap);

        UploadCompanyPhotoRequest uploadCompanyPhotoRequest = new UploadCompanyPhotoRequest(ReviewImageActivity.this, uploadCompanyPhotoBuilder.build(), null);

        RequestManager.sendServerRequest(ReviewImageActivity.this, R.string.DETAILS_UPLOAD_PROGRESS, REQUEST_TAG_UPLOAD_COMPANY_PHOTO, uploadCompanyPhotoRequest, new Response.Listener<UploadComanyPhotoResponse>() {
            @Override
            public void onResponse(UploadComanyPhotoResponse response) {
                MelonLog.d("photo", "Uploaded image id: " + response.getIdentifier());
                mPhotoId = response.getIdentifier();
                // Validation is chained here so it always carries the id just returned; sharing on
                // Facebook is always off from this screen.
                validatePhoto(false);
            }
        });
    }
}
