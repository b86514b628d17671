/*
 * A plain EditText whose getEditText returns itself, so code written against ClearableEditText's
 * getEditText also works with it.
 */
package com.fendaLia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field used where callers need both the EditText itself and getEditText().
 */
public class CustomClearableEditText extends EditText {

	public CustomClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditText getEditText() {
		return this;
	}
}
