/*
 * Fetches a page of favourites from "favoriteList" using limit and offset, and parses the reply as
 * GetFavouriteListResponse.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.GetFavouriteListResponse;

import java.util.HashMap;
import java.util.Map;

public class GetFavouriteListRequest extends BaseFendaLiaPostRequest<GetFavouriteListResponse>{

    private static final String METHOD_NAME = "favoriteList";

    private static final String PARAM_LIMIT = "limit";
    private static final String PARAM_OFFSET = "offset";

    private int limit;
    private int offset;

    public GetFavouriteListRequest(Context context, int limit, int offset, Response.ErrorListener listener) {
        super(context, METHOD_NAME, listener);
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();

        // Uses put directly rather than addParam, which is harmless here because both values come
        // from ints and so are never null. Example: limit 20 and offset 40 are sent as "20" and
        // "40", with no range check.
        paramsMap.put(PARAM_LIMIT, String.valueOf(limit));
        paramsMap.put(PARAM_OFFSET, String.valueOf(offset));

        return paramsMap;
    }

    @Override
    protected Class<GetFavouriteListResponse> getResponseClass() {
        return GetFavouriteListResponse.class;
    }
}
