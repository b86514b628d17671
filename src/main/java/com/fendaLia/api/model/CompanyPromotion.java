/*
 * Gson-mapped holder of only a long id, read from the id key.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A reward card offered by a place.
 */
public class CompanyPromotion {

	@SerializedName("id")
	private long id;

	public long getId() {
		return id;
	}
}
