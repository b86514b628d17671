/*
 * Gson-mapped answer whose photos key fills a list of Photo, null when the key is absent.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of photos.
 */
public class PhotosResponse extends BaseFendaLiaResponse {

	@SerializedName("photos")
	private List<Photo> photos;

	public List<Photo> getPhotos() {
		return photos;
	}
}
