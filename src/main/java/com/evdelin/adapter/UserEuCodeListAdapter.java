/*
 * Lists the device's EU codes for a pinned-section list. Each model is either a state title or a
 * code, told apart by its item type, and the list pins the rows whose view type is the title one.
 * Both kinds share one layout with a title part and a code part; each bind shows one part and
 * hides the other. A code whose state is 1 gets the first icon and border, and any other state
 * gets the second.
 */
package com.evdelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelin.R;
import com.evdelin.model.EuCodeModel;
import com.evdelin.widget.PinnedSectionListView;

import java.util.List;

/**
 * The device's EU codes, grouped by state: a title row (pinned while its group scrolls) before
 * the codes of each state. View type 0 is a code, 1 a title.
 */
public class UserEuCodeListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_TITLE = 1;

	private Context context;
	private List<EuCodeModel> euCodeModels;
	private LayoutInflater mInflater;

	public UserEuCodeListAdapter(Context context, List<EuCodeModel> euCodeModels) {
		this.context = context;
		this.euCodeModels = euCodeModels;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return euCodeModels.size();
	}

	@Override
	public Object getItem(int position) {
		return euCodeModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A model whose item type equals EuCodeModel.ITEM_TYPE_TITL is a title; every other item
		// type counts as a code.
		return euCodeModels.get(position).getItemType() == EuCodeModel.ITEM_TYPE_TITL ? TYPE_TITLE : TYPE_ITEM;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == TYPE_TITLE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Title and code rows use the same layout, so the visibility of both parts is set on
			// every bind.
			convertView = mInflater.inflate(R.layout.activity_eu_list_item, parent, false);
		}
		EuCodeModel model = euCodeModels.get(position);
		View titleLayout = convertView.findViewById(R.id.title_layout);
		View itemLayout = convertView.findViewById(R.id.item_layout);
		// Example: a code with state 1 shows eu_pic01 and eu_bian01, and one with state 2 shows
		// eu_pic02 and eu_bian02.
		boolean usable = model.getState() == 1;
		if (getItemViewType(position) == TYPE_TITLE) {
			titleLayout.setVisibility(View.VISIBLE);
			itemLayout.setVisibility(View.GONE);
			((TextView) convertView.findViewById(R.id.item_name)).setText(getStateName(model.getState()));
		} else {
			titleLayout.setVisibility(View.GONE);
			itemLayout.setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.ue_code)).setText("EU码：" + model.getEucode());
			((TextView) convertView.findViewById(R.id.ue_time)).setText(context.getString(R.string.eu_code_dialog_time,
					model.getBegintime(), model.getEndtime()) + "  剩余" + model.getLeavecount() + "次");
			((ImageView) convertView.findViewById(R.id.eu_state_ico)).setImageResource(usable ? R.drawable.eu_pic01 : R.drawable.eu_pic02);
			convertView.findViewById(R.id.eu_state_bian).setBackgroundResource(usable ? R.drawable.eu_bian01 : R.drawable.eu_bian02);
		}
		return convertView;
	}

	/**
	 * The title of a state's group: 1 not used yet, 2 used, 3 expired.
	 */
	private String getStateName(int state) {
		// A state other than 1, 2 or 3 gives a title with no text.
		switch (state) {
		case 1:
			return "未使用";
		case 2:
			return "已使用";
		case 3:
			return "已过期";
		default:
			return "";
		}
	}
}
