package com.evdelin.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over the very list it is given: screens fill or change that list and call
 * notifyDataSetChanged. Each row is bound through a BaseAdapterHelper in convert. While the
 * indeterminate progress is on, a loading row follows the items.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

	private final Context context;
	private final int layoutResId;
	private List<T> data;
	private final DisplayImageOptions options;
	private boolean displayIndeterminateProgress = false;

	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		this(context, 0, layoutResId, data);
	}

	/**
	 * defaultImageRes is shown while a setImageUrl image loads, and when it is missing or fails.
	 */
	public QuickAdapter(Context context, int defaultImageRes, int layoutResId, List<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		// A null list becomes a new empty list held by the adapter, so later calls never meet
		// null.
		this.data = data == null ? new ArrayList<T>() : data;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true);
		if (defaultImageRes != 0) {
			// A defaultImageRes of 0 means no placeholder.
			builder.showStubImage(defaultImageRes).showImageForEmptyUri(defaultImageRes).showImageOnFail(defaultImageRes);
		} else {
			// a recycled row must not keep the previous row's picture while the new one loads
			builder.resetViewBeforeLoading(true);
		}
		this.options = builder.build();
	}

	@Override
	public int getCount() {
		// With 10 items and the progress on, the count is 11 and position 10 is the loading row.
		return data.size() + (displayIndeterminateProgress ? 1 : 0);
	}

	@Override
	public T getItem(int position) {
		// Returns null for the loading row.
		return position < data.size() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Items and the loading row are separate types, so the list recycles each only as its own
		// kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < data.size() ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// The loading row cannot be clicked.
		return position < data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The loading row is never passed to convert.
		if (getItemViewType(position) == 1) {
			return createIndeterminateProgressView(convertView);
		}
		BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
		// Set on every bind, because the helper may come from a recycled row.
		helper.options = options;
		convert(helper, getItem(position));
		return helper.getView();
	}

	private View createIndeterminateProgressView(View convertView) {
		if (convertView == null) {
			FrameLayout container = new FrameLayout(context);
			ProgressBar progress = new ProgressBar(context);
			container.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			convertView = container;
		}
		return convertView;
	}

	/**
	 * Binds one item to its row.
	 */
	protected abstract void convert(BaseAdapterHelper helper, T item);

	public void set(int index, T item) {
		// index must be an item index. The loading row has no place in data.
		data.set(index, item);
		notifyDataSetChanged();
	}

	/**
	 * Shows the given list from now on; the adapter keeps that list itself, so later changes to it
	 * show after notifyDataSetChanged.
	 */
	public void setAll(List<T> elem) {
		data = elem == null ? new ArrayList<T>() : elem;
		notifyDataSetChanged();
	}

	public void showIndeterminateProgress(boolean display) {
		// An unchanged flag skips the redraw.
		if (display == displayIndeterminateProgress) {
			return;
		}
		displayIndeterminateProgress = display;
		notifyDataSetChanged();
	}

	public boolean isDisplayIndeterminateProgress() {
		return displayIndeterminateProgress;
	}
}
