/*
 * Gson model wrapping one promotion's details, read from the "promotion" key, alongside the base
 * status fields.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

public class GetPromotionInfoResponse extends BaseFendaLiaResponse {

	@SerializedName("promotion")
	private PromotionInfo promotionInfo;

	public PromotionInfo getPromotionInfo() {
		return promotionInfo;
	}

	public void setPromotionInfo(PromotionInfo promotionInfo) {
		this.promotionInfo = promotionInfo;
	}
	
	
	
}
