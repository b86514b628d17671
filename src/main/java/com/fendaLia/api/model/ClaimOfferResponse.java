/*
 * Gson-mapped answer carrying one Voucher under the voucher key; it stays null when the key is
 * absent.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The voucher a claimed offer gives.
 */
public class ClaimOfferResponse extends BaseFendaLiaResponse {

	@SerializedName("voucher")
	private Voucher voucher;

	public Voucher getVoucher() {
		return voucher;
	}
}
