/*
 * Popup list for picking a sort option: it finds the ListView sort_list in the given content view,
 * sets the adapter, and on a tap dismisses itself and reports the tapped position.
 */
package com.evdelin.widget;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evdelin.R;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.model.SpinnerSelectItem;
import com.evdelin.model.city.EuropeCountryItem;

/**
 * 选择排序方式
 *
 */
public class CityAttrSortWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private ListView listView;


	public interface OnSortSelectListenrt {
		public void sortSelect(int pos);
	}

	private OnSortSelectListenrt selectListenrt;

	/**
	 * Used for SpinnerSelectItem lists; unlike the other constructor it also calls
	 * setOutsideTouchable(false), and its adapter and size arguments come in a different order.
	 */
	public CityAttrSortWindow(Context context, View contentView, int width,
							  int height, OnSortSelectListenrt selectListenrt,
							  QuickAdapter<SpinnerSelectItem> adapter) {
		super(contentView, width, height);
		setOutsideTouchable(false);
		setFocusable(true);
		setBackgroundDrawable(new PaintDrawable(context.getResources().getColor(android.R.color.transparent)));

		this.selectListenrt = selectListenrt;

		listView = (ListView) contentView.findViewById(R.id.sort_list);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	public CityAttrSortWindow(Context context, View contentView,QuickAdapter<EuropeCountryItem> adapter, int width,
			int height, OnSortSelectListenrt selectListenrt) {
		super(contentView, width, height);
		setFocusable(true);
		// Focusable, with a transparent background drawable, as in the first constructor.
		setBackgroundDrawable(new PaintDrawable(context.getResources().getColor(android.R.color.transparent)));
		this.selectListenrt = selectListenrt;

		listView = (ListView) contentView.findViewById(R.id.sort_list);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The window is dismissed before the listener runs, so the callback finds it already
		// closed; position is the ListView row index.
		dismiss();
		if (selectListenrt != null) {
			selectListenrt.sortSelect(position);
		}
	}
}
