/*
 * Sends the same merged POST fields as multipart/form-data instead of a plain form body. getBody
 * rebuilds a browser-compatible entity from getPostParams and serialises it to bytes, and
 * getBodyContentType reports that entity's header.
 */
package com.fendaLia.api.request.post;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.fendaLia.util.MelonLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public abstract class BaseMultipartRequest<T> extends BaseFendaLiaPostRequest<T> {

	/**
	 * Replaced on every getBody call. The content type read from it matches the body only after
	 * getBody has run, because each new entity carries its own boundary.
	 */
	private MultipartEntity mMultipartEntity;

	public BaseMultipartRequest(Context context, String methodName, Response.ErrorListener errorListener) {
		super(context, methodName, errorListener);
		// The initial empty entity gives getBodyContentType a non-null value if it is asked before
		// any body is built.
		mMultipartEntity = new MultipartEntity();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		mMultipartEntity = buildMultipartEntity();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			mMultipartEntity.writeTo(bos);
		} catch (IOException e) {
			// On failure, the bytes written so far are still returned.
			MelonLog.e("IOException writing to ByteArrayOutputStream bos, building the multipart request.");
		}

		return bos.toByteArray();
	}

	@Override
	public String getBodyContentType() {
		return mMultipartEntity.getContentType().getValue();
	}

	protected MultipartEntity buildMultipartEntity() {
		MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		// Each call runs getPostParams again, so the stored token and position are re-read and the
		// parameters are logged once more.
		Map<String, String> postParams = getPostParams();

		if (postParams != null && !postParams.isEmpty()) {
			for (Map.Entry<String, String> postParam : postParams.entrySet()) {
				try {
					multipartEntity.addPart(
							postParam.getKey(),
							new StringBody(postParam.getValue(),
									Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					// A part that fails is dropped, and the remaining fields are still added.
					MelonLog.e("Request", "Error writing string part: " + e.getMessage());
				}
			}
		}

		return multipartEntity;
	}
}
