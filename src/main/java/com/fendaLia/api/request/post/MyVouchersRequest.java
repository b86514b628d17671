/*
 * Calls "myVouchers" and parses the reply as MyVouchersResponse; the only input is the method name
 * given to the parent.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.MyVouchersResponse;

import java.util.Map;

public class MyVouchersRequest extends BaseFendaLiaPostRequest<MyVouchersResponse> {

    private static final String METHOD_NAME = "myVouchers";

    public MyVouchersRequest(Context context, Response.ErrorListener errorListener) {
        super(context, METHOD_NAME, errorListener);
    }

    @Override
    protected Map<String, String> getParamsMap() {
        // Returns null rather than an empty map, so this request adds no parameters of its own.
        return null;
    }

    @Override
    protected Class<MyVouchersResponse> getResponseClass() {
        return MyVouchersResponse.class;
    }

}
