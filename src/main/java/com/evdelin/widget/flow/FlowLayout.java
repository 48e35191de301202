/*
 * Arranges visible children left to right in rows, starting a new row when the next child plus the
 * spacing would pass the available width. onMeasure and onLayout apply the same wrapping rule
 * separately. Measure sums the widest row and the row heights to size the view, and layout walks
 * the children again with a running x and y to place them. Both read child margins through
 * MarginLayoutParams, which the layout-params overrides below make every child carry.
 */
package com.evdelin.widget.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子View从左到右排列，一行放不下就换行
 */
public class FlowLayout extends ViewGroup {

	/** 子View之间的横向、纵向间距 */
	private static final int SPACING_DP = 6;

	/**
	 * Gap in pixels, used both between children in a row and between rows.
	 */
	private int mSpacing;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts dp to pixels with truncation, so at density 2.75 the 16.5 result becomes 16.
		mSpacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unspecified width sets no limit, so every child stays on one row.
		int maxLineWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 test lets a row's first child stay even if it alone is wider than
			// the limit. Example: limit 300, spacing 9, a row of 200 and a child of 100 give 309,
			// so the child starts a new row.
			if (lineWidth > 0 && lineWidth + mSpacing + childWidth > maxLineWidth) {
				width = Math.max(width, lineWidth);
				height += lineHeight + mSpacing;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth += (lineWidth > 0 ? mSpacing : 0) + childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		// The last row never goes through the wrap branch, so its width and height are added here.
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// x already holds the spacing after the previous child, so this test matches the one
			// in onMeasure, and a row's first child never wraps.
			if (x > getPaddingLeft() && x + childWidth > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
					y + lp.topMargin + child.getMeasuredHeight());
			x += childWidth + mSpacing;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// addView converts params that fail this check through generateLayoutParams(LayoutParams),
		// which keeps the MarginLayoutParams casts in measure and layout valid.
		return p instanceof MarginLayoutParams;
	}
}
