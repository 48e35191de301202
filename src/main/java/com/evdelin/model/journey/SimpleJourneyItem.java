/*
 * Serializable summary of one journey: ids, image and itinerary URLs, names, add and go dates, a
 * browse count and an arrangement string, all stored as strings through plain accessors, plus a
 * public isFirst flag.
 */
package com.evdelin.model.journey;

import java.io.Serializable;

public class SimpleJourneyItem implements Serializable {
	private String itin_id;
	private String imgurl;
	private String itin_url;
	
	private String name;
	/**
	 * id and itin_id are separate fields, as are name and itin_name, and setting one never updates
	 * the other.
	 */
	private String id;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItin_id() {
		return itin_id;
	}

	public void setItin_id(String itin_id) {
		this.itin_id = itin_id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getItin_url() {
		return itin_url;
	}

	public void setItin_url(String itin_url) {
		this.itin_url = itin_url;
	}

	public String getAdd_date() {
		return add_date;
	}

	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}

	public String getGo_date() {
		return go_date;
	}

	public void setGo_date(String go_date) {
		this.go_date = go_date;
	}

	public String getBrowse_count() {
		return browse_count;
	}

	public void setBrowse_count(String browse_count) {
		this.browse_count = browse_count;
	}

	public String getItin_name() {
		return itin_name;
	}

	public void setItin_name(String itin_name) {
		this.itin_name = itin_name;
	}

	public String getItin_arrange() {
		return itin_arrange;
	}

	public void setItin_arrange(String itin_arrange) {
		this.itin_arrange = itin_arrange;
	}

	/**
	 * Declared after the accessors but still null when an object is built. Dates and counts are
	 * kept as unparsed text.
	 */
	private String add_date;
	private String go_date;
	private String browse_count;
	private String itin_name;
	private String itin_arrange;

	/**
	 * Public and without accessors, so any holder can set it directly. It starts false.
	 */
	public boolean isFirst = false;

}
