/*
 * Gson-mapped category entry with a numeric identifier, title, count and selected flag; every
 * field has a setter, so entries can be edited in place after parsing.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * An offer category.
 */
public class CategoryFilter {

	@SerializedName("identifier")
	private int identifier;

	@SerializedName("title")
	private String title;

	@SerializedName("count")
	private int count;

	/**
	 * Read from JSON like the other fields, so a parsed category may already arrive selected;
	 * setSelected overwrites it locally.
	 */
	@SerializedName("selected")
	private boolean selected;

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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
