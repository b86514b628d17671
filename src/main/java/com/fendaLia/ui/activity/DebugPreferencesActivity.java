/*
 * Shows a preference screen built from R.xml.preferences and defines the keys, plus the TRUNK,
 * STAGING and PRODUCTION values, that other code can read.
 */
package com.fendaLia.ui.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.fendaLia.R;

public class DebugPreferencesActivity extends PreferenceActivity {

	
	public static final String KEY_DEBUG_URLV = "urlPrefs";
	public static final String KEY_DEBUG_ON_OFF = "prefs_debug_url_on_off";
	public static final String KEY_DEBUG_URL = "prefs_debug_url";

	public static final String VALUE_TRUNK = "TRUNK";
	public static final String VALUE_STAGING = "STAGING";
	public static final String VALUE_PRODUCTION = "PRODUCTION";
	
	/**
	 * addPreferencesFromResource is deprecated on PreferenceActivity, so the warning is
	 * suppressed.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);


	}

}
