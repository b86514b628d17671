/*
 * Confirmation screen shown after an edit report, offering to add a photo or a review for the same
 * place. It keeps the place's identifier, title, type and share URL from its intent and passes
 * them on. A picked or captured image opens the image review screen, and the review button opens
 * the rate-and-review screen for a result. When that screen returns, its result code is passed
 * back to whoever started this one, and this screen closes.
 */
package com.fendaLia.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fendaLia.R;
import com.fendaLia.util.Constants;
import com.fendaLia.util.ImageUtil;

public class SuccessfulEditReportActivity extends BaseFendaLiaActivity {

    private RelativeLayout mAddImageLayout;
    private RelativeLayout mAddReviewLayout;

    /**
     * The defaults of 0 here and "" for the strings below stay in place when the starting intent
     * lacks the matching extra.
     */
    private int mIdentifier = 0;
    private String mTitle;
    private int mType = 0;
    private String mShareUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Gallery and camera results go to ImageUtil, which turns them into a photo URI. When the
            // URI is null, no review screen opens.
            if (requestCode == ImageUtil.REQUEST_CODE_GALLERY || requestCode == ImageUtil.REQUEST_CODE_CAMERA) {
                Uri imageUri = ImageUtil.handleImageResults(SuccessfulEditReportActivity.this, requestCode, resultCode, data);

                if (imageUri != null) {
                    // ReviewImageActivity is started without a result, so this screen stays open
                    // underneath it.
                    Intent intent = new Intent(SuccessfulEditReportActivity.this, ReviewImageActivity.class);
                    intent.putExtra("photo_uri", imageUri.toString());
                    intent.putExtra("identifier", mIdentifier);
                    intent.putExtra("title", mTitle);
                    startActivity(intent);
                }
            }
        }

        // This check sits outside the RESULT_OK test, so any result from the review screen closes
        // this screen and is forwarded as is; RESULT_CANCELED, for example, reaches the caller as
        // RESULT_CANCELED.
        if (requestCode == Constants.RATE_AND_REVIEW_ACTIVITY_REQUEST_CODE) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successful_report_layout);
        setActionBarTitleResourse(R.string.SUCCESS_SCREEN_TITLE);

        // Each extra is read only when present, so a missing one keeps the field's default.
        if (getIntent().hasExtra("type")) {
            this.mType = getIntent().getExtras().getInt("type");
        }

        if (getIntent().hasExtra("identifier")) {
            this.mIdentifier = getIntent().getExtras().getInt("identifier");
        }

        mTitle = getIntent().hasExtra("title") ? getIntent().getExtras().getString("title") : "";
        mShareUrl = getIntent().hasExtra("share_url") ? getIntent().getExtras().getString("share_url") : "";

        initConstrols();
    }

    private void initConstrols() {
        mAddImageLayout = (RelativeLayout) findViewById(R.id.bAddPic);
        mAddReviewLayout = (RelativeLayout) findViewById(R.id.bReview);

        mAddImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser's result is expected back in onActivityResult under ImageUtil's
                // gallery or camera request code.
                ImageUtil.openImageChooser(SuccessfulEditReportActivity.this);
            }
        });

        mAddReviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuccessfulEditReportActivity.this, RateAndReviewActivity.class);
                intent.putExtra("title", mTitle);
                intent.putExtra("share_url", mShareUrl);
                intent.putExtra("type", mType);
                intent.putExtra("identifier", mIdentifier);
                // The request code is matched in onActivityResult so that this screen closes once
                // the review screen returns.
                startActivityForResult(intent, Constants.RATE_AND_REVIEW_ACTIVITY_REQUEST_CODE);
            }
        });
    }
}
