/*
 * Pages horizontally through adapter views, keeping only the current page and up to mSideBuffer
 * pages on each side as children placed one view width apart. Scrolling the view itself selects
 * what shows. showNext and showPrevious slide that window by one page and shift the scroll by a
 * width so the screen does not jump. A drag moves the scroll directly; on release
 * snapToDestination picks a page, and snapToScreen shifts the window and animates there with the
 * Scroller, whose progress computeScroll applies.
 */
package com.evdelin.widget.viewflow;

import java.util.ArrayList;
import java.util.LinkedList;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 横向翻页的AdapterView：当前页两侧各保留sideBuffer页，拖动或快速滑动翻页，可自动轮播。
 * 切换页面（包括setSelection）时通知ViewSwitchListener和指示器。
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {

		void onSwitched(View view, int position);
	}

	private static final int TOUCH_STATE_REST = 0;

	private static final int TOUCH_STATE_SCROLLING = 1;

	private static final int SNAP_VELOCITY_DP = 400;

	private static final int SCROLL_DURATION = 400;

	/** 已加载的页，顺序即位置顺序 */
	private LinkedList<View> mLoadedViews = new LinkedList<View>();

	/** 当前页在mLoadedViews中的下标 */
	private int mCurrentBufferIndex;

	/** 当前页在adapter中的位置 */
	private int mCurrentAdapterIndex;

	private int mSideBuffer = 2;

	private Adapter mAdapter;

	private Scroller mScroller;

	private VelocityTracker mVelocityTracker;

	private int mTouchState = TOUCH_STATE_REST;

	private float mLastMotionX, mDownX, mDownY;

	private int mTouchSlop, mMaximumVelocity, mSnapVelocity;

	private ViewSwitchListener mViewSwitchListener;

	private CircleFlowIndicator mIndicator;

	/** 横向拖动时通知它（及其上层）不要拦截触摸 */
	private ViewGroup mViewGroup;

	private long mTimeSpan = 3000;

	private boolean mAutoFlow;

	/**
	 * Any data change rebuilds the window around the current position, and reload clamps that
	 * position if the count shrank.
	 */
	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reload(mCurrentAdapterIndex);
		}

		@Override
		public void onInvalidated() {
			reload(mCurrentAdapterIndex);
		}
	};

	private Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			// Advances only when no drag is active, the last animation has ended and a page to the
			// right is loaded, so on the last page nothing moves.
			if (mTouchState == TOUCH_STATE_REST && settle() && mCurrentBufferIndex + 1 < mLoadedViews.size()) {
				snapToScreen(mCurrentBufferIndex + 1);
			}
			// Reposts itself on every run, so the loop continues until removeCallbacks is called.
			postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mSnapVelocity = (int) (SNAP_VELOCITY_DP * context.getResources().getDisplayMetrics().density);
	}

	public void setViewGroup(ViewGroup viewGroup) {
		mViewGroup = viewGroup;
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewFlow(this);
		indicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
	}

	/** 当前页每侧加载的页数 */
	public void setSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		reload(mCurrentAdapterIndex);
	}

	/**
	 * 指示器画的圆点数：循环的adapter（如首页广告）数量极大，调用方把真实条数设为sideBuffer
	 */
	public int getViewsCount() {
		// Example: 1000 adapter items with a side buffer of 4 give 4 dots.
		return mAdapter == null ? 0 : Math.min(mAdapter.getCount(), mSideBuffer);
	}

	/** 自动轮播的间隔（毫秒） */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing the callback first keeps repeated calls from stacking several runnables.
		removeCallbacks(mAutoFlowRunnable);
		postDelayed(mAutoFlowRunnable, mTimeSpan);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			removeCallbacks(mAutoFlowRunnable);
			postDelayed(mAutoFlowRunnable, mTimeSpan);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mAutoFlowRunnable);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	/** 跳到指定位置（无动画），并通知切换 */
	@Override
	public void setSelection(int position) {
		reload(position);
		if (!mLoadedViews.isEmpty()) {
			notifySwitched();
		}
	}

	/** 以position为当前页重新加载两侧的页 */
	private void reload(int position) {
		mScroller.forceFinished(true);
		// The old pages go back to the adapter as convert views, in their old order.
		ArrayList<View> recycled = new ArrayList<View>(mLoadedViews);
		mLoadedViews.clear();
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0) {
			mCurrentAdapterIndex = 0;
			mCurrentBufferIndex = 0;
		} else {
			position = Math.max(0, Math.min(position, count - 1));
			// Example: 10 items, a buffer of 2 and position 5 load pages 3 to 7 with the current
			// page at index 2; position 0 loads 0 to 2 at index 0.
			int start = Math.max(0, position - mSideBuffer);
			int end = position + Math.min(mSideBuffer, count - 1 - position);
			for (int i = start; i <= end; i++) {
				addPage(i, recycled.isEmpty() ? null : recycled.remove(0), false);
			}
			mCurrentAdapterIndex = position;
			mCurrentBufferIndex = position - start;
		}
		requestLayout();
		// Scrolls to the current page's slot; before the view has a width this gives 0, and a
		// later onLayout at rest corrects it through settle.
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		invalidate();
	}

	private void addPage(int position, View convertView, boolean first) {
		View child = mAdapter.getView(position, convertView, this);
		if (child.getLayoutParams() == null) {
			child.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (first) {
			mLoadedViews.addFirst(child);
		} else {
			mLoadedViews.addLast(child);
		}
		// Adds without requesting a layout, and index 0 keeps a page added at the front first
		// among the children too.
		addViewInLayout(child, first ? 0 : -1, child.getLayoutParams(), true);
		// Measures the page at once when the size is known, so layoutPages can place it before the
		// next measure pass.
		if (getWidth() > 0) {
			measurePage(child, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		}
	}

	/** 下一页成为当前页：移走左侧多出的页，在右侧补一页 */
	private void showNext() {
		mCurrentAdapterIndex++;
		mCurrentBufferIndex++;
		View recycled = null;
		// With more than mSideBuffer pages on the left, the leftmost page leaves and the others
		// take one slot lower. The scroll moves back one width to keep the same content on screen.
		if (mCurrentBufferIndex > mSideBuffer) {
			recycled = mLoadedViews.removeFirst();
			removeViewInLayout(recycled);
			mCurrentBufferIndex--;
			scrollTo(getScrollX() - getWidth(), 0);
		}
		// Loads the page mSideBuffer ahead only if the adapter has it: with 10 items and a buffer
		// of 2, moving to 7 loads 9, and moving to 8 adds nothing.
		if (mAdapter.getCount() - 1 - mCurrentAdapterIndex >= mSideBuffer) {
			addPage(mCurrentAdapterIndex + mSideBuffer, recycled, false);
		}
	}

	/** 上一页成为当前页：移走右侧多出的页，在左侧补一页 */
	private void showPrevious() {
		mCurrentAdapterIndex--;
		mCurrentBufferIndex--;
		View recycled = null;
		// Drops the rightmost page once more than mSideBuffer pages lie to the right.
		if (mLoadedViews.size() - 1 - mCurrentBufferIndex > mSideBuffer) {
			recycled = mLoadedViews.removeLast();
			removeViewInLayout(recycled);
		}
		if (mCurrentAdapterIndex - mSideBuffer >= 0) {
			addPage(mCurrentAdapterIndex - mSideBuffer, recycled, true);
			// The new front page pushes the current one a slot to the right, so the index and the
			// scroll both move by one page.
			mCurrentBufferIndex++;
			scrollTo(getScrollX() + getWidth(), 0);
		}
	}

	private void notifySwitched() {
		View view = getSelectedView();
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(view, mCurrentAdapterIndex);
		}
		if (mIndicator != null) {
			mIndicator.onSwitched(view, mCurrentAdapterIndex);
		}
	}

	/** 滚到第whichScreen个已加载的页，并让它成为当前页 */
	private void snapToScreen(int whichScreen) {
		// Clamped to the loaded pages, so one snap reaches at most the ends of the current window.
		whichScreen = Math.max(0, Math.min(whichScreen, mLoadedViews.size() - 1));
		int delta = whichScreen - mCurrentBufferIndex;
		// The window shifts one page per step, and each step's scroll adjustment keeps the screen
		// still until the animation below starts.
		for (int i = 0; i < delta; i++) {
			showNext();
		}
		for (int i = 0; i > delta; i--) {
			showPrevious();
		}
		layoutPages();
		requestLayout();
		// Distance from the adjusted scroll to the current page's slot; a distance of zero
		// finishes at once.
		int dx = mCurrentBufferIndex * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, dx == 0 ? 0 : SCROLL_DURATION);
		invalidate();
		if (delta != 0) {
			notifySwitched();
		}
	}

	private void snapToDestination(int velocityX) {
		int width = getWidth();
		if (width == 0) {
			return;
		}
		int whichScreen;
		// A fast fling to the right rounds down to the page on the left, a fast fling to the left
		// rounds up, and anything slower goes to the nearest page. Example with width 1000 and
		// scroll 1300: these give 1, 2 and 1.
		if (velocityX > mSnapVelocity) {
			whichScreen = getScrollX() / width;
		} else if (velocityX < -mSnapVelocity) {
			whichScreen = (getScrollX() + width - 1) / width;
		} else {
			whichScreen = (getScrollX() + width / 2) / width;
		}
		snapToScreen(whichScreen);
	}

	/** 滚动动画（按时间）已结束时停在当前页上，返回true；仍在滚动返回false */
	private boolean settle() {
		// Advances the scroller by elapsed time, so isFinished follows the clock and not only the
		// last computeScroll.
		mScroller.computeScrollOffset();
		if (!mScroller.isFinished()) {
			return false;
		}
		// Puts the scroll exactly on the current page's slot after an animation or a window shift.
		if (getScrollX() != mCurrentBufferIndex * getWidth()) {
			scrollTo(mCurrentBufferIndex * getWidth(), 0);
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Each animation frame moves the scroll and asks for another frame until the scroller
		// finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the width from the spec whatever its mode; the height is that of the tallest
		// loaded page, but never below the minimum height.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (View child : mLoadedViews) {
			measurePage(child, widthMeasureSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	private void measurePage(View child, int widthMeasureSpec, int heightMeasureSpec) {
		// Pages get exactly the flow's width, while their height follows their own layout height
		// against the flow's height spec, with no padding.
		child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
				getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutPages();
		// Skipped while dragging so that a layout pass does not pull the scroll back onto the
		// page.
		if (mTouchState == TOUCH_STATE_REST) {
			settle();
		}
	}

	private void layoutPages() {
		int left = 0;
		for (View child : mLoadedViews) {
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += getWidth();
		}
	}

	private void startDrag(float x) {
		mTouchState = TOUCH_STATE_SCROLLING;
		mLastMotionX = x;
		// Asks the given view group, or the direct parent, to stop intercepting so the drag stays
		// with this view.
		ViewParent parent = mViewGroup != null ? mViewGroup : getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			mDownY = ev.getY();
			// 还在翻页动画中按下：接着拖动
			mTouchState = settle() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_STATE_REST && isHorizontalDrag(ev)) {
				startDrag(ev.getX());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		// Once a drag starts, the event stream is taken from the children and onTouchEvent handles
		// the rest.
		return mTouchState == TOUCH_STATE_SCROLLING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLoadedViews.isEmpty()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = x;
			mDownY = ev.getY();
			if (!settle()) {
				mScroller.abortAnimation();
				startDrag(x);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_STATE_REST && isHorizontalDrag(ev)) {
				startDrag(x);
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				int deltaX = (int) (mLastMotionX - x);
				// Subtracting the truncated delta keeps the fraction: from 100.7 to 90.2 the delta
				// is 10, and the last x becomes 90.7.
				mLastMotionX -= deltaX;
				int maxScrollX = (mLoadedViews.size() - 1) * getWidth();
				// Clamped between the first and last loaded page, so a drag never shows anything
				// past the window.
				scrollTo(Math.max(0, Math.min(maxScrollX, getScrollX() + deltaX)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				snapToDestination((int) mVelocityTracker.getXVelocity());
			} else {
				// 没有拖动：当作点击当前页
				performItemClick(getSelectedView(), mCurrentAdapterIndex, mAdapter.getItemId(mCurrentAdapterIndex));
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				snapToDestination(0);
			}
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		mTouchState = TOUCH_STATE_REST;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
