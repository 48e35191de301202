/*
 * Immutable pair of a sort-type key and its description, both fixed at construction.
 */
package com.evdelin.model;

import java.io.Serializable;

public class SpinnerSelectItem implements Serializable{
	private final String sortType;
	private final String des;
	
	/**
	 * Neither argument is checked for null.
	 */
	public SpinnerSelectItem(String sortType, String des) {
		super();
		this.sortType = sortType;
		this.des = des;
	}
	
	public String getSortType() {
		return sortType;
	}
	public String getDes() {
		return des;
	}
	
	
}
