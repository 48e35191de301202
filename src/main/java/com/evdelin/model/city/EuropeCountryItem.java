package com.evdelin.model.city;

/**
 * A country of the more-cities filter (AppEuropeCountry) with the number of its cities.
 */
public class EuropeCountryItem {

	private String id;
	private String name;
	/**
	 * The count is text, so parse it before comparing; as text "10" sorts before "9".
	 */
	private String city_count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity_count() {
		return city_count;
	}

	public void setCity_count(String city_count) {
		this.city_count = city_count;
	}
}
