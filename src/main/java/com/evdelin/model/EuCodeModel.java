/*
 * Holds one code entry with begin and end times, a remaining count, a state and a tag marking it
 * as a row or a title. Sorting orders entries by state alone.
 */
package com.evdelin.model;

public class EuCodeModel implements Comparable<EuCodeModel>{
	public static final int ITEM_TYPE_ITEM = 1;
	public static final int ITEM_TYPE_TITL = 2;
	/**
	 * New instances are plain rows until setItemType switches them to ITEM_TYPE_TITL.
	 */
	private int itemType = ITEM_TYPE_ITEM;
	private String begintime;
	private String endtime;
	private String eucode;
	private int leavecount;
	public int state;
	public String getEucode() {
		return eucode;
	}
	public void setEucode(String eucode) {
		this.eucode = eucode;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public int getLeavecount() {
		return leavecount;
	}
	public void setLeavecount(int leavecount) {
		this.leavecount = leavecount;
	}
	public int getItemType() {
		return itemType;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	public String getBegintime() {
		return begintime;
	}
	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}
	/**
	 * Returns -1, 0 or 1 by comparing state, so state 1 against 3 gives -1 and the lower state
	 * sorts first. Direct comparisons cannot overflow the way subtraction could. Equal states
	 * return 0 whatever the other fields hold.
	 */
	@Override
	public int compareTo(EuCodeModel another) {
		
		// 排序，自定义
		if (this.state <another.state ) {
			return -1;
		} else if (this.state > another.state) {
			return 1;
		} else {
			return 0;
		}
	}
	
}
