/*
 * Gson-mapped, read-only offer with identifier, texts, voucher count, numeric distance and URLs,
 * linked to one Place or to a list of Places.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * An offer, with its place or places.
 */
public class OfferItem {

	@SerializedName("identifier")
	private int identifier;

	@SerializedName("title")
	private String title;

	@SerializedName("category")
	private String category;

	@SerializedName("availability")
	private String availability;

	@SerializedName("vouchers")
	private int vouchers;

	/**
	 * Unlike the string distances in other models this is a double, and a missing key gives 0.0.
	 */
	@SerializedName("distance")
	private double distance;

	@SerializedName("picture_url")
	private String pictureUrl;

	@SerializedName("content_url")
	private String contentUrl;

	@SerializedName("share_url")
	private String shareUrl;

	/**
	 * place and places come from separate keys and neither is filled from the other, so a caller
	 * must check both; either may be null.
	 */
	@SerializedName("place")
	private Place place;

	@SerializedName("places")
	private List<Place> places;

	public int getIdentifier() {
		return identifier;
	}

	public String getTitle() {
		return title;
	}

	public String getCategory() {
		return category;
	}

	public String getAvailability() {
		return availability;
	}

	public int getVouchers() {
		return vouchers;
	}

	public double getDistance() {
		return distance;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public Place getPlace() {
		return place;
	}

	public List<Place> getPlaces() {
		return places;
	}
}
