package com.evdelin.model.destination;

/**
 * A recommended city of the destinations tab.
 */
public class TopCityItem {

	/**
	 * Getters only; each field is null until filled.
	 */
	private String city_id;
	private String city_name;
	private String logo;

	public String getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getLogo() {
		return logo;
	}
}
