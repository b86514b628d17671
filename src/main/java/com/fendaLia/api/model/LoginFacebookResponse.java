/*
 * Gson-mapped login answer holding the token and the profile fields email, first and last name and
 * location; only the email has a setter.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a Facebook login: the session token (empty for a new account) and the profile the server knows.
 */
public class LoginFacebookResponse extends BaseFendaLiaResponse {

	@SerializedName("token")
	private String token;

	@SerializedName("email")
	private String emailAddress;

	@SerializedName("first_name")
	private String firstName;

	@SerializedName("last_name")
	private String lastName;

	@SerializedName("location")
	private String location;

	public String getToken() {
		return token;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	/**
	 * The only mutable field, letting a caller replace the server's email, for example when the
	 * answer carries none.
	 */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getLocation() {
		return location;
	}
}
