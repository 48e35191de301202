package com.evdelin.model.attr;

import java.util.ArrayList;

/**
 * The detail of one attraction (AppAttrInfo); rating is 0 to 10, lat and lng are number strings.
 */
public class AttrDetailItem {

	/**
	 * The getters return these fields as they are, with null for anything that was never filled.
	 */
	private String attr_name;
	private String logo;
	/**
	 * A float here, so half points such as 7.5 are kept, unlike the integer ratings of the lists.
	 */
	private float rating;
	/**
	 * The getter hands out this list itself, so changes made through it change this item.
	 */
	private ArrayList<String> images;
	private String brief;
	private String traffic;
	/**
	 * Both are strings and must be parsed before any numeric use, such as
	 * DistanceUtil.getDistance.
	 */
	private String lat;
	private String lng;

	public String getAttr_name() {
		return attr_name;
	}

	public String getLogo() {
		return logo;
	}

	public float getRating() {
		return rating;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public String getBrief() {
		return brief;
	}

	public String getTraffic() {
		return traffic;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
