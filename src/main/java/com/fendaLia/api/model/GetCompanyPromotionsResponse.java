/*
 * Gson model holding base status plus a "promotions" list of company promotions; the list stays
 * null when the key is absent.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCompanyPromotionsResponse extends BaseFendaLiaResponse {

	@SerializedName("promotions")
	private List<CompanyPromotion> promotions;

	public List<CompanyPromotion> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<CompanyPromotion> promotions) {
		this.promotions = promotions;
	}

	

}
