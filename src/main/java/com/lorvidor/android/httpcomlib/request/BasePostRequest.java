package com.lorvidor.android.httpcomlib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.google.gson.Gson;

import java.util.Map;

/**
 * POST request whose form parameters come from subclasses via getPostParams().
 */
public abstract class BasePostRequest<T> extends BaseGsonRequest<T> {

	/**
	 * Creates a new POST request.
	 *
	 * @param url URL to post to
	 * @param listener Error listener
	 * @param gson Gson instance used to deserialise the response
	 */
	public BasePostRequest(String url, Response.ErrorListener listener, Gson gson) {
		super(Request.Method.POST, url, listener, gson);
		// Same policy as the parent: 30000 ms timeout, one retry at 60000 ms.
		RetryPolicy policy = new DefaultRetryPolicy(30000, 
				1, 1.0f);
		setRetryPolicy(policy);	
	}

	/**
	 * Creates a new POST request.
	 *
	 * @param url URL to post to
	 * @param listener Error listener
	 */
	public BasePostRequest(String url, Response.ErrorListener listener) {
		super(Request.Method.POST, url, listener);
		RetryPolicy policy = new DefaultRetryPolicy(30000, 
				1, 1.0f);
		setRetryPolicy(policy);	
	}

	/**
	 * Redeclared abstract so every subclass must supply the parameters. Volley form-encodes this
	 * map as the request body.
	 */
	@Override
	protected abstract Map<String, String> getPostParams();

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return getPostParams();
	}

}
