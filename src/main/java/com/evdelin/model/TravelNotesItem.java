package com.evdelin.model;

/**
 * One travel note: its title and the page it opens.
 */
public class TravelNotesItem {

	/**
	 * There is no setter or constructor; both getters return null until the fields are filled.
	 */
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
