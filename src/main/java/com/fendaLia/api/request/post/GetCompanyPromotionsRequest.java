/*
 * Requests the promotions of one company by posting its integer id as "company_id" to
 * "companyPromotions". The reply is parsed as GetCompanyPromotionsResponse.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.GetCompanyPromotionsResponse;

import java.util.HashMap;
import java.util.Map;

public class GetCompanyPromotionsRequest extends BaseFendaLiaPostRequest<GetCompanyPromotionsResponse> {

    private static final String METHOD_NAME = "companyPromotions";

    private static final String PARAM_COMPANY_ID = "company_id";

    private int companyId;

    public GetCompanyPromotionsRequest(Context context, int companyId, Response.ErrorListener listener) {
        super(context, METHOD_NAME, listener);
        this.companyId = companyId;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The id is always sent because an int never converts to null; for example, 1234 goes out
        // as "1234" with no range check.
        addParam(paramsMap, PARAM_COMPANY_ID, String.valueOf(companyId));
        return paramsMap;
    }

    @Override
    protected Class<GetCompanyPromotionsResponse> getResponseClass() {
        return GetCompanyPromotionsResponse.class;
    }
}
