package com.evdelin.model.destination;

/**
 * One comment on a place (AppDestCommonds); rating is an integer string.
 */
public class DestinationCommondItem {

	private String user_icon;
	private String user_name;
	/**
	 * The date is kept as the text given and is never parsed.
	 */
	private String comment_date;
	private String content;
	/**
	 * Integer as text; parse it before drawing stars.
	 */
	private String rating;

	public String getUser_icon() {
		return user_icon;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getComment_date() {
		return comment_date;
	}

	public String getContent() {
		return content;
	}

	public String getRating() {
		return rating;
	}
}
