package com.evdelin.model.country;

/**
 * One visa guide of a country: its title and its page.
 */
public class CountryVisaItem {

	/**
	 * Getters only, and both return null until the fields are filled.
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
