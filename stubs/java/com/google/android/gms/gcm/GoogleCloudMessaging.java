// Stand-in for Google Play services' GoogleCloudMessaging: the registration id is made from the
// sender ids and a random id kept per install.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** A sender id is a project number; any other answers INVALID_SENDER, as the service does. */
    public String register(String... senderIds) throws IOException {
        for (String id : senderIds) {
            if (!id.matches("\\d+")) {
                throw new IOException("INVALID_SENDER");
            }
        }
        // No network call is made, so the SERVICE_NOT_AVAILABLE failure the real service can give
        // never occurs here.
        SharedPreferences prefs = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
        String install = prefs.getString("install_id", null);
        if (install == null) {
            install = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", install).commit();
        }
        return TextUtils.join(",", senderIds) + ":" + install;
    }
}
