/*
 * Requests a page of "photos" for an identifier and type, and parses the reply as PhotosResponse.
 * All four int inputs are sent as decimal strings.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.PhotosResponse;

import java.util.HashMap;
import java.util.Map;

public class PhotosRequest extends BaseFendaLiaPostRequest<PhotosResponse> {

    private static final String METHOD_NAME = "photos";
    private static final String PARAM_IDENTIFIER = "identifier";
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_OFFSET = "offset";
    private static final String PARAM_LIMIT = "limit";

    private int identifier;
    private int type;
    private int offset;
    private int limit;

    /**
     * Callers pass limit before offset here, but the fields are assigned by name, so the order of
     * the assignments below does not matter.
     */
    public PhotosRequest(Context context, int identifier, int type, int limit, int offset, Response.ErrorListener errorListener) {
        super(context, METHOD_NAME, errorListener);
        this.identifier = identifier;
        this.type = type;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        // For example, identifier 7, type 1, limit 20 and offset 40 give identifier=7, type=1,
        // offset=40 and limit=20.
        Map<String, String> paramsMap = new HashMap<>();
        addParam(paramsMap, PARAM_IDENTIFIER, String.valueOf(identifier));
        addParam(paramsMap, PARAM_TYPE, String.valueOf(type));
        addParam(paramsMap, PARAM_OFFSET, String.valueOf(offset));
        addParam(paramsMap, PARAM_LIMIT, String.valueOf(limit));
        return paramsMap;
    }

    @Override
    protected Class<PhotosResponse> getResponseClass() {
        return PhotosResponse.class;
    }

}
