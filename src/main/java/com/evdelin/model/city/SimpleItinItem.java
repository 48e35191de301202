/*
 * Mutable itinerary reference holding an int id and a name. It is the element type of
 * CityDetailItem's recommended list.
 */
package com.evdelin.model.city;

import java.io.Serializable;

public class SimpleItinItem implements Serializable{
	/**
	 * Reads 0 until setItin_id is called.
	 */
	private int itin_id;
	private String itin_name;
	public int getItin_id() {
		return itin_id;
	}
	public void setItin_id(int itin_id) {
		this.itin_id = itin_id;
	}
	public String getItin_name() {
		return itin_name;
	}
	public void setItin_name(String itin_name) {
		this.itin_name = itin_name;
	}
	
}
