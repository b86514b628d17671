package com.lorvidor.android.httpcomlib.request;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Volley request that parses the response body with Gson into the subclass's response class. The
 * result goes to an optional listener.
 */
public abstract class BaseGsonRequest<T> extends Request<T> {
	private Response.Listener<T> mListener;
	private Gson mGson;


	/**
	 * Creates a new request with the given method.
	 *
	 * @param method the request method to use
	 * @param url URL to fetch the response from
	 * @param listener Error listener
	 */
	public BaseGsonRequest(int method, String url, Response.ErrorListener listener) {
		super(method, url, listener);
		RetryPolicy policy = new DefaultRetryPolicy(30000, 
				1, 1.0f);
		setRetryPolicy(policy);	
		// Without a Gson argument, a default Gson instance is used.
		mGson = new Gson();
	}

	/**
	 * Creates a new request with the given method.
	 *
	 * @param method the request method to use
	 * @param url URL to fetch the response from
	 * @param listener Error listener
	 * @param gson Gson instance used to deserialise the response
	 */
	public BaseGsonRequest(int method, String url, Response.ErrorListener listener, Gson gson) {
		super(method, url, listener);
		RetryPolicy policy = new DefaultRetryPolicy(30000, 
				1, 1.0f);
		setRetryPolicy(policy);	
		mGson = gson;
	}

	/**
	 * Must be set before delivery. Without a listener, deliverResponse drops the parsed result.
	 */
	public void setResponseListener(Response.Listener<T> listener) {
		mListener = listener;
	}

	/**
	 * Deserialises the raw network response into the response class.
	 * @param response Response from the network
	 * @return The parsed response
	 */
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {

		// Logging is off unless a subclass overrides printResponse() to return true.
		if(printResponse()){
			printResponse(response);
		}
		// Parsing runs on a Volley worker thread. Cache metadata is built from the response
		// headers so Volley's HTTP cache honours them.
		return Response.success(mGson.fromJson(getJsonResponce(response.data), getResponseClass()),
				HttpHeaderParser.parseCacheHeaders(response));
	}

	private Reader getJsonResponce(byte []data){
		// No charset is given, so the platform default is used, which is UTF-8 on Android,
		// whatever the response headers say.
		return new InputStreamReader(new ByteArrayInputStream(data));
	}

	/**
	 * Subclasses must implement this to name the class of the response
	 * @return The class where the response will be deserialised
	 */
	protected abstract Class<T> getResponseClass();

	/**
	 * Subclasses can print the Response by overriding this method and return true
	 * @return whether the response should be logged
	 */
	protected boolean printResponse(){
		return false;
	}

	private void printResponse(NetworkResponse response){
		try {
			// Log output always decodes the body as UTF-8.
			String jsonString = new String(response.data, "UTF-8");
			Log.i("Response", "parseNetworkResponse " + jsonString + " " + response.statusCode);
		} catch (UnsupportedEncodingException e) {
			//ignore error
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// A null listener means the parsed response is silently discarded.
		if(mListener != null){
			mListener.onResponse(response);
		}
	}
}
