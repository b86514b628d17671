/*
 * Gson-mapped answer carrying the new photo's int identifier, which reads 0 when the key is
 * absent.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Id of an uploaded photo, to be validated next.
 */
public class UploadComanyPhotoResponse extends BaseFendaLiaResponse {

	@SerializedName("identifier")
	private int identifier;

	public int getIdentifier() {
		return identifier;
	}
}
