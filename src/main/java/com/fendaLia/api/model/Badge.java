/*
 * Gson-mapped, read-only pair of a badge title and picture URL, filled from the JSON keys named in
 * SerializedName.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A badge shown on a profile.
 */
public class Badge {

	@SerializedName("title")
	private String title;

	@SerializedName("picture_url")
	private String pictureUrl;

	public String getTitle() {
		return title;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}
}
