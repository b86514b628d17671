/*
 * Common status fields that each API response model here extends, with isSuccessful judging
 * success from the status text.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

public class BaseFendaLiaResponse {

	@SerializedName("status")
	private String status;
	
	@SerializedName("title")
	private String title;
	
	@SerializedName("error")
	private String error;
	
	@SerializedName("error_code")
	private int errorCode;

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getError() {
		return error;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Case-insensitive match on "success" or "OK": "Success" and "ok" give true, while "error" or
	 * a null status give false.
	 */
	public boolean isSuccessful() {
		return "success".equalsIgnoreCase(status) || "OK".equalsIgnoreCase(status);
	}

	@Override
	public String toString() {
		return "BaseFendaLiaResponse [status=" + status + ", title=" + title
				+ ", error=" + error + ", errorCode=" + errorCode + "]";
	}




}
