/*
 * Sends a "searchNear" POST call. The constructor passes the method name and error listener to the
 * base request and keeps the ParamsSearch, and getParamsMap later turns that object into ten form
 * fields. getResponseClass tells the base class to parse the reply as SearchResponse. The params
 * object is read only when getParamsMap runs, so it must be non-null by then or that call throws a
 * NullPointerException.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.SearchResponse;
import com.fendaLia.api.util.ParamsSearch;

import java.util.HashMap;
import java.util.Map;

public class SearchRequest extends BaseFendaLiaPostRequest<SearchResponse> {

    private static final String METHOD_NAME = "searchNear";

    /**
     * Keys must match the server's field names exactly, including the hyphen in mobile-client
     * where the others use underscores.
     */
    private static final String PARAM_KEYWORD = "keyword";
    private static final String PARAM_WHERE = "where";
    private static final String PARAM_CS = "cs";
    private static final String PARAM_CS_TYPE = "cs_type";
    private static final String PARAM_SUB_CS = "sub_cs";
    private static final String PARAM_SEARCH_LONG = "search_long";
    private static final String PARAM_SEARCH_LAT = "search_lat";
    private static final String PARAM_MOBILE_CLIENT = "mobile-client";
    private static final String PARAM_START_INDEX = "start_index";
    private static final String PARAM_END_INDEX = "end_index";


    private ParamsSearch params;

    public SearchRequest(Context context, ParamsSearch params, Response.ErrorListener error) {

        super(context, METHOD_NAME, error);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParamsMap() {

        // A fresh map is built on every call, so each result reflects the getter values at that
        // moment.
        Map<String, String> paramsMap = new HashMap<>();

        addParam(paramsMap, PARAM_KEYWORD, params.getKeyword());
        addParam(paramsMap, PARAM_WHERE, params.getWhere());
        addParam(paramsMap, PARAM_CS, params.getClassification());
        addParam(paramsMap, PARAM_CS_TYPE, params.getClassificationType());
        addParam(paramsMap, PARAM_SUB_CS, params.getSubClassification());
        addParam(paramsMap, PARAM_SEARCH_LONG, params.getSearchLongitude());
        addParam(paramsMap, PARAM_SEARCH_LAT, params.getSearchLattitude());
        addParam(paramsMap, PARAM_MOBILE_CLIENT, params.getMobileClient());
        addParam(paramsMap, PARAM_START_INDEX, params.getStartIndex());
        addParam(paramsMap, PARAM_END_INDEX, params.getEndIndex());

        return paramsMap;
    }

    @Override
    protected Class<SearchResponse> getResponseClass() {
        return SearchResponse.class;
    }
}
