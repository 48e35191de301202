package com.evdelin.model;

import android.app.Activity;

import java.io.Serializable;

/**
 * Serializable while holding a Class reference, which itself serializes by name.
 */
public class HomeMenuItem implements Serializable{
	/**
	 * resource id.
	 */
	private final int icoRes;
	/**
	 * output string.
	 */
	private final int itemName;
	/**
	 * classes.
	 */
	private final Class<? extends Activity> mClass;

	/**
	 * backColor
	 */
	private final int backColor;
	/**
	 * link url
	 */
	private  String url;
	/**
	 * @param icoRes item icon res.
	 * @param itemName item name res.
	 * @param backColor item dump color.
	 * @param mClass out destination.
	 * @param url url
	 */
	public HomeMenuItem(int icoRes, int itemName, int backColor,
			Class<? extends Activity> mClass,String url) {
		super();
		this.icoRes = icoRes;
		this.itemName = itemName;
		this.mClass = mClass;
		this.backColor = backColor;
		this.url = url;
	}
	public int getIcoRes() {
		return icoRes;
	}
	public int getItemName() {
		return itemName;
	}
	public Class<? extends Activity> getmClass() {
		return mClass;
	}
	public int getBackColor() {
		return backColor;
	}



	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// Calls both hashCode and super.toString, so the output differs between otherwise equal
		// items.
		return "HomeMenuItem [icoRes=" + icoRes + ", itemName=" + itemName
				+ ", mClass=" + mClass + ", backColor=" + backColor + ", url="
				+ url + ", getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}


	
	
}
