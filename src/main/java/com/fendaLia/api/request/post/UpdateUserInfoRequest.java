/*
 * Sends the "updateUserInfo" call as an image multipart request. Its only payload from this class
 * is the photo from ParamsUpdateUserInfo, placed under the "file" part, and the reply is parsed as
 * UpdateUserInfoResponse.
 */
package com.fendaLia.api.request.post;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.fendaLia.api.model.UpdateUserInfoResponse;
import com.fendaLia.api.util.ParamsUpdateUserInfo;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserInfoRequest extends ImageMultipartRequest<UpdateUserInfoResponse> {

    private static final String METHOD_NAME = "updateUserInfo";

    private static final String PARAM_FILE = "file";

    private ParamsUpdateUserInfo params;

    public UpdateUserInfoRequest(Context context, ParamsUpdateUserInfo params,
            Response.ErrorListener errorListener) {
        super(context, METHOD_NAME, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, Bitmap> getImagesMap() {

        Map<String, Bitmap> filesMap = new HashMap<>();
        // The photo is read from params here, when the body is built, not when the request is
        // constructed.
        addImage(filesMap, PARAM_FILE, params.getPhoto());

        return filesMap;
    }

    @Override
    protected Map<String, String> getParamsMap() {

        // This class contributes no text fields, so its share of the body is the image alone.
        return new HashMap<>();
    }

    @Override
    protected Class<UpdateUserInfoResponse> getResponseClass() {
        return UpdateUserInfoResponse.class;
    }

}
