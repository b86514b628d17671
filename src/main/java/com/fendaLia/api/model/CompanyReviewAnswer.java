/*
 * Gson-mapped, read-only author record with user id, name, picture URL, date string and content.
 * It implements ICompanyReview, and because CompanyReview extends it, reviews and answers share
 * that one type.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * An answer to a review.
 */
public class CompanyReviewAnswer implements ICompanyReview {

	@SerializedName("user_id")
	private int userID;

	@SerializedName("user_name")
	private String userName;

	@SerializedName("image_url")
	private String imageUrl;

	@SerializedName("date")
	private String date;

	@SerializedName("content")
	private String content;

	public int getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}
}
