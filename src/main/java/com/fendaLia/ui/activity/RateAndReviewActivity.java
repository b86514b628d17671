/*
 * Collects a star rating and a review text for the place or event given by the "identifier" extra.
 * Tapping the right action-bar button sends them with ReviewRequest. An empty text only shows an
 * error toast. A successful reply hides the keyboard and opens ThanksForPostingActivity for a
 * result, which onActivityResult passes back to this activity's caller before finishing.
 */
package com.fendaLia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.facebook.AccessToken;
import com.fendaLia.R;
import com.fendaLia.api.model.BaseFendaLiaResponse;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.ReviewRequest;
import com.fendaLia.util.Util;

/**
 * Activity for sending reviews and ratings to server
 */
public class RateAndReviewActivity extends BaseFendaLiaActivity {

    // Views
    private RatingBar mRatingBar;
    private EditText mReviewEditText;

    /**
     * Starts at 0 and changes only in the rating listener, so a review sent without touching the
     * bar carries 0. Once the bar is used, the value stays between 1 and 5.
     */
    private int mRatingValue = 0;
    // Id of place or event
    private int mIdentifier = 0;
    // Const for request tag
    private static final String REQUEST_TAG_REVIEW = "REQUEST_TAG_REVIEW";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_and_review_layout);
        setActionBarLeftButtonResourse(R.drawable.back);
        setActionBarRightButtonResourse(R.drawable.review_done);
        setActionBarTitleResourse(R.string.REVIEW_TITLE);
        initControls();
        if (getIntent().hasExtra("identifier"))
            mIdentifier = getIntent().getExtras().getInt("identifier");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ThanksForPostingActivity.REQUEST_CODE matches the startActivityForResult call in
        // sendReviewRequest. The thanks screen's result is passed on to this activity's caller.
        if (requestCode == ThanksForPostingActivity.REQUEST_CODE) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Initialize views and listeners
     */
    private void initControls() {
        mRatingBar = (RatingBar) findViewById(R.id.ratingbar);
        mReviewEditText = (EditText) findViewById(R.id.edittext_review);

        // Leaving with the back button reports RESULT_OK to the caller even though nothing was
        // posted.
        mActionBarLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        mActionBarRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReviewRequest();
            }
        });

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is truncated and then clamped: 3.7 gives 3, 0.5 gives 0 and
                // becomes 1, and 6 would become 5.
                mRatingValue = (int) rating;
                if (mRatingValue < 1) {
                    mRatingValue = 1;
                }
                if (mRatingValue > 5) {
                    mRatingValue = 5;
                }
            }
        });
    }

    /**
     * This method simply send review to our server
     */
    private void sendReviewRequest() {
        String reviewText = mReviewEditText.getText().toString();
        // An empty review shows REVIEW_ERROR and sends no request, whatever the rating.
        if (TextUtils.isEmpty(reviewText)) {
            Toast.makeText(this, getString(R.string.REVIEW_ERROR), Toast.LENGTH_SHORT).show();
        } else {
            // Facebook token, if the user logged in with Facebook
            String token = "";
            // The token is filled in only when a current Facebook access token exists.
            if(AccessToken.getCurrentAccessToken() != null) {
                token = AccessToken.getCurrentAccessToken().getToken();
            }

            ReviewRequest reviewRequest = new ReviewRequest(this, mIdentifier, mRatingValue, reviewText, token, false, null);
            RequestManager.sendServerRequest(this, R.string.REVIEW_PROGRESS, REQUEST_TAG_REVIEW, reviewRequest, new Response.Listener<BaseFendaLiaResponse>() {
                @Override
                public void onResponse(BaseFendaLiaResponse response) {
                    // An unsuccessful reply reuses the same REVIEW_ERROR toast as the empty-text
                    // check and keeps the user on this screen.
                    if (response.isSuccessful()) {
                        Util.hideSoftKeyboard(RateAndReviewActivity.this);
                        Intent intent = new Intent(RateAndReviewActivity.this, ThanksForPostingActivity.class);
                        // The "title" extra this activity received is passed on to the thanks
                        // screen.
                        intent.putExtra("title", getIntent().getStringExtra("title"));
                        startActivityForResult(intent, ThanksForPostingActivity.REQUEST_CODE);
                    } else {
                        Toast.makeText(RateAndReviewActivity.this,
                                getString(R.string.REVIEW_ERROR), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
