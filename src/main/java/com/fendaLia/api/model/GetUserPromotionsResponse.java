/*
 * Gson model for user promotions: base status fields plus a "promotions" list of user promotion
 * entries.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUserPromotionsResponse extends BaseFendaLiaResponse {

	@SerializedName("promotions")
	private List<UserPromotion> promotions;

	public List<UserPromotion> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<UserPromotion> promotions) {
		this.promotions = promotions;
	}

}
