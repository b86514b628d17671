/*
 * Sends "reportInvalidData" with a report about a place, built from a ParamsReportInvalidData
 * holder. It covers who sent the report, the place's name, phone and address, its type, the error
 * flags, a link and a subject, plus coordinates. The reply is parsed only as BaseFendaLiaResponse.
 * The holder is read when getParamsMap runs.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.BaseFendaLiaResponse;
import com.fendaLia.api.util.ParamsReportInvalidData;

import java.util.HashMap;
import java.util.Map;

public class ReportInvalidDataRequest extends BaseFendaLiaPostRequest<BaseFendaLiaResponse> {

    private static final String METHOD_NAME = "reportInvalidData";
    private static final String PARAM_SEND_FROM = "sendFrom";
    private static final String PARAM_NAME = "name";
    private static final String PARAM_PHONE = "phone";
    private static final String PARAM_STREET_NAME = "streetName";
    private static final String PARAM_STREET_NO = "streetNo";
    /**
     * These two constants use the snake_case keys place_lat and place_long, while most other keys
     * here are camelCase.
     */
    private static final String PARAM_LATITUDE = "place_lat";
    private static final String PARAM_LONGITUDE = "place_long";
    private static final String PARAM_TYPE_OF_PLACE = "typePlace";
    private static final String PARAM_IS_CLOSED = "isClosed";
    private static final String PARAM_IS_DUPLICATE = "isDuplicate";
    private static final String PARAM_WRONG_PHONE = "wrongPhone";
    private static final String PARAM_HAS_MOVED = "hasMoved";
    private static final String PARAM_IDENTIFIER = "identifier";
    private static final String PARAM_URL_PLACE = "urlPlace";
    private static final String PARAM_SEND_SUBJECT = "sendSubject";

    /**
     * Kept by reference, so the request sends whatever the holder contains when the parameters are
     * built.
     */
    private ParamsReportInvalidData params;

    public ReportInvalidDataRequest(Context context, ParamsReportInvalidData params, Response.ErrorListener errorListener) {
        super(context, METHOD_NAME, errorListener);
        this.params = params;

    }

    @Override
    protected Map<String, String> getParamsMap() {
        // A new map is filled with fifteen entries, one per constant key, each taken straight from
        // the matching holder getter.
        Map<String, String> paramsMap = new HashMap<>();

        addParam(paramsMap, PARAM_SEND_FROM, params.getSendFrom());
        addParam(paramsMap, PARAM_NAME, params.getName());
        addParam(paramsMap, PARAM_PHONE, params.getPhone());
        addParam(paramsMap, PARAM_STREET_NAME, params.getStreetName());
        addParam(paramsMap, PARAM_STREET_NO, params.getStreetNo());
        // The type of place and the four flags (closed, duplicate, wrong phone, moved) are passed
        // on exactly as the holder returns them, with no conversion here.
        addParam(paramsMap, PARAM_TYPE_OF_PLACE, params.getTypeOfPlace());
        addParam(paramsMap, PARAM_IS_CLOSED, params.getIsClosed());
        addParam(paramsMap, PARAM_IS_DUPLICATE, params.getIsDuplicate());
        addParam(paramsMap, PARAM_WRONG_PHONE, params.getWrongPhone());
        addParam(paramsMap, PARAM_HAS_MOVED, params.getHasMoved());
        addParam(paramsMap, PARAM_IDENTIFIER, params.getIdentifier());
        addParam(paramsMap, PARAM_URL_PLACE, params.getUrlPlace());
        addParam(paramsMap, PARAM_SEND_SUBJECT, params.getSendSubject());
        // The coordinates are added last; a HashMap keeps no order, so insertion order does not
        // decide field order.
        addParam(paramsMap, PARAM_LATITUDE, params.getLatitude());
        addParam(paramsMap, PARAM_LONGITUDE, params.getLongitude());

        return paramsMap;
    }

    @Override
    protected Class<BaseFendaLiaResponse> getResponseClass() {
        return BaseFendaLiaResponse.class;
    }
    
}
