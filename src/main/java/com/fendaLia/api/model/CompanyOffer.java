/*
 * Gson model of one company offer, with a getter and setter per field and a toString that lists
 * them all. Dates and voucher limits arrive and stay as strings; nothing here parses or checks
 * them.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

public class CompanyOffer {

	@SerializedName("title")
	private String title;

	@SerializedName("description")
	private String description;

	@SerializedName("image")
	private String image;

	/**
	 * Raw strings exactly as received; callers must parse them, and each is null when its key is
	 * absent.
	 */
	@SerializedName("active_to")
	private String activeTo;

	@SerializedName("valid_from")
	private String validFrom;

	@SerializedName("valid_to")
	private String validTo;

	/**
	 * Voucher limits are strings, not numbers, so comparing them needs parsing first.
	 */
	@SerializedName("max_vouchers")
	private String maxVouchers;

	@SerializedName("max_vouchers_per_user")
	private String maxVouchersPerUser;

	/**
	 * Primitive, so an absent key leaves it false.
	 */
	@SerializedName("can_be_claimed")
	private boolean canBeClaimed;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getActiveTo() {
		return activeTo;
	}

	public void setActiveTo(String activeTo) {
		this.activeTo = activeTo;
	}

	public String getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	public String getValidTo() {
		return validTo;
	}

	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}

	public String getMaxVouchers() {
		return maxVouchers;
	}

	public void setMaxVouchers(String maxVouchers) {
		this.maxVouchers = maxVouchers;
	}

	public String getMaxVouchersPerUser() {
		return maxVouchersPerUser;
	}

	public void setMaxVouchersPerUser(String maxVouchersPerUser) {
		this.maxVouchersPerUser = maxVouchersPerUser;
	}

	public boolean isCanBeClaimed() {
		return canBeClaimed;
	}

	public void setCanBeClaimed(boolean canBeClaimed) {
		this.canBeClaimed = canBeClaimed;
	}

	/**
	 * Prints every field, the flag included.
	 */
	@Override
	public String toString() {
		return "CompanyOffer [title=" + title + ", description=" + description
				+ ", image=" + image + ", activeTo=" + activeTo
				+ ", validFrom=" + validFrom + ", validTo=" + validTo
				+ ", maxVouchers=" + maxVouchers + ", maxVouchersPerUser="
				+ maxVouchersPerUser + ", canBeClaimed=" + canBeClaimed + "]";
	}
	
}
