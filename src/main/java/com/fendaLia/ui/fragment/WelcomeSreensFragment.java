/*
 * Fills one page of the welcome slideshow from its page index. onCreateView reads the index from
 * the arguments under Constants.WELCOME_SCREENS_PAGE_INDEX, initResources maps indexes 0 to 2 to a
 * logo, background, title, description and pin resource, and setResources writes them into the
 * inflated page. Missing arguments leave the index at 0, so the first slide is shown. Any index
 * outside 0 to 2 makes initResources return false and the page keeps the layout's own content.
 */
package com.fendaLia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.util.Constants;

public class WelcomeSreensFragment extends Fragment {
    private int mPagePosition;
    private int mLogoResource;
    private int mBackgroundImageResource;
    private int mTitelResource;
    private int mDescriptionResource;
    /**
     * Zero means this page has no pin, as for the third slide; setResources then leaves the pin
     * view unchanged.
     */
    private int mPinResource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final Bundle args = getArguments();
        if (args != null) {

            // Bundle.getInt returns 0 when the key is absent, so arguments without the index also
            // give the first slide.
            mPagePosition = args.getInt(Constants.WELCOME_SCREENS_PAGE_INDEX);

        }
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_welcome_screens_page,
                container, false);

        // The resource fields are filled only inside initResources, so it must run before
        // setResources; a false result skips writing to the views.
        boolean resourcesInited = initResources();
        if (resourcesInited)
            setResources(rootView);

        return rootView;
    }

    private boolean initResources() {
        boolean isValid = true;
        // For example index 1 gives slide_2, the SLIDE2 title and description and the purple pin,
        // while index 3 reaches default and returns false.
        switch (mPagePosition) {
            case 0: {
                mLogoResource = R.drawable.big_logo;
                mBackgroundImageResource = R.drawable.slide_1;
                mTitelResource = R.string.SLIDE1_TITLE;
                mDescriptionResource = R.string.SLIDE1_DESCRIPTION;
                mPinResource = R.drawable.grey_marker_10;
                break;
            }
            case 1: {
                mLogoResource = R.drawable.big_logo;
                mBackgroundImageResource = R.drawable.slide_2;
                mTitelResource = R.string.SLIDE2_TITLE;
                mDescriptionResource = R.string.SLIDE2_DESCRIPTION;
                mPinResource = R.drawable.purple_marker_10;
                break;
            }
            case 2: {
                mLogoResource = R.drawable.big_logo;
                mBackgroundImageResource = R.drawable.slide_3;
                mTitelResource = R.string.SLIDE3_TITLE;
                mDescriptionResource = R.string.SLIDE3_DESCRIPTION;
                mPinResource = 0;
                break;
            }
            default: {
                isValid = false;
            }
        }
        return isValid;
    }

    private void setResources(ViewGroup rootView) {
        ImageView appLogo = (ImageView) rootView.findViewById(R.id.get_local_logo);
        ImageView backgroundImage = (ImageView) rootView.findViewById(R.id.welcome_screen_background);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        TextView description = (TextView) rootView.findViewById(R.id.description);
        ImageView pin = (ImageView) rootView.findViewById(R.id.welcome_screen_pin);

        // All four resource ids are set together, so every valid page replaces the logo,
        // background, title and description of the layout.
        appLogo.setImageResource(mLogoResource);
        backgroundImage.setImageResource(mBackgroundImageResource);
        title.setText(mTitelResource);
        description.setText(mDescriptionResource);

        // A zero pin resource is skipped, leaving whatever image the layout gives the pin view.
        if (mPinResource != 0)
            pin.setImageResource(mPinResource);
    }
}
