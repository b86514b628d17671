/*
 * Gson model carrying city and category filter lists, plus helpers that mark exactly one entry of
 * a list as selected by index. Both lists start empty; the setters may replace them with null,
 * which the selection helpers skip.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OfferFiltersResponse extends BaseFendaLiaResponse {

	/**
	 * Item list
	 */
	@SerializedName("cities")
	private List<CitiesFilter> citiesFiltersList = new ArrayList<CitiesFilter>();

	/**
	 * Item list
	 */
	@SerializedName("categories")
	private List<CategoryFilter> categoryFilterList = new ArrayList<CategoryFilter>();


	public List<CitiesFilter> getCitiesFilters() {
		return citiesFiltersList;
	}

	public void setCitiesFiltersList(List<CitiesFilter> citiesFiltersList) {
		this.citiesFiltersList = citiesFiltersList;
	}

	public List<CategoryFilter> getCategoryFilters() {
		return categoryFilterList;
	}

	public void setCategoryFilterList(List<CategoryFilter> categoryFilterList) {
		this.categoryFilterList = categoryFilterList;
	}

	/**
	 * Clears the flag on every city, then sets it at index which; e.g. which = 2 on a list of five
	 * leaves only the third selected. The index must be within 0..size-1 or List.get throws; a
	 * null or empty list does nothing.
	 */
	public void setSelectedPlace(int which) {
		if(citiesFiltersList != null && citiesFiltersList.size()>0) {
			for(CitiesFilter citiesFilter: citiesFiltersList){
				citiesFilter.setSelected(false);
			}
			citiesFiltersList.get(which).setSelected(true);
		}
	}

	/**
	 * Set the selected category of the current category list
	 * @param which - the index of the selected category
	 */
	public void setSelectedCategory(int which) {

		// Same steps as setSelectedPlace, applied to categories.
		if(categoryFilterList != null && categoryFilterList.size()> 0) {
			for(CategoryFilter categoryFilter: categoryFilterList) {
				categoryFilter.setSelected(false);
			}
			categoryFilterList.get(which).setSelected(true);
		}

	}


	@Override
	public String toString() {
		return super.toString() + "OfferFiltersResponse [citiesFiltersList="
				+ citiesFiltersList + ", categoryFilterList="
				+ categoryFilterList + "]";
	}

}
