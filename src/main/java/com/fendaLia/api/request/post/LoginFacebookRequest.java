/*
 * Builds the form parameters for the "loginFb" call from a ParamsFacebookLogin holder, and names
 * LoginFacebookResponse as the type the reply is parsed into. The values are read from the holder
 * when getParamsMap runs, not when the request is built.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.LoginFacebookResponse;
import com.fendaLia.api.util.ParamsFacebookLogin;

import java.util.HashMap;
import java.util.Map;

public class LoginFacebookRequest extends BaseFendaLiaPostRequest<LoginFacebookResponse> {

    private static final String METHOD_NAME = "loginFb";
    private static final String PARAM_ACCESS_TOKEN = "access_token";
    private static final String PARAM_CITY_NAME_EN = "city_name_en";
    private static final String PARAM_COUNTRY_NAME_EN = "country_name_en";
    private static final String PARAM_COUNTY_NAME_EN = "county_name_en";
    private static final String PARAM_CITY_LAT = "city_lat";
    private static final String PARAM_CITY_LONG = "city_long";

    /**
     * The holder is stored by reference, so changes made to it before the parameters are read show
     * up in what is sent.
     */
    private ParamsFacebookLogin params;

    public LoginFacebookRequest(Context context, ParamsFacebookLogin params, Response.ErrorListener errorListener) {
        super(context, METHOD_NAME, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        // A new map is built on every call; the six holder values go in under the access token,
        // city, country, county and city coordinate keys.
        Map<String, String> paramsMap = new HashMap<>();

        addParam(paramsMap, PARAM_ACCESS_TOKEN, params.getAccessToken());
        addParam(paramsMap, PARAM_CITY_NAME_EN, params.getCityNameEn());
        addParam(paramsMap, PARAM_COUNTRY_NAME_EN, params.getCountryNameEn());
        addParam(paramsMap, PARAM_COUNTY_NAME_EN, params.getCountyNameEn());
        // Latitude and longitude are passed to addParam just as the getters return them, under the
        // keys city_lat and city_long.
        addParam(paramsMap, PARAM_CITY_LAT, params.getCityLatitude());
        addParam(paramsMap, PARAM_CITY_LONG, params.getCityLongitude());

        return paramsMap;
    }

    @Override
    protected Class<LoginFacebookResponse> getResponseClass() {
        return LoginFacebookResponse.class;
    }

}
