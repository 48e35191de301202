/*
 * Read-only holder for one search hit: no setter or constructor assigns its fields, so each getter
 * returns whatever value the object was filled with, or null if never filled.
 */
package com.evdelin.model.destination;

/**
 * One search hit (AppSearchDest); dest_type "2" country, "3" city, "4" attraction.
 */
public class DestinationSearchResult {

	private String dest_type;
	private String dest_id;
	private String dest_name;
	private String description;
	private String parent_name;

	public String getDest_type() {
		return dest_type;
	}

	public String getDest_id() {
		return dest_id;
	}

	public String getDest_name() {
		return dest_name;
	}

	public String getDescription() {
		return description;
	}

	public String getParent_name() {
		return parent_name;
	}
}
