/*
 * Shows the user's own journeys in a pull-to-refresh list whose items and paging state (pageNo,
 * pageNum, isGettingData, getDataEnd, result flags) live on a response object owned by the hosting
 * JourneyActivity. Every fetch goes through activity.getMyJourney with this fragment's handler.
 * The handler receives GET_DATA_BEGIN and GET_DATA_END messages and switches between a blocking
 * progress dialog for page 1 and the adapter's in-list progress for later pages. Because that
 * state sits on the activity's response, initViews on each resume can tell whether a fetch is
 * still running, has finished or still has to be started.
 */
package com.evdelin.fragment.journey;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnItemClick;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.fragment.BaseFragment;
import com.evdelin.ioc.OnLastItemVisible;
import com.evdelin.ioc.OnRefresh;
import com.evdelin.model.journey.SimpleJourneyItem;
import com.evdelin.response.journey.MyJourneyResponse;
import com.evdelin.ui.journey.JourneyActivity;
import com.evdelin.ui.journey.OfficalJourneyDetailActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.UiMessages;

import java.util.List;

@ContentView(R.layout.activity_journey_my_layout)
public class MyJourneyFragment extends BaseFragment{
	
	private List<SimpleJourneyItem> journeyItems;
	private MyJourneyResponse response;
	
	@ViewInject(R.id.my_journey_list)
	private PullToRefreshListView myJourneyList;
	private QuickAdapter<SimpleJourneyItem> adapter;
	
	private JourneyActivity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires this fragment to be hosted by JourneyActivity, and the response is
		// fetched here so that onCreateView can hand its item list to the adapter.
		activity =(JourneyActivity) getActivity();
		response =activity.getMyJourneyResponse();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=super.onCreateView(inflater, container, savedInstanceState);
		adapter=new QuickAdapter<SimpleJourneyItem>(activity, R.drawable.bannerhui01,R.layout.activity_my_journey_list_item, response.getMyJourneyItems()) {
			
			@Override
			protected void convert(BaseAdapterHelper helper, SimpleJourneyItem item) {
				// substring(0, 7) keeps only the first seven characters of go_date and throws if
				// the string is shorter than seven characters.
				helper.setText(R.id.data_time, item.getGo_date().substring(0, 7));
				helper.setText(R.id.journey_name, item.getItin_name());
				helper.setText(R.id.itin_arrange, item.getItin_arrange());
				helper.setImageUrl(R.id.journey_image, item.getItin_url());
				// isFirst chooses which of the two centre images marks this row.
				if(item.isFirst){
					helper.setImageResource(R.id.center_image, R.drawable.my_journey01);
				}else{
					helper.setImageResource(R.id.center_image, R.drawable.my_journey02);
				}
			}
		};
		myJourneyList.setAdapter(adapter);
		myJourneyList.setShowIndicator(false);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so progress indicators match a fetch that was started before the
		// view was rebuilt.
		initViews();
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(Thread.currentThread().isInterrupted()){
				return ;
			}
			switch (msg.what) {
			case UiMessages.GET_DATA_BEGIN:
				// The first page blocks with a dialog; later pages show progress inside the list
				// and close any dialog still open.
				if(response.pageNo==1){
					adapter.showIndeterminateProgress(false);
					ProgressDialogUtil.getInstance().show(activity);
				}else{
					adapter.showIndeterminateProgress(true);
					ProgressDialogUtil.getInstance().diamiss();
				}
				break;
				
			case UiMessages.GET_DATA_END:
				myJourneyList.onRefreshComplete();
				ProgressDialogUtil.getInstance().diamiss();
				adapter.showIndeterminateProgress(false);
				// On success the adapter is refreshed even when HAS_INFO is false; only the toast
				// text depends on whether this was the first page.
				if(response.IS_SUCCESS){
					if(!response.HAS_INFO){
						if(response.pageNo==1){
							Toast.makeText(activity, "没有查询到相关信息", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(activity, "已经没有啦！", Toast.LENGTH_SHORT).show();
						}
					}
					adapter.notifyDataSetChanged();
				}else{
					if(response.pageNo==1){
						Toast.makeText(activity, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
					}else{
						// A failed later page steps pageNo back, so the next last-item trigger
						// asks for the same page again rather than skipping it.
						response.pageNo--;
						Toast.makeText(activity, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		};
	};
	
	private void initViews(){
		journeyItems=response.getMyJourneyItems();
		// With items already loaded, only the progress indicators are brought back in line with
		// isGettingData.
		if(journeyItems.size()>0){
			if(response.isGettingData){
				if(response.pageNo>1){
					adapter.showIndeterminateProgress(true);
				}else{
					ProgressDialogUtil.getInstance().show(activity);
				}
			}else{
				adapter.showIndeterminateProgress(false);
				ProgressDialogUtil.getInstance().diamiss();
			}
		}else{
			// With no items: a finished successful fetch only toasts, a finished failed one
			// retries, an unstarted one starts, and a running one shows the dialog; if getDataEnd
			// and isGettingData are both true, nothing happens.
			if(response.getDataEnd&&!response.isGettingData){
				if(response.IS_SUCCESS){
					Toast.makeText(activity, "没有查询到相关数据", Toast.LENGTH_SHORT).show();
				}else{
					activity.getMyJourney(handler, response);
				}
			}else if(!response.getDataEnd&&!response.isGettingData){
				activity.getMyJourney(handler, response);
			}else if(!response.getDataEnd&&response.isGettingData){
				ProgressDialogUtil.getInstance().show(activity);
			}
		}
	}
	
	@OnItemClick(R.id.my_journey_list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the pull-to-refresh list puts a header before the items
		int index=position-1;
		// Positions outside the item range are ignored, for example the header row at position 0
		// or any extra row after the last item.
		if(index>=0&&index<=response.getMyJourneyItems().size()-1){
			SimpleJourneyItem simpleJourneyItem=response.getMyJourneyItems().get(index);
			Intent intent=new Intent(activity,OfficalJourneyDetailActivity.class);
			intent.putExtra("name", simpleJourneyItem.getItin_name());
			intent.putExtra("id", simpleJourneyItem.getItin_id());
			intent.putExtra("url", simpleJourneyItem.getItin_url());
			startActivity(intent);
		}
	}
	
    @OnRefresh(R.id.my_journey_list)
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Refresh restarts at page 1 only when no fetch is running. onRefreshComplete is called in
		// both branches, so the pull header closes at once instead of waiting for GET_DATA_END.
		if(!response.isGettingData){
			response.pageNo=1;
			activity.getMyJourney(handler, response);
			refreshView.onRefreshComplete();
		}else{
			refreshView.onRefreshComplete();
		}
	}
    
    @OnLastItemVisible(R.id.my_journey_list)
    public void onLastItemVisible(){
    	// Loads the next page only when the list holds exactly pageNo*pageNum items, no fetch is
    	// running and the in-list progress is hidden. For example, with pageNo 2 and pageNum 10,
    	// 20 items move pageNo to 3, while 17 items mean the last page was short and nothing more
    	// is requested.
    	if(!adapter.isDisplayIndeterminateProgress()
				&&response.getMyJourneyItems().size()==response.pageNo*response.pageNum
				&&!response.isGettingData){
    		response.pageNo++;
    		activity.getMyJourney(handler, response);
    	}
    }
}
