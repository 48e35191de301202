/*
 * Holds the more-dialog entries for three journey views, each of which includes comment and share.
 * The overall view adds like and copy, the itinerary detail adds map, and its map view adds list.
 */
package com.evdelin.data;

import com.evdelin.R;
import com.evdelin.model.MoreDialogItem;

public class JourneyDetailData {

	/** 行程整体 更多 对话框 */
	public static MoreDialogItem[] detailItems = {
			new MoreDialogItem(R.drawable.more_zan, "赞"),
			new MoreDialogItem(R.drawable.more_comment, "评论"),
			new MoreDialogItem(R.drawable.more_copy, "复制"),
			new MoreDialogItem(R.drawable.more_share, "分享") };

	/** 行程详情 更多 对话框 */
	public static MoreDialogItem[] itinDetailItems = {
			new MoreDialogItem(R.drawable.more_map, "地图"),
			new MoreDialogItem(R.drawable.more_comment, "评论"),
			new MoreDialogItem(R.drawable.more_share, "分享") };

	/** 行程详情地图 更多 对话框 */
	public static MoreDialogItem[] itinDetailMapItems = {
			new MoreDialogItem(R.drawable.more_list, "列表"),
			new MoreDialogItem(R.drawable.more_comment, "评论"),
			new MoreDialogItem(R.drawable.more_share, "分享") };
}
