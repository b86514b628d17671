/*
 * Requests "offerFilters" for one place and parses the reply as OfferFiltersResponse. The place id
 * given to the constructor is the only parameter.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.OfferFiltersResponse;

import java.util.HashMap;
import java.util.Map;

public class OfferFiltersRequest extends BaseFendaLiaPostRequest<OfferFiltersResponse> {

    private static final String METHOD_NAME = "offerFilters";
    private static final String PARAM_PLACE_ID = "place_id";

    private String placeId;

    public OfferFiltersRequest(Context context, String placeId, Response.ErrorListener errorListener) {
        super(context, METHOD_NAME, errorListener);
        this.placeId = placeId;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<>();
        // placeId is passed on exactly as the caller supplied it, under the key "place_id".
        addParam(paramsMap, PARAM_PLACE_ID, placeId);
        return paramsMap;
    }

    @Override
    protected Class<OfferFiltersResponse> getResponseClass() {
        return OfferFiltersResponse.class;
    }

}
