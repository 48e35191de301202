package com.evdelin.model.journey;

import java.io.Serializable;

/**
 * A hotel of a journey and the page it opens.
 */
public class JourneyHotelItem implements Serializable {

	/**
	 * Both fields are Strings, so the item serializes as a whole.
	 */
	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
