/*
 * Gson model reading an "items" list of autocomplete entries on top of the base status fields.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetClassificationsAutocompleteResponse extends BaseFendaLiaResponse {

	/**
	 * Item list
	 */
	@SerializedName("items")
	private List<AutocompleteItem> classificationsItems;
	
	public List<AutocompleteItem> getClassificationsItems() {
		return classificationsItems;
	}

	public void setClassificationsItems(List<AutocompleteItem> classificationsItems) {
		this.classificationsItems = classificationsItems;
	}

	/**
	 * Appends this class's text right after the base text with no separator, e.g.
	 * "...errorCode=0]GetClassifications...".
	 */
	@Override
	public String toString() {
		return super.toString() + "GetClassificationsAutocompleteResponse [classificationsItems="
				+ classificationsItems + "]";
	}
	
	
	
}
