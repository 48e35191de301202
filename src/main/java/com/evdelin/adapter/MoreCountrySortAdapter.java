/*
 * Backs a sort spinner over the given list of choices. The closed spinner and each drop-down row
 * inflate different layouts, but both put the choice's getDes text into their sort_des view.
 */
package com.evdelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdelin.R;
import com.evdelin.model.SpinnerSelectItem;

import java.util.List;

/**
 * Backs a sort spinner: the closed view and each drop-down row show the sort's label.
 */
public class MoreCountrySortAdapter extends BaseAdapter {

	private List<SpinnerSelectItem> items;
	private LayoutInflater mInflater;

	public MoreCountrySortAdapter(List<SpinnerSelectItem> items, Context context) {
		this.items = items;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view is reused as it is; only its text is rewritten below.
			convertView = mInflater.inflate(R.layout.activity_more_country_sort_select_getview_layout, parent, false);
		}
		TextView des = (TextView) convertView.findViewById(R.id.sort_des);
		des.setText(items.get(position).getDes());
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The drop-down has its own layout, so its rows and the closed view are inflated
			// separately even for the same position.
			convertView = mInflater.inflate(R.layout.activity_more_country_sort_select_dropview_layout, parent, false);
		}
		TextView des = (TextView) convertView.findViewById(R.id.sort_des);
		des.setText(items.get(position).getDes());
		return convertView;
	}
}
