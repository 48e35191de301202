/*
 * Holds the country detail page's constants: a two-entry more dialog (correction, share) and three
 * city sort options keyed 3, 2 and 1, for heat high-to-low, heat low-to-high and name.
 */
package com.evdelin.data;

import com.evdelin.R;
import com.evdelin.model.MoreDialogItem;
import com.evdelin.model.SpinnerSelectItem;

public class CountryDetilData {

	/** 国家详情页 - 更多对话框 */
	public static final MoreDialogItem[] countryDetailItems = {
			new MoreDialogItem(R.drawable.more_error01, "纠错"),
			new MoreDialogItem(R.drawable.more_share, "分享") };

	/** 国家详情页 – city排序 */
	public static final SpinnerSelectItem[] sortSelectItems = {
			new SpinnerSelectItem("3", "按热度从高到低"),
			new SpinnerSelectItem("2", "按热度从低到高"),
			new SpinnerSelectItem("1", "按名字排序") };

}
