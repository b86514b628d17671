/*
 * Builds a horizontal row from a single-line EditText, which takes all spare width, and an image
 * button that empties it. A text watcher keeps the button visible exactly while the text is
 * non-empty. The XML hint is copied to the inner field, and the text, hint and focus methods
 * forward to it, so callers can treat the row as the field.
 */
package com.fendaLia.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * A text field with a clear button that shows while the field holds text.
 */
public class ClearableEditText extends LinearLayout {

	private final EditText mEditText;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mEditText = new EditText(context);
		mEditText.setSingleLine(true);
		// Only android:hint is read from the layout attributes, so index 0 is that single entry;
		// recycle returns the array afterwards.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
		mEditText.setHint(a.getText(0));
		a.recycle();
		// Width 0 with weight 1 makes the field fill whatever width the button leaves.
		addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		final ImageButton clearButton = new ImageButton(context);
		clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		// A transparent background leaves only the icon, without the default button frame.
		clearButton.setBackgroundColor(0);
		// Hidden at start because the field starts empty and the watcher fires only on a change.
		clearButton.setVisibility(GONE);
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the text fires afterTextChanged, which hides the button again.
				mEditText.setText("");
			}
		});
		addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, typing "a" gives length 1 and shows the button; deleting it gives 0
				// and hides it.
				clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
			}
		});
	}

	public EditText getEditText() {
		return mEditText;
	}

	public Editable getText() {
		return mEditText.getText();
	}

	public void setText(String text) {
		mEditText.setText(text);
	}

	public void setHint(String hint) {
		mEditText.setHint(hint);
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// Focus goes to the inner field so that it, not the layout, receives typing.
		return mEditText.requestFocus(direction, previouslyFocusedRect);
	}

	@Override
	public void clearFocus() {
		// The inner field is the view that holds focus, so clearing must happen there.
		mEditText.clearFocus();
	}
}
