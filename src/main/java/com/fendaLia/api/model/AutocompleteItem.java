/*
 * Gson-mapped suggestion with a numeric identifier and a display title; unlike most models here it
 * has setters, so callers may build or edit instances themselves.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A location or classification suggestion.
 */
public class AutocompleteItem {

	@SerializedName("identifier")
	private int identifier;

	@SerializedName("title")
	private String title;

	public int getIdentifier() {
		return identifier;
	}

	public void setIdentifier(int identifier) {
		this.identifier = identifier;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
