/*
 * Shows the city's travel notes as a paged list that loads more when scrolled to the bottom.
 * Items, page number and loading flags live in the TravelNotesResponse held by the parent
 * CityMainActivity, so they survive leaving and returning to the tab. onResume decides whether to
 * load, show an empty result or only sync the loading footer. The handler shows a progress dialog
 * for page 1 and a list footer for later pages, and steps pageNo back when a load fails.
 */
package com.evdelin.ui.city;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnItemClick;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.model.TravelNotesItem;
import com.evdelin.response.TravelNotesResponse;
import com.evdelin.ui.WebViewActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.UiMessages;

import java.util.List;

@ContentView(R.layout.activity_city_travelnotes_layout)
public class CityTravelNotesActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	@ViewInject(R.id.travelnotes_list)
	private ListView travelNotesList;
	@ViewInject(R.id.detail_layout)
	private RelativeLayout detailLayout;
	private CityMainActivity activity;
	private View footView;
	private TravelNotesResponse response;
	private List<TravelNotesItem> travelNotesItems;
	private LayoutInflater inflater;
	private QuickAdapter<TravelNotesItem> adapter;
	/**
	 * Updated in onScroll and read in onScrollStateChanged to tell whether the last item is on
	 * screen.
	 */
	private int visibleLastIndex = 0;

	// 1: request started, 2: request finished
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case UiMessages.GET_DATA_BEGIN:
					// Page 1 blocks with a progress dialog, and later pages show the loading
					// footer below the list instead.
					if (response.pageNo == 1) {
						ProgressDialogUtil.getInstance().show(activity);
					} else {
						travelNotesList.addFooterView(footView, null, false);
					}
					break;
				case UiMessages.GET_DATA_END:
					// Both indicators are cleared whichever one was shown.
					ProgressDialogUtil.getInstance().diamiss();
					travelNotesList.removeFooterView(footView);
					if (response.IS_SUCCESS) {
						if (response.HAS_INFO) {
							// The adapter was built over response.getTravelNotesItems(), so a
							// refresh is enough when new items land in that list.
							adapter.notifyDataSetChanged();
							detailLayout.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(activity, "没有相关游记信息",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// Undoing the increment from onScrollStateChanged lets the next scroll
						// request the same page again; page 1 is never decremented below 1.
						if (response.pageNo > 1) {
							response.pageNo--;
						}
						Toast.makeText(activity, response.RETUEN_MSG,
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		// Valid only while hosted as a tab of CityMainActivity.
		activity = (CityMainActivity) getParent();
		response = activity.getTravelNotesResponse();
		init();
	}

	private void init() {
		footView = inflater.inflate(R.layout.loading_foot_view, null, false);
		adapter = new QuickAdapter<TravelNotesItem>(activity,
				R.layout.activity_city_travelnotes_list_item,
				response.getTravelNotesItems()) {
			@Override
			protected void convert(BaseAdapterHelper helper, TravelNotesItem item) {
				helper.setText(R.id.rec_travel_title, item.getTitle());
			}
		};
		// The footer is added before setAdapter and then removed, because on older Android a
		// ListView accepts footers only if it had one when its adapter was set.
		travelNotesList.addFooterView(footView, null, false);
		travelNotesList.setAdapter(adapter);
		travelNotesList.removeFooterView(footView);
		travelNotesList.setOnScrollListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		initViews();
	}

	private void initViews() {
		travelNotesItems = response.getTravelNotesItems();
		// Existing items mean data was already loaded. Only the footer is synced with a load that
		// may still be in progress; the start message may have added it already.
		if (travelNotesItems.size() > 0) {
			if (response.isGettingData) {
				if (travelNotesList.getFooterViewsCount() == 0) {
					travelNotesList.addFooterView(footView, null, false);
				}
			} else {
				travelNotesList.removeFooterView(footView);
			}
		} else {
			// The nested branches cover three cases with no items: the load has finished, no load
			// has started yet, or a load is still running.
			if (response.getDataEnd && !response.isGettingData) {
				if (response.IS_SUCCESS) {
					Toast.makeText(activity, "没有查询到相关数据", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(activity, response.RETUEN_MSG,
							Toast.LENGTH_SHORT).show();
				}
			} else if (!response.getDataEnd && !response.isGettingData) {
				getTravelNotes();
			} else if (!response.getDataEnd && response.isGettingData) {
				ProgressDialogUtil.getInstance().show(activity);
			}

		}

	}

	@OnItemClick(R.id.travelnotes_list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		// The position indexes the items list directly; the footer is added as not selectable, so
		// clicks reach only items.
		intent.putExtra("title", response.getTravelNotesItems().get(position)
				.getTitle());
		intent.putExtra("url", response.getTravelNotesItems().get(position)
				.getUrl());
		startActivity(intent);
	}

	private void getTravelNotes() {
		activity.getCityTravelNotes(handler, response);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// load the next page once the last item is visible and the current page was full
		if (visibleLastIndex == response.getTravelNotesItems().size() - 1
				&& scrollState == SCROLL_STATE_IDLE) {
			// Example: pageNo 2, pageNum 10 and 20 items request page 3. With 17 items the last
			// page was short, so nothing more is loaded.
			if (response.pageNo * response.pageNum == response
					.getTravelNotesItems().size()) {
				response.pageNo++;
				activity.getCityTravelNotes(handler, response);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: firstVisibleItem 5 and 8 visible rows give last index 12.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
}
