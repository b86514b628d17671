/*
 * Gson-mapped, read-only search hit with identifiers, type, texts, URLs and flags; most numbers
 * stay strings, while the coordinates are doubles and the offers flag is a boolean.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One place found by a search or in a chain. Numbers other than the coordinates arrive as strings.
 */
public class SearchData {

	@SerializedName("identifier")
	private String identifier;

	/**
	 * type is an int from the type key, while placeType is a separate string from place_type; the
	 * two are not linked here.
	 */
	@SerializedName("type")
	private int type;

	@SerializedName("title")
	private String title;

	@SerializedName("address")
	private String address;

	@SerializedName("place_type")
	private String placeType;

	@SerializedName("icon")
	private String icon;

	@SerializedName("rating")
	private String rating;

	@SerializedName("reviews")
	private String reviews;

	@SerializedName("distance")
	private String distance;

	/**
	 * ppp, favourite and the ppp_review fields are raw strings from the server; no meaning or
	 * format is enforced here.
	 */
	@SerializedName("ppp")
	private String ppp;

	@SerializedName("favourite")
	private String favourite;

	/**
	 * Gson parses lat and long as doubles; an absent key leaves 0.0, which is itself a valid
	 * coordinate, so it cannot mark a missing position.
	 */
	@SerializedName("lat")
	private double latitude;

	@SerializedName("long")
	private double longitude;

	@SerializedName("content_url")
	private String contentUrl;

	@SerializedName("share_url")
	private String shareUrl;

	@SerializedName("picture_url")
	private String pictureUrl;

	@SerializedName("reward_text")
	private String rewardText;

	@SerializedName("ppp_review_picture")
	private String pppReviewPicture;

	@SerializedName("ppp_review_text")
	private String pppReviewText;

	@SerializedName("has_offers")
	private boolean offers;

	public String getIdentifier() {
		return identifier;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getAddress() {
		return address;
	}

	public String getPlaceType() {
		return placeType;
	}

	public String getIcon() {
		return icon;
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

	public String getPpp() {
		return ppp;
	}

	public String getFavourite() {
		return favourite;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getRewardText() {
		return rewardText;
	}

	public String getPppReviewPicture() {
		return pppReviewPicture;
	}

	public String getPppReviewText() {
		return pppReviewText;
	}

	/**
	 * Reads the has_offers key; an absent key gives false.
	 */
	public boolean hasOffers() {
		return offers;
	}
}
