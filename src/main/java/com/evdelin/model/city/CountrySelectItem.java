package com.evdelin.model.city;

/**
 * A country (or sort) choice of the city list: its id and its name.
 */
public class CountrySelectItem {

	private int id;
	private String name;

	/**
	 * Both values are set only here, and the class offers no getter.
	 */
	public CountrySelectItem(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
