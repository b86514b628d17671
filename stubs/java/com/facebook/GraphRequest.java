// Stand-in for the Facebook SDK's GraphRequest: the /me request answers with the fields asked for
// of the account the token was given for, on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers from the account with no network call, where the SDK queries the Graph API.
     */
    public void executeAsync() {
        final JSONObject user = me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(user, new GraphResponse());
            }
        });
    }

    private JSONObject me() {
        FacebookAccount a = token == null ? null : token.account;
        if (a == null) {
            return null;
        }
        JSONObject user = new JSONObject();
        try {
            for (String f : parameters.getString("fields", "id,name").split(",")) {
                f = f.trim();
                String v = f.equals("id") ? a.id : f.equals("name") ? a.name : f.equals("email") ? a.email
                        : f.equals("first_name") ? a.firstName : f.equals("last_name") ? a.lastName : null;
                // putOpt skips null values, so an unknown field is simply left out, where the
                // Graph API answers with an error.
                user.putOpt(f, v);
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return user;
    }
}
