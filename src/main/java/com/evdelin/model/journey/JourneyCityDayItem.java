/*
 * Serializable record of one city stop in a journey: name, days, city id and coordinates. All are
 * held as strings with no parsing or checks, so numeric values such as days or lat are stored
 * exactly as given.
 */
package com.evdelin.model.journey;

import java.io.Serializable;

public class JourneyCityDayItem implements Serializable {

	private String city_name;
	private String days;
	private String cityid;
	
	private String lng;
	private String lat;
	
	

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	/**
	 * Lists all five fields in declaration order, and a null field prints as null.
	 */
	@Override
	public String toString() {
		return "JourneyCityDayItem [city_name=" + city_name + ", days=" + days + ", cityid=" + cityid + ", lng=" + lng
				+ ", lat=" + lat + "]";
	}

}
