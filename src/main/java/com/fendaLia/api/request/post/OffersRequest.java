/*
 * Requests "offers" for a place and a category, and parses the reply as OffersResponse. Both ids
 * are kept as strings from the constructor and sent under place_id and category_id.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.OffersResponse;

import java.util.HashMap;
import java.util.Map;

public class OffersRequest extends BaseFendaLiaPostRequest<OffersResponse> {

    private static final String METHOD_NAME = "offers";
    private static final String PARAM_PLACE_ID = "place_id";
    private static final String PARAM_CATEGORY_ID = "category_id";

    private String placeId;
    private String categoryId;

    public OffersRequest(Context context, String placeId, String categoryId, Response.ErrorListener errorListener) {
        super(context, METHOD_NAME, errorListener);
        this.placeId = placeId;
        this.categoryId = categoryId;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        // Each call builds a new map with the two ids, passed on exactly as given, with no
        // conversion or checks.
        Map<String, String> paramsMap = new HashMap<>();
        addParam(paramsMap, PARAM_PLACE_ID, placeId);
        addParam(paramsMap, PARAM_CATEGORY_ID, categoryId);
        return paramsMap;
    }

    @Override
    protected Class<OffersResponse> getResponseClass() {
        return OffersResponse.class;
    }

}
