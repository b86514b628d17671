/*
 * Gson model holding base status plus the favourites list read from "items".
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetFavouriteListResponse extends BaseFendaLiaResponse {
   
	@SerializedName("items")
	private List<FavouriteData> favouriteData;

	public List<FavouriteData> getFavouriteData() {
		return favouriteData;
	}

	public void setFavouriteData(List<FavouriteData> favouriteData) {
		this.favouriteData = favouriteData;
	}

	/**
	 * Prints only the list; unlike the autocomplete responses, it leaves out the base status
	 * fields.
	 */
	@Override
	public String toString() {
		return "GetFavouriteListResponse [favouriteData=" + favouriteData + "]";
	}
	
}
