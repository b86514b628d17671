/*
 * Gson-mapped, read-only news entry with a numeric identifier, a title, three free detail texts,
 * small and big picture URLs, content and share URLs, and an internal flag kept as a string.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * An event in the news list; internal "0" marks an outside item.
 */
public class NewsData {

	@SerializedName("identifier")
	private int identifier;

	@SerializedName("title")
	private String title;

	@SerializedName("details1")
	private String details1;

	@SerializedName("details2")
	private String details2;

	@SerializedName("details3")
	private String details3;

	@SerializedName("picture_url")
	private String pictureUrl;

	@SerializedName("big_picture_url")
	private String bigPictureUrl;

	@SerializedName("content_url")
	private String contentUrl;

	@SerializedName("share_url")
	private String shareUrl;

	/**
	 * A string, not a boolean, so compare it with "0" as text; a missing key gives null, which
	 * equals neither "0" nor any other value.
	 */
	@SerializedName("internal")
	private String internal;

	public int getIdentifier() {
		return identifier;
	}

	public String getTitle() {
		return title;
	}

	public String getDetails1() {
		return details1;
	}

	public String getDetails2() {
		return details2;
	}

	public String getDetails3() {
		return details3;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getBigPictureUrl() {
		return bigPictureUrl;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getInternal() {
		return internal;
	}
}
