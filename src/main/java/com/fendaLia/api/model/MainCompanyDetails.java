/*
 * Read-only Gson model of a company's main details: it has getters but no setters, so values come
 * only from deserialized JSON.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

public class MainCompanyDetails {

	@SerializedName("title")
	private String title;

	/**
	 * Coordinates arrive as strings, and the "long" key fills the field named longitute.
	 */
	@SerializedName("lat")
	private String lat;

	@SerializedName("long")
	private String longitute;

	@SerializedName("ppp")
	private int ppp;

	@SerializedName("phone")
	private String phone;

	@SerializedName("address")
	private String address;

	/**
	 * Counts are ints and default to 0 when the key is missing, while distance and rating stay
	 * strings.
	 */
	@SerializedName("reviews")
	private int reviewsCount;

	@SerializedName("favourite")
	private int favourite;

	@SerializedName("distance")
	private String distance;


	@SerializedName("rating")
	private String rating;


	@SerializedName("share_url")
	private String share_url;

	@SerializedName("picture_url")
	private String picture_url;

	@SerializedName("place_type")
	private String place_type;


	public String getTitle() {
		return title;
	}


	public String getLat() {
		return lat;
	}


	public String getLongitute() {
		return longitute;
	}


	public int getPpp() {
		return ppp;
	}


	public String getPhone() {
		return phone;
	}


	public String getAddress() {
		return address;
	}


	public int getReviewsCount() {
		return reviewsCount;
	}


	public String getDistance() {
		return distance;
	}


	public int getFavourite() {
		return favourite;
	}


	public String getRating() {
		return rating;
	}


	public String getShare_url() {
		return share_url;
	}


	public String getPicture_url() {
		return picture_url;
	}


	public String getPlace_type() {
		return place_type;
	}
	
}
