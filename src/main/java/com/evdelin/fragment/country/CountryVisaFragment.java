/*
 * Shows a paged list of a country's visa items, opening one in a web view when tapped. The items
 * and paging state live in a VisaListResponse owned by the parent CountryMainActivity, and
 * activity.loadVisaInfos fills it and reports progress to this fragment's handler. Each onResume
 * runs initViews, which shows the cached items, reports an empty or failed result, starts a load,
 * or waits on one already running. Reaching the bottom of a full page raises pageNo and requests
 * the next page.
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
import android.widget.Toast;

import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnItemClick;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.fragment.BaseFragment;
import com.evdelin.model.country.CountryVisaItem;
import com.evdelin.response.country.VisaListResponse;
import com.evdelin.ui.WebViewActivity;
import com.evdelin.ui.country.CountryMainActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.UiMessages;

import java.util.List;

@ContentView(R.layout.activity_country_visaraiders_layout)
public class CountryVisaFragment extends BaseFragment implements
		AbsListView.OnScrollListener {
	private CountryMainActivity activity;
	private VisaListResponse response;
	@ViewInject(R.id.visa_list)
	private ListView countryVisaList;
	private List<CountryVisaItem> visaItems;
	private QuickAdapter<CountryVisaItem> visaAdapter;
	private View footView;
	private int visibleLastIndex = 0;
	/**
	 * Receives begin and end messages from the loader. The first page is shown with a progress
	 * dialog and later pages with the loading footer.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case UiMessages.GET_DATA_BEGIN:
					if (response.pageNo == 1)
						ProgressDialogUtil.getInstance().show(activity);
					else
						countryVisaList.addFooterView(footView, null, false);
					break;
				case UiMessages.GET_DATA_END:
					ProgressDialogUtil.getInstance().diamiss();
					countryVisaList.removeFooterView(footView);
					if (response.IS_SUCCESS) {
						if (response.HAS_INFO) {
							visaAdapter.notifyDataSetChanged();
						} else {
							if(response.pageNo == 1)
								Toast.makeText(activity, "没有查询到相关信息", Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(activity, "已经没有啦！", Toast.LENGTH_SHORT).show();
						}
					} else {
						if (response.pageNo == 1)
							Toast.makeText(activity, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
						else {
							// A failed later page steps pageNo back, so the bottom-of-list check
							// matches again and a later scroll retries it. For example, with
							// pageNum 10 and 20 items, a failed page 3 returns pageNo to 2, and 2
							// * 10 == 20 allows the retry.
							response.pageNo--;
							Toast.makeText(activity, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
						}
					}
					break;

				default:
					break;
				}
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The country screen is a TabActivity, which hosts no fragment itself: it is the host's parent.
		activity=(CountryMainActivity)getActivity().getParent();
		response = activity.getVisaListResponse();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		footView = inflater.inflate(R.layout.loading_foot_view, null);
		visaAdapter = new QuickAdapter<CountryVisaItem>(activity,
				R.layout.activity_country_visa_item_layout,
				response.getCountryVisaItems()) {
			@Override
			protected void convert(BaseAdapterHelper helper, CountryVisaItem item) {
				helper.setText(R.id.visa_name, item.getTitle());
			}
		};
		// Adding a footer before setAdapter makes the ListView wrap its adapter, so the loading
		// footer can be added and removed later. It is removed straight away so none shows at
		// first.
		countryVisaList.addFooterView(footView, null, false);
		countryVisaList.setAdapter(visaAdapter);
		countryVisaList.removeFooterView(footView);
		countryVisaList.setOnScrollListener(this);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initViews();
	}
	
	/**
	 * The item list is shared with the adapter, so it is refreshed rather than rebuilt. A load is
	 * requested only when there are no items, the data has not ended and no load is running.
	 */
	public void initViews() {
		visaItems = response.getCountryVisaItems();
		if (visaItems.size() > 0) {
			if (response.isGettingData) {
				// The footer is added only if absent, so repeated resumes during a load never
				// stack it.
				if (countryVisaList.getFooterViewsCount() == 0)
					countryVisaList.addFooterView(footView, null, false);
			} else
				countryVisaList.removeFooterView(footView);
			visaAdapter.notifyDataSetChanged();
			return;
		} else if (response.getDataEnd && !response.isGettingData) {
			if(response.IS_SUCCESS)
				Toast.makeText(activity, "没有查询到相关数据", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(activity, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
			} else if (!response.getDataEnd && !response.isGettingData) {
				activity.loadVisaInfos(handler, response);
			} else if (!response.getDataEnd && response.isGettingData) {
				ProgressDialogUtil.getInstance().show(activity);
			}
	}

	@OnItemClick(R.id.visa_list)
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		// The footer is added as not selectable, so the clicked position indexes visaItems
		// directly.
		intent.putExtra("url", visaItems.get(position).getUrl());
		intent.putExtra("title", visaItems.get(position).getTitle());
		startActivity(intent);
	}

	/**
	 * Another page is requested only when the last item is visible, scrolling has stopped and the
	 * item count equals pageNo * pageNum. With pageNum 10, pageNo 2 and 20 items, idling on index
	 * 19 loads page 3. A short page such as 17 items fails the check and stops paging.
	 */
	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// 判断是否滚动到底部
		if (this.visibleLastIndex == response.getCountryVisaItems().size() - 1
				&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				&& response.pageNo * response.pageNum == response.getCountryVisaItems().size()) {// 加载更多功能的代码
			response.pageNo++;
			activity.loadVisaInfos(handler, response);
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This is the index of the last visible row, which onScrollStateChanged compares with the
		// last item index.
		this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

}
