/*
 * Calls "searchFilter" with no request-specific parameters and parses the reply as
 * SearchFilterResponse.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.SearchFilterResponse;

import java.util.Map;

public class SearchFilterRequest extends BaseFendaLiaPostRequest<SearchFilterResponse> {

    private static final String METHOD_NAME = "searchFilter";

    public SearchFilterRequest(Context context, Response.ErrorListener errorListener) {
        super(context, METHOD_NAME, errorListener);
    }

    @Override
    protected Map<String, String> getParamsMap() {
        // Returns null instead of an empty map, in the same way as MyVouchersRequest.
        return null;
    }

    @Override
    protected Class<SearchFilterResponse> getResponseClass() {
        return SearchFilterResponse.class;
    }

}
