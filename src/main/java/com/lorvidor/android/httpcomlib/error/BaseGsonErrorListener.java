/*
 * Turns a Volley error into a call to the subclass's handleError with the response body decoded as
 * text and the HTTP status code. Errors that carry no network response are dropped without calling
 * handleError.
 */
package com.lorvidor.android.httpcomlib.error;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public abstract class BaseGsonErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {

        String body = null;
        int statusCode = -1;
        if (error != null && error.networkResponse != null) {
            final NetworkResponse response = error.networkResponse;
            if (response != null) {
                try {
                    // The charset comes from the response headers; if decoding fails, body stays
                    // null but the status code is still passed on.
                    body = new String(error.networkResponse.data,
                            HttpHeaderParser.parseCharset(error.networkResponse.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                statusCode = response.statusCode;
            }

            handleError(body, statusCode);
        }
    }

    /**
     * messageBody may be null; errorCode is the HTTP status of the failed response.
     */
    protected abstract void handleError(String messageBody, int errorCode);
}
