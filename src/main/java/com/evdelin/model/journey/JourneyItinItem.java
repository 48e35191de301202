/*
 * Serializable itinerary summary: two counts, a list of JourneyItinAttrItem, a list of
 * JourneyItinCityItem and a JourneyShareInfo, each with a plain getter and setter.
 */
package com.evdelin.model.journey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JourneyItinItem implements Serializable {

	private int itin_count;
	private int attr_count;

	private List<JourneyItinAttrItem> attrs;

	private List<JourneyItinCityItem> cities;

	/**
	 * Starts both lists empty with capacity 0, so getAttrs and getCities return a non-null list
	 * until a setter replaces it, possibly with null. share is not set here and stays null.
	 */
	public JourneyItinItem() {
		super();
		attrs = new ArrayList<JourneyItinAttrItem>(0);
		cities = new ArrayList<JourneyItinCityItem>(0);
	}

	public int getItin_count() {
		return itin_count;
	}

	public void setItin_count(int itin_count) {
		this.itin_count = itin_count;
	}

	public int getAttr_count() {
		return attr_count;
	}

	public void setAttr_count(int attr_count) {
		this.attr_count = attr_count;
	}

	public List<JourneyItinAttrItem> getAttrs() {
		return attrs;
	}

	public void setAttrs(List<JourneyItinAttrItem> attrs) {
		this.attrs = attrs;
	}

	public List<JourneyItinCityItem> getCities() {
		return cities;
	}

	public void setCities(List<JourneyItinCityItem> cities) {
		this.cities = cities;
	}

	private JourneyShareInfo share;

	public JourneyShareInfo getShare() {
		return share;
	}

	public void setShare(JourneyShareInfo share) {
		this.share = share;
	}
	
	
	

}
