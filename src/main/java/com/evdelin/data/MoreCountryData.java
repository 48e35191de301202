/*
 * Holds the country page's three sort options, keyed name, high_to_low and low_to_high.
 */
package com.evdelin.data;

import com.evdelin.model.SpinnerSelectItem;

public class MoreCountryData {

	/** country页排序 */
	public static final SpinnerSelectItem[] sortSelectItems = {
			new SpinnerSelectItem("name", "按名称排序"),
			new SpinnerSelectItem("high_to_low", "按热度从高到低"),
			new SpinnerSelectItem("low_to_high", "按热度从低到高") };

}
