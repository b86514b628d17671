/*
 * Shows a centred pop-up with a title and message from string resources, and buttons to add a
 * place or to dismiss and search again. The three settings go into the arguments, and onCreate
 * reads them from there into fields. onCreateView builds the view from those fields, wires the
 * buttons, and sets the dialog window to a transparent, untitled, full-screen layout. The root
 * view's minimum size follows the screen size.
 */
package com.fendaLia.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.ui.activity.AddPlaceActivity;

public class GetLocalCustomPopupDialogFragment extends DialogFragment {

    private static final String EXTRA_TITLE_RES_ID = "titleResId";
    private static final String EXTRA_MESSAGE_RES_ID = "messageResId";
    private static final String EXTRA_HIDE_BUTTONS = "hideBtnAndSeparatorLayout";

    /**
     * Read from the arguments in onCreate, so they hold the same values after recreation as after
     * the argument constructor.
     */
    private int mTitleResId;
    private int mMessageResId;
    private boolean mHideBtnAndSeparatorLayout;

    private TextView mTitleTextView;
    private TextView mMessageTextView;
    private Button mAddPlaceBtn;
    private Button mSearchAgainBtn;
    private LinearLayout mButtonAndSeparatorWrapperLayout;

    /**
     * The framework recreates the fragment through this constructor after the process was killed;
     * onCreate then reads the values back from the arguments.
     */
    public GetLocalCustomPopupDialogFragment() {
    }

    /**
     * These values go into the arguments bundle as well, so they come back when the fragment is
     * recreated. setRetainInstance in onCreate keeps this same instance across configuration
     * changes.
     */
    public GetLocalCustomPopupDialogFragment(int titleResId, int messageResId, boolean hideBtnAndSeparatorLayout) {
        mTitleResId = titleResId;
        mMessageResId = messageResId;
        mHideBtnAndSeparatorLayout = hideBtnAndSeparatorLayout;
        Bundle args = new Bundle();
        args.putInt(EXTRA_TITLE_RES_ID, titleResId);
        args.putInt(EXTRA_MESSAGE_RES_ID, messageResId);
        args.putBoolean(EXTRA_HIDE_BUTTONS, hideBtnAndSeparatorLayout);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets the back key close the dialog.
        setCancelable(true);
        Activity activity = getActivity();
        // Inflated with no parent because the dialog window, not a container, holds it.
        View rootView = activity.getLayoutInflater().inflate(R.layout.fragment_dialog_no_places_found, null, false);

        mTitleTextView = (TextView) rootView.findViewById(R.id.exploreErrorTitle);
        mTitleTextView.setText(mTitleResId);
        mMessageTextView = (TextView) rootView.findViewById(R.id.expoloreErrorText);
        mMessageTextView.setText(mMessageResId);
        // Only hides the wrapper; a fresh view is inflated on every call, so nothing needs showing
        // again when the flag is false.
        if (mHideBtnAndSeparatorLayout) {
            mButtonAndSeparatorWrapperLayout = (LinearLayout) rootView.findViewById(R.id.btnAndSeparatorWrapper);
            mButtonAndSeparatorWrapperLayout.setVisibility(View.GONE);
        }
        mAddPlaceBtn = (Button) rootView.findViewById(R.id.addPlaceBtn);
        mAddPlaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddPlaceActivity.class);
                // CLEAR_TOP reuses an AddPlaceActivity already in the back stack and finishes the
                // activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                dismiss();
                getActivity().startActivity(intent);
            }
        });

        mSearchAgainBtn = (Button) rootView.findViewById(R.id.searchAgaingBtn);
        mSearchAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        //Set view params
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;


        // The dialog exists by this point, since DialogFragment creates it before asking for the
        // view.
        Window window = getDialog().getWindow();
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Asks for a dialog without a title bar; this must happen before the dialog sets its
        // content, which DialogFragment does after onCreateView returns.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        //Set the minimum width and height of the popUp window according to device screen
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // Multiplying before dividing keeps integer precision: a 1080 x 1920 screen gives a
        // minimum of 925 x 768 px.
        int dialogWindowWidth = screenWidth * 6 / 7;
        int dialogWindowHeight = screenHeight * 2 / 5;

        rootView.setMinimumWidth(dialogWindowWidth);
        rootView.setMinimumHeight(dialogWindowHeight);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the fields survive without being
        // read again.
        setRetainInstance(true);
        // Set Style for the DialogFragment; it must come before onCreateDialog builds the dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PopUpDialogTheme);
        // Keys absent from the bundle read as 0 and false.
        mTitleResId = getArguments().getInt(EXTRA_TITLE_RES_ID);
        mMessageResId = getArguments().getInt(EXTRA_MESSAGE_RES_ID);
        mHideBtnAndSeparatorLayout = getArguments().getBoolean(EXTRA_HIDE_BUTTONS);

    }


}
