/*
 * Gson-mapped, read-only user reward card with a long id, title, place name and icon, image URL
 * and end date, all but the id as strings.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A reward card of the user; endDate is an SQL date.
 */
public class UserPromotion {

	@SerializedName("id")
	private long id;

	@SerializedName("title")
	private String title;

	@SerializedName("place_name")
	private String placeName;

	@SerializedName("place_icon")
	private String placeIcon;

	@SerializedName("image_url")
	private String imageUrl;

	/**
	 * Kept as the raw string; callers must parse it as a date themselves.
	 */
	@SerializedName("end_date")
	private String endDate;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPlaceName() {
		return placeName;
	}

	public String getPlaceIcon() {
		return placeIcon;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getEndDate() {
		return endDate;
	}
}
