/*
 * Builds the form fields for an "addnewplace" POST from a ParamsNewPlace holder and parses the
 * reply as AddPlaceResponse. The base class merges these fields with the session token, locale,
 * country, stored position and client version, and supplies the URL. getParamsMap is read through
 * the base class's getPostParams, so the holder's values are taken when that runs, not at
 * construction.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.AddPlaceResponse;
import com.fendaLia.api.util.ParamsNewPlace;

import java.util.HashMap;
import java.util.Map;

public class AddNewPlaceRequest extends BaseFendaLiaPostRequest<AddPlaceResponse> {

	private static final String PARAM_TITLE        = "title";
	private static final String PARAM_LOCATION     = "location";
	private static final String PARAM_ADDRESS      = "address";
	private static final String PARAM_PHONE        = "phone";
    private static final String PARAM_STREET_NUMBER = "street_number";
	private static final String PARAM_CLASSIFICATION_ID = "classification_id";
	
	private static final String PARAM_PLACE_LAT   = "place_lat";
	private static final String PARAM_PLACE_LONG  = "place_long";

	private static final String PARAM_CITY_NAME_EN = "city_name_en";
	private static final String PARAM_COUNTRY_NAME_EN = "country_name_en";
	private static final String PARAM_COUNTY_NAME_EN = "county_name_en";
	private static final String PARAM_CITY_LAT = "city_lat";
	private static final String PARAM_CITY_LONG = "city_long";
	
	private static final String METHOD_NAME = "addnewplace";
	
	/**
	 * Kept by reference and read each time the map is built. It must not be null by then, because
	 * every getter is called on it.
	 */
	private ParamsNewPlace params;

    public AddNewPlaceRequest(Context context, ParamsNewPlace params, Response.ErrorListener listener) {
        super(context, METHOD_NAME, listener);
        this.params = params;

    }

	@Override
	protected Map<String, String> getParamsMap() {
		// Each field goes through addParam. A null getter value is logged and left out rather than
		// sent, and the base class's later shared keys cannot overwrite anything put here.
		Map<String, String> paramsMap = new HashMap<String, String>();
		addParam(paramsMap, PARAM_TITLE,    params.getTitle());
		addParam(paramsMap, PARAM_ADDRESS,  params.getAddress());
		// Location is sent only when both city and country are known, so no part is sent as "null".
		addParam(paramsMap, PARAM_LOCATION, params.getCity() == null || params.getCountry() == null ? null : params.getCity() + "," + params.getCountry());
		addParam(paramsMap, PARAM_PHONE,    params.getPhone());
		addParam(paramsMap, PARAM_CLASSIFICATION_ID, params.getClassificationId());
		// The place coordinates use place_lat and place_long. These are separate from the lat and
		// long keys that the base class fills from the stored user position.
		addParam(paramsMap, PARAM_PLACE_LAT, params.getLatitude());
		addParam(paramsMap, PARAM_PLACE_LONG, params.getLongitude());
        addParam(paramsMap, PARAM_STREET_NUMBER, params.getStreetNo());
		addParam(paramsMap, PARAM_CITY_NAME_EN, params.getCityNameEn());
		addParam(paramsMap, PARAM_COUNTRY_NAME_EN, params.getCountryNameEn());
		addParam(paramsMap, PARAM_COUNTY_NAME_EN, params.getCountyNameEn());
		addParam(paramsMap, PARAM_CITY_LAT, params.getCityLat());
		addParam(paramsMap, PARAM_CITY_LONG, params.getCityLong());
        return paramsMap;
	}

	@Override
	protected Class<AddPlaceResponse> getResponseClass() {
		return AddPlaceResponse.class;
	}
}
