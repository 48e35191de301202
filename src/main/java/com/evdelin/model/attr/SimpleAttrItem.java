package com.evdelin.model.attr;

/**
 * One attraction of a city's list (AppCityAttr); dist is in km from the sent place, rating 0 to 10.
 */
public class SimpleAttrItem {

	private String attr_id;
	private String name_ch;
	private String name_en;
	private String logo;
	/**
	 * Kilometres as text, while DistanceUtil returns metres: its 1500 corresponds to "1.5" here.
	 */
	private String dist;
	/**
	 * An int here, whereas the city and country lists keep rating as a string.
	 */
	private int rating;
	private String lat;
	private String lng;

	public String getAttr_id() {
		return attr_id;
	}

	public String getName_ch() {
		return name_ch;
	}

	public String getName_en() {
		return name_en;
	}

	public String getLogo() {
		return logo;
	}

	public String getDist() {
		return dist;
	}

	public int getRating() {
		return rating;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
