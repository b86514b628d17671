/*
 * Gives static access to the app's settings, kept in three stores: a private named preferences
 * file (token, login data, coordinates, login status, language), the default shared preferences
 * (debug URL switches and the install UUID), and a ComplexPreferences wrapper over the same named
 * file for stored objects such as the user city. Every getter reopens its store through
 * GetLocalApplication.get(), so the application object must exist before any call. getCountry
 * chains several sources and reads the stored coordinates through getLatitude and getLongitude.
 */
package com.fendaLia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fendaLia.GetLocalApplication;
import com.fendaLia.api.model.UserCity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class UserPreferences {

    /**
     * Both getPrefMgr and getAdvPrefMgr open this one file, so plain string entries and objects
     * stored through ComplexPreferences share it.
     */
    public static String FILE = "com.fendaLia.preferences";
    public static String TOKEN = "com.fendaLia.token";
    public static String FACEBOOKTOKEN = "com.fendaLia.facebookToken";
    /**
     * This key is read and written in the default preferences, not in FILE.
     */
    public static String KEY_UUID = "uuid";
    public static String USERNAME = "com.fendaLia.username";
    public static String PASSWORD = "com.fendaLia.password";
    public static String LATITUDE = "com.fendaLia.latitude";
    public static String LONGITUDE = "com.fendaLia.longitude";
    public static String LOGIN_STATUS = "com.fendaLia.loginStatus";
    public static String LANGUAGE = "com.fendaLia.language";

    public static final String USER_CHANGED = "com.fendaLia.user_changed";
    /**
     * getCountry reads this entry through getAdvPrefMgr as a UserCity object.
     */
    public static final String USER_CITY = "com.fendaLia.user_city";


    public static SharedPreferences getPrefMgr() {
        return GetLocalApplication.get().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static ComplexPreferences getAdvPrefMgr() {
        return ComplexPreferences.getComplexPreferences(GetLocalApplication.get(), FILE, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDefaultSharedPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(GetLocalApplication.get());
    }

    /**
     * Simple shared preferences interface to test debug url
     */
    public static boolean prefUseDebugUrl() {
        return getDefaultSharedPrefs().getBoolean("prefs_debug_url_on_off", false);
    }

    /**
     * Simple shared preferences interface to get debug url
     */
    public static String prefDebugUrl() {
        return getDefaultSharedPrefs().getString("prefs_debug_url", "");
    }

    /**
     * return debug preference selected in developer settings
     */
    public static String getDebugPrefs() {
        return getDefaultSharedPrefs().getString("urlPrefs", "PRODUCTION");
    }

    /**
     * Returns the user unique identifier for your application instance.
     */
    public static String getUUID() {
        String uuid = "";
        // The first call creates a random UUID and stores it with commit(), which writes
        // synchronously, so every later call returns that same value.
        if (getDefaultSharedPrefs().contains(KEY_UUID)) {
            uuid = getDefaultSharedPrefs().getString(KEY_UUID, "");
        } else {
            uuid = UUID.randomUUID().toString();
            getDefaultSharedPrefs().edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    public static String getLoginStatus() {
        return getPrefMgr().getString(LOGIN_STATUS, "");
    }

    public static String getLanguage() {
        // Returns null when no language is stored, while the other getters here return an empty
        // string.
        return getPrefMgr().getString(LANGUAGE, null);
    }

    public static String getFbToken() {
        return getPrefMgr().getString(FACEBOOKTOKEN, "");
    }

    /**
     * Returns the language of the user locale, e.g. "en"
     */
    public static String getLocale() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns the unique ANDROID_ID of the device
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(GetLocalApplication.get().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the user's ISO 3166-1 alpha-2 country code in uppercase, trying
     * the SIM, the network, the saved city, the geocoder and the locale in turn.
     */
    public static String getCountry() {
        TelephonyManager tm = (TelephonyManager) GetLocalApplication.get().getSystemService(Context.TELEPHONY_SERVICE);
        // Each step below only runs while the code is still null or blank after trimming, so the
        // first source that gives a value wins.
        String countryCode = tm.getSimCountryIso();

        if (countryCode == null || countryCode.trim().equalsIgnoreCase("")) {
            countryCode = tm.getNetworkCountryIso();
        }
        if (countryCode == null || countryCode.trim().equalsIgnoreCase("")) {
            // The saved city's country_name_short_en is taken as it is; the case is normalized at
            // the end.
            UserCity uc = getAdvPrefMgr().getObject(USER_CITY, UserCity.class);
            if (uc != null) {
                if (uc.country_name_short_en != null)
                    countryCode = uc.country_name_short_en;
                else
                    countryCode = "";
            } else {
                countryCode = "";
            }

            // initLocation is called only when no saved city code exists, and the method then goes
            // straight on to the geocoder step with whatever coordinates are stored at that
            // moment.
            if (countryCode.trim().equalsIgnoreCase(""))
                GetLocalApplication.initLocation();
        }
        if (countryCode == null || countryCode.trim().equalsIgnoreCase("")) {
            Geocoder gcd = new Geocoder(GetLocalApplication.get(), Locale.getDefault());
            List<Address> addresses;
            try {
                // With no stored coordinates both getters return 0.0, so the lookup runs at 0,0;
                // an IOException is only logged and leaves the code blank for the locale
                // fallbacks.
                addresses = gcd.getFromLocation(getLatitude(), getLongitude(), 1);
                if (addresses != null && addresses.size() > 0)
                    countryCode = addresses.get(0).getCountryCode();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If we still do not have the country, fall back to the
        // default locale's country
        if (countryCode == null || countryCode.trim().equalsIgnoreCase(""))
            countryCode = Locale.getDefault().getCountry();

        // The resource configuration locale is the last source; if it also gives nothing, the
        // result is an empty string.
        if (countryCode == null || countryCode.trim().equalsIgnoreCase(""))
            countryCode = GetLocalApplication.get().getResources().getConfiguration().locale.getCountry();
        if (countryCode == null)
            countryCode = "";
        // Locale.US keeps the upper-casing independent of the device language, for example "gb"
        // becomes "GB".
        return countryCode.toUpperCase(Locale.US);
    }

    /**
     * return the last fetched longitude
     */
    public static double getLongitude() {
        double l = 0.0;
        try {
            // Coordinates are stored as strings: a missing key parses "0" to 0.0, and text that
            // cannot be parsed leaves l at 0.0.
            l = Double.parseDouble(getPrefMgr().getString(LONGITUDE, "0"));
        } catch (NumberFormatException e) {
        }
        return l;
    }

    /**
     * return the last fetched latitude
     */
    public static double getLatitude() {
        double l = 0.0;
        try {
            l = Double.parseDouble(getPrefMgr().getString(LATITUDE, "0"));
        } catch (NumberFormatException e) {
        }
        return l;
    }

    public static String getUserName() {
        return getPrefMgr().getString(USERNAME, "");
    }

    public static String getPassword() {
        return getPrefMgr().getString(PASSWORD, "");
    }

    public static String getToken() {
        return getPrefMgr().getString(TOKEN, "");
    }

    public static boolean setToken(String token) {
        // commit() writes synchronously and returns whether the write succeeded.
        return getPrefMgr().edit().putString(TOKEN, token).commit();
    }
}
