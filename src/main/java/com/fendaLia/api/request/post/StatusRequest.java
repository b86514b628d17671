/*
 * Posts the "status" call with two integer fields, identifier and rsvp, and parses the reply as
 * the plain BaseFendaLiaResponse.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.BaseFendaLiaResponse;

import java.util.HashMap;
import java.util.Map;

public class StatusRequest extends BaseFendaLiaPostRequest<BaseFendaLiaResponse> {

    private static final String METHOD_NAME = "status";

    private static final String PARAM_IDENTIFIER = "identifier";
    private static final String PARAM_RSVP = "rsvp";

    /**
     * Both values are fixed at construction; the class has no setters for them.
     */
    private int identifier;
    private int rsvp;

    public StatusRequest(Context context, int identifier, int rsvp, Response.ErrorListener error) {

        super(context, METHOD_NAME, error);
        this.identifier = identifier;
        this.rsvp = rsvp;

    }

    @Override
    protected Map<String, String> getParamsMap() {

        Map<String, String> paramsMap = new HashMap<>();

        // Primitive ints cannot be null, so both values always reach addParam. String.valueOf
        // gives decimal text, so identifier 42 becomes "42" and rsvp -1 becomes "-1".
        addParam(paramsMap, PARAM_IDENTIFIER, String.valueOf(identifier));
        addParam(paramsMap, PARAM_RSVP, String.valueOf(rsvp));

        return paramsMap;
    }

    @Override
    protected Class<BaseFendaLiaResponse> getResponseClass() {
        return BaseFendaLiaResponse.class;
    }
}
