/*
 * Draws one dot for each page in the count the attached ViewFlow reports, filling the dot for the
 * current position and outlining the rest. ViewFlow pushes position changes through onSwitched.
 * The count is read again on every measure and draw, and the row of dots is centered in the
 * content area.
 */
package com.evdelin.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow的圆点指示器：每项一个圆，当前项实心，其余空心
 */
public class CircleFlowIndicator extends View implements ViewFlow.ViewSwitchListener {

	private static final int RADIUS_DP = 4;

	private static final int GAP_DP = 8;

	private float mRadius, mGap;

	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewFlow mViewFlow;

	private int mPosition;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRadius = RADIUS_DP * density;
		mGap = GAP_DP * density;
		mActivePaint.setStyle(Paint.Style.FILL);
		mActivePaint.setColor(Color.WHITE);
		mInactivePaint.setStyle(Paint.Style.STROKE);
		mInactivePaint.setStrokeWidth(density);
		mInactivePaint.setColor(Color.WHITE);
	}

	/**
	 * The measured width depends on the page count, so a new flow needs a fresh layout as well as
	 * a redraw.
	 */
	public void setViewFlow(ViewFlow viewFlow) {
		mViewFlow = viewFlow;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mPosition = position;
		invalidate();
	}

	private int getCount() {
		return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
	}

	private float getCirclesWidth(int count) {
		// Example: three dots of radius 4 with a gap of 8 take 3*8 + 2*8 = 40 pixels.
		return count == 0 ? 0 : count * 2 * mRadius + (count - 1) * mGap;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) Math.ceil(getCirclesWidth(getCount())) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Starts at the first dot's center, offset so that the whole row sits in the middle of the
		// content width.
		float x = getPaddingLeft() + (contentWidth - getCirclesWidth(count)) / 2 + mRadius;
		float y = getPaddingTop() + contentHeight / 2f;
		// Folds larger adapter positions onto the dots, so position 7 with 5 dots lights dot 2.
		int active = mPosition % count;
		for (int i = 0; i < count; i++) {
			// Outlined dots shrink by half the stroke so their outer edge lines up with the edge
			// of the filled dot.
			canvas.drawCircle(x, y, i == active ? mRadius : mRadius - mInactivePaint.getStrokeWidth() / 2,
					i == active ? mActivePaint : mInactivePaint);
			x += 2 * mRadius + mGap;
		}
	}
}
