/*
 * Shows a city's travel notes as a paged list, backed by a response object that the hosting city
 * activity owns. onCreate takes the response from the activity, and onCreateView binds the list to
 * the response's items. Each onResume reads the response's flags and chooses whether to fetch,
 * wait or report. Fetches run through the activity with this fragment's handler. When a fetch
 * begins, the handler shows a dialog for page one or a footer for later pages; when it ends, it
 * refreshes the list. Scrolling to the last row while every loaded page is full requests the next
 * page.
 */
package com.evdelin.fragment.city;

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
import com.evdelin.ui.city.CityMainActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.UiMessages;

import java.util.List;

@ContentView(R.layout.activity_city_travelnotes_layout)
public class CityTravelNotesFragment extends BaseFragment implements AbsListView.OnScrollListener {
	@ViewInject(R.id.travelnotes_list)
	private ListView travelNotesList;
	@ViewInject(R.id.detail_layout)
	private RelativeLayout detailLayout;
	
	/**
	 * Owned by the host activity. Its item list, page counters and fetch flags are read and
	 * changed both here and by the activity's fetch.
	 */
	private TravelNotesResponse response;
	private List<TravelNotesItem> travelNotesItems;
	/**
	 * Loading row shown under the list while a page after the first is being fetched.
	 */
	private View footView;
	private CityMainActivity activity;
	private QuickAdapter<TravelNotesItem> adapter;
	
	/**
	 * Index of the last row on screen, set by onScroll and read when scrolling stops.
	 */
	private int visibleLastIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The city screen is a TabActivity, which hosts no fragment itself: it is the host's parent.
		activity=(CityMainActivity)getActivity().getParent();
		response = activity.getTravelNotesResponse();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent so it can be attached to the list as a footer later.
		footView = inflater.inflate(R.layout.loading_foot_view, null, false);

		adapter = new QuickAdapter<TravelNotesItem>(activity,R.layout.activity_city_travelnotes_list_item,response.getTravelNotesItems()) {
			@Override
			protected void convert(BaseAdapterHelper helper,TravelNotesItem item) {
				helper.setText(R.id.rec_travel_title,item.getTitle());
			}
		};
		// Older Android releases accept footers only before setAdapter. Adding one first makes the
		// list wrap the adapter, so footers can be added and removed later. Removing it straight
		// away leaves no footer until a fetch needs one.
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
		
		// With rows loaded, the footer only tracks whether a later page is still loading. The
		// count check stops a second copy being added.
		if(travelNotesItems.size()>0){
			if (response.isGettingData) {
				if (travelNotesList.getFooterViewsCount() == 0)
					travelNotesList.addFooterView(footView, null, false);
			} else {
				travelNotesList.removeFooterView(footView);
			}
		}else{
			// Empty list: start a fetch if none has ended and none is running, or show the dialog
			// while one runs. Once data has ended, report an empty success or the response's
			// message. If both the end flag and the running flag are set, nothing happens.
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
		activity.getCityTravelNotes(handler, response);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages are ignored if the thread running this handler has been interrupted.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case UiMessages.GET_DATA_BEGIN:
					// Page one has no rows to put a footer under, so it uses the blocking dialog
					// instead.
					if(response.pageNo == 1){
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
						if (response.HAS_INFO) {
							adapter.notifyDataSetChanged();
							detailLayout.setVisibility(View.VISIBLE);					
						} else {
							Toast.makeText(activity, "没有相关游记信息",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// A failed later page undoes the increment made in onScrollStateChanged,
						// so the next scroll asks for the same page again. Page one is never
						// lowered.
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
		// A fetch is tried only once scrolling stops with the last
		// item visible.
		if(visibleLastIndex==response.getTravelNotesItems().size()-1&&scrollState==SCROLL_STATE_IDLE){
			// Every loaded page was full only if the row count equals pages times page size. With
			// pageNum 10 and pageNo 2, 20 rows request page 3, while 17 rows mean the last page
			// was short and nothing is fetched.
			if(response.pageNo * response.pageNum == response.getTravelNotesItems().size()){
				response.pageNo+=1;
				activity.getCityTravelNotes(handler, response);
			}
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// First row 12 with 8 rows visible gives 19. A footer on screen counts among the visible
		// rows.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
}
