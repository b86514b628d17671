/*
 * Gson-mapped answer carrying only the token string; null when the key is absent.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Session token answered by login and register.
 */
public class LoginResponse extends BaseFendaLiaResponse {

	@SerializedName("token")
	private String token;

	public String getToken() {
		return token;
	}
}
