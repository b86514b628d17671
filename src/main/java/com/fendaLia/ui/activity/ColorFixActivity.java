/*
 * Re-applies the background of each view in a hierarchy, 1.5 s after a subclass asks, on Android
 * versions below JELLY_BEAN_MR1; on newer versions the request does nothing. checkAndFixTehColors
 * posts a depth-first walk from fixFlipper to mMTHanlder. fixView gives views tagged "white" a
 * white background, re-sets the colour or drawable a view already has, and makes views with no
 * background transparent.
 */
package com.fendaLia.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

/**
 * Re-applies the background of every view in a hierarchy on devices
 * older than JELLY_BEAN_MR1 to fix wrong background colors.
 *
 */
public abstract class ColorFixActivity extends BaseFendaLiaActivity {

    /**
     * The delayed walk is posted to this handler; it must be non-null when checkAndFixTehColors
     * runs on older devices.
     */
    Handler mMTHanlder;

    private void fixView(View view) {
        Drawable dr;
        if ("white".equals(view.getTag())) {
            view.setBackgroundColor(Color.WHITE);
        } else {
            dr = view.getBackground();
            if (dr != null) {
                if (dr instanceof ColorDrawable) {
                    view.setBackgroundColor(((ColorDrawable) dr).getColor());
                } else {
                    view.setBackgroundDrawable(dr);
                }
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Fixes the group itself first, then recurses into child groups, so every descendant is
     * visited.
     */
    private void fixFlipper(ViewGroup root) {
        fixView(root);
        final int childCount = root.getChildCount();
        View v;
        for (int i = 0; i < childCount; i++) {
            v = root.getChildAt(i);
            if (v instanceof ViewGroup) {
                fixFlipper((ViewGroup) v);
            } else {
                fixView(v);
            }
        }
    }

    /**
     * check and fix teh colors
     */
    protected void checkAndFixTehColors() {
        // Starts from the activity's content root.
        checkAndFixTehColors((ViewGroup) findViewById(android.R.id.content));
    }

    protected void checkAndFixTehColors(final ViewGroup group) {
        // Below JELLY_BEAN_MR1 only; on newer versions nothing is posted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // lets check teh colors are ok
            mMTHanlder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fixFlipper(group);

                }
            }, 1500);// 1.5 s delay
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }
}
