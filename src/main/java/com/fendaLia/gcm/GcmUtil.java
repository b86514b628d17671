/*
 * Starts push registration through GCMWrapper from a BaseFendaLiaActivity: it shows a progress
 * dialog, installs a callback object on the wrapper, then calls register with
 * Constants.GCM_SENDER_ID. Whether registration fails or yields an id, the callbacks hide the
 * dialog and call startExplore, so the user moves on either way. Only the success path also queues
 * a RegisterDeviceRequest carrying the id on the RequestManager queue.
 */
package com.fendaLia.gcm;

import android.app.Activity;
import android.content.Context;

import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.RegisterDeviceRequest;
import com.fendaLia.ui.activity.BaseFendaLiaActivity;
import com.fendaLia.util.Constants;
import com.fendaLia.util.MelonLog;
import com.lorvidor.android.pushnotifications.GCMWrapper;
import com.lorvidor.android.pushnotifications.register.IGCMRegisterPolicy;

public class GcmUtil {

    public static void registerGcm(final BaseFendaLiaActivity activity) {
        GCMWrapper gcmWrapper = new GCMWrapper(activity);

        IGCMRegisterPolicy registerDispatcher = new IGCMRegisterPolicy() {
            @Override
            public void onRegisterFailed() {
                activity.hideProgressDialog();
                activity.startExplore(activity);
            }

            @Override
            public void onRegId(String regId) {
                activity.hideProgressDialog();
                activity.startExplore(activity);
                sendTokenToServer(activity, regId);
            }

            @Override
            public boolean isRegisterNecessary(Context context) {
                return GCMWrapper.isRegisterNecessary(activity);
            }
        };

        gcmWrapper.setRegisterDispatcher(registerDispatcher);
        activity.showProgressDialog(0);
        gcmWrapper.register(Constants.GCM_SENDER_ID);
    }

    private static void sendTokenToServer(Activity activity, String token) {
        MelonLog.i("GCM", "Device token received");

        RegisterDeviceRequest deviceRequest = new RegisterDeviceRequest(activity, token, null);
        RequestManager.getRequestQueue().add(deviceRequest);
    }
}
