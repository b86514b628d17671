/*
 * Drives push-notification registration: register first asks the register policy whether
 * registration is needed, then checks Google Play services through the error policy, and only then
 * requests a registration id on a background task. The id is stored through Util and reported back
 * to the register policy as onRegId, or onRegisterFailed when none was obtained. The activity is
 * held weakly, so the wrapper does not keep it alive.
 */
package com.lorvidor.android.pushnotifications;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lorvidor.android.pushnotifications.error.DefaultErrorPolicyImpl;
import com.lorvidor.android.pushnotifications.error.IGCMErrorPolicy;
import com.lorvidor.android.pushnotifications.googleplayservices.GooglePlayServicesUtilWrapper;
import com.lorvidor.android.pushnotifications.register.DefaultRegisterPolicyImpl;
import com.lorvidor.android.pushnotifications.register.IGCMRegisterPolicy;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;

public class GCMWrapper {

    private static final String TAG = "GCMWrapper";
    private IGCMErrorPolicy mErrorDispatcher;
    private IGCMRegisterPolicy mRegisterDispatcher;
    /**
     * If the activity has been collected by the time register runs, register returns without doing
     * anything.
     */
    private WeakReference<Activity> mActivity;

    public GCMWrapper(Activity activity) {
        this(activity, new DefaultErrorPolicyImpl(), new DefaultRegisterPolicyImpl());
    }

    /**
     * Null policies fall back to the default implementations here, whereas the setters throw on
     * null.
     */
    public GCMWrapper(Activity activity, IGCMErrorPolicy policy, IGCMRegisterPolicy registerPolicy) {
        mActivity = new WeakReference<>(activity);
        mErrorDispatcher = policy != null ? policy : new DefaultErrorPolicyImpl();
        mRegisterDispatcher = registerPolicy != null ? registerPolicy : new DefaultRegisterPolicyImpl();
    }

    public static boolean isRegisterNecessary(Context context) {
        return isRegisterNecessary(context, new DefaultRegisterPolicyImpl());
    }

    public static boolean isRegisterNecessary(Context context, IGCMRegisterPolicy registerPolicy) {
        return registerPolicy.isRegisterNecessary(context);
    }

    public static void clear(Context context) {
        Util.clearPrefs(context);
    }

    public void setErrorDispatcher(IGCMErrorPolicy errorPolicy) {
        if (errorPolicy == null) {
            throw new InvalidParameterException("errorPolicy is null.");
        }
        mErrorDispatcher = errorPolicy;
    }

    public void setRegisterDispatcher(IGCMRegisterPolicy registerPolicy) {
        if (registerPolicy == null) {
            throw new InvalidParameterException("registerPolicy is null.");
        }
        mRegisterDispatcher = registerPolicy;
    }

    public void register(String senderId) {
        Activity activity = mActivity.get();
        if (activity != null) {
            // When no registration is needed, only an error is logged and neither register-policy
            // callback fires.
            if (!isRegisterNecessary(activity, mRegisterDispatcher)) {
                Log.e(TAG, "Register is not necessary.");
            } else if (GooglePlayServicesUtilWrapper.performGooglePlayServicesCheck(activity, mErrorDispatcher)) {
                // The application context is passed so the background task holds no reference to
                // the activity.
                registerBackground(activity.getApplicationContext(), senderId);
            }
        }
    }

    private void registerBackground(final Context context, final String senderId) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Starts empty and stays empty if gcm.register or storing throws IOException;
                // onPostExecute treats an empty id as failure.
                String regid = "";
                try {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                    regid = gcm.register(senderId);
                    // Stored before doInBackground returns, so the id is already saved when
                    // onRegId runs.
                    Util.storeRegistrationId(context, regid);
                } catch (IOException ex) {
                }
                return regid;
            }

            @Override
            protected void onPostExecute(String regid) {
                super.onPostExecute(regid);
                // AsyncTask runs onPostExecute on the main thread, and mRegisterDispatcher is read
                // at that point, so a policy set after register started receives the result.
                if (!regid.isEmpty()) {
                    mRegisterDispatcher.onRegId(regid);
                } else {
                    mRegisterDispatcher.onRegisterFailed();
                }
            }
        }.execute();
    }
}
