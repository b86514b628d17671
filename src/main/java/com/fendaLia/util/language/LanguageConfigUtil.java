/*
 * Builds the list of selectable languages from two parallel arrays and applies a chosen language
 * code to the application's resources. Entry i of languages_long is paired with entry i of
 * languages_short, so both arrays must keep the same order and length.
 */
package com.fendaLia.util.language;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageConfigUtil {



    /**
     * Display names, index-matched with languages_short below.
     */
    private static String[] languages_long = {"English", "Español",
            "Română", "Български", "Македонски", "Srpski", "Français",
            "Deutsch", "Suomi", "Русский", "Magyar", "Português", "Svenska",
            "Slovenščina", "Italiano", "Slovenský", "Bosanski",
            "Crnogorski", "Íslenska", "E\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac"};




    private static String[] languages_short = {"en", "es", "ro", "bg", "mk",
            "sr", "fr", "de", "fi", "ru", "hu", "pt", "se", "sl", "it", "sk",
            "ba", "me", "is", "el"};

    public static ArrayList<LanguageObject> getLanguages() {
        ArrayList<LanguageObject> languages = null;
        // If the lengths differ, the mismatch is only logged and the method returns null, so
        // callers must handle null.
        if (languages_long.length != languages_short.length) {
            Exception up = new Exception("Check language config utils there is a difference between languages_long and languages short");
            up.printStackTrace();
        } else {
            languages = new ArrayList<LanguageObject>();
            for (int i = 0; i < languages_long.length; i++) {
                languages.add(new LanguageObject(languages_long[i], languages_short[i]));
            }
        }

        return languages;
    }

    public static void changeApplicationLanguage(String language, Context context) {
        Locale locale = new Locale( language );
        // Setting the default also changes what Locale.getDefault() reports elsewhere, for example
        // UserPreferences.getLocale.
        Locale.setDefault( locale );
        Configuration config = context.getApplicationContext().getResources().getConfiguration();
        config.locale = locale;
        // The configuration of the application context is updated, so the change applies app-wide
        // and not just to the calling context.
        context.getApplicationContext().getResources().updateConfiguration(config, context.getApplicationContext().getResources().getDisplayMetrics());
    }
}
