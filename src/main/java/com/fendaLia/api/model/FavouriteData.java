/*
 * Gson-mapped, read-only saved-place record whose fields are all Strings, including identifier,
 * rating, reviews and distance.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A saved place; numbers arrive as strings.
 */
public class FavouriteData {

	@SerializedName("identifier")
	private String identifier;

	@SerializedName("title")
	private String title;

	/**
	 * Stays text, so callers must parse rating, reviews and distance before any arithmetic; a
	 * missing key gives null, not zero.
	 */
	@SerializedName("rating")
	private String rating;

	@SerializedName("reviews")
	private String reviews;

	@SerializedName("distance")
	private String distance;

	@SerializedName("picture_url")
	private String pictureUrl;

	public String getIdentifier() {
		return identifier;
	}

	public String getTitle() {
		return title;
	}

	public String getRating() {
		return rating;
	}

	public String getReviews() {
		return reviews;
	}

	public String getDistance() {
		return distance;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}
}
