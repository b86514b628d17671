/*
 * Confirms a successful post with a message built from the "title" extra; the back arrow and the
 * place button both just call onBackPressed.
 */
package com.fendaLia.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.fendaLia.R;

public class PostSuccessActivity extends BaseFendaLiaActivity {


    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_post_success );

        final String companyTitle = getIntent().getStringExtra( "title" );

        // The title is wrapped in bold, coloured HTML, inserted into the REVIEW_PHOTO_NEW format
        // and rendered through Html.fromHtml; a missing extra shows as the text "null".
        final String title = "<b><font color='#AB2A7C'>" + companyTitle + "</font></b>";
        final TextView msg = ( TextView ) findViewById( R.id.textview_msg );
        msg.setText( Html.fromHtml( getString( R.string.REVIEW_PHOTO_NEW, title ) ),
                TextView.BufferType.SPANNABLE );
        setActionBarLeftButtonResourse( R.drawable.back );
        mActionBarLeftButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( final View v ) {
                onBackPressed();
            }
        } );

        findViewById( R.id.button_to_place ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( final View v ) {
                onBackPressed();
            }
        } );
    }

}
