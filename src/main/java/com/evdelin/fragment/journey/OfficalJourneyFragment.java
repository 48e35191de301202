/*
 * Lists official journeys in a ListView under a sort Spinner, with items and paging state kept on
 * an OfficalJourneyResponse owned by JourneyActivity. Fetches go through activity.getOffiaclJouney
 * with this fragment's handler. GET_DATA_BEGIN shows a dialog for page 1 or attaches a loading
 * footer for later pages, and GET_DATA_END removes both, toasts on empty or failed results and
 * refreshes the adapter. Choosing a sort order clears the list and restarts at page 1, and
 * stopping the scroll on the last row asks for the next page. initViews runs on each resume to
 * match the screen to a fetch that may still be in flight.
 */
package com.evdelin.fragment.journey;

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
import android.widget.Spinner;
import android.widget.Toast;

import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnItemClick;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.MoreCountrySortAdapter;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.data.JourneyActivityData;
import com.evdelin.fragment.BaseFragment;
import com.evdelin.model.SpinnerSelectItem;
import com.evdelin.model.journey.SimpleJourneyItem;
import com.evdelin.response.journey.OfficalJourneyResponse;
import com.evdelin.ui.journey.JourneyActivity;
import com.evdelin.ui.journey.OfficalJourneyDetailActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.ScreenUtils;
import com.evdelin.util.UiMessages;

