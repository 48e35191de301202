/*
 * Overrides measuring to take the height of all cells and touch dispatch to swallow move events,
 * leaving taps and item clicks to GridView.
 */
package com.evdelin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 放在ScrollView里的GridView：按全部内容的高度测量，自身不滚动
 */
public class NoTouchGridView extends GridView {

	public NoTouchGridView(Context context) {
		super(context);
	}

	public NoTouchGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits the spec's size bits, so AT_MOST with it lets the grid
		// report its whole content height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 移动不交给GridView，它就不会滚动；点击照常
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
