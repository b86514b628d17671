/*
 * Sends a reason and an identifier to "report", taken from a ParamsReport holder, and parses the
 * reply as BaseFendaLiaResponse.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.BaseFendaLiaResponse;
import com.fendaLia.api.util.ParamsReport;

import java.util.HashMap;
import java.util.Map;

public class ReportRequest extends BaseFendaLiaPostRequest<BaseFendaLiaResponse> {

    private static String METHOD_NAME = "report";
    private static final String PARAM_REASON = "reason";
    private static final String PARAM_IDENTIFIER = "identifier";

    /**
     * Both values are read from this holder only when getParamsMap is called.
     */
    private ParamsReport params;

    public ReportRequest(Context context, ParamsReport params, String methodName, Response.ErrorListener errorListener) {
        super(context, METHOD_NAME, errorListener);

        this.params = params;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<>();

        // The reason and the identifier are passed on exactly as the holder's getters return them.
        addParam(paramsMap, PARAM_REASON, params.getReason());
        addParam(paramsMap, PARAM_IDENTIFIER, params.getIdentifier());

        return paramsMap;
    }

    @Override
    protected Class<BaseFendaLiaResponse> getResponseClass() {
        return BaseFendaLiaResponse.class;
    }

}
