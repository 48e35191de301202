/*
 * Immutable journey card holding an image resource, a name, a creation time, a visit count and a
 * hot flag, all fixed at construction.
 */
package com.evdelin.model;

import java.io.Serializable;

public class WonderfulJourneyItem implements Serializable{
	private final int journeyRes;
	private final String journeyName;
	private final String createTime;
	/**
	 * Held as text, so comparing two values compares strings, where "9" sorts after "10".
	 */
	private final String visitNumber;
	private final boolean isHot;

	public WonderfulJourneyItem(int journeyRes, String journeyName,
			String createTime, String visitNumber, boolean isHot) {
		super();
		this.journeyRes = journeyRes;
		this.journeyName = journeyName;
		this.createTime = createTime;
		this.visitNumber = visitNumber;
		this.isHot = isHot;
	}

	public int getJourneyRes() {
		return journeyRes;
	}

	public String getJourneyName() {
		return journeyName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getVisitNumber() {
		return visitNumber;
	}

	/**
	 * The boolean getter takes the field's own name instead of isIsHot.
	 */
	public boolean isHot() {
		return isHot;
	}

	
	
}
