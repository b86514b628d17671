/*
 * Requests "profile" and parses the reply as ProfileResponse. The user id is optional.
 */
package com.fendaLia.api.request.post;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.fendaLia.api.model.ProfileResponse;

import java.util.HashMap;
import java.util.Map;

public class ProfileRequest extends BaseFendaLiaPostRequest<ProfileResponse> {

    private static final String METHOD_NAME = "profile";
    private static final String PARAM_USER_ID = "user_id";

    private String mUserId;

    public ProfileRequest(String userId, Context context, Response.ErrorListener errorListener) {
        super(context, METHOD_NAME, errorListener);
        mUserId = userId;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so in either case an empty map is
        // returned and no user_id key is sent.
        if (!TextUtils.isEmpty(mUserId))
            addParam(paramsMap, PARAM_USER_ID, mUserId);
        return paramsMap;
    }

    @Override
    protected Class<ProfileResponse> getResponseClass() {
        return ProfileResponse.class;
    }

}
