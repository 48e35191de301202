package com.evdelin.model.city;

/**
 * One city of a list: AppMoreCity sends id and name, AppCountryCity city_id, name_ch, name_en, lat and lng.
 * rating is an integer string from 0 to 10.
 */
public class SimpleCityItem {

	/**
	 * Which fields are set depends on the list that filled the item: id and name, or city_id,
	 * name_ch, name_en, lat and lng. The others stay null.
	 */
	private String id;
	private String name;
	private String logo;
	private String attr_count;
	private String bestday;
	/**
	 * Text such as "7"; parse it before turning it into stars.
	 */
	private String rating;
	private String city_id;
	private String name_ch;
	private String name_en;
	/**
	 * Coordinates as text; parse them before computing distances.
	 */
	private String lat;
	private String lng;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getAttr_count() {
		return attr_count;
	}

	public String getBestday() {
		return bestday;
	}

	public String getRating() {
		return rating;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getName_ch() {
		return name_ch;
	}

	public String getName_en() {
		return name_en;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
