/*
 * Gson-mapped, read-only pair of the creator's user name and picture URL, nested in CompanyInfo
 * under created_by.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user who added a place.
 */
public class CreatedBy {

	@SerializedName("user_name")
	private String userName;

	@SerializedName("image_url")
	private String imageUrl;

	public String getUserName() {
		return userName;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
