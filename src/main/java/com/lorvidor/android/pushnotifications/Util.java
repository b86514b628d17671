/*
 * Reads, writes and wipes the registration id in a private preferences file of its own.
 */
package com.lorvidor.android.pushnotifications;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the GCM registration id in preferences of its own.
 */
public class Util {

    private static final String PREFS = "com.lorvidor.android.pushnotifications";
    private static final String KEY_REG_ID = "registration_id";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored registration id, or "" when there is none.
     */
    public static String getRegistrationId(Context context) {
        // An empty string, not null, marks "not registered", so callers should test for emptiness.
        return getPrefs(context).getString(KEY_REG_ID, "");
    }

    public static void storeRegistrationId(Context context, String regId) {
        // commit writes synchronously, so the id is on disk when the call returns.
        getPrefs(context).edit().putString(KEY_REG_ID, regId).commit();
    }

    public static void clearPrefs(Context context) {
        // Removes every key in the file; the only key this class writes is the registration id.
        getPrefs(context).edit().clear().commit();
    }
}
