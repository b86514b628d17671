/*
 * Volley request that reuses GetGoogleGeocodeRequest's URL builder, first-result check and
 * component lookup, but fills a platform Address instead of a UserCity. It adds the street, the
 * street number and the formatted line, and keeps the same error path: any parse failure becomes a
 * ParseError for the error listener.
 */
package com.fendaLia.api.request.get;

import android.location.Address;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fendaLia.api.util.ParamsGoogleGeocode;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import static com.fendaLia.api.request.get.GetGoogleGeocodeRequest.component;

/**
 * Reverse geocodes a "lat,lng" with Google's geocode service and answers the first result as an
 * Address, as the platform Geocoder would. A status other than OK or no result goes to the error
 * listener.
 */
public class GetGoogleReverseGeocodeRequest extends Request<Address> {

	public interface ResponseListener {
		void onResponse(Address address);
	}

	private final ResponseListener mListener;

	public GetGoogleReverseGeocodeRequest(ParamsGoogleGeocode params, ResponseListener listener, Response.ErrorListener errorListener) {
		super(Method.GET, GetGoogleGeocodeRequest.getUrl(params), errorListener);
		mListener = listener;
	}

	@Override
	protected Response<Address> parseNetworkResponse(NetworkResponse response) {
		try {
			JSONObject result = GetGoogleGeocodeRequest.firstResult(response);
			// The Address locale is fixed to English whatever the device locale; the language of
			// the answer's texts comes from the query's language parameter, not from this locale.
			Address address = new Address(Locale.ENGLISH);
			address.setLocality(component(result, "locality", false));
			address.setAdminArea(component(result, "administrative_area_level_1", false));
			address.setCountryName(component(result, "country", false));
			address.setCountryCode(component(result, "country", true));
			address.setPostalCode(component(result, "postal_code", false));
			address.setThoroughfare(component(result, "route", false));
			address.setSubThoroughfare(component(result, "street_number", false));
			address.setAddressLine(0, result.optString("formatted_address", null));
			// The coordinates are required, as in the city request; a missing lat or lng fails the
			// whole answer.
			JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
			address.setLatitude(location.getDouble("lat"));
			address.setLongitude(location.getDouble("lng"));
			return Response.success(address, HttpHeaderParser.parseCacheHeaders(response));
		} catch (JSONException | UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(Address response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
