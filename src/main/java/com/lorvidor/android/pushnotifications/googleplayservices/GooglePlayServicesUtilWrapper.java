/*
 * Static helpers for querying Google Play services availability, where only
 * ConnectionResult.SUCCESS counts as available. performGooglePlayServicesCheck also passes any
 * other result code, with the activity and the fixed request code, to an error policy. The
 * single-argument overload uses the default policy.
 */
package com.lorvidor.android.pushnotifications.googleplayservices;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lorvidor.android.pushnotifications.error.DefaultErrorPolicyImpl;
import com.lorvidor.android.pushnotifications.error.IGCMErrorPolicy;

public class GooglePlayServicesUtilWrapper {

    /**
     * Private so that the class is never instantiated.
     */
    private GooglePlayServicesUtilWrapper() {
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        return isGooglePlayServicesAvailable(getResultCode(context));
    }

    private static boolean isGooglePlayServicesAvailable(int resultCode) {
        return (resultCode == ConnectionResult.SUCCESS);
    }

    public static int getResultCode(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
    }

    public static boolean performGooglePlayServicesCheck(Activity activity) {
        return performGooglePlayServicesCheck(activity, new DefaultErrorPolicyImpl());
    }

    public static boolean performGooglePlayServicesCheck(Activity activity, IGCMErrorPolicy errorPolicy) {
        // Availability is queried with the application context, while the activity itself goes to
        // the error policy.
        int resultCode = getResultCode(activity.getApplicationContext());
        boolean result = GooglePlayServicesUtilWrapper.isGooglePlayServicesAvailable(resultCode);
        // With a null policy, error handling is skipped, but false is still returned.
        if (!result && errorPolicy != null) {
            errorPolicy.handleErrorCode(activity, resultCode, IGCMErrorPolicy.GCM_ERROR_ACTIVITY_REQUEST_CODE);
        }
        return result;
    }
}
