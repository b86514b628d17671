/*
 * Gson-mapped answer whose items key fills a list of SearchData, null when the key is absent.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Places found by searchNear.
 */
public class SearchResponse extends BaseFendaLiaResponse {

	@SerializedName("items")
	private List<SearchData> items;

	public List<SearchData> getItems() {
		return items;
	}
}
