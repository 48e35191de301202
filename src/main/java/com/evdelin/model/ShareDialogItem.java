/*
 * Immutable share-dialog entry holding an icon resource, a display name and a platform string, all
 * fixed at construction.
 */
package com.evdelin.model;

import java.io.Serializable;

public class ShareDialogItem implements Serializable{
	private final int imageRes;
	private final String name;
	private final String platForm;
	/**
	 * The platform string is stored as given, with no checking.
	 */
	public ShareDialogItem(int imageRes, String name,String platForm) {
		super();
		this.imageRes = imageRes;
		this.name = name;
		this.platForm = platForm;
	}
	public int getImageRes() {
		return imageRes;
	}
	public String getName() {
		return name;
	}
	public String getPlatForm() {
		return platForm;
	}
	
}
