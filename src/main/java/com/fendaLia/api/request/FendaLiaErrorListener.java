/*
 * Handles Volley request errors. It first hides the calling activity's progress dialog if that
 * activity is still alive and not finishing. It then either forwards the error to a wrapped
 * listener, or parses the error body as a BaseFendaLiaResponse and passes it to
 * RequestManager.handleError. The activity is held weakly, and the application context is kept for
 * that default handling.
 */
package com.fendaLia.api.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendaLia.api.model.BaseFendaLiaResponse;
import com.fendaLia.ui.activity.BaseFendaLiaActivity;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public class FendaLiaErrorListener implements Response.ErrorListener
{
    /**
     * Weak, so a pending request does not keep the activity in memory; it stays null when the
     * context was not a BaseFendaLiaActivity.
     */
    private WeakReference<BaseFendaLiaActivity> mActivity;
    private Context mContext;
    private Response.ErrorListener mErrorListener;

    public FendaLiaErrorListener(Context context, Response.ErrorListener errorListener)
    {
        if (context instanceof BaseFendaLiaActivity)
        {
            BaseFendaLiaActivity activity = (BaseFendaLiaActivity) context;
            mActivity = new WeakReference<BaseFendaLiaActivity>(activity);
        }

        // Keep a reference to the application context
        mContext = context.getApplicationContext();

        if (null != errorListener)
        {
            // Check if we're nesting FendaLiaErrorListener
            if (errorListener.getClass().equals(FendaLiaErrorListener.class))
            {
                // A wrapped FendaLiaErrorListener is dropped so the error takes the handleError
                // path once here; getClass().equals matches only this exact class, not subclasses.
                mErrorListener = null;
            }
            else
            {
                mErrorListener = errorListener;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public void onErrorResponse(VolleyError error)
    {
        BaseFendaLiaActivity activity = getSafeActivity();

        if (null != activity)
        {
            activity.hideProgressDialog();
        }

        if (null != mErrorListener)
        {
            mErrorListener.onErrorResponse(error);
        }
        else
        {
            // With no wrapped listener, the error body is parsed and shown here.
            handleError(error);
        }
    }

    private void handleError(VolleyError error)
    {
        byte[] data = null;
        try
        {
            // A null networkResponse makes this access throw, so such errors end here without any
            // alert.
            data = error.networkResponse.data;
        } catch (Exception e)
        {
            return;
        }

        Gson gson = new Gson();
        BaseFendaLiaResponse errorResponse = null;

        try
        {
            // Parsing the error body
            errorResponse =
                    gson.fromJson(new InputStreamReader(new ByteArrayInputStream(data)),
                            BaseFendaLiaResponse.class);
        } catch (Exception e)
        {
            // Error in error handling
            errorResponse = new BaseFendaLiaResponse();
        }

        // Receives a non-null response on both paths: either the parsed body or the empty
        // fallback.
        RequestManager.handleError(mContext, errorResponse);
    }

    /**
     * @return The safety reference to the parent activity. It is null
     * if the activity reference is cleared or the activity is finishing
     */
    private BaseFendaLiaActivity getSafeActivity()
    {
        BaseFendaLiaActivity result = null;

        if (null != mActivity)
        {
            BaseFendaLiaActivity activity = mActivity.get();

            // A finishing activity is treated like a cleared reference, so its dialog is not
            // touched.
            if (null != activity && !activity.isFinishing())
            {
                result = activity;
            }
        }

        return result;
    }
}
