/*
 * Holds the journey page's filter and sort options. The day filter keys run from 0 for all lengths
 * to 5 for more than fifteen days, and in the sort list the first two entries share the key time.
 */
package com.evdelin.data;

import com.evdelin.model.SpinnerSelectItem;

public class JourneyActivityData {

	/** 行程页 -周期排序 */
	public static final SpinnerSelectItem[] daysSelectItems = {
			new SpinnerSelectItem("0", "全部天数"),
			new SpinnerSelectItem("1", "5日以下"),
			new SpinnerSelectItem("2", "5-7日"),
			new SpinnerSelectItem("3", "8-10日"),
			new SpinnerSelectItem("4", "11-15日"),
			new SpinnerSelectItem("5", "15日以上") };

	/** 行程页 -xing排序 */
	public static final SpinnerSelectItem[] sortSelectItems = {
			new SpinnerSelectItem("time", "默认排序"),
			new SpinnerSelectItem("time", "按时间排序"),
			new SpinnerSelectItem("pageViews", "按浏览量排序") };
}
