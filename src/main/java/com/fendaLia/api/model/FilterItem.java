/*
 * Gson-mapped search classification that nests its own sub-items as a tree and carries a locally
 * toggled selected flag; it is Serializable, and equality ignores title, icon, children and
 * selection.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * A search classification (csType tells its kind) with its sub-classifications. Two items are
 * equal when identifier and csType match; selected is local state.
 */
public class FilterItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("title")
	private String title;

	@SerializedName("identifier")
	private int identifier;

	@SerializedName("icon")
	private String icon;

	@SerializedName("cs_type")
	private int csType;

	@SerializedName("sub_items")
	private List<FilterItem> subFilterItems;

	/**
	 * Although it has no SerializedName, Gson still maps fields by their own name, so a selected
	 * key in the JSON would set it.
	 */
	private boolean selected;

	/**
	 * Builds an item with no sub-items; subFilterItems stays null here.
	 */
	public FilterItem(String title, int identifier, String icon, int csType) {
		this.title = title;
		this.identifier = identifier;
		this.icon = icon;
		this.csType = csType;
	}

	public String getTitle() {
		return title;
	}

	public int getIdentifier() {
		return identifier;
	}

	public String getIcon() {
		return icon;
	}

	public int getCsType() {
		return csType;
	}

	public List<FilterItem> getSubFilterItems() {
		return subFilterItems;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean equals(Object o) {
		// Two items with identifier 5 and csType 1 and 2 are different, while the same identifier
		// and csType with different titles are equal.
		return o instanceof FilterItem && ((FilterItem) o).identifier == identifier && ((FilterItem) o).csType == csType;
	}
}
