package com.evdelin.model.journey;

import java.io.Serializable;

/**
 * The text and link a journey is shared with.
 */
public class JourneyShareInfo implements Serializable {

	/**
	 * Both fields are Strings, so the whole object serializes.
	 */
	private String content;
	private String url;

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
