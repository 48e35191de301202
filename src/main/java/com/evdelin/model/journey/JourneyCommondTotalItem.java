package com.evdelin.model.journey;

/**
 * The paging summary of a journey's comments (ppaging).
 */
public class JourneyCommondTotalItem {

	/**
	 * Stays 0 until filled, the same value as a journey with no comments.
	 */
	private int total_count;

	public int getTotal_count() {
		return total_count;
	}
}
