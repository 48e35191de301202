package com.evdelin.model.country;

/**
 * One country of the more-countries grid (AppMoreCountry); rating is an integer string from 0 to 10.
 */
public class SimpleCountryItem {

	private String id;
	private String name;
	private String logo;
	/**
	 * Rating and both counts are strings; parse them before arithmetic and expect null when they
	 * were not filled.
	 */
	private String rating;
	private String city_count;
	private String attr_count;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getRating() {
		return rating;
	}

	public String getCity_count() {
		return city_count;
	}

	public String getAttr_count() {
		return attr_count;
	}
}
