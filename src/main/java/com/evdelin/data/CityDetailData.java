/*
 * Holds constant data for the city detail page. It has four icon-and-label entries for the page's
 * more dialog, and two sort options keyed heat and distantce, each paired with its Chinese label
 * for heat or distance.
 */
package com.evdelin.data;

import com.evdelin.R;
import com.evdelin.model.MoreDialogItem;
import com.evdelin.model.SpinnerSelectItem;

public class CityDetailData {

	public static final MoreDialogItem[] dialogItems = {
			new MoreDialogItem(R.drawable.more_pin, "收藏/去过"),
			new MoreDialogItem(R.drawable.more_comment, "评论"),
			new MoreDialogItem(R.drawable.more_error02, "纠错"),
			new MoreDialogItem(R.drawable.more_share, "分享") };

	/** 城市详情页 - attr排序 */
	public static final SpinnerSelectItem[] sortSelectItems = {
			new SpinnerSelectItem("heat", "按热度排序"),
			new SpinnerSelectItem("distantce", "按距离排序") };

}
