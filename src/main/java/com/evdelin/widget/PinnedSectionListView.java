/*
 * After the rows are drawn, dispatchDraw asks updatePinnedView for the header to pin and draws a
 * private copy of it over the list top. That method finds the nearest pinned row at or above the
 * first visible one, rebuilds the copy only when that position changes, and works out how far the
 * next visible header pushes it up; setAdapter clears the cache.
 */
package com.evdelin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题置顶的ListView：adapter说明哪些view type是分组标题，
 * 列表滚过某个标题后，它停在列表顶部，直到下一个标题把它推上去
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {

		boolean isItemViewTypePinned(int viewType);
	}

	/** 当前置顶的标题及其位置 */
	private View mPinnedView;

	/**
	 * -1 means no header is cached, so a new adapter never reuses a header built by the old one.
	 */
	private int mPinnedPosition = -1;

	/** 下一个标题把置顶标题往上推的距离（<=0） */
	private int mPinnedOffset;

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mPinnedView = null;
		mPinnedPosition = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (updatePinnedView()) {
			canvas.save();
			canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
					getHeight() - getPaddingBottom());
			canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
			mPinnedView.draw(canvas);
			canvas.restore();
		}
	}

	private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
		return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
	}

	/** 找出要置顶的标题；不需要置顶时返回false */
	private boolean updatePinnedView() {
		if (!(getAdapter() instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			return false;
		}
		PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
		int first = getFirstVisiblePosition();
		int section = first;
		// With rows 0 and 5 pinned and row 7 first visible the loop stops at 5; if no row at or
		// above is pinned it ends at -1.
		while (section >= 0 && !isPinned(adapter, section)) {
			section--;
		}
		// 标题本身完整显示在顶部时不用置顶
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			return false;
		}
		if (section != mPinnedPosition || mPinnedView == null) {
			// The copy gets no recycled view and is never added as a child, so it is measured and
			// laid out by hand before drawing.
			mPinnedView = adapter.getView(section, null, this);
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			int height = mPinnedView.getLayoutParams() != null && mPinnedView.getLayoutParams().height > 0
					? MeasureSpec.makeMeasureSpec(mPinnedView.getLayoutParams().height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), height);
			mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
			mPinnedPosition = section;
		}
		mPinnedOffset = 0;
		int count = adapter.getCount();
		// Only the first pinned row below the top counts: if its top is 30 px down and the header
		// is 50 px high, the offset is -20 and the header draws 20 px higher.
		for (int i = 1; i < getChildCount() && first + i < count; i++) {
			if (isPinned(adapter, first + i)) {
				int nextTop = getChildAt(i).getTop() - getPaddingTop();
				if (nextTop < mPinnedView.getHeight()) {
					mPinnedOffset = nextTop - mPinnedView.getHeight();
				}
				break;
			}
		}
		return true;
	}
}
