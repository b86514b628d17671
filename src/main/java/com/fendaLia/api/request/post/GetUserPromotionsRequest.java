/*
 * Calls "userPromotions" with no fields of its own and parses the reply as
 * GetUserPromotionsResponse.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.GetUserPromotionsResponse;

import java.util.Map;

public class GetUserPromotionsRequest extends BaseFendaLiaPostRequest<GetUserPromotionsResponse> {

    private static final String METHOD_NAME = "userPromotions";

    public GetUserPromotionsRequest(Context context, Response.ErrorListener listener) {
        super(context, METHOD_NAME, listener);
    }

    @Override
    protected Map<String, String> getParamsMap() {
        // Null is allowed; the base class replaces it with an empty map and sends only the shared
        // token, locale, country, position and client fields.
        return null;
    }

    @Override
    protected Class<GetUserPromotionsResponse> getResponseClass() {
        return GetUserPromotionsResponse.class;
    }
}
