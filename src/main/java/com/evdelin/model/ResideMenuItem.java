package com.evdelin.model;

import java.io.Serializable;

/**
 * Colors and the name are ints, as resource or color values, not strings.
 */
public class ResideMenuItem implements Serializable{
	/**
	 * resource id.
	 */
	private final int icoRes;
	/**
	 * output string.
	 */
	private final int icoName;
	/**
	 * textColor
	 */
	private final int textColor;

	/**
	 * backgroundColor
	 */
	private final int backgroundColor;
	/**
	 * link url
	 */
	private  String url;
	/**
	 * @param icoRes item icon res.
	 * @param icoName item name res.
	 * @param textColor item text color.
	 * @param backgroundColor item background color.
	 * @param url url
	 */
	public ResideMenuItem(int icoRes, int icoName, int textColor,
			int backgroundColor,String url) {
		super();
		this.icoRes = icoRes;
		this.icoName = icoName;
		this.textColor = textColor;
		// Constructor order is textColor then backgroundColor; swapping arguments still compiles.
		this.backgroundColor = backgroundColor;
		this.url = url;
	}


	public int getIcoRes() {
		return icoRes;
	}
	public int getIcoName() {
		return icoName;
	}
	public int getTextColor() {
		return textColor;
	}
	public int getBackgroundColor() {
		return backgroundColor;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	
	
}
