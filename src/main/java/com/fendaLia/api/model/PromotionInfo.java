/*
 * Gson-mapped reward card with id, texts, image, point progress and date strings; it is
 * Serializable, and only pointsCollected can be changed after parsing.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Details of a reward card. collectTo is null while points are collected and set once a voucher is won.
 */
public class PromotionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	private long id;

	@SerializedName("title")
	private String title;

	@SerializedName("description")
	private String description;

	@SerializedName("image_url")
	private String imageUrl;

	/**
	 * Progress toward pointsNeeded: with 3 collected of 10 needed, 7 remain; both are ints and
	 * default to 0 when absent.
	 */
	@SerializedName("points_collected")
	private int pointsCollected;

	@SerializedName("points_needed")
	private int pointsNeeded;

	@SerializedName("start_date")
	private String startDate;

	@SerializedName("end_date")
	private String endDate;

	@SerializedName("collect_to")
	private String collectTo;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getPointsCollected() {
		return pointsCollected;
	}

	/**
	 * Overwrites progress locally; nothing here caps it at pointsNeeded or keeps it non-negative.
	 */
	public void setPointsCollected(int pointsCollected) {
		this.pointsCollected = pointsCollected;
	}

	public int getPointsNeeded() {
		return pointsNeeded;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getCollectTo() {
		return collectTo;
	}
}
