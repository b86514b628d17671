/*
 * Gson-mapped answer whose vouchers key fills a list of Voucher, null when the key is absent.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The user's vouchers.
 */
public class MyVouchersResponse extends BaseFendaLiaResponse {

	@SerializedName("vouchers")
	private List<Voucher> vouchers;

	public List<Voucher> getVouchers() {
		return vouchers;
	}
}
