/*
 * Holds the three fixed icon-and-label entries (comment, correction, share) for the Attr detail
 * page's more dialog.
 */
package com.evdelin.data;

import com.evdelin.R;
import com.evdelin.model.MoreDialogItem;

public class AttrDetailData {

	public static final MoreDialogItem[] dialogItems = { new MoreDialogItem(
			R.drawable.more_comment, "评论"), new MoreDialogItem(
			R.drawable.more_error01, "纠错"), new MoreDialogItem(
			R.drawable.more_share, "分享") };

}
