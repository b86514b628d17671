/*
 * Uploads a company photo through the multipart "upload" call. getImagesMap supplies the bitmap as
 * the "file" part and getParamsMap supplies the identifier as a text field, both read from the
 * same ParamsUploadCompanyPhoto. The reply is parsed as UploadComanyPhotoResponse.
 */
package com.fendaLia.api.request.post;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.fendaLia.api.model.UploadComanyPhotoResponse;
import com.fendaLia.api.util.ParamsUploadCompanyPhoto;

import java.util.HashMap;
import java.util.Map;

public class UploadCompanyPhotoRequest extends ImageMultipartRequest<UploadComanyPhotoResponse> {

    private static final String METHOD_NAME = "upload";

    private static final String PARAM_IDENTIFIER = "identifier";
    private static final String PARAM_FILE = "file";

    private ParamsUploadCompanyPhoto params;

    public UploadCompanyPhotoRequest(Context context, ParamsUploadCompanyPhoto params,
            Response.ErrorListener errorListener) {
        super(context, METHOD_NAME, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, Bitmap> getImagesMap() {

        Map<String, Bitmap> filesMap = new HashMap<>();
        // The photo and the identifier both come from the single params object this request holds,
        // so the file part and the identifier field are built from the same upload description.
        addImage(filesMap, PARAM_FILE, params.getPhoto());
        return filesMap;
    }

    @Override
    protected Map<String, String> getParamsMap() {

        Map<String, String> paramsMap = new HashMap<>();

        addParam(paramsMap, PARAM_IDENTIFIER, params.getIdentifier());

        return paramsMap;
    }

    @Override
    protected Class<UploadComanyPhotoResponse> getResponseClass() {
        return UploadComanyPhotoResponse.class;
    }
}