import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.activity_journey_offical_layout)
public class OfficalJourneyFragment extends BaseFragment implements
		AbsListView.OnScrollListener , AdapterView.OnItemSelectedListener{
	
	private List<SimpleJourneyItem> journeyItems;
	private OfficalJourneyResponse response;
	
	@ViewInject(R.id.journey_list)
	private ListView list;
	private QuickAdapter<SimpleJourneyItem> adapter;
	private MoreCountrySortAdapter sortAdapter;
	@ViewInject(R.id.sort_select)
	private Spinner sortSpinner;
	private List<SpinnerSelectItem> daysSelectItems=Arrays.asList(JourneyActivityData.daysSelectItems);
	private List<SpinnerSelectItem> sortSelectItems=Arrays.asList(JourneyActivityData.sortSelectItems);

	private View footView;
	/**
	 * Index of the last visible row: onScroll writes it and onScrollStateChanged reads it to
	 * decide whether the end of the list has been reached.
	 */
	private int visibleLastIndex = 0;
	
	private JourneyActivity activity;
	
	/**
	 * Computed once in onCreate; the single params object is passed to every row image so all
	 * images share the same size.
	 */
	private int advBarWidth=0;
	private int advBarHeight=0;
	private RelativeLayout.LayoutParams params;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity =(JourneyActivity) getActivity();
		response =activity.getOfficalResponse();
		
		// image keeps a 1080x568 aspect ratio at full screen width
		advBarWidth=ScreenUtils.getScreenWidth(activity);
		// Integer division truncates the height: a 720-pixel-wide screen gives 720*568/1080 = 378.
		advBarHeight=advBarWidth*568/1080;
		params=new RelativeLayout.LayoutParams(advBarWidth, advBarHeight);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=super.onCreateView(inflater, container, savedInstanceState);
		footView = inflater.inflate(R.layout.loading_foot_view, null);
		sortAdapter=new MoreCountrySortAdapter(sortSelectItems, activity);
		adapter=new QuickAdapter<SimpleJourneyItem>(activity, R.drawable.bannerhui01,R.layout.activity_journey_wonderful_list_item, response.getOfficalJourneyItems()) {
			
			@Override
			protected void convert(BaseAdapterHelper helper, SimpleJourneyItem item) {
				helper.setImageUrl(R.id.journey_image, item.getImgurl(),params);
				helper.setText(R.id.journey_name, item.getName());
				helper.setText(R.id.data_time, item.getAdd_date());
				helper.setText(R.id.visit_number, item.getBrowse_count());
				if(item.isFirst){
					helper.setVisible(R.id.is_hot, true);
				}else{
					helper.setVisible(R.id.is_hot, false);
				}
			}
		};
		sortSpinner.setAdapter(sortAdapter);
		// The footer is added before setAdapter and removed right after, so the list accepts the
		// footer adds the handler makes later; on older Android releases, footers may only be
		// added after setAdapter if one was present when the adapter was set.
		list.addFooterView(footView, null, false);
		list.setAdapter(adapter);
		list.removeFooterView(footView);
		list.setOnScrollListener(this);
		// A Spinner also reports its initial selection through onItemSelected, so attaching this
		// listener leads to a page-1 fetch for the default sort.
		sortSpinner.setOnItemSelectedListener(this);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initViews();
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(Thread.currentThread().isInterrupted()){
				return ;
			}
			switch (msg.what) {
			case UiMessages.GET_DATA_BEGIN:
				// Page 1 blocks with a dialog; later pages show the loading footer under the
				// existing rows.
				if(response.pageNo==1){
					ProgressDialogUtil.getInstance().show(activity);
				}else{
					list.addFooterView(footView, null, false);
				}
				break;
				
			case UiMessages.GET_DATA_END:
				ProgressDialogUtil.getInstance().diamiss();
				// Both indicators are cleared no matter which page finished, so neither one stays
				// on after an error.
				list.removeFooterView(footView);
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
						// A failed later page steps pageNo back, so scrolling to the end again
						// requests the same page.
						response.pageNo--;
						Toast.makeText(activity, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		};
	};
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the sort Spinner is handled; a selection from any other view does nothing.
		switch (parent.getId()) {
		case R.id.sort_select:
			// The old list is cleared and the adapter refreshed before the fetch, so rows from the
			// previous sort order are not shown while the new order loads.
			response.getOfficalJourneyItems().clear();
			response.pageNo=1;
			adapter.notifyDataSetChanged();
			response.sort_type=sortSelectItems.get(position).getSortType();
			activity.getOffiaclJouney(handler, response);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	private void initViews(){
		journeyItems=response.getOfficalJourneyItems();
		// With items already present, only the footer is kept in line with isGettingData.
		if(journeyItems.size()>0){
			if(response.isGettingData){
				// The footer may already be attached by message 1, so it is added only when absent.
				if(list.getFooterViewsCount()==0)
					list.addFooterView(footView, null, false);
			}else{
				list.removeFooterView(footView);
			}
		}else{
			// Unlike the user-journey list, a finished but failed fetch on an empty list only
			// shows the server message and does not retry.
			if(response.getDataEnd&&!response.isGettingData){
				if(response.IS_SUCCESS){
					Toast.makeText(activity, "没有查询到相关数据", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
				}
			}else if(!response.getDataEnd&&!response.isGettingData){
				activity.getOffiaclJouney(handler, response);
			}else if(!response.getDataEnd&&response.isGettingData){
				ProgressDialogUtil.getInstance().show(activity);
			}
		}
	}
	
	@OnItemClick(R.id.journey_list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used as the item index directly; this list has no header, and the footer is not
		// clickable.
		SimpleJourneyItem simpleJourneyItem=response.getOfficalJourneyItems().get(position);
		Intent intent=new Intent(activity,OfficalJourneyDetailActivity.class);
		intent.putExtra("name", simpleJourneyItem.getName());
		intent.putExtra("id", simpleJourneyItem.getId());
		intent.putExtra("url", simpleJourneyItem.getItin_url());
		startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With firstVisibleItem 5 and visibleItemCount 4 this gives 8. Footer rows are counted
		// too, so while the loading footer is the last visible row the index is one past the last
		// item.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling comes to rest with the last item as the last visible row.
		if (visibleLastIndex == (response.getOfficalJourneyItems().size() - 1)
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// only a full last page means more may follow
			if(response.pageNo*response.pageNum==response.getOfficalJourneyItems().size()){
				// For example, with pageNo 1, pageNum 10 and exactly 10 items, pageNo becomes 2
				// and the next page is requested.
				response.pageNo++;
				activity.getOffiaclJouney(handler, response);
			}
		}
	}

}
