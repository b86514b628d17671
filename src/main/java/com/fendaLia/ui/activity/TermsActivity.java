/*
 * Shows the terms layout under a titled action bar whose left button, given a back icon, finishes
 * the activity.
 */
package com.fendaLia.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.fendaLia.R;

/**
 * Shows the terms of use; the back button closes the screen.
 */
public class TermsActivity extends BaseFendaLiaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);
		setActionBarTitleResourse(R.string.TERMS_TITLE);
		setActionBarLeftButtonResourse(R.drawable.back);
		// The button field is inherited from the base activity; the listener is set after its icon
		// so the back icon and its action go together.
		mActionBarLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
