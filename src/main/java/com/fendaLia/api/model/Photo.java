/*
 * Gson-mapped, read-only photo URL and caption; it is Serializable with a fixed serialVersionUID,
 * so serialized forms stay readable across compatible class changes.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A photo of a place or an event.
 */
public class Photo implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("url")
	private String url;

	@SerializedName("caption")
	private String caption;

	public String getUrl() {
		return url;
	}

	public String getCaption() {
		return caption;
	}
}
