package com.evdelin.model;

/**
 * One row of a "more" dialog: its icon (a drawable id, which screens also switch on) and its text.
 */
public class MoreDialogItem {

	private int imageRes;
	private String name;

	/**
	 * Screens switch on imageRes, so each row in one dialog needs its own icon.
	 */
	public MoreDialogItem(int imageRes, String name) {
		this.imageRes = imageRes;
		this.name = name;
	}

	public int getImageRes() {
		return imageRes;
	}

	public String getName() {
		return name;
	}
}
