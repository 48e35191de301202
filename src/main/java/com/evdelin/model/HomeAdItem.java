/*
 * Immutable ad entry shown from either a bundled image resource or an image URL, plus a name. Each
 * short constructor fills the source it does not use.
 */
package com.evdelin.model;

import java.io.Serializable;

public class HomeAdItem implements Serializable{
	/**
	 * resource id.
	 */
	private final int imageRes;
	private final String imageUrl;
	/**
	 * output string.
	 */
	private final String adName;

	/**
	 * Resource-based ad; imageUrl becomes an empty string rather than null.
	 */
	public HomeAdItem(int imageRes, String adName) {
		this(imageRes, "", adName);
	}

	/**
	 * URL-based ad; imageRes is set to 0.
	 */
	public HomeAdItem(String imageUrl, String adName) {
		this(0, imageUrl, adName);
	}
	
	public HomeAdItem(int imageRes, String imageUrl, String adName) {
		super();
		this.imageRes = imageRes;
		this.imageUrl = imageUrl;
		this.adName = adName;
	}

	public int getImageRes() {
		return imageRes;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getAdName() {
		return adName;
	}

	
}
