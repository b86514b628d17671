/*
 * Claims one offer by posting its integer id under "offer_id" to the "claimOffer" method, with the
 * reply parsed as ClaimOfferResponse.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.ClaimOfferResponse;

import java.util.HashMap;
import java.util.Map;

public class ClaimOfferRequest extends BaseFendaLiaPostRequest<ClaimOfferResponse> {

	private static final String PARAM_OFFER_ID  = "offer_id";
	
	private static final String METHOD_NAME = "claimOffer";
	
	private int offerID;

    public ClaimOfferRequest(Context context, int offerID, Response.ErrorListener listener) {
    	super(context, METHOD_NAME, listener);
    	this.offerID = offerID;
    }

	@Override
	protected Map<String, String> getParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// An int never converts to null, so offer_id is always present; for example, 305 is sent
		// as "305".
		addParam(paramsMap, PARAM_OFFER_ID, String.valueOf(offerID));

		return paramsMap;
	}

	@Override
	protected Class<ClaimOfferResponse> getResponseClass() {
		return ClaimOfferResponse.class;
	}
}
