/*
 * Shows one day of a journey itinerary, either as a plain list of attractions or as a map with
 * markers above a list whose rows can expand. Day data comes from JourneyItinDao, which is handed
 * the handler and the shared response object. handleMessage then copies the current day's item
 * into itinItem and itinAttrItems and refills both adapters. A day chosen in the sort popup is
 * served from response if already loaded, otherwise fetched. The grid dialog from the title-right
 * button switches between the two modes or opens share, comment and error-report actions. MapView
 * lifecycle calls are forwarded from the matching activity callbacks.
 */
package com.evdelin.ui.journey;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.asiainfo.ech.base.ioc.annotation.event.OnItemClick;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.dao.JourneyItinDao;
import com.evdelin.data.JourneyDetailData;
import com.evdelin.model.MoreDialogItem;
import com.evdelin.model.ShareInfo;
import com.evdelin.model.SpinnerSelectItem;
import com.evdelin.model.journey.JourneyItinAttrItem;
import com.evdelin.model.journey.JourneyItinItem;
import com.evdelin.response.journey.JourneyItinResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.ui.LoginActivity;
import com.evdelin.ui.attr.AttrDetailaActivity;
import com.evdelin.ui.destination.CorrectErrorActivity;
import com.evdelin.util.MoreDialogUtil;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.ScreenUtils;
import com.evdelin.util.ShareDialogUtil;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.CityAttrSortWindow;
import com.evdelin.widget.MoreSelectDailog;
import com.evdelin.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_journey_itin_layout)
public class JourneyItinActivity extends BaseActivity implements View.OnClickListener, MoreSelectDailog.OnGridItemClickListener, CityAttrSortWindow.OnSortSelectListenrt, ShareDialog.OnShareItemClick, PlatformActionListener {

	/**
	 * Fixed image sizes handed to setImageUrl so every row's logo is sized the same way in each
	 * mode.
	 */
	private LinearLayout.LayoutParams simplParams;
	private LinearLayout.LayoutParams mapParams;

	private LayoutInflater inflater;
	private AMap aMap;

	@ViewInject(R.id.simple_itin_list)
	private ListView simpleItinList;
	@ViewInject(R.id.itin_map)
	private MapView mapView;

	private QuickAdapter<JourneyItinAttrItem> simpleAdapter;
	private QuickAdapter<JourneyItinAttrItem> mapAdapter;
	private QuickAdapter<SpinnerSelectItem> sortAdapter;

	private BaseApplication app;

	private List<SpinnerSelectItem> sortItems = new ArrayList<>();

	private CityAttrSortWindow sortWindow;

	private int screenHeight;
	private int screenWidth;

	@ViewInject(R.id.select_layout)
	private LinearLayout selectLayout;
	@ViewInject(R.id.title_right)
	private ImageView titleRight;
	@ViewInject(R.id.activity_title)
	private RelativeLayout titleLayout;

	/**
	 * Mode codes held in state; they choose the adapter, the dialog item list and the popup
	 * height.
	 */
	private final int SIMPLE = 0x000;
	private final int MAP = 0x001;

	// 相关数据开始
	private final String TAG = JourneyItinActivity.class.getSimpleName();
	private JourneyItinDao dao = new JourneyItinDao();
	/**
	 * Kept for the whole activity: it caches loaded days by number and carries the loading flag
	 * and result status read in the handler.
	 */
	private JourneyItinResponse response = new JourneyItinResponse();

	private JourneyItinItem itinItem = new JourneyItinItem();
	/**
	 * Both adapters start on this list; sortSelect and the handler replace it with the attractions
	 * of the newly shown day.
	 */
	private List<JourneyItinAttrItem> itinAttrItems = itinItem.getAttrs();

	private String itin_id;

	/**
	 * Item lists for the grid dialog in list mode and map mode; the same click position maps to
	 * different entries depending on state.
	 */
	private List<MoreDialogItem> moreDialogItems = Arrays.asList(JourneyDetailData.itinDetailItems);
	private List<MoreDialogItem> moreDialogMapItems = Arrays.asList(JourneyDetailData.itinDetailMapItems);

	/**
	 * One-based day number requested from the server and looked up in response when a load
	 * finishes.
	 */
	private int currentDay = 1;

	// 图片显示宽高
	private int simpleImageWidth;
	private int simpleImageHeight;
	private int mapImageWidth;
	private int mapImageHeight;

	private int totalDays;

	// 状态
	private int state = SIMPLE;

	private String itin_name;

	@ViewInject(R.id.data_select)
	private Button daySelect;

	// 分享需要的信息
	private ShareInfo shareInfo;

