/*
 * Builds a title-less dialog from widget_loading_dialog and sets its message text once, when the
 * dialog is created.
 */
package com.fendaLia.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.fendaLia.R;

/**
 * The shared progress dialog of BaseFendaLiaActivity. A message id of 0 shows the default
 * progress message.
 */
public class FendaLiaProgressDialogFragment extends DialogFragment {

	private int mMessageId;

	public FendaLiaProgressDialogFragment() {
		// Back presses and outside taps cannot dismiss it, so whoever shows it must also dismiss
		// it.
		setCancelable(false);
	}

	/**
	 * Must be called before the dialog is created, since onCreateDialog reads the field only once.
	 */
	public void setMessage(int messageId) {
		mMessageId = messageId;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.widget_loading_dialog);
		((TextView) dialog.findViewById(R.id.message)).setText(mMessageId != 0 ? mMessageId : R.string.progress_message);
		return dialog;
	}
}
