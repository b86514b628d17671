/*
 * Posts a promotion id under "promotion_id" to "qrRedeem", using the same key as the collect
 * request but a different method name and reply type.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.BaseFendaLiaResponse;

import java.util.HashMap;
import java.util.Map;

public class GlQrRedeemRequest extends BaseFendaLiaPostRequest<BaseFendaLiaResponse> {

    private static final String METHOD_NAME = "qrRedeem";

    private static final String PARAM_PROMOTION_ID = "promotion_id";
    private long promotionId;

    /**
     * promotionId is a long, and the reply is parsed as the plain BaseFendaLiaResponse.
     */
    public GlQrRedeemRequest(Context context, long promotionId, Response.ErrorListener listener) {
        super(context, METHOD_NAME, listener);
        this.promotionId = promotionId;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // String.valueOf always yields text for a long, so the key is sent on every build; for
        // example, 12 becomes "12". Zero and negative ids are not rejected.
        addParam(paramsMap, PARAM_PROMOTION_ID, String.valueOf(promotionId));
        return paramsMap;
    }

    @Override
    protected Class<BaseFendaLiaResponse> getResponseClass() {
        return BaseFendaLiaResponse.class;
    }
}
