/*
 * Gson model holding base status plus location entries from "items", the same key and item type
 * the classifications response uses.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetLocationAutocompleteResponse extends BaseFendaLiaResponse {

	/**
	 * Item list
	 */
	@SerializedName("items")
	private List<AutocompleteItem> locationItems;

	public List<AutocompleteItem> getLocationItems() {
		return locationItems;
	}

	public void setLocationItems(List<AutocompleteItem> locationItems) {
		this.locationItems = locationItems;
	}

	/**
	 * Base text comes first, with no separator before this class's part.
	 */
	@Override
	public String toString() {
		return super.toString() + "GetLocationAutocompleteResponse [locationItems=" + locationItems + "]";
	}

	
}
