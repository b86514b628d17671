/*
 * Base activity for these screens: it plays the same flip animation whenever an activity opens,
 * starts another or finishes, and it owns one shared progress dialog. The dialog is
 * reference-counted, so showProgressDialog and hideProgressDialog must be called in pairs; the
 * dialog appears on the first show and goes away only when every show has been matched by a hide.
 * The action-bar helpers look up their views each time they are called, so they work only after
 * setContentView.
 */
package com.fendaLia.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.ui.fragment.FendaLiaProgressDialogFragment;
import com.fendaLia.util.Constants;
import com.fendaLia.util.MelonLog;

public class BaseFendaLiaActivity extends FragmentActivity {

	protected ImageView mActionBarLeftButton;
	protected ImageView mActionBarRightButton;
	protected TextView mActionBarTitle;
	protected ImageView mActionBarLogo;
	private static final String STARTED_TAG = "Started";
	private FendaLiaProgressDialogFragment mProgressDialogFragment;
	/**
	 * Number of showProgressDialog calls not yet matched by hideProgressDialog; for example, two
	 * shows followed by one hide leave 1, and the dialog stays up.
	 */
	private int mDialogCounter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One dialog fragment is created for each activity and reused by every show and hide.
		mProgressDialogFragment = new FendaLiaProgressDialogFragment();
		overridePendingTransition(R.anim.flipinnext, R.anim.flipoutnext);
	}
	
	@Override
	public void finish() {
		super.finish();
		// The override follows super.finish(), as it does in the start methods, so the animation
		// applies to the transition that call just began.
		overridePendingTransition(R.anim.flipinnext, R.anim.flipoutnext);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.flipinnext, R.anim.flipoutnext);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.flipinnext, R.anim.flipoutnext);
	}

	public void showProgressDialog(int id) {
		// Only the outermost call sets the message, so the id passed to a nested call is ignored.
		if (mDialogCounter == 0) {
			mProgressDialogFragment.setMessage(id);
			try {
				mProgressDialogFragment.show(getFragmentManager(), "");
			} catch (Exception e) {
				// A failed show is still counted, so its paired hide brings the count back to 0
				// and the next call tries to show the dialog again.
				MelonLog.e("error", e.getMessage());
			}
		}
		mDialogCounter++;
	}

	public void hideProgressDialog() {
		// The counter has no lower bound: after an extra hide it reads -1, the next show only
		// brings it back to 0, and the show after that displays the dialog.
		mDialogCounter--;
		if (mDialogCounter == 0) {
			try {
				// Dismissing while allowing state loss lets the dismissal go through even if the
				// activity's state has already been saved.
				mProgressDialogFragment.dismissAllowingStateLoss();
			} catch (Exception e) {
				MelonLog.e("error", e.getMessage());
			}
		}
	}

	public void startExplore(final Context context) {
		final Intent explorePlacesIntent = new Intent(context, ExploreActivity.class);
	    // CLEAR_TOP means that if ExploreActivity is already in the back stack, the activities
	    // above it are removed.
	    explorePlacesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(explorePlacesIntent);
	    // The result is set before finish() so the activity that started this one receives
	    // LOGIN_RESULT_OK.
	    setResult(Constants.LOGIN_RESULT_OK);
	    finish();
	}

	protected void showMessage(final Context ctx, final String title, final String message) {
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage(message);
		dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		final AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Each setter stores the view it finds in the matching protected field and skips the update
	 * when the layout has no view with that id, which leaves the field null.
	 */
	protected void setActionBarLeftButtonResourse(int resourse) {
		mActionBarLeftButton = (ImageView) findViewById(R.id.action_bar_left_button);
		if (mActionBarLeftButton != null) {
			mActionBarLeftButton.setImageResource(resourse);
		}
	}

	protected void setActionBarRightButtonResourse(int resourse) {
		mActionBarRightButton = (ImageView) findViewById(R.id.action_bar_right_button);
		if (mActionBarRightButton != null) {
			mActionBarRightButton.setImageResource(resourse);
		}
	}

	protected void setActionBarTitleResourse(int resourse) {
		mActionBarTitle = (TextView) findViewById(R.id.action_bar_title);
		if (mActionBarTitle != null) {
			mActionBarTitle.setVisibility(View.VISIBLE);
			mActionBarTitle.setText(resourse);
		}
	}

	protected void isActionBarLogoVisible(boolean isVisible) {
		mActionBarLogo = (ImageView) findViewById(R.id.action_bar_logo);
		if (mActionBarLogo != null) {
			if (isVisible) {
				mActionBarLogo.setVisibility(View.VISIBLE);
			} else {
				// GONE also removes the logo's space from the layout, unlike INVISIBLE.
				mActionBarLogo.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Logs the concrete subclass name each time any activity built on this class starts.
		MelonLog.d(STARTED_TAG, getClass().getName());
	}

}
