/*
 * Sends the "register" call with account, consent and location fields taken from a ParamsRegister
 * holder. The reply is parsed as LoginResponse, the same type LoginRequest uses. The holder's
 * getters are called only when getParamsMap runs.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.LoginResponse;
import com.fendaLia.api.util.ParamsRegister;

import java.util.HashMap;
import java.util.Map;

public class RegisterRequest extends BaseFendaLiaPostRequest<LoginResponse> {

    private static final String METHOD_NAME = "register";
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_FIRST_NAME = "firstname";
    private static final String PARAM_LAST_NAME = "lastname";
    private static final String PARAM_LOCATION = "location";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_ACCESS_TOKEN = "access_token";
    private static final String PARAM_ALLOW_CONTACT = "allow_contact";
    private static final String PARAM_ACCEPT = "accept";
    private static final String PARAM_FILE = "file";
    private static final String PARAM_CITY_NAME_EN = "city_name_en";
    private static final String PARAM_COUNTRY_NAME_EN = "country_name_en";
    private static final String PARAM_COUNTY_NAME_EN = "county_name_en";
    private static final String PARAM_CITY_LAT = "city_lat";
    private static final String PARAM_CITY_LONG = "city_long";

    /**
     * Stored by reference; values set on the holder after construction but before the parameters
     * are built are the ones sent.
     */
    private ParamsRegister params;

    public RegisterRequest(Context context, ParamsRegister params, Response.ErrorListener errorListener) {
        super(context, METHOD_NAME, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        // A new map gets all thirteen holder values, each under its constant key.
        Map<String, String> paramsMap = new HashMap<>();

        addParam(paramsMap, PARAM_USERNAME, params.getUsername());
        addParam(paramsMap, PARAM_FIRST_NAME, params.getFirstName());
        addParam(paramsMap, PARAM_LAST_NAME, params.getLastName());
        addParam(paramsMap, PARAM_LOCATION, params.getLocation());
        addParam(paramsMap, PARAM_PASSWORD, params.getPassword());
        addParam(paramsMap, PARAM_ACCESS_TOKEN, params.getAccessToken());
        // allow_contact and accept are passed to addParam exactly as the holder returns them, with
        // no mapping here.
        addParam(paramsMap, PARAM_ALLOW_CONTACT, params.getAllowContact());
        addParam(paramsMap, PARAM_ACCEPT, params.getAccept());
        addParam(paramsMap, PARAM_CITY_NAME_EN, params.getCityNameEn());
        addParam(paramsMap, PARAM_COUNTRY_NAME_EN, params.getCountryNameEn());
        addParam(paramsMap, PARAM_COUNTY_NAME_EN, params.getCountyNameEn());
        // The city coordinates use the same keys, city_lat and city_long, as the Facebook login
        // request.
        addParam(paramsMap, PARAM_CITY_LAT, params.getCityLatitude());
        addParam(paramsMap, PARAM_CITY_LONG, params.getCityLongitude());

        return paramsMap;
    }

    @Override
    protected Class<LoginResponse> getResponseClass() {
        return LoginResponse.class;
    }

}
