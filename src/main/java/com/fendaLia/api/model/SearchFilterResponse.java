/*
 * Gson-mapped answer whose items key fills the filterItems list of FilterItem trees; null when the
 * key is absent.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The search classifications, each with its sub-classifications.
 */
public class SearchFilterResponse extends BaseFendaLiaResponse {

	@SerializedName("items")
	private List<FilterItem> filterItems;

	public List<FilterItem> getFilterItems() {
		return filterItems;
	}
}
