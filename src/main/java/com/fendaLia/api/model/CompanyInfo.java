/*
 * Gson-mapped aggregate of one place's page: a MainCompanyDetails header, contact and media
 * fields, lists of CompanyEvent, OfferItem, CompanyReview and CompanyDetails entries, and its
 * creator and chain. Gson builds the nested objects and lists from the named keys, and any key
 * missing from the JSON leaves its list or object null, so callers must check before iterating.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Everything shown on a place's page.
 */
public class CompanyInfo {

	@SerializedName("main_company_details")
	private MainCompanyDetails mainCompanyDetails;

	@SerializedName("reward_text")
	private String rewardText;

	@SerializedName("phone")
	private String phone;

	@SerializedName("description")
	private String description;

	@SerializedName("image_url")
	private String imageUrl;

	@SerializedName("map_url")
	private String mapUrl;

	@SerializedName("events")
	private List<CompanyEvent> events;

	@SerializedName("offers")
	private List<OfferItem> offers;

	@SerializedName("reviews")
	private List<CompanyReview> reviews;

	@SerializedName("company_details")
	private List<CompanyDetails> companyDetails;

	@SerializedName("created_by")
	private CreatedBy createdBy;

	/**
	 * A primitive int, so an absent chain_id reads as 0, which cannot be told apart from a chain
	 * id of 0.
	 */
	@SerializedName("chain_id")
	private int chainId;

	@SerializedName("chain_title")
	private String chainTitle;

	public MainCompanyDetails getMainCompanyDetails() {
		return mainCompanyDetails;
	}

	public String getRewardText() {
		return rewardText;
	}

	public String getPhone() {
		return phone;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getMapUrl() {
		return mapUrl;
	}

	public List<CompanyEvent> getEvents() {
		return events;
	}

	public List<OfferItem> getOffers() {
		return offers;
	}

	public List<CompanyReview> getReviews() {
		return reviews;
	}

	public List<CompanyDetails> getCompanyDetails() {
		return companyDetails;
	}

	public CreatedBy getCreatedBy() {
		return createdBy;
	}

	public int getChainId() {
		return chainId;
	}

	public String getChainTitle() {
		return chainTitle;
	}
}
