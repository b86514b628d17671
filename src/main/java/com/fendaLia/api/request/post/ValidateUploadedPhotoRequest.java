/*
 * Posts the "validatephoto" call with the text, the photo id, a Facebook auth token and a share
 * flag, all taken from ParamsValidateUploadedPhoto, and parses the reply as
 * ValidateUploadedPhotoResponse.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.ValidateUploadedPhotoResponse;
import com.fendaLia.api.util.ParamsValidateUploadedPhoto;

import java.util.HashMap;
import java.util.Map;

public class ValidateUploadedPhotoRequest extends BaseFendaLiaPostRequest<ValidateUploadedPhotoResponse> {

    private static final String METHOD_NAME = "validatephoto";

    private static final String PARAM_TEXT = "text";
    private static final String PARAM_PHOTO_ID = "photoid";
    /**
     * These constant names differ from their wire keys; the server receives the keys
     * facebookAuthToken and share_to_facebook.
     */
    private static final String FACEBOOK_TOKEN = "facebookAuthToken";
    private static final String SHARE_ON_FACEBOOK = "share_to_facebook";

    private ParamsValidateUploadedPhoto params;

    public ValidateUploadedPhotoRequest(Context context, ParamsValidateUploadedPhoto params,
            Response.ErrorListener error) {
        super(context, METHOD_NAME, error);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParamsMap() {

        Map<String, String> paramsMap = new HashMap<>();

        addParam(paramsMap, PARAM_TEXT, params.getText());
        addParam(paramsMap, PARAM_PHOTO_ID, params.getPhotoid());
        addParam(paramsMap, FACEBOOK_TOKEN, params.getFacebookToken());
        // The boolean is sent as a digit: true becomes "1" and false becomes "0", so this field
        // always reaches addParam with one of those two values.
        String shareFb = params.isShareOnFacebook() ? "1" : "0";
        addParam(paramsMap, SHARE_ON_FACEBOOK, shareFb);

        return paramsMap;
    }

    @Override
    protected Class<ValidateUploadedPhotoResponse> getResponseClass() {
        return ValidateUploadedPhotoResponse.class;
    }
}
