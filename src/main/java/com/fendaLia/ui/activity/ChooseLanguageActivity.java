/*
 * Lists every language from LanguageConfigUtil in a plain list. A tap on one stores it, switches
 * the running app to it and closes this screen, so the chooser never stays on the back stack.
 */
package com.fendaLia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fendaLia.R;
import com.fendaLia.util.UserPreferences;
import com.fendaLia.util.language.LanguageConfigUtil;
import com.fendaLia.util.language.LanguageObject;

/**
 * Lets the user pick the app language. On the first run it leads on to the welcome screens;
 * opened from the settings (extra "profile") it just closes, and ExploreActivity reloads on resume.
 */
public class ChooseLanguageActivity extends BaseFendaLiaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_language);
		setActionBarTitleResourse(R.string.CHOOSE_LANGUAGE_TITLE);

		ListView languageList = (ListView) findViewById(R.id.languageList);
		languageList.setAdapter(new ArrayAdapter<LanguageObject>(this, android.R.layout.simple_list_item_1,
				LanguageConfigUtil.getLanguages()));
		languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The rows are LanguageObject instances, and the text each row shows comes from
				// ArrayAdapter calling toString on it; only the short name is stored and passed
				// on.
				String language = ((LanguageObject) parent.getItemAtPosition(position)).getShortName();
				// commit() writes synchronously, so the stored language is already on disk before
				// the switch below and before any next screen reads the preferences.
				UserPreferences.getPrefMgr().edit().putString(UserPreferences.LANGUAGE, language).commit();
				LanguageConfigUtil.changeApplicationLanguage(language, ChooseLanguageActivity.this);
				// A missing extra reads as false, so any launch without "profile" set to true
				// takes the first-run path.
				if (!getIntent().getBooleanExtra("profile", false)) {
					startActivity(new Intent(ChooseLanguageActivity.this, WelcomeScreensActivity.class));
				}
				finish();
			}
		});
	}
}
