/*
 * Holds a changeable latitude and longitude pair in degrees, set at construction and updated
 * through the setters.
 */
package com.evdelin.model;

/**
 * The device's last known place, in degrees.
 */
public class LocationInfo {

	private double lat;
	private double lng;

	public LocationInfo(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
