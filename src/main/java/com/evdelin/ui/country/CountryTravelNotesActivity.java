/*
 * Shows the country's travel notes as a paged list inside a tab of CountryMainActivity, reached
 * through getParent. The TravelNotesResponse and its item list belong to the parent, so each visit
 * reuses what was loaded: onResume reads the response's flags and either fetches the first page,
 * waits on a load in progress, reports an empty result or just shows the list. Further pages load
 * when scrolling stops at the last item, through the parent's getTravelNotesInfos, and handler
 * updates the footer, progress dialog and adapter.
 */
package com.evdelin.ui.country;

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

@ContentView(R.layout.activity_country_travelnotes_layout)
public class CountryTravelNotesActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private CountryMainActivity activity;
	@ViewInject(R.id.travelnotes_list)
	private ListView travelNotesList;
	@ViewInject(R.id.detail_layout)
	private RelativeLayout detailLayout;
	private QuickAdapter<TravelNotesItem> adapter;
	private TravelNotesResponse response;
	private List<TravelNotesItem> travelNotesItems;
	private LayoutInflater inflater;
	private View footView;
	private int visibleLastIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes this runs as a tab of CountryMainActivity; any other parent fails here.
		activity = (CountryMainActivity) getParent();
		response = activity.getTravelNotesResponse();
		inflater = LayoutInflater.from(activity);
		footView = inflater.inflate(R.layout.loading_foot_view, null, false);
		// The adapter is built over the list from the shared response; GET_DATA_END only calls
		// notifyDataSetChanged to show what the load put into that list.
		adapter = new QuickAdapter<TravelNotesItem>(activity, R.layout.activity_city_travelnotes_list_item, response.getTravelNotesItems()) {
			@Override
			protected void convert(BaseAdapterHelper helper, TravelNotesItem item) {
				helper.setText(R.id.rec_travel_title, item.getTitle());
			}
		};
		// Adding the footer before setAdapter and removing it right after lets the list wrap the
		// adapter in a form that accepts footers later; older Android versions reject
		// addFooterView after setAdapter, and GET_DATA_BEGIN adds it again.
		travelNotesList.addFooterView(footView, null, false);
		travelNotesList.setAdapter(adapter);
		travelNotesList.removeFooterView(footView);
		travelNotesList.setOnScrollListener(this);
	}

	public void onResume() {
		super.onResume();
		initViews();
	}
	@OnItemClick(R.id.travelnotes_list)
	public void onItemClick(AdapterView<?> adapterView, android.view.View view, int position, long id){
		Intent intent = new Intent(activity, WebViewActivity.class);
		// position indexes the response list directly; the footer cannot be clicked, as it is
		// added with isSelectable false.
		intent.putExtra("title", response.getTravelNotesItems().get(position).getTitle());
		intent.putExtra("url", response.getTravelNotesItems().get(position).getUrl());
		startActivity(intent);
	}
	private void initViews() {
		travelNotesItems = response.getTravelNotesItems();
		// With no items the flags choose the action: load finished shows a no-data toast or the
		// server message, not started fetches now, in progress shows the progress dialog and waits
		// for handler. With items, the list is shown at once.
		if (travelNotesItems.size() == 0) {
			if (response.getDataEnd && !response.isGettingData) {
				if (response.IS_SUCCESS) {
					Toast.makeText(activity, "\u6ca1\u6709\u67e5\u8be2\u5230\u76f8\u5173\u6570\u636e", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
				}
			} else if (!response.getDataEnd && !response.isGettingData) {
				getTravelNotes();
			} else if (!response.getDataEnd && response.isGettingData) {
				ProgressDialogUtil.getInstance().show(activity);
			}
		} else {
			ProgressDialogUtil.getInstance().diamiss();
			detailLayout.setVisibility(View.VISIBLE);
		}
	}

	private void getTravelNotes() {
		activity.getTravelNotesInfos(handler, response);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case UiMessages.GET_DATA_BEGIN:
					// The first page hides the list and shows a blocking progress dialog. Later
					// pages show the loading footer at the list end instead.
					if(response.pageNo == 1){
						detailLayout.setVisibility(View.GONE);
						ProgressDialogUtil.getInstance().show(activity);
					}else {
						travelNotesList.addFooterView(footView, null, false);
					}
					
					break;
				case UiMessages.GET_DATA_END:
					ProgressDialogUtil.getInstance().diamiss();
					travelNotesList.removeFooterView(footView);
					if (response.IS_SUCCESS) {
						if (response.HAS_INFO) {
							adapter.notifyDataSetChanged();
							detailLayout.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(activity, "\u6ca1\u6709\u76f8\u5173\u6e38\u8bb0\u4fe1\u606f", Toast.LENGTH_SHORT).show();
						}
					} else {
						// Rolls back the page number after a failed later page so the next idle
						// scroll at the end asks for the same page again; page 1 is left as is.
						if (response.pageNo > 1) {
							response.pageNo -= 1;
						}
						Toast.makeText(activity, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when the last visible row is the last loaded item and scrolling
		// has stopped. The count check tells whether the last page was full: with pageNum 10 and
		// pageNo 2, 20 items request page 3, while 15 items mean the end was reached and nothing
		// is requested.
		if (visibleLastIndex == response.getTravelNotesItems().size() - 1 && scrollState == this.SCROLL_STATE_IDLE) {
			if (response.pageNo * response.pageNum == response.getTravelNotesItems().size()) {
				response.pageNo += 1;
				activity.getTravelNotesInfos(handler, response);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, e.g. first 5 with 6 visible gives 10;
		// onScrollStateChanged compares it with the last item index.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

}
