/*
 * Sends "registerDevice" with the stored user token, the stored device UUID and a device token
 * from the caller. The two stored values come from UserPreferences each time getParamsMap runs, so
 * they reflect the preferences at that moment.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.BaseFendaLiaResponse;
import com.fendaLia.util.UserPreferences;

import java.util.HashMap;
import java.util.Map;

public class RegisterDeviceRequest extends BaseFendaLiaPostRequest<BaseFendaLiaResponse> {

    private static final String METHOD_NAME = "registerDevice";
    private static final String PARAM_USER_TOKEN = "user_token";
    private static final String PARAM_UUID = "device_uid";
    private static final String PARAM_DEVICE_TOKEN = "device_token";

    private String deviceToken;

    public RegisterDeviceRequest(Context context, String deviceToken, Response.ErrorListener errorListener) {
        super(context, METHOD_NAME, errorListener);
        this.deviceToken = deviceToken;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<>();
        // When the stored token is an empty string, the four-character text "null" is sent in its
        // place; any other token is sent as stored.
        addParam(paramsMap, PARAM_USER_TOKEN, UserPreferences.getToken().equals("") ? "null" : UserPreferences.getToken());
        // The device UUID is read from UserPreferences, not passed in by the caller.
        addParam(paramsMap, PARAM_UUID, UserPreferences.getUUID());
        addParam(paramsMap, PARAM_DEVICE_TOKEN, deviceToken);
        return paramsMap;
    }

    @Override
    protected Class<BaseFendaLiaResponse> getResponseClass() {
        return BaseFendaLiaResponse.class;
    }

}
