/*
 * Requests "news" with one integer filter and parses the reply as NewsResponse.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.NewsResponse;

import java.util.HashMap;
import java.util.Map;

public class NewsRequest extends BaseFendaLiaPostRequest<NewsResponse> {

    private static final String METHOD_NAME = "news";
    private static final String PARAM_FILTER = "filter";

    private int filter;

    public NewsRequest(Context context, int filter, Response.ErrorListener errorListener) {
        super(context, METHOD_NAME, errorListener);
        this.filter = filter;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<>();
        // The filter int is sent as its decimal text; for example, a filter of 2 is sent as
        // filter=2.
        addParam(paramsMap, PARAM_FILTER, String.valueOf(filter));
        return paramsMap;
    }

    @Override
    protected Class<NewsResponse> getResponseClass() {
        return NewsResponse.class;
    }

}
