/*
 * Handles a failed Play services check by logging its error code under the tag GCMWrapper.
 */
package com.lorvidor.android.pushnotifications.error;

import android.app.Activity;
import android.util.Log;

/**
 * Default policy: a failed Google Play services check is only logged, and GCM registration is
 * skipped.
 */
public class DefaultErrorPolicyImpl implements IGCMErrorPolicy {

    @Override
    public void handleErrorCode(Activity activity, int errorCode, int requestCode) {
        Log.e("GCMWrapper", "Google Play services unavailable, error code " + errorCode);
    }
}
