/*
 * Acts as a side menu by scrolling a horizontal row of menu then content: scroll 0 shows the menu,
 * scroll equal to the menu width shows only the content. onMeasure sets both children's widths
 * from this view's width, onLayout restores the open or closed position, and the touch overrides
 * end each drag by snapping to the nearer side. mOpen is the target state kept for layout passes;
 * gestures that start in an added ignored view are left to that view.
 */
package com.evdelin.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单：唯一的子布局是一个横向LinearLayout，第一个子View是菜单（左），第二个是内容（右）。
 * 菜单宽 = 本View宽 - rightPadding，内容宽 = 本View宽；关闭时滚到菜单宽度处，只露出内容。
 */
public class SlidingMenu extends HorizontalScrollView {

	/** 菜单打开时右侧露出的内容宽度 */
	private static final int RIGHT_PADDING_DP = 80;

	private int mRightPadding;

	private int mMenuWidth;

	private int mMeasuredWidth;

	private boolean mOpen;

	/** 按下点落在这些View里时，本次手势不拖动菜单 */
	private List<View> mIgnoredViews = new ArrayList<View>();

	private boolean mIgnoring;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RIGHT_PADDING_DP,
				context.getResources().getDisplayMetrics());
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Widths are recomputed only when the measured width changes; a 1080 px view with 80 dp at
		// density 3 gives an 840 px menu.
		if (width != mMeasuredWidth && getChildCount() > 0) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			mMeasuredWidth = width;
			mMenuWidth = Math.max(0, width - mRightPadding);
			wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
			wrapper.getChildAt(1).getLayoutParams().width = width;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// A layout change jumps straight to the stored state without animation, so a resize or
			// first layout never leaves the menu half open.
			scrollTo(mOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The ignore decision is made once at the down event and kept for the rest of the
			// gesture.
			mIgnoring = isInIgnoredView(ev);
		}
		if (mIgnoring) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mIgnoring = isInIgnoredView(ev);
		}
		if (mIgnoring) {
			return false;
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 松手时不惯性滚动，而是停在打开或关闭的位置
			MotionEvent cancel = MotionEvent.obtain(ev);
			// Handing the base class a cancel in place of the up stops its fling, so the smooth
			// scroll below is the only motion.
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			// Halfway decides: with an 840 px menu, releasing at scroll 300 opens it and at 500
			// closes it.
			if (getScrollX() < mMenuWidth / 2) {
				openMenu();
			} else {
				closeMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isInIgnoredView(MotionEvent ev) {
		int[] location = new int[2];
		for (View v : mIgnoredViews) {
			if (!v.isShown()) {
				continue;
			}
			// Raw screen coordinates are compared with the view's screen position, so an ignored
			// view can sit anywhere in the hierarchy.
			v.getLocationOnScreen(location);
			float x = ev.getRawX(), y = ev.getRawY();
			if (x >= location[0] && x < location[0] + v.getWidth() && y >= location[1]
					&& y < location[1] + v.getHeight()) {
				return true;
			}
		}
		return false;
	}

	public void addIgnoredView(View v) {
		if (!mIgnoredViews.contains(v)) {
			mIgnoredViews.add(v);
		}
	}

	public void openMenu() {
		mOpen = true;
		smoothScrollTo(0, 0);
	}

	public void closeMenu() {
		mOpen = false;
		smoothScrollTo(mMenuWidth, 0);
	}

	/** 打开则关闭，关闭则打开 */
	public void toggle() {
		if (mOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}
}
