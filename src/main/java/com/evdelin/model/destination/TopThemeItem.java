/*
 * Serializable holder for a theme's logo string, a name and a list of TopThemeDesItem, each read
 * and written through a plain getter and setter.
 */
package com.evdelin.model.destination;

import java.io.Serializable;
import java.util.List;

/**
 * 主题推荐城市
 * */
public class TopThemeItem implements Serializable {

	private String theme_logo;
	private String theme_name;

	/**
	 * Null until setRemdest is called, and the setter stores the caller's list as it is.
	 */
	private List<TopThemeDesItem> remdest;

	public String getTheme_logo() {
		return theme_logo;
	}

	public void setTheme_logo(String theme_logo) {
		this.theme_logo = theme_logo;
	}

	public String getTheme_name() {
		return theme_name;
	}

	public void setTheme_name(String theme_name) {
		this.theme_name = theme_name;
	}

	public List<TopThemeDesItem> getRemdest() {
		return remdest;
	}

	public void setRemdest(List<TopThemeDesItem> remdest) {
		this.remdest = remdest;
	}

}
