/*
 * Sends a username and password to the "login" call and parses the reply as LoginResponse. Both
 * values are read from the ParamsLogin holder when the parameters are built.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.LoginResponse;
import com.fendaLia.api.util.ParamsLogin;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest extends BaseFendaLiaPostRequest<LoginResponse> {

    private static final String METHOD_NAME = "login";
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_PASSWORD = "password";
    private ParamsLogin params;

    public LoginRequest(Context context, ParamsLogin params, Response.ErrorListener errorListener) {
        super(context, METHOD_NAME, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        // Holds exactly the two keys "username" and "password", and a new map is made each time
        // this is called.
        Map<String, String> paramsMap = new HashMap<>();
        addParam(paramsMap, PARAM_USERNAME, params.getUsername());
        addParam(paramsMap, PARAM_PASSWORD, params.getPassword());
        return paramsMap;
    }

    @Override
    protected Class<LoginResponse> getResponseClass() {
        return LoginResponse.class;
    }
}
