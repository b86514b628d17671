/*
 * Gson-mapped answer whose offers key fills a list of CompanyOffer; the list is null when the key
 * is absent.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Offers of one company.
 */
public class CompanyOffersResponse extends BaseFendaLiaResponse {

	@SerializedName("offers")
	private List<CompanyOffer> offers;

	public List<CompanyOffer> getOffers() {
		return offers;
	}
}
