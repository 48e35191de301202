package com.evdelin.model.journey;

import java.io.Serializable;

/**
 * A city visited on a journey's day.
 */
public class JourneyItinCityItem implements Serializable {

	/**
	 * Only the Chinese name is kept for a city.
	 */
	private String name_ch;

	public String getName_ch() {
		return name_ch;
	}
}
