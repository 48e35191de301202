package com.evdelin.model.destination;

/**
 * A recommended country of the destinations tab.
 */
public class TopCountryItem {

	/**
	 * Getters only; each field is null until filled.
	 */
	private String country_id;
	private String country_name;
	private String logo;

	public String getCountry_id() {
		return country_id;
	}

	public String getCountry_name() {
		return country_name;
	}

	public String getLogo() {
		return logo;
	}
}
