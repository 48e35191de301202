/*
 * Shows a list of country items in an AdapterView such as a spinner. The closed view shows only
 * the country name, and each drop-down row shows the name with its city count in parentheses. The
 * list is stored as passed in, not copied, so its size and content at the time of each call decide
 * the rows.
 */
package com.evdelin.adapter.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdelin.R;
import com.evdelin.model.city.EuropeCountryItem;

import java.util.List;

public class CountrySelectAdapter extends BaseAdapter {
	
	private List<EuropeCountryItem> countries;
	private LayoutInflater mInflater;
	
	public CountrySelectAdapter(Context context , List<EuropeCountryItem> countries){
		this.countries = countries;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the country item, so callers must look the item up in
		// their own list by that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EuropeCountryItem countrySelectItem = countries.get(position);
		if (null == convertView){
			// Inflates only when no recycled row is offered; a recycled row is reused and only its
			// text is reset below.
			convertView = mInflater.inflate(R.layout.activity_more_country_sort_select_getview_layout, null);
		}
		TextView des = (TextView)convertView.findViewById(R.id.sort_des);
		des.setText(countrySelectItem.getName());
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		EuropeCountryItem countrySelectItem = countries.get(position);
		// Inflates a fresh row on every call, so convertView is not reused here. For a country
		// named X with a city count of 12, the row reads "X(12)".
		convertView = mInflater.inflate(R.layout.activity_more_country_sort_select_dropview_layout, null ,false);
		TextView des = (TextView)convertView.findViewById(R.id.sort_des);
		des.setText(countrySelectItem.getName() + "(" + countrySelectItem.getCity_count() + ")");
		return convertView;
	}
	
	
	
	

}
