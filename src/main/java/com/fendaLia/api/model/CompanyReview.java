/*
 * Gson-mapped review that inherits author, date and content fields from CompanyReviewAnswer and
 * adds a star count and a nested list of answers.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A review of a place: an author's text like an answer, with its stars and the answers to it.
 */
public class CompanyReview extends CompanyReviewAnswer {

	@SerializedName("stars")
	private int stars;

	@SerializedName("answers")
	private List<CompanyReviewAnswer> answers;

	public int getStars() {
		return stars;
	}

	public List<CompanyReviewAnswer> getAnswers() {
		return answers;
	}
}
