/*
 * Gson-mapped answer that adds one message string to what BaseFendaLiaResponse maps; null when
 * absent.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a QR point collect; message is shown to the user.
 */
public class GlQrCollectResponse extends BaseFendaLiaResponse {

	@SerializedName("message")
	private String message;

	public String getMessage() {
		return message;
	}
}
