/*
 * Sends a search term to "getClassificationsAutocomplete" and parses the matches as
 * GetClassificationsAutocompleteResponse.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.GetClassificationsAutocompleteResponse;

import java.util.HashMap;
import java.util.Map;

public class GetClassificationsAutocompleteRequest extends BaseFendaLiaPostRequest<GetClassificationsAutocompleteResponse> {

    private static final String PARAM_TERM  = "term";

    private static final String METHOD_NAME = "getClassificationsAutocomplete";

    /**
     * May be null; addParam then logs and omits term, and the request carries only the shared
     * fields. An empty string is not null, so it is sent as an empty value.
     */
    private String term;

    public GetClassificationsAutocompleteRequest(Context context, String term, Response.ErrorListener listener) {
        super(context, METHOD_NAME, listener);
        this.term = term;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        addParam(paramsMap, PARAM_TERM, term);

        return paramsMap;
    }

    @Override
    protected Class<GetClassificationsAutocompleteResponse> getResponseClass() {
        return GetClassificationsAutocompleteResponse.class;
    }
}
