package com.evdelin.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdelin.R;
import com.evdelin.download.DownLoadTask;

/**
 * Holds one row view of a QuickAdapter and the child views already looked up in it. The row is
 * reused when the list hands it back. A listener set through this helper also tags its view with
 * the row position (an Integer), which the screens read back in their callbacks.
 */
public class BaseAdapterHelper {

	/**
	 * Child views already found in this row, keyed by id, so findViewById runs once per id. An id
	 * missing from the layout is stored as null and searched again on every call.
	 */
	private final SparseArray<View> views = new SparseArray<View>();
	private final Context context;
	private final View convertView;
	/**
	 * Reassigned on every get, because the same row view is bound to a different item as the list
	 * scrolls.
	 */
	private int position;
	/**
	 * Image options of the adapter, with its placeholder; set by QuickAdapter for each row.
	 */
	DisplayImageOptions options;

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
		this.context = context;
		// The parent is passed so the row gets its layout params from the list. attachToRoot is
		// false because the list adds the row itself.
		this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// kept under its own key, so a position tag set on the row itself does not replace it
		this.convertView.setTag(R.id.adapter_helper, this);
	}

	/**
	 * The helper of a recycled row, or a new row inflated from layoutId.
	 */
	public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		BaseAdapterHelper helper;
		// A recycled view with no helper under adapter_helper, such as QuickAdapter's loading row,
		// is not reused. A new row is inflated instead.
		if (convertView == null || !(convertView.getTag(R.id.adapter_helper) instanceof BaseAdapterHelper)) {
			helper = new BaseAdapterHelper(context, parent, layoutId);
		} else {
			helper = (BaseAdapterHelper) convertView.getTag(R.id.adapter_helper);
		}
		// Set for both new and reused helpers. Listeners set after this tag the view with the row
		// it now shows.
		helper.position = position;
		return helper;
	}

	/**
	 * The caller picks T. If the view's real class does not match, the cast fails where the result
	 * is assigned, not here.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public View getView() {
		return convertView;
	}

	public int getPosition() {
		return position;
	}

	public BaseAdapterHelper setText(int viewId, String value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	public BaseAdapterHelper setText(int viewId, int stringRes) {
		TextView view = getView(viewId);
		view.setText(stringRes);
		return this;
	}

	/**
	 * Shows the label of a download state (DownLoadTask.State); the value is not a resource id.
	 */
	public BaseAdapterHelper setTextString(int viewId, int state) {
		String label;
		switch (state) {
		case DownLoadTask.State.OnStart:
			label = "下载中";
			break;
		case DownLoadTask.State.OnPause:
			label = "已暂停";
			break;
		case DownLoadTask.State.OnFinish:
			label = "已完成";
			break;
		case DownLoadTask.State.OnPending:
			label = "等待中";
			break;
		case DownLoadTask.State.OnDestroy:
			label = "已删除";
			break;
		case DownLoadTask.State.OnError:
			label = "下载失败";
			break;
		// Any other state shows empty text, so a reused row does not keep the previous row's
		// label.
		default:
			label = "";
			break;
		}
		TextView view = getView(viewId);
		view.setText(label);
		return this;
	}

	public BaseAdapterHelper setTextStateListColor(int viewId, int colorRes) {
		TextView view = getView(viewId);
		view.setTextColor(context.getResources().getColorStateList(colorRes));
		return this;
	}

	/**
	 * A negative resource (a menu row without icon) leaves the view without background.
	 */
	public BaseAdapterHelper setBackGroundResource(int viewId, int backgroundRes) {
		View view = getView(viewId);
		view.setBackgroundResource(backgroundRes < 0 ? 0 : backgroundRes);
		return this;
	}

	/**
	 * backgroundRes may be a drawable or a colour resource.
	 */
	public BaseAdapterHelper setViewBackground(int viewId, int backgroundRes) {
		View view = getView(viewId);
		view.setBackgroundResource(backgroundRes);
		return this;
	}

	/**
	 * The action button of a downloaded guide: resume for a paused or failed task, pause for a
	 * running or waiting one, done for a finished one.
	 */
	public BaseAdapterHelper setBtnBg(int viewId, int state) {
		View view = getView(viewId);
		switch (state) {
		case DownLoadTask.State.OnStart:
		case DownLoadTask.State.OnPending:
			view.setBackgroundResource(R.drawable.pause01);
			break;
		case DownLoadTask.State.OnFinish:
			view.setBackgroundResource(R.drawable.download03);
			break;
		// Paused, failed, deleted and unknown states all show the resume icon.
		default:
			view.setBackgroundResource(R.drawable.download01);
			break;
		}
		return this;
	}

	public BaseAdapterHelper setImageResource(int viewId, int imageRes) {
		ImageView view = getView(viewId);
		view.setImageResource(imageRes);
		return this;
	}

	/**
	 * Loads the image through the image loader, with the adapter's placeholder.
	 */
	public BaseAdapterHelper setImageUrl(int viewId, String imageUrl) {
		ImageView view = getView(viewId);
		// options is null until QuickAdapter sets it, so a helper used outside it loads with the
		// loader's defaults.
		ImageLoader.getInstance().displayImage(imageUrl, view, options);
		return this;
	}

	public BaseAdapterHelper setImageUrl(int viewId, String imageUrl, ViewGroup.LayoutParams params) {
		ImageView view = getView(viewId);
		view.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(imageUrl, view, options);
		return this;
	}

	public BaseAdapterHelper setLayoutParam(int viewId, ViewGroup.LayoutParams params) {
		View view = getView(viewId);
		view.setLayoutParams(params);
		return this;
	}

	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		View view = getView(viewId);
		// GONE rather than INVISIBLE, so a hidden view takes no space in the row.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BaseAdapterHelper setRating(int viewId, float rating) {
		RatingBar view = getView(viewId);
		view.setRating(rating);
		return this;
	}

	public BaseAdapterHelper setProgress(int viewId, int max, int progress) {
		ProgressBar view = getView(viewId);
		// The max is set first because progress is clamped to the current max. For example, with
		// an old max of 100, setting progress 300 before a new max of 500 would keep 100.
		view.setMax(max);
		view.setProgress(progress);
		return this;
	}

	/**
	 * Sets the listener and tags the view with the row position.
	 */
	public BaseAdapterHelper setClickListener(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
		// This plain tag replaces any earlier plain tag on the view. The helper on the row is
		// stored under its own key and is not affected.
		view.setTag(position);
		view.setOnClickListener(listener);
		return this;
	}

	public BaseAdapterHelper setBtnClick(int viewId, View.OnClickListener listener) {
		return setClickListener(viewId, listener);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public BaseAdapterHelper setAdapter(int viewId, Adapter adapter) {
		AdapterView view = getView(viewId);
		view.setAdapter(adapter);
		return this;
	}

	/**
	 * Sets the listener and tags the adapter view with the row position, read back as
	 * parent.getTag() in onItemClick.
	 */
	public BaseAdapterHelper setOnItemClickListener(int viewId, AdapterView.OnItemClickListener listener) {
		AdapterView<?> view = getView(viewId);
		view.setTag(position);
		view.setOnItemClickListener(listener);
		return this;
	}
}
