/*
 * Shows a paged list of cities that can be filtered by country and sorted, and opens a city's
 * detail or guide screen from a row. On create, the country list is taken from the application
 * cache or fetched, then the first country and first sort option are chosen and the first page of
 * cities is requested. Load requests go to the DAOs along with the activity's Handler, which
 * reacts to begin and end messages by showing progress, refreshing the adapter and reporting
 * results. The shared `response` object holds the accumulated cities, the page number and the
 * loading flag that scrolling, clicks and the popup listeners all read.
 */
package com.evdelin.ui.city;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.asiainfo.ech.base.ioc.annotation.event.OnItemClick;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.dao.CityDao;
import com.evdelin.dao.MoreCityDao;
import com.evdelin.data.MoreCityData;
import com.evdelin.model.SpinnerSelectItem;
import com.evdelin.model.city.EuropeCountryItem;
import com.evdelin.model.city.SimpleCityItem;
import com.evdelin.response.city.CityListResponse;
import com.evdelin.response.city.EuropeCountryResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.ui.DestinationSearchActivity;
import com.evdelin.ui.destination.StategeInfoListActivity;
import com.evdelin.util.Global;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.ScreenUtils;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.CityAttrSortWindow;

import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.activity_more_city_list_layout)
public class MoreCityActivity extends BaseActivity implements AbsListView.OnScrollListener, View.OnClickListener {
	@ViewInject(R.id.activity_title)
	private RelativeLayout titleLayout;
	@ViewInject(R.id.select_layout)
	private LinearLayout selectLayout;
	@ViewInject(R.id.country_des)
	private TextView countryDesView;
	@ViewInject(R.id.sort_des)
	private TextView sortDesView;
	@ViewInject(R.id.city_list)
	private ListView cityList;
	@ViewInject(R.id.sort_select_layout)
	private RelativeLayout countrySelect;
	@ViewInject(R.id.sort_select)
	private RelativeLayout sortSelect;
	@ViewInject(R.id.title_right)
	private ImageView titleRight;

	/**
	 * Adapters are bound to the lists held by `response` and the sort data, so they only show
	 * changes after `notifyDataSetChanged`.
	 */
	private QuickAdapter<SimpleCityItem> cityListAdapter;
	private QuickAdapter<SpinnerSelectItem> sortAdapter;
	private QuickAdapter<EuropeCountryItem> countryAdapter;

	private List<SpinnerSelectItem> sortSelectItems;
	private List<EuropeCountryItem> europCountryItems;

	private CityAttrSortWindow sortWindow;
	private View footView;

	// 从低到高排序
	private final String ASC = "low_to_high";
	// 从高到低排序
	private final String DES = "high_to_low";
	private LayoutInflater inflater;

	private int screenWidth;
	private int screenHeight;

	private CityListResponse response;
	private EuropeCountryResponse europeCountryResponse;

	/**
	 * Current filter and sort key sent with every city request; a popup selection or the first
	 * country and sort item replace the constructor defaults.
	 */
	private String country_id;
	private String sort_type;

	/**
	 * Index of the last row on screen, updated by `onScroll` and compared by
	 * `onScrollStateChanged` to decide when to fetch the next page.
	 */
	private int visibleLastIndex;
	private LayoutInflater mInflater;

	private CityDao cityDao;
	private MoreCityDao europeCountryDao;

	/**
	 * Field defaults are set before `onCreate`, so `response` and the DAOs exist before any view
	 * or handler uses them.
	 */
	public MoreCityActivity() {
		sortSelectItems = Arrays.asList(MoreCityData.sortSelectItems);
		response = new CityListResponse();
		europeCountryResponse = new EuropeCountryResponse();
		country_id = "100";
		sort_type = DES;
		visibleLastIndex = 0;
		cityDao = new CityDao();
		europeCountryDao = new MoreCityDao();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.getScreenHeight(this);
		// Countries cached on the application object from an earlier fetch, which lets the screen
		// skip the country request.
		europCountryItems = ((BaseApplication) getApplicationContext()).getEuropeCountries();
		initViews();
	}

