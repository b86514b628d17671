/*
 * Gson-mapped answer whose offers key fills a list of OfferItem, null when the key is absent.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Offers matching a city and a category.
 */
public class OffersResponse extends BaseFendaLiaResponse {

	@SerializedName("offers")
	private List<OfferItem> offers;

	public List<OfferItem> getOffers() {
		return offers;
	}
}
