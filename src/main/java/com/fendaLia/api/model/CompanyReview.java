package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A review of a place with the answers to it.
 */
public class CompanyReview implements ICompanyReview {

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

	@SerializedName("stars")
	private int stars;

	@SerializedName("answers")
	private List<CompanyReviewAnswer> answers;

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

	public int getStars() {
		return stars;
	}

	public List<CompanyReviewAnswer> getAnswers() {
		return answers;
	}
}
