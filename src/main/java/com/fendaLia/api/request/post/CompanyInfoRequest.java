/*
 * Asks the "companyInfo" method about one company by integer id, always with the full flag set,
 * and parses the reply as CompanyInfoResponse.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.CompanyInfoResponse;

import java.util.HashMap;
import java.util.Map;

public class CompanyInfoRequest extends BaseFendaLiaPostRequest<CompanyInfoResponse> {

	private static final String PARAM_ID  = "id";
	private static final String PARAM_FULL  = "full";
	
	private static final String METHOD_NAME = "companyInfo";
	
	private int id;

    public CompanyInfoRequest(Context context, int id, Response.ErrorListener listener) {
    	super(context, METHOD_NAME, listener);
    	this.id = id;
    }

	@Override
	protected Map<String, String> getParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		addParam(paramsMap, PARAM_ID, String.valueOf(id));
		// The flag is fixed at "1" for every instance; no constructor argument changes it.
		addParam(paramsMap, PARAM_FULL, "1");
		

		return paramsMap;
	}

	@Override
	protected Class<CompanyInfoResponse> getResponseClass() {
		return CompanyInfoResponse.class;
	}
}
