/*
 * Gson-mapped, read-only profile answer with photo URL, name and location, review and photo
 * counts, a places count, and lists of Action and Badge.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A user profile with its counts, recent actions and badges.
 */
public class ProfileResponse extends BaseFendaLiaResponse {

	@SerializedName("user_photo_url")
	private String userPhotoUrl;

	@SerializedName("username")
	private String username;

	@SerializedName("user_location")
	private String userLocation;

	/**
	 * The review and photo counts arrive as strings while the places count is an int, so only
	 * userPlacesCount defaults to 0 when absent; the others give null.
	 */
	@SerializedName("user_reviews")
	private String userReviews;

	@SerializedName("user_photos")
	private String userPhotos;

	@SerializedName("user_places_count")
	private int userPlacesCount;

	@SerializedName("actions")
	private List<Action> actions;

	@SerializedName("badges")
	private List<Badge> badges;

	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}

	public String getUsername() {
		return username;
	}

	public String getUserLocation() {
		return userLocation;
	}

	public String getUserReviews() {
		return userReviews;
	}

	public String getUserPhotos() {
		return userPhotos;
	}

	public int getUserPlacesCount() {
		return userPlacesCount;
	}

	public List<Action> getActions() {
		return actions;
	}

	public List<Badge> getBadges() {
		return badges;
	}
}