	private void initViews() {
		mInflater = LayoutInflater.from(this);
		// On older platform versions `ListView` accepts footers after `setAdapter` only if one was
		// added before it. The footer is therefore added, the adapter set, and the footer removed
		// at once, so later pages can show it while loading.
		footView = mInflater.inflate(R.layout.loading_foot_view, null);
		cityList.addFooterView(footView, null, false);
		cityListAdapter = new QuickAdapter<SimpleCityItem>(this, R.drawable.bannerhui01,
				R.layout.activity_city_list_item, response.getCityes()) {

			@Override
			protected void convert(BaseAdapterHelper helper, SimpleCityItem item) {
				helper.setImageUrl(R.id.city_ico, item.getLogo());
				helper.setText(R.id.name, item.getName());
				helper.setText(R.id.attr_count, item.getAttr_count() + "个");
				helper.setText(R.id.bestday, item.getBestday() + "天");
				// The rating string is parsed and halved with integer division, so "9" gives 4
				// stars. A non-numeric value throws `NumberFormatException`.
				helper.setRating(R.id.rating, Integer.valueOf(item.getRating()) / 2);
				// The download button is not in the `@OnClick` list and reaches `onClick` through
				// this listener. That case reads the row position from the view's tag.
				helper.setClickListener(R.id.download_btn, MoreCityActivity.this);
			}
		};
		cityList.setAdapter(cityListAdapter);
		cityList.removeFooterView(footView);
		cityList.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		sortAdapter = new QuickAdapter<SpinnerSelectItem>(this, R.layout.activity_city_attr_sort_getview_layout,
				sortSelectItems) {

			@Override
			protected void convert(BaseAdapterHelper helper, SpinnerSelectItem item) {
				helper.setText(R.id.sort_des, item.getDes());
			}

		};
		// With no cached countries, the adapter receives the response's list object instead of
		// null. With a cache, the first entries become the current filter and sort right away.
		if (europCountryItems == null) {
			europCountryItems = europeCountryResponse.getEuCountryItems();
		} else {
			sort_type = sortSelectItems.get(0).getSortType();
			country_id = europCountryItems.get(0).getId();
		}

		cityList.setOnScrollListener(this);
		countryAdapter = new QuickAdapter<EuropeCountryItem>(this, R.layout.activity_city_attr_sort_getview_layout,
				europCountryItems) {
			@Override
			protected void convert(BaseAdapterHelper helper, EuropeCountryItem item) {
				if (item.getName().equals(Global.bohei)) {
					helper.setText(R.id.sort_des, "波黑" + " (" + item.getCity_count() + ")");
				} else {
					helper.setText(R.id.sort_des, item.getName() + " (" + item.getCity_count() + ")");
				}
			}
		};
		// An empty or missing country list triggers a fetch, and the selectors stay hidden until
		// `GET_COUNTRY_DATA_END` posts `refreshSelect`.
		if (europCountryItems == null || europCountryItems.size() == 0) {
			getEuropeCountry();
		} else {
			countryDesView.setText(europCountryItems.get(0).getName());
			sortDesView.setText(sortSelectItems.get(0).getDes());
			selectLayout.setVisibility(View.VISIBLE);
			loadCities();
		}

	}

	private Runnable refreshSelect = new Runnable() {

		@Override
		public void run() {
			initSpinnerSelect();

		}
	};

	/**
	 * Resets filter and sort to the first entries, labels both selectors, shows them and loads
	 * page one. This assumes both lists are non-empty.
	 */
	private void initSpinnerSelect() {
		sort_type = sortSelectItems.get(0).getSortType();
		country_id = europCountryItems.get(0).getId();
		sortDesView.setText(sortSelectItems.get(0).getDes());
		countryDesView.setText(europCountryItems.get(0).getName());
		selectLayout.setVisibility(View.VISIBLE);
		loadCities();
	}

