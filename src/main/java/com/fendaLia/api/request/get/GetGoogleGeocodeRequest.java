/*
 * Volley request that builds a geocode query URL from ParamsGoogleGeocode, parses the JSON answer
 * on Volley's worker thread into a UserCity, and hands it to the listener on delivery. getUrl,
 * firstResult and component are package-level helpers that GetGoogleReverseGeocodeRequest reuses,
 * so any change to them affects both requests.
 */
package com.fendaLia.api.request.get;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fendaLia.api.model.UserCity;
import com.fendaLia.api.util.ParamsGoogleGeocode;
import com.fendaLia.util.UserPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Reverse geocodes a "lat,lng" with Google's geocode service and answers the city of the first
 * result. A status other than OK or no result goes to the error listener.
 */
public class GetGoogleGeocodeRequest extends Request<UserCity> {

	public interface ResponseListener {
		void onResponse(UserCity userCity);
	}

	private final ResponseListener mListener;

	public GetGoogleGeocodeRequest(ParamsGoogleGeocode params, ResponseListener listener, Response.ErrorListener errorListener) {
		super(Method.GET, getUrl(params), errorListener);
		mListener = listener;
	}

	static String getUrl(ParamsGoogleGeocode params) {
		// When prefUseDebugUrl is set, the debug base plus geocode/json? replaces the public
		// endpoint, so the same query can reach either server.
		String base = UserPreferences.prefUseDebugUrl() ? UserPreferences.prefDebugUrl() + "geocode/json?"
				: "https://maps.googleapis.com/maps/api/geocode/json?";
		StringBuilder query = new StringBuilder();
		// Pairs are appended in this fixed order, and a null value drops its key entirely; with
		// only latlng "1,2" and key "k" set, the query is latlng=1%2C2&key=k.
		String[][] pairs = {{"latlng", params.getLatlng()}, {"sensor", params.getSensor()},
				{"language", params.getLanguage()}, {"key", params.getKey()}};
		try {
			for (String[] pair : pairs) {
				if (pair[1] != null) {
					// The separator is added only once the builder already holds a pair, so the
					// first pair follows the ? directly.
					query.append(query.length() > 0 ? "&" : "").append(pair[0]).append('=').append(URLEncoder.encode(pair[1], "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a required charset on the Java platform, so this only turns the checked
			// exception into an unchecked one.
			throw new IllegalStateException(e);
		}
		return base + query;
	}

	/**
	 * The first result of an OK answer.
	 */
	static JSONObject firstResult(NetworkResponse response) throws JSONException, UnsupportedEncodingException {
		JSONObject json = new JSONObject(new String(response.data, "UTF-8"));
		JSONArray results = json.optJSONArray("results");
		// A status such as ZERO_RESULTS, a missing results array or an empty one all throw, and
		// parseNetworkResponse turns that into a ParseError.
		if (!"OK".equals(json.optString("status")) || results == null || results.length() == 0) {
			throw new JSONException("geocode status " + json.optString("status"));
		}
		return results.getJSONObject(0);
	}

	/**
	 * The long (or short) name of the first address component of the given type, or null.
	 */
	static String component(JSONObject result, String type, boolean shortName) {
		JSONArray components = result.optJSONArray("address_components");
		// Components are scanned in answer order and the first match wins; a missing
		// address_components or types array yields null.
		for (int i = 0; components != null && i < components.length(); i++) {
			JSONObject c = components.optJSONObject(i);
			JSONArray types = c.optJSONArray("types");
			for (int j = 0; types != null && j < types.length(); j++) {
				if (type.equals(types.optString(j))) {
					return c.optString(shortName ? "short_name" : "long_name", null);
				}
			}
		}
		return null;
	}

	@Override
	protected Response<UserCity> parseNetworkResponse(NetworkResponse response) {
		try {
			JSONObject result = firstResult(response);
			UserCity city = new UserCity();
			city.city_name_en = component(result, "locality", false);
			city.county_name_en = component(result, "administrative_area_level_1", false);
			city.country_name_en = component(result, "country", false);
			city.country_name_short_en = component(result, "country", true);
			city.postal_code = component(result, "postal_code", false);
			// Unlike the optional components, geometry.location with lat and lng is required; if
			// any of them is missing, getJSONObject or getDouble throws and the whole answer
			// fails.
			JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
			city.city_lat = location.getDouble("lat");
			city.city_long = location.getDouble("lng");
			// parseCacheHeaders lets Volley cache this answer according to the response's HTTP
			// cache headers.
			return Response.success(city, HttpHeaderParser.parseCacheHeaders(response));
		} catch (JSONException | UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(UserCity response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
