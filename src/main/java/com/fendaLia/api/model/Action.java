/*
 * Gson-mapped value object: Gson fills the private fields from the JSON keys named in
 * SerializedName, and the getters only read them back, with no setters.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a profile's activity list; dateTime is "yyyy-MM-dd'T'HH:mm:ss".
 */
public class Action {

	@SerializedName("title")
	private String title;

	@SerializedName("picture_url")
	private String pictureUrl;

	@SerializedName("date_time")
	private String dateTime;

	public String getTitle() {
		return title;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getDateTime() {
		return dateTime;
	}
}
