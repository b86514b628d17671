/*
 * Gson-mapped, read-only pair of a day label and its hours text, one entry per day in CompanyInfo.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Opening hours of one day; time is null when closed.
 */
public class CompanyDetails {

	@SerializedName("day")
	private String day;

	@SerializedName("time")
	private String time;

	public String getDay() {
		return day;
	}

	public String getTime() {
		return time;
	}
}
