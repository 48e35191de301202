/*
 * Mutable holder for a version string, an app URL and a version_model value, set and read through
 * plain accessors.
 */
package com.evdelin.model;

import java.io.Serializable;

public class VersionInfo implements Serializable{
	private String new_version;
	private String new_appurl;
	/**
	 * Boxed Integer, so it stays null until set. Unboxing getVersion_model() into an int while it
	 * is null throws NullPointerException.
	 */
	private Integer version_model;
	public String getNew_version() {
		return new_version;
	}
	public void setNew_version(String new_version) {
		this.new_version = new_version;
	}
	public String getNew_appurl() {
		return new_appurl;
	}
	public void setNew_appurl(String new_appurl) {
		this.new_appurl = new_appurl;
	}
	public Integer getVersion_model() {
		return version_model;
	}
	public void setVersion_model(Integer version_model) {
		this.version_model = version_model;
	}
	
	
}
