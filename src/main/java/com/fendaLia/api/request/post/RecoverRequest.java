/*
 * Sends a username to the "recover" method. The constructor stores the username, and getParamsMap
 * puts it in a new map each time it is called.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.BaseFendaLiaResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a username to "recover". The reply is parsed only as BaseFendaLiaResponse.
 */
public class RecoverRequest extends BaseFendaLiaPostRequest<BaseFendaLiaResponse> {

    private static final String METHOD_NAME = "recover";
    private static final String PARAM_USERNAME = "username";

    private String username;

    public RecoverRequest(Context context, String username, Response.ErrorListener errorListener) {
        super(context, METHOD_NAME, errorListener);
        this.username = username;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<>();
        // The username goes under the key "username" exactly as given to the constructor, with no
        // trimming or check.
        addParam(paramsMap, PARAM_USERNAME, username);
        return paramsMap;
    }

    @Override
    protected Class<BaseFendaLiaResponse> getResponseClass() {
        return BaseFendaLiaResponse.class;
    }

}
