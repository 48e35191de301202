/*
 * Immutable journey entry holding an image resource, a name, a description and a time. All fields
 * are set once in the constructor and only read afterwards.
 */
package com.evdelin.model;

import java.io.Serializable;

public class MyJourneyItem implements Serializable{
	private final int journeyImageRes;
	private final String journeyName;
	private final String journeyDes;
	private final String time;
	/**
	 * The time is kept as text exactly as passed and is never parsed here.
	 */
	public MyJourneyItem(int journeyImageRes, String journeyName,
			String journeyDes, String time) {
		super();
		this.journeyImageRes = journeyImageRes;
		this.journeyName = journeyName;
		this.journeyDes = journeyDes;
		this.time = time;
	}

	public String getTime() {
		return time;
	}
	
	public String getJourneyName() {
		return journeyName;
	}
	public String getJourneyDes() {
		return journeyDes;
	}
	public int getJourneyImageRes() {
		return journeyImageRes;
	}
	
	
	
}
