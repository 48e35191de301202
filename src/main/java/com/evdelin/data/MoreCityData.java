/*
 * Holds the three attrList sort options: default and by-heat both use key 1, and by-name uses 2.
 */
package com.evdelin.data;

import com.evdelin.model.SpinnerSelectItem;

public class MoreCityData {

	/** attrList页 排序 */
	public static final SpinnerSelectItem[] sortSelectItems = {
			new SpinnerSelectItem("1", "默认排序"),
			new SpinnerSelectItem("1", "按热度排序"),
			new SpinnerSelectItem("2", "按名称排序") };
}
