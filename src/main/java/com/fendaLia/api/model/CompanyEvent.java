/*
 * Gson-mapped, read-only event record: a numeric id plus texts and URLs, with distance and
 * creation date kept as raw strings exactly as the server sends them.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * An event at a place.
 */
public class CompanyEvent {

	@SerializedName("id")
	private int id;

	@SerializedName("title")
	private String title;

	/**
	 * Raw string from the ticket key; no format is checked here.
	 */
	@SerializedName("ticket")
	private String ticket;

	@SerializedName("creation_date")
	private String crationDate;

	/**
	 * Kept as text, so callers must parse it before comparing or sorting events by distance.
	 */
	@SerializedName("distance")
	private String distance;

	@SerializedName("image_url")
	private String imageUrl;

	@SerializedName("creator_first_name")
	private String creatorFirstName;

	@SerializedName("content_url")
	private String contentUrl;

	@SerializedName("share_url")
	private String shareUrl;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTicket() {
		return ticket;
	}

	public String getCrationDate() {
		return crationDate;
	}

	public String getDistance() {
		return distance;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getCreatorFirstName() {
		return creatorFirstName;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}
}
