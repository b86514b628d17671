/*
 * Gson-mapped answer whose items key fills a list of SearchData, null when the key is absent.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Places of one chain.
 */
public class ChainsResponse extends BaseFendaLiaResponse {

	@SerializedName("items")
	private List<SearchData> items;

	public List<SearchData> getItems() {
		return items;
	}
}
