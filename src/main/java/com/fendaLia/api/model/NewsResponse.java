/*
 * Gson-mapped answer whose news key fills a list of NewsData, null when the key is absent.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Events for a date filter.
 */
public class NewsResponse extends BaseFendaLiaResponse {

	@SerializedName("news")
	private List<NewsData> news;

	public List<NewsData> getNews() {
		return news;
	}
}
