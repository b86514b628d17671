package com.lorvidor.android.httpcomlib.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.google.gson.Gson;

/**
 * GET request whose JSON response is deserialised into the class given to the constructor.
 */
public class BaseGetRequest<T> extends BaseGsonRequest<T> {
	private Class<T> mResponse;

	public BaseGetRequest(String url, Response.ErrorListener listener, Class<T> response) {
		super(Request.Method.GET, url, listener);
		// 30000 ms timeout with one retry. Backoff 1.0 gives the retry 30000 + 30000 * 1.0 = 60000
		// ms.
		final RetryPolicy policy = new DefaultRetryPolicy(30000, 
				1, 1.0f);
		// Sets the same policy the superclass constructor already applied.
		setRetryPolicy(policy);
		mResponse = response;
	}

	/**
	 * Creates a new GET request.
	 *
	 * @param url URL to fetch the response from
	 * @param listener Error listener
	 * @param gson Gson instance used to deserialise the response
	 * @param response Class the response is deserialised into
	 */
	public BaseGetRequest(String url, Response.ErrorListener listener, Gson gson, Class<T> response) {
		super(Request.Method.GET, url, listener, gson);
		final RetryPolicy policy = new DefaultRetryPolicy(30000, 
				1, 1.0f);
		setRetryPolicy(policy);
		mResponse = response;
	}

	@Override
	protected Class<T> getResponseClass() {
		return mResponse;
	}
}
