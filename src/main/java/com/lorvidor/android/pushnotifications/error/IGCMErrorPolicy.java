/*
 * Decides how a failed Google Play services check is handled for an activity.
 */
package com.lorvidor.android.pushnotifications.error;

import android.app.Activity;

public interface IGCMErrorPolicy {
    int GCM_ERROR_ACTIVITY_REQUEST_CODE = 111;

    void handleErrorCode(Activity activity, int errorCode, int requestCode);
}
