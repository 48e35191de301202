package com.evdelin.model.destination;

import java.io.Serializable;

/**
 * A place of a theme; dest_type "2" country, "3" city, "4" attraction.
 */
public class TopThemeDesItem implements Serializable {

	/**
	 * Every field is a String, so default serialization covers the whole item, for example in an
	 * Intent extra.
	 */
	private String dest_id;
	private String dest_name;
	private String dest_type;

	public String getDest_id() {
		return dest_id;
	}

	public String getDest_name() {
		return dest_name;
	}

	public String getDest_type() {
		return dest_type;
	}
}
