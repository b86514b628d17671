/*
 * Shows a portrait, title-less screen from the no-GPS layout; its Continue button closes it and
 * opens the device location settings through Util.launchGPSOptions.
 */
package com.fendaLia.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.fendaLia.R;
import com.fendaLia.util.Util;

public class GpsActivity extends BaseFendaLiaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_news_nogps);

        Button cont = (Button) findViewById(R.id.Continue);

        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() only schedules the end of this activity, so the settings screen is
                // still launched from it.
                finish();
                Util.launchGPSOptions(GpsActivity.this);
            }
        });
    }
}
