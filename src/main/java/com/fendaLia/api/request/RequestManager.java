package com.fendaLia.api.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.fendaLia.GetLocalApplication;
import com.fendaLia.R;
import com.fendaLia.api.model.BaseFendaLiaResponse;
import com.fendaLia.ui.activity.BaseFendaLiaActivity;
import com.fendaLia.ui.activity.LoginActivity;
import com.fendaLia.util.MelonLog;
import com.fendaLia.util.UserPreferences;
import com.lorvidor.android.httpcomlib.request.BaseGsonRequest;

/**
 * Static helper that owns the shared Volley queue and the common handling of error responses.
 */
public class RequestManager
{
    private static RequestQueue sRequestQueue = null;
    /**
     * Allows only one error alert at a time. It is cleared when the alert's window goes away: on its
     * dismiss button, or when its activity is destroyed.
     */
    private static boolean sIsDialogShown = false;

    private RequestManager()
    {
    }

    /**
     * Created on first use with the application context, so the queue outlives any single
     * activity.
     */
    public static RequestQueue getRequestQueue()
    {
        if (null == sRequestQueue)
        {
            sRequestQueue = Volley.newRequestQueue(GetLocalApplication.get());
        }

        return sRequestQueue;
    }

    /**
     * Queues a request whose response type must extend BaseFendaLiaResponse. The tag lets callers
     * cancel it later through the queue. A progress dialog is shown only when context is a
     * BaseFendaLiaActivity.
     */
    public static <T> void sendServerRequest(final Context context, final int progressMessageId,
            final Object tag, BaseGsonRequest<T> request, final Response.Listener<T> listener)
    {
        // Building class response listener
        Response.Listener<T> responseListener = new Response.Listener<T>()
        {
            @Override public void onResponse(T response)
            {
                hideProgressDialogIfFromUi(context);

                if (null == response)
                {
                    MelonLog.e("Request", "The response is null!!!");
                }
                else
                {
                    // Handling error if necessary
                    BaseFendaLiaResponse fendaLiaResponse = (BaseFendaLiaResponse) response;

                    // handleError returns true for any non-null response. So unsuccessful
                    // responses never reach the listener; only successful ones do.
                    if (!fendaLiaResponse.isSuccessful() && handleError(context, fendaLiaResponse))
                    {
                        return;
                    }

                    MelonLog.d("Request", "===== Response =====");
                    MelonLog.d("Request", response.toString());
                    MelonLog.d("Request", "===== End of response =====");

                    if (null != listener)
                    {
                        listener.onResponse(response);
                    }
                }
            }
        };

        request.setResponseListener(responseListener);

        // Adding tag identifier to the request
        request.setTag(tag);

        // Adding request to the queue
        getRequestQueue().add(request);

        // Showing progress dialog if context is an activity
        showProgressDialogIfFromUi(context, progressMessageId);
    }

    /**
     * This method handles a FendaLia web service common error
     * 
     * @param response Web service response
     * @return True if error is handled or false if there is no response
     */
    protected static boolean handleError(Context context, BaseFendaLiaResponse response)
    {
        boolean handled = false;
        if (null != response)
        {
            MelonLog.e("Request", "Error: " + response.toString());

            switch (response.getErrorCode())
            {
            // Code 3: the stored token is cleared and login is opened. NEW_TASK lets this start
            // from a non-activity context such as the application context.
            case 3:
                // Redirection to login screen
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UserPreferences.setToken("");
                context.startActivity(intent);

                handled = true;
                break;
            default:
                String message = response.getError();

                if (null == message || message.isEmpty())
                {
                    message = context.getString(R.string.GENERIC_WEBSERVICE_ERROR);
                }

                String title = response.getTitle();

                if (null == title || title.isEmpty())
                {
                    title = context.getString(R.string.app_name);
                }

                // When an alert is already up, this error shows nothing but still counts as
                // handled.
                if (!sIsDialogShown)
                {
                    // Showing alert to the user with error info
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle(title);
                    builder.setMessage(message);
                    // Not cancelable, so the dismiss button is the only way the user closes it.
                    builder.setCancelable(false);
                    builder.setNeutralButton(R.string.ALERT_DISMISS,
                            new DialogInterface.OnClickListener()
                            {

                                /**
                                 * {@inheritDoc}
                                 */
                                @Override public void onClick(DialogInterface dialog, int which)
                                {
                                    sIsDialogShown = false;
                                }
                            });
                    // Set only once the alert is up; its window leaving clears it again.
                    builder.show().getWindow().getDecorView().addOnAttachStateChangeListener(
                            new View.OnAttachStateChangeListener()
                            {
                                @Override public void onViewAttachedToWindow(View v)
                                {
                                }

                                @Override public void onViewDetachedFromWindow(View v)
                                {
                                    sIsDialogShown = false;
                                }
                            });
                    sIsDialogShown = true;
                }
                handled = true;
                break;
            }
        }

        return handled;
    }

    private static void showProgressDialogIfFromUi(Context context, int progressMessageId)
    {
        if (context instanceof BaseFendaLiaActivity)
        {
            BaseFendaLiaActivity activity = (BaseFendaLiaActivity) context;
            activity.showProgressDialog(progressMessageId);
        }
    }

    private static void hideProgressDialogIfFromUi(Context context)
    {
        if (context instanceof BaseFendaLiaActivity)
        {
            BaseFendaLiaActivity activity = (BaseFendaLiaActivity) context;

            // Skips hiding the dialog when the activity is already finishing.
            if (!activity.isFinishing())
            {
                activity.hideProgressDialog();
            }
        }
    }
}
