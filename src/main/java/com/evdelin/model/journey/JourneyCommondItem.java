/*
 * Read-only holder for one journey comment; with no setters or constructor, its four string fields
 * stay null unless the object is filled from outside.
 */
package com.evdelin.model.journey;

/**
 * One comment on a journey.
 */
public class JourneyCommondItem {

	private String user_icon;
	private String user_name;
	private String comment_date;
	private String content;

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
}