	@OnItemClick(R.id.city_list)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The adapter position matches the index in `response.getCityes()` because the list has no
		// header and the footer is not selectable.
		Intent intent = new Intent(this, CityMainActivity.class);
		intent.putExtra("id", response.getCityes().get(position).getId());
		intent.putExtra("name", response.getCityes().get(position).getName());
		startActivity(intent);

	}

	/**
	 * 滚动监听并动态加载数据
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only when the last row is visible, scrolling has stopped and
		// the last page came back full. With pageNo 2 and pageNum 10, 20 cities load page 3, while
		// 15 cities mean the data ran out and nothing is requested.
		if (visibleLastIndex == response.getCityes().size() - 1) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && response.pageNo * response.pageNum == response
					.getCityes().size()) {

				response.pageNo = response.pageNo + 1;
				loadCities();
			}
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (response.getCityes().size() == 0) {
			cityList.removeFooterView(footView);
		}
		// With firstVisibleItem 12 and 8 visible rows, the last visible index is 19.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

	@OnClick({ R.id.title_left, R.id.title_right, R.id.country_select_layout, R.id.sort_select_layout })
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			Intent intent = new Intent(this, DestinationSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.download_btn:
			Intent guides = new Intent(this, StategeInfoListActivity.class);
			guides.putExtra("id", response.getCityes().get((Integer) view.getTag()).getId());
			startActivity(guides);
			break;
		case R.id.country_select_layout:
			// Neither popup opens while a request is running. A click while a popup is showing
			// only dismisses it, whichever popup it is.
			if (!response.isGettingData) {
				if (sortWindow != null && sortWindow.isShowing()) {
					sortWindow.dismiss();
				} else {
					View countryWindowView = inflater.inflate(R.layout.activity_city_attr_sort_layout, null, false);
					// The popup fills the screen below the title bar, selector bar and status bar.
					// For example, 1920 - (120 + 150 + 60) gives 1590.
					int countryHeight = screenHeight
							- (selectLayout.getHeight() + titleLayout.getHeight() + ScreenUtils.getStatusHeight(this));
					sortWindow = new CityAttrSortWindow(this, countryWindowView, countryAdapter, screenWidth,
							countryHeight, countrySelectListener);
					sortWindow.showAsDropDown(selectLayout);
				}
			}
			break;
		case R.id.sort_select_layout:
			if (!response.isGettingData) {
				if (sortWindow != null && sortWindow.isShowing()) {
					sortWindow.dismiss();
				} else {
					View sortWindowView = inflater.inflate(R.layout.activity_city_attr_sort_layout, null, false);
					int sortHeight = screenHeight
							- (selectLayout.getHeight() + titleLayout.getHeight() + ScreenUtils.getStatusHeight(this));
					sortWindow = new CityAttrSortWindow(this, sortWindowView, screenWidth, sortHeight,
							sortSelectListenrt, sortAdapter);
					// The y offset screenHeight - sortHeight equals the combined height of those
					// three bars, so the sort popup starts just below the selector bar.
					sortWindow.showAtLocation(selectLayout, Gravity.NO_GRAVITY, 0, screenHeight - sortHeight);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Takes `sort_type`, `country_id` and the page number already stored in `response`. Callers
	 * set those before calling.
	 */
	private void loadCities() {
		cityDao.getCityList(this, handler, sort_type, country_id, response);
	}

	private void getEuropeCountry() {
		europeCountryDao.getEuropeCountry(this, handler, europeCountryResponse);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages arriving while the current thread is marked interrupted are ignored.
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			switch (msg.what) {
			case UiMessages.GET_DATA_BEGIN:
				// Page one shows a blocking progress dialog; later pages show the footer spinner
				// instead.
				if (response.pageNo == 1) {
					ProgressDialogUtil.getInstance().show(MoreCityActivity.this);
				} else {
					cityList.addFooterView(footView, null, false);
				}
				break;
			case UiMessages.GET_DATA_END:
				// Cleanup runs on every result, success or failure, so the footer and dialog never
				// stay visible.
				cityList.removeFooterView(footView);
				ProgressDialogUtil.getInstance().diamiss();
				cityListAdapter.notifyDataSetChanged();
				if (response.IS_SUCCESS) {
					if (!response.HAS_INFO){
						if(response.pageNo==1){
							Toast.makeText(MoreCityActivity.this, "没有查询到相关信息！", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(MoreCityActivity.this, "没有更多相关信息了！", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(MoreCityActivity.this, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
					// After a failed request for page 2 or later, the page number goes back one
					// step, so the next scroll retries the same page.
					if (response.pageNo != 1) {
						response.pageNo--;
					}
				}
				break;
			case UiMessages.GET_COUNTRY_DATA_BEGIN:
				selectLayout.setVisibility(View.GONE);
				ProgressDialogUtil.getInstance().show(MoreCityActivity.this);
				break;
			case UiMessages.GET_COUNTRY_DATA_END:
				ProgressDialogUtil.getInstance().diamiss();
				if (europeCountryResponse.IS_SUCCESS) {
					if (europeCountryResponse.HAS_INFO) {
						((BaseApplication) getApplicationContext())
								.setEuropeCountries(europeCountryResponse.getEuCountryItems());
						europCountryItems = ((BaseApplication) getApplicationContext()).getEuropeCountries();
						handler.post(refreshSelect);
					} else {
						Toast.makeText(MoreCityActivity.this, "没有查询到国家信息", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MoreCityActivity.this, europeCountryResponse.RETUEN_MSG, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 城市筛选
	 */
	CityAttrSortWindow.OnSortSelectListenrt countrySelectListener = new CityAttrSortWindow.OnSortSelectListenrt() {

		@Override
		public void sortSelect(int position) {
			// Switching country clears the rows and resets to page one before loading. This makes
			// `GET_DATA_BEGIN` show the dialog and keeps the paging check in
			// `onScrollStateChanged` consistent.
			response.getCityes().clear();
			response.pageNo = 1;
			cityListAdapter.notifyDataSetChanged();
			country_id = europCountryItems.get(position).getId();
			if(europCountryItems.get(position).getName().equals(Global.bohei)){
				countryDesView.setText("波黑");
			}else{
				countryDesView.setText(europCountryItems.get(position).getName());
			}
			loadCities();
		}
	};

	/**
	 * 城市排序
	 */
	CityAttrSortWindow.OnSortSelectListenrt sortSelectListenrt = new CityAttrSortWindow.OnSortSelectListenrt() {
		@Override
		public void sortSelect(int position) {
			// Same reset as the country filter, so the new sort order starts from the first page.
			response.getCityes().clear();
			response.pageNo = 1;
			cityListAdapter.notifyDataSetChanged();
			sort_type = sortSelectItems.get(position).getSortType();
			sortDesView.setText(sortSelectItems.get(position).getDes());
			loadCities();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open popup and consumes the key. Without a popup, it finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sortWindow != null && sortWindow.isShowing()) {
				sortWindow.dismiss();
				return true;
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
