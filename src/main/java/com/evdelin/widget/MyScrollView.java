/*
 * Adds nothing to ScrollView; both constructors only pass through, so it behaves like the base
 * class.
 */
package com.evdelin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 详情页的ScrollView
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
