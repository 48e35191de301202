// Stand-in for the in-house com.asiainfo.base.view.GridViewWithHeaderAndFooter, written from the app's calls: it hands on to the served in.srain.cube.views.GridViewWithHeaderAndFooter.
package com.asiainfo.base.view;

import android.content.Context;
import android.util.AttributeSet;

public class GridViewWithHeaderAndFooter extends in.srain.cube.views.GridViewWithHeaderAndFooter {

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
