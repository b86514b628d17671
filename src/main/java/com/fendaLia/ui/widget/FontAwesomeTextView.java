/*
 * Only passes its context and attributes to TextView, so the typeface and glyph text it shows come
 * from layouts or callers.
 */
package com.fendaLia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows icon glyph strings such as fa_heart_empty and fa_heart_full.
 */
public class FontAwesomeTextView extends TextView {

	public FontAwesomeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
