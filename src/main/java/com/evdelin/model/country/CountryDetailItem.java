/*
 * Serializable holder for one country's detail: logo, rate, brief text, sight count, stay days,
 * traffic and notice text, a link string, an itinerary count and a list of SimpleItinItem. Each
 * field has a plain getter and setter with no checks or conversion, so every value reads back
 * exactly as it was set.
 */
package com.evdelin.model.country;

import com.evdelin.model.city.SimpleItinItem;

import java.io.Serializable;
import java.util.List;

public class CountryDetailItem implements Serializable {

	private String country_logo;
	private int country_rate;
	private String country_brief;
	private int country_sight_nums;
	
	 private int country_stay_days;
	
	 private String country_traffic;
	 private String country_notice;
	 private String country_stategy_link;
	 
	 /**
	  * Kept apart from rec_itin, and nothing here keeps this count equal to that list's size, so a
	  * caller that shows both must set them together.
	  */
	 private int country_itin_nums;
	 /**
	  * Null until setRec_itin is called. The setter keeps the caller's list reference and the
	  * getter returns that same reference, so a change made through either side is seen by the
	  * other.
	  */
	 private List<SimpleItinItem> rec_itin;
	public String getCountry_logo() {
		return country_logo;
	}
	public void setCountry_logo(String country_logo) {
		this.country_logo = country_logo;
	}
	public int getCountry_rate() {
		return country_rate;
	}
	public void setCountry_rate(int country_rate) {
		this.country_rate = country_rate;
	}
	public String getCountry_brief() {
		return country_brief;
	}
	public void setCountry_brief(String country_brief) {
		this.country_brief = country_brief;
	}
	public int getCountry_sight_nums() {
		return country_sight_nums;
	}
	public void setCountry_sight_nums(int country_sight_nums) {
		this.country_sight_nums = country_sight_nums;
	}
	public int getCountry_stay_days() {
		return country_stay_days;
	}
	public void setCountry_stay_days(int country_stay_days) {
		this.country_stay_days = country_stay_days;
	}
	public String getCountry_traffic() {
		return country_traffic;
	}
	public void setCountry_traffic(String country_traffic) {
		this.country_traffic = country_traffic;
	}
	public String getCountry_notice() {
		return country_notice;
	}
	public void setCountry_notice(String country_notice) {
		this.country_notice = country_notice;
	}
	public String getCountry_stategy_link() {
		return country_stategy_link;
	}
	public void setCountry_stategy_link(String country_stategy_link) {
		this.country_stategy_link = country_stategy_link;
	}
	public int getCountry_itin_nums() {
		return country_itin_nums;
	}
	public void setCountry_itin_nums(int country_itin_nums) {
		this.country_itin_nums = country_itin_nums;
	}
	public List<SimpleItinItem> getRec_itin() {
		return rec_itin;
	}
    public void setRec_itin(List<SimpleItinItem> rec_itin) {
		this.rec_itin = rec_itin;
	}
}