	// 头部的城市名称信息
	@ViewInject(R.id.city_name)
	private TextView cityNameView;
	// 标题
	@ViewInject(R.id.title_center)
	private TextView titleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapView.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		screenHeight = ScreenUtils.getScreenHeight(this);
		screenWidth = ScreenUtils.getScreenWidth(this);
		// 全局程序
		app = (BaseApplication) getApplicationContext();
		// 图片大小显示
		simpleImageWidth = ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 28);
		// Images are the screen width minus a margin, with height at a 376:714 ratio; e.g. a
		// 1080px screen at density 3 gives 1080 - 84 = 996 wide and 996 * 376 / 714 = 524 high in
		// integer math.
		mapImageWidth = ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 50);
		simpleImageHeight = simpleImageWidth * 376 / 714;
		mapImageHeight = mapImageWidth * 376 / 714;

		simplParams = new LinearLayout.LayoutParams(simpleImageWidth, simpleImageHeight);
		mapParams = new LinearLayout.LayoutParams(mapImageWidth, mapImageHeight);

		itin_id = getIntent().getStringExtra("id");
		itin_name = getIntent().getStringExtra("name");
		// A missing or zero day count becomes 1 so the day popup has at least one entry.
		totalDays = getIntent().getIntExtra("days", 1);
		if (totalDays == 0) {
			totalDays++;
		}

		// Day entries must exist before initViews builds sortAdapter over sortItems, and views
		// must be ready before the first request's results arrive.
		initSortDates();
		initViews();
		getItinDayInfo();
	}

	/**
	 * Adds one entry per day, with code "i" and label "第i天"; for 3 days that gives three entries,
	 * 1 to 3.
	 */
	private void initSortDates() {
		for (int i = 1; i <= totalDays; i++) {
			sortItems.add(new SpinnerSelectItem(i + "", "第" + i + "天"));
		}
	}

	private void initViews() {
		// 顶部的title
		titleView.setText(itin_name);

		if (aMap == null) {
			aMap = mapView.getMap();
		}
		// List-mode adapter; rating text is parsed to an integer for the rating widget.
		simpleAdapter = new QuickAdapter<JourneyItinAttrItem>(this, R.drawable.bannerhui01,
				R.layout.activity_journey_itin_time_list_item, itinAttrItems) {
			@Override
			protected void convert(BaseAdapterHelper helper, JourneyItinAttrItem item) {
				helper.setText(R.id.name, item.getName_ch() + item.getName_en());
				helper.setText(R.id.brief, item.getBrief());
				helper.setText(R.id.traffic, item.getTraffic());
				helper.setRating(R.id.rating, Integer.valueOf(item.getRating()));
				helper.setImageUrl(R.id.logo, item.getLogo(), simplParams);
			}

		};

		// Map-mode adapter: each row's detail area is shown or hidden by the item's isShowDetail
		// flag, and both the header and detail areas route clicks to onClick here.
		mapAdapter = new QuickAdapter<JourneyItinAttrItem>(this, R.drawable.bannerhui01,
				R.layout.activity_journey_itin_map_list_item, itinAttrItems) {
			@Override
			protected void convert(BaseAdapterHelper helper, JourneyItinAttrItem item) {
				helper.setText(R.id.name, item.getName_ch() + item.getName_en());
				helper.setText(R.id.brief, item.getBrief());
				helper.setText(R.id.traffic, item.getTraffic());
				helper.setRating(R.id.rating, Integer.valueOf(item.getRating()));
				helper.setVisible(R.id.detail_layout, item.isShowDetail());
				helper.setImageUrl(R.id.logo, item.getLogo(), mapParams);
				helper.setClickListener(R.id.detail_layout, JourneyItinActivity.this);
				helper.setClickListener(R.id.head_layout, JourneyItinActivity.this);
			}

		};

		sortAdapter = new QuickAdapter<SpinnerSelectItem>(this, R.layout.activity_city_attr_sort_getview_layout, sortItems) {
			@Override
			protected void convert(BaseAdapterHelper helper, SpinnerSelectItem item) {
				helper.setText(R.id.sort_des, item.getDes());
			}
		};
		simpleItinList.setAdapter(simpleAdapter);
		// 隐藏导航栏
		simpleItinList.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	@OnItemClick(R.id.simple_itin_list)
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent(this, AttrDetailaActivity.class);
		intent.putExtra("id", itinAttrItems.get(position).getAttr_id());
		intent.putExtra("name", itinAttrItems.get(position).getName_ch());
		startActivity(intent);
	}

	@Override
	public void onItemClick(int position) {
		if (position == 0) {
			// Closes the day popup first, since its height was worked out for the mode being left.
			if (sortWindow != null && sortWindow.isShowing()) {
				sortWindow.dismiss();
			}
			if (state == SIMPLE) {
				state = MAP;
				mapView.setVisibility(View.VISIBLE);
				mapAdapter.setAll(itinAttrItems);
				simpleItinList.setAdapter(mapAdapter);
				// Markers are rebuilt from the current day's attractions on each switch into map
				// mode.
				updMarkerView(itinItem.getAttrs());
			} else {
				state = SIMPLE;
				selectLayout.setVisibility(View.VISIBLE);
				mapView.setVisibility(View.GONE);
				simpleAdapter.setAll(itinAttrItems);
				simpleItinList.setAdapter(simpleAdapter);

			}
		} else {
			MoreDialogItem moreDialogItem;
			if (state == SIMPLE) {
				moreDialogItem = moreDialogItems.get(position);
			} else {
				moreDialogItem = moreDialogMapItems.get(position);
			}
			int imageRes = moreDialogItem.getImageRes();
			// 点击实现逻辑
			switch (imageRes) {
			case R.drawable.more_share:
				// The share dialog opens only when getShareParam yields share info.
				if (itinItem != null && getShareParam() != null) {
					ShareDialogUtil.getInstance().showDialog(this, shareInfo, this, this);
				}
				break;
			case R.drawable.more_comment:
				Intent commondIntent = new Intent(this, JourneyCommondListActivity.class);
				commondIntent.putExtra("id", itin_id);
				commondIntent.putExtra("name", itin_name);
				startActivity(commondIntent);
				break;
			case R.drawable.more_error01:

				// Reporting an error needs a logged-in user; otherwise the login screen is opened
				// instead.
				if (app.isLogin()) {
					Intent correntIntent = new Intent(this, CorrectErrorActivity.class);
					correntIntent.putExtra("name", itin_name);
					correntIntent.putExtra("id", itin_id);
					startActivity(correntIntent);
				} else {
					Intent loginIntent = new Intent(this, LoginActivity.class);
					startActivity(loginIntent);
				}

			}
		}

	}

	@OnClick({ R.id.select_layout, R.id.title_left, R.id.title_right })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:

			if (state == SIMPLE) {
				MoreDialogUtil.getInstance().showDialog(this, moreDialogItems, this);
			} else {
				MoreDialogUtil.getInstance().showDialog(this, moreDialogMapItems, this);
			}
			break;

		// Detail and header rows rely on the clicked view carrying its row position as an Integer
		// tag.
		case R.id.detail_layout:
			int position = (Integer) v.getTag();
			Intent intent = new Intent(this, AttrDetailaActivity.class);
			intent.putExtra("id", itinAttrItems.get(position).getAttr_id());
			intent.putExtra("name", itinAttrItems.get(position).getName_ch());
			startActivity(intent);
			break;
		// 点击只显示图片
		case R.id.head_layout:
			position = (Integer) v.getTag();
			Log.d("点击位子测试", position + "");
			// Flips the row's detail flag; the map adapter reads it through isShowDetail on
			// redraw, so only that row expands or collapses.
			itinItem.getAttrs().get(position).togger();
			mapAdapter.notifyDataSetChanged();
			break;
		// 显示选择框
		case R.id.select_layout:
			// Ignored while a day is loading so the popup cannot trigger a second request.
			if (!response.isGettingData) {
				if (sortWindow != null && sortWindow.isShowing()) {
					sortWindow.dismiss();
				} else {
					View view = inflater.inflate(R.layout.activity_city_attr_sort_layout, null, false);

					// Popup fills the screen below the title, select bar, status bar and, in map
					// mode, the map. For example, a 1920 screen with 72 status, 144 title and 120
					// select bar gives 1584 high, shown at y = 336.
					int sortHeight;
					// 算出去掉状态栏的高度
					if (state == MAP) {
						sortHeight = screenHeight - (mapView.getHeight() + selectLayout.getHeight() + titleLayout.getHeight() + ScreenUtils.getStatusHeight(this));
					} else {
						sortHeight = screenHeight - (selectLayout.getHeight() + titleLayout.getHeight() + ScreenUtils.getStatusHeight(this));
					}
					sortWindow = new CityAttrSortWindow(this, view, screenWidth, sortHeight, this, sortAdapter);
					sortWindow.showAtLocation(selectLayout, Gravity.NO_GRAVITY, 0, screenHeight - sortHeight);
				}
			}
			break;
		}
	}

	/**
	 * Builds share info from the current day's share data; if that day has none, the previous
	 * shareInfo is returned, which is null until some day had share data.
	 */
	private ShareInfo getShareParam() {
		if (itinItem.getShare() != null) {
			shareInfo = new ShareInfo();
			shareInfo.setText(itinItem.getShare().getContent());
			shareInfo.setTitle(getString(R.string.app_name));
			shareInfo.setUrl(itinItem.getShare().getUrl());
			shareInfo.setType(1);
		}

		return shareInfo;
	}

	@Override
	public void onShareItemClick(int position) {

	}

	// 获取天数回调按钮
	@Override
	public void sortSelect(int position) {
		daySelect.setText("第" + (position + 1) + "日");
		// A day already in response is shown at once without a request.
		if (response.getItinItem(position + 1) != null) {
			itinItem = response.getItinItem(position + 1);
			itinAttrItems = itinItem.getAttrs();
			simpleAdapter.setAll(itinAttrItems);
			mapAdapter.setAll(itinAttrItems);
			// Re-looks up the city header view if the injected field is null.
			if (null == cityNameView) {
				cityNameView = (TextView) findViewById(R.id.city_name);
			}
			// 选择后更改头部的城市名称
			cityNameView.setText(itinItem.getCities().get(0).getName_ch());
			simpleItinList.setVisibility(View.VISIBLE);
		} else {
			// Not cached: records the day for the handler and disables the day button until
			// GET_DATA_END re-enables it.
			currentDay = position + 1;
			daySelect.setEnabled(false);
			getItinDayInfo();
		}
	}

	// ----------------------------------------request&Handler--------------------------------------------------
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Skips handling when the handling thread has been interrupted.
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			switch (msg.what) {
			case UiMessages.GET_DATA_BEGIN:
				ProgressDialogUtil.getInstance().show(JourneyItinActivity.this);
				// 设置列表不可见
				simpleItinList.setVisibility(View.GONE);
				break;
			case UiMessages.GET_DATA_END:
				ProgressDialogUtil.getInstance().diamiss();
				daySelect.setEnabled(true);
				if (response.IS_SUCCESS) {
					// On success the displayed day is replaced. If that day is missing from the
					// response, the list stays hidden and the shown day is kept.
					if (response.getItinItem(currentDay) != null) {
						itinItem = response.getItinItem(currentDay);
						itinAttrItems = itinItem.getAttrs();
						simpleAdapter.setAll(itinAttrItems);
						mapAdapter.setAll(itinAttrItems);
						// 设置头部的城市信息
						cityNameView.setText(itinItem.getCities().get(0).getName_ch());
						// 设置列表可见
						simpleItinList.setVisibility(View.VISIBLE);
					}
				} else {
					// On failure the server message is shown; the previous day's list stays hidden
					// because GET_DATA_BEGIN hid it.
					Toast.makeText(JourneyItinActivity.this, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	// ----------------------------------------request&Handler--------------------------------------------------

	private void getItinDayInfo() {
		// Tells response which day is being loaded before the request starts; results come back
		// through handler.
		response.setCurrentPosition(currentDay);
		dao.getJourneyItinInfo(this, handler, itin_id, currentDay, response);
	}

	// 添加城市点标志
	private void updMarkerView(List<JourneyItinAttrItem> attrItems) {
		// 清理所有的标志
		aMap.clear();
		LatLng moveLatLng = null;
		if (attrItems != null && !attrItems.isEmpty()) {
			for (JourneyItinAttrItem attr : attrItems) {
				if (!TextUtils.isEmpty(attr.getLat()) && !TextUtils.isEmpty(attr.getLng())) {
					// Coordinates arrive as strings and are parsed to doubles here.
					LatLng latLng = new LatLng(Double.valueOf(attr.getLat()), Double.valueOf(attr.getLng()));
					aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.address)).position(latLng)
							.title(attr.getName_ch()).draggable(true));
					if (moveLatLng == null && latLng != null) {
						moveLatLng = latLng;
					}
				}
			}
			if (moveLatLng != null) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(moveLatLng, 5f));
			}
		} else {
			Log.w(TAG, " updMarkerView cityDayList empty, return!");
		}
	}

	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {

	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {

	}

	@Override
	public void onCancel(Platform arg0, int arg1) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the day popup if it is open; otherwise it closes the activity. Both cases
		// consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sortWindow != null && sortWindow.isShowing()) {
				sortWindow.dismiss();
				return true;
			} else {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs each lifecycle event passed on from the activity to keep its state in
		// step.
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets MapView store its own state in the same bundle that onCreate later passes back to
		// mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

}
