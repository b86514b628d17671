/*
 * Same shape as the check-in request, differing only in the method name it posts to.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.BaseFendaLiaResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one identifier to "favorite" and parses the reply as the plain BaseFendaLiaResponse.
 */
public class FavoriteRequest extends BaseFendaLiaPostRequest<BaseFendaLiaResponse> {

	private static final String PARAM_IDENTIFIER  = "identifier";

	private static final String METHOD_NAME = "favorite";
	
	/**
	 * Set once at construction and converted each time the map is built. For example, 8 becomes
	 * "8", and the identifier key never collides with the base's shared keys, so addParam always
	 * keeps it.
	 */
	private int identifier;

    public FavoriteRequest(Context context, int identifier, Response.ErrorListener listener) {
    	super(context, METHOD_NAME, listener);
    	this.identifier = identifier;
    }

	@Override
	protected Map<String, String> getParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		addParam(paramsMap, PARAM_IDENTIFIER, String.valueOf(identifier));

		return paramsMap;
	}

	@Override
	protected Class<BaseFendaLiaResponse> getResponseClass() {
		return BaseFendaLiaResponse.class;
	}
}
