/*
 * Builds the fields for a "chains" POST from a ParamsChains holder and parses the reply as
 * ChainsResponse. The fields are chain id, search coordinates, client string, and start and end
 * index.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.ChainsResponse;
import com.fendaLia.api.util.ParamsChains;

import java.util.HashMap;
import java.util.Map;

public class ChainsRequest extends BaseFendaLiaPostRequest<ChainsResponse> {

    private static final String PARAM_CHAIN_ID         = "chain_id";
    private static final String PARAM_SEARCH_LONG      = "search_long";
    private static final String PARAM_SEARCH_LAT       = "search_lat";
    private static final String PARAM_MOBILE_CLIENT    = "mobile-client";
    private static final String PARAM_START_INDEX      = "start_index";
    private static final String PARAM_END_INDEX        = "end_index";

    private static final String METHOD_NAME            = "chains";

    /**
     * Read only when the map is built, and every getter is called on it, so it must be set by
     * then.
     */
    private ParamsChains params;

    public ChainsRequest(Context context, ParamsChains params, Response.ErrorListener listener) {
        super(context, METHOD_NAME, listener);
        this.params = params;
    }

    public ChainsRequest(Context context, ParamsChains params) {
        // The null listener is passed on to the base, which wraps it in a FendaLiaErrorListener
        // like any other.
        super(context, METHOD_NAME, null);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> map = new HashMap<String, String>();
        addParam(map, PARAM_CHAIN_ID, params.getChainsId());
        addParam(map, PARAM_SEARCH_LONG, params.getSearchLongitude());
        addParam(map, PARAM_SEARCH_LAT, params.getSearchLattitude());
        // This runs before the base class adds its own mobile-client value, so a non-null value
        // here wins. If it is null, the base falls back to "Android(version)".
        addParam(map, PARAM_MOBILE_CLIENT, params.getMobileClient());
        // Index values are sent as given; no check is made that start comes before end.
        addParam(map, PARAM_START_INDEX, params.getStartIndex());
        addParam(map, PARAM_END_INDEX, params.getEndIndex());


        return map;
    }

    @Override
    protected Class<ChainsResponse> getResponseClass() {
        return ChainsResponse.class;
    }
}
