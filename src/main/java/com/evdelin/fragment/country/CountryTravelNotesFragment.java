/*
 * Shows a country's travel notes as a paged list, backed by a response object owned by the hosting
 * country activity, which also runs each fetch. onCreateView binds the list to the response's
 * items. Each onResume shows loaded rows or decides whether to fetch, wait or report. The handler
 * shows a dialog or a footer when a fetch begins and refreshes the list when it ends. Scrolling to
 * the last row while all loaded pages are full requests the next page, and a failed later page
 * rolls the page number back.
 */
package com.evdelin.fragment.country;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnItemClick;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.fragment.BaseFragment;
import com.evdelin.model.TravelNotesItem;
import com.evdelin.response.TravelNotesResponse;
import com.evdelin.ui.WebViewActivity;
import com.evdelin.ui.country.CountryMainActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.UiMessages;

import java.util.List;

@ContentView(R.layout.activity_country_travelnotes_layout)
public class CountryTravelNotesFragment extends BaseFragment implements AbsListView.OnScrollListener {
	@ViewInject(R.id.travelnotes_list)
	private ListView travelNotesList;
	@ViewInject(R.id.detail_layout)
	private RelativeLayout detailLayout;
	
	/**
	 * Owned by the host activity. Page counters, fetch flags and items are read and changed both
	 * here and by the activity's fetch.
	 */
	private TravelNotesResponse response;
	private List<TravelNotesItem> travelNotesItems;
	/**
	 * Loading row shown under the list while a page after the first is being fetched.
	 */
	private View footView;
	/**
	 * Built in onCreate from the host activity. onCreateView uses its own parameter of the same
	 * name instead.
	 */
	private LayoutInflater inflater;
	private CountryMainActivity activity;
	private QuickAdapter<TravelNotesItem> adapter;
	
	/**
	 * Index of the last row on screen, set in onScroll and checked when scrolling stops.
	 */
	private int visibleLastIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The country screen is a TabActivity, which hosts no fragment itself: it is the host's parent.
		activity=(CountryMainActivity)getActivity().getParent();
		response = activity.getTravelNotesResponse();
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		footView = inflater.inflate(R.layout.loading_foot_view, null, false);

		adapter = new QuickAdapter<TravelNotesItem>(activity,R.layout.activity_city_travelnotes_list_item,response.getTravelNotesItems()) {
			@Override
			protected void convert(BaseAdapterHelper helper,TravelNotesItem item) {
				helper.setText(R.id.rec_travel_title,item.getTitle());				
			}
		};
		// Older Android releases accept footers only before setAdapter. Adding one first makes the
		// list wrap the adapter, so later fetches can add and remove it. Removing it at once
		// starts the list with no footer.
		travelNotesList.addFooterView(footView, null, false);
		travelNotesList.setAdapter(adapter);
		travelNotesList.removeFooterView(footView);
		travelNotesList.setOnScrollListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		initViews();
	}
	
	private void initViews(){
		travelNotesItems = response.getTravelNotesItems();
		
		// Rows already loaded: dismiss any leftover dialog and show the content, whether or not a
		// later page is still loading.
		if(travelNotesItems.size()>0){
			ProgressDialogUtil.getInstance().diamiss();
			detailLayout.setVisibility(View.VISIBLE);
		}else{
			// Empty list: fetch if nothing has ended and nothing is running, or show the dialog
			// while a fetch runs. After the end, report an empty success or the response's
			// message. If both flags are set, nothing happens.
			if(!response.getDataEnd || response.isGettingData){
				if(!response.getDataEnd && !response.isGettingData){
					getTravelNotes();
				}else if(!response.getDataEnd && response.isGettingData){
					ProgressDialogUtil.getInstance().show(activity);
				}
			}else{
				if(response.IS_SUCCESS){
					Toast.makeText(activity, "没有查询到相关数据", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@OnItemClick(R.id.travelnotes_list)
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent i = new Intent(activity,WebViewActivity.class);
		i.putExtra("title", response.getTravelNotesItems().get(position).getTitle());
		i.putExtra("url", response.getTravelNotesItems().get(position).getUrl());
		startActivity(i);
	}
	
	private void getTravelNotes(){
		activity.getTravelNotesInfos(handler, response);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages are ignored if the thread running this handler has been interrupted.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case UiMessages.GET_DATA_BEGIN:
					// The content is hidden for the first page until what 2 reports data; later
					// pages keep the loaded rows shown.
					if(response.pageNo == 1){
						detailLayout.setVisibility(View.GONE);
						ProgressDialogUtil.getInstance().show(activity);
					}else{
						travelNotesList.addFooterView(footView, null, false);
					}
					break;
				case UiMessages.GET_DATA_END:
					// Both indicators are cleared on every end message, whichever one the begin
					// message showed.
					ProgressDialogUtil.getInstance().diamiss();
					travelNotesList.removeFooterView(footView);
					if (response.IS_SUCCESS) {
						// A success without HAS_INFO leaves the list as it is and only shows a
						// fixed message.
						if (response.HAS_INFO) {
							adapter.notifyDataSetChanged();
							detailLayout.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(activity, "没有相关游记信息",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// A failed later page undoes the increment from onScrollStateChanged, so
						// the next scroll retries it. Page one is never lowered.
						if(response.pageNo > 1){
							response.pageNo -- ;
						}
						Toast.makeText(activity, response.RETUEN_MSG,
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fetch starts only after scrolling stops on the last item.
		if(visibleLastIndex==response.getTravelNotesItems().size()-1&&scrollState==SCROLL_STATE_IDLE){
			// All loaded pages are full only when rows equal pages times page size. With pageNum
			// 15 and pageNo 1, 15 rows request page 2, while 9 rows mean the data ran out and
			// nothing is fetched.
			if(response.pageNo * response.pageNum == response.getTravelNotesItems().size()){
				response.pageNo+=1;
				activity.getTravelNotesInfos(handler, response);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// First row 0 with 6 rows visible gives 5, matching the last index of a 6-row list. A
		// visible footer adds one to the count.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
}
