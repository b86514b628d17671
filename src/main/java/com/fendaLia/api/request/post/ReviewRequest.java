/*
 * Submits a "review" with a numeric identifier, a rating, the review text, an optional Facebook
 * token and a share flag. The reply is parsed as BaseFendaLiaResponse. The constructor only stores
 * the values, and getParamsMap converts them to form strings.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.Response;
import com.fendaLia.api.model.BaseFendaLiaResponse;

import java.util.HashMap;
import java.util.Map;

public class ReviewRequest extends BaseFendaLiaPostRequest<BaseFendaLiaResponse> {

    private static final String METHOD_NAME = "review";
    private static final String PARAM_IDENTIFIER = "identifier";
    private static final String PARAM_RATING = "rating";
    private static final String PARAM_REVIEW = "review";
    private static final String FACEBOOK_TOKEN = "facebookAuthToken";
    private static final String SHARE_ON_FACEBOOK = "share_to_facebook";

    private int identifier;
    private int rating;
    private String review;
    private String facebookToken;
    private boolean shareOnFacebook;

    /**
     * All inputs are stored as given; no range check is made on the rating or the identifier.
     */
    public ReviewRequest(
            Context context,
            int identifier,
            int rating,
            String review,
            String facebookToken,
            boolean shareOnFacebook,
            Response.ErrorListener errorListener
    ) {
        super(context, METHOD_NAME, errorListener);
        this.identifier = identifier;
        this.rating = rating;
        this.review = review;
        this.facebookToken = facebookToken;
        this.shareOnFacebook = shareOnFacebook;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<>();
        // The int fields become decimal text; for example, rating 4 for identifier 15 sends
        // rating=4 and identifier=15.
        addParam(paramsMap, PARAM_IDENTIFIER, String.valueOf(identifier));
        addParam(paramsMap, PARAM_RATING, String.valueOf(rating));
        addParam(paramsMap, PARAM_REVIEW, review);
        // The token goes under the key facebookAuthToken, and the flag below under
        // share_to_facebook, so the two keys follow different naming styles.
        addParam(paramsMap, FACEBOOK_TOKEN, facebookToken);
        // The boolean is sent as "1" for true and "0" for false, not as "true" or "false".
        addParam(paramsMap, SHARE_ON_FACEBOOK, shareOnFacebook ? "1" : "0");
        return paramsMap;
    }

    @Override
    protected Class<BaseFendaLiaResponse> getResponseClass() {
        return BaseFendaLiaResponse.class;
    }

}
