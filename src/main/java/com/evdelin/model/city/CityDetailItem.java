/*
 * Mutable city detail holding a logo, a rating, brief, traffic and notice text, counts of sights,
 * stay days and itineraries, a link, and a list of recommended itineraries. Each value is set and
 * read through plain accessors.
 */
package com.evdelin.model.city;

import java.io.Serializable;
import java.util.List;

public class CityDetailItem implements Serializable{
	private String city_logo;
	/**
	 * int fields read 0 when never set, so an unset value looks the same as a real zero.
	 */
	private int city_rate;
	private String city_brief;
	private int city_sight_nums;
	private int city_stay_days;
	private String city_traffic;
	private String city_notice;
	private String city_stategy_link;//攻略网址
	private int city_itin_nums;
	
	/**
	 * Starts null. The getter returns the stored list itself, and the setter stores the caller's
	 * list without copying, so changes on either side are shared. Serializing this object needs
	 * the actual list class to be serializable too.
	 */
	private List<SimpleItinItem> rec_itin;//推荐行程
	public String getCity_logo() {
		return city_logo;
	}
	public void setCity_logo(String city_logo) {
		this.city_logo = city_logo;
	}
	public int getCity_rate() {
		return city_rate;
	}
	public void setCity_rate(int city_rate) {
		this.city_rate = city_rate;
	}
	public String getCity_brief() {
		return city_brief;
	}
	public void setCity_brief(String city_brief) {
		this.city_brief = city_brief;
	}
	public int getCity_sight_nums() {
		return city_sight_nums;
	}
	public void setCity_sight_nums(int city_sight_nums) {
		this.city_sight_nums = city_sight_nums;
	}
	public int getCity_stay_days() {
		return city_stay_days;
	}
	public void setCity_stay_days(int city_stay_days) {
		this.city_stay_days = city_stay_days;
	}
	public String getCity_traffic() {
		return city_traffic;
	}
	public void setCity_traffic(String city_traffic) {
		this.city_traffic = city_traffic;
	}
	public String getCity_notice() {
		return city_notice;
	}
	public void setCity_notice(String city_notice) {
		this.city_notice = city_notice;
	}
	public String getCity_stategy_link() {
		return city_stategy_link;
	}
	public void setCity_stategy_link(String city_stategy_link) {
		this.city_stategy_link = city_stategy_link;
	}
	public int getCity_itin_nums() {
		return city_itin_nums;
	}
	public void setCity_itin_nums(int city_itin_nums) {
		this.city_itin_nums = city_itin_nums;
	}
	public List<SimpleItinItem> getRec_itin() {
		return rec_itin;
	}
	public void setRec_itin(List<SimpleItinItem> rec_itin) {
		this.rec_itin = rec_itin;
	}
	
}
