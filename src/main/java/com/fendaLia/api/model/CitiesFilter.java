/*
 * Gson-mapped filter entry; unlike CategoryFilter its identifier is a String, and every field has
 * a setter, so counts and selection can be changed after parsing.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A city (group 0) or country (group 1) offers can be filtered by.
 */
public class CitiesFilter {

	@SerializedName("identifier")
	private String identifier;

	@SerializedName("title")
	private String title;

	/**
	 * An int, so a missing group key reads as 0 and the entry is taken for a city rather than a
	 * country.
	 */
	@SerializedName("group")
	private int group;

	@SerializedName("count")
	private int count;

	@SerializedName("selected")
	private boolean selected;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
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
