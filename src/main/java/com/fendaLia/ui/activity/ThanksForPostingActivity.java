/*
 * Thank-you screen shown after posting, with a message built from the place title; both buttons
 * and the back key finish it with RESULT_OK.
 */
package com.fendaLia.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.fendaLia.R;

public class ThanksForPostingActivity extends BaseFendaLiaActivity {

    public static final int REQUEST_CODE = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.thanks_for_posting);

        String companyTitle = getIntent().getStringExtra("title");
        // The title is wrapped in bold, coloured HTML and inserted into REVIEW_PHOTO_NEW, then
        // Html.fromHtml turns the markup into styles; a missing title extra shows as the text
        // "null".
        companyTitle = "<b><font color='#AB2A7C'>" + companyTitle +"</font></b>";

        TextView msgTextView = (TextView)findViewById(R.id.tv_thanks_for_posting_msg);
        String msg = getString(R.string.REVIEW_PHOTO_NEW, companyTitle);
        msgTextView.setText(Html.fromHtml(msg), TextView.BufferType.SPANNABLE);

        findViewById(R.id.backThanksForPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.button_to_place).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back and both buttons end here, so the caller gets RESULT_OK whichever way the user
        // leaves.
        setResult(RESULT_OK);
        finish();
    }
}
