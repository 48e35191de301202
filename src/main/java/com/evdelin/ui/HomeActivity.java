/*
 * Home screen shown inside MainActivity, with a menu grid, an auto-scrolling ad banner and a
 * recommendation image. onCreate fills HomeRespose with its initial data, builds the views from
 * it, and then calls getHomeDatas. That method passes the response and handler to HomeFragmentDao,
 * and GET_DATA_END rebuilds the banner, the image and the insurance and hotel menu URLs from the
 * refreshed response. Pull-to-refresh repeats the load unless respose.isGetting shows one is
 * running. Clicks switch MainActivity tabs or open web, country, city, attraction, journey, shake
 * or search pages. A flag read through SPUtils opens the shake page once after a load completes.
 */
package com.evdelin.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.asiainfo.ech.base.ioc.annotation.event.OnItemClick;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.HomeAdAdapter;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.dao.HomeFragmentDao;
import com.evdelin.data.HomeActivityData;
import com.evdelin.model.AdvRecData;
import com.evdelin.model.AdvbarData;
import com.evdelin.model.HomeMenuItem;
import com.evdelin.response.HomeRespose;
import com.evdelin.ui.attr.AttrDetailaActivity;
import com.evdelin.ui.city.CityMainActivity;
import com.evdelin.ui.country.CountryMainActivity;
import com.evdelin.ui.journey.OfficalJourneyDetailActivity;
import com.evdelin.ui.user.ShakeActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.SPUtils;
import com.evdelin.util.ScreenUtils;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.NoTouchGridView;
import com.evdelin.widget.viewflow.CircleFlowIndicator;
import com.evdelin.widget.viewflow.ViewFlow;

import java.util.Arrays;
import java.util.List;

/**
 * 首页
 * 
 * 
 */
@ContentView(R.layout.activity_home_layout)
public class HomeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ScrollView>, HomeAdAdapter.ADView {

	private final static String TAG = HomeActivity.class.getSimpleName();
	
	private BaseApplication app;

	/**
	 * The parent activity, used for tab switching, the side menu and its adapter, and the banner's
	 * ignored-view registration.
	 */
	private MainActivity mainActivity;

	/**
	 * 菜单风格图标
	 */
	@ViewInject(R.id.search_img)
	private ImageView searchImg;

	/**
	 * 首页菜单
	 */
	@ViewInject(R.id.home_menu)
	private NoTouchGridView gridMenu;

	@ViewInject(R.id.activity_title)
	private RelativeLayout titleLayout;

	private QuickAdapter<HomeMenuItem> adapter;

	/**
	 * 广告栏
	 */
	@ViewInject(R.id.viewflow)
	private ViewFlow adViewFlow;

	@ViewInject(R.id.viewflowindic)
	private CircleFlowIndicator adIndic;

	private HomeAdAdapter advBarAdapter;

	private int screenWidth, screenHeight;

	private int x, y;

	private RelativeLayout.LayoutParams advParams;

	private ImageLoader imageLoader;

	/**
	 * 广告栏数据源
	 */
	private List<AdvbarData> advbarDatas;

	/**
	 * 推荐广告数据源
	 */
	private AdvRecData recData;

	/**
	 * 推荐广告图片
	 */
	@ViewInject(R.id.rec_image)
	private ImageView recImage;

	@ViewInject(R.id.title_left)
	private Button leftBtn;

	/**
	 * content view
	 */
	@ViewInject(R.id.content_view)
	private PullToRefreshScrollView scrollView;

	@ViewInject(R.id.framelayout)
	private FrameLayout frameLayout;

	private LinearLayout.LayoutParams frameParams;

	private int progressHeight;

	/**
	 * Shared with the dao: isGetting guards refresh, and IS_SUCCESS and the getters feed the
	 * handler.
	 */
	private HomeRespose respose;

	private HomeFragmentDao dao = new HomeFragmentDao();
	
	private int advBarWidth = 0, advBarHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast requires this activity to be embedded in a MainActivity.
		mainActivity = (MainActivity) getParent();

		respose = new HomeRespose(this);
		// Runs before advbarDatas and recData are read, since both are taken from the response.
		respose.initDatas();
		advbarDatas = respose.getAdvbarDatas();
		recData = respose.getAdvRecData();
		imageLoader = ((BaseApplication) getApplicationContext()).getImageLoader();

		initViews();
		// Loads after initViews, because the handler uses the views and the menu adapter.
		getHomeDatas(true);
	}

	private void initViews() {
		searchImg.setVisibility(View.VISIBLE);
		advBarWidth = ScreenUtils.getScreenWidth(this);
		// Keeps a 1080:568 width-to-height ratio, multiplying first to keep integer precision. For
		// example, width 720 gives 408960 / 1080 = 378.
		advBarHeight = (advBarWidth * 568) / 1080;
		advParams = new RelativeLayout.LayoutParams(advBarWidth, advBarHeight);
		frameParams = new LinearLayout.LayoutParams(advBarWidth, advBarHeight);
		frameLayout.setLayoutParams(frameParams);
		// The frame and the recommendation image share one params object, so both get the banner
		// size.
		recImage.setLayoutParams(frameParams);

		if (recData != null) {
			recImage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(recData.getLogo(), recImage);
		}
		adapter = new QuickAdapter<HomeMenuItem>(this, R.layout.activity_home_menu_item_layout, Arrays.asList(HomeActivityData.menuItems)) {
			@Override
			protected void convert(BaseAdapterHelper helper, HomeMenuItem item) {
				helper.setViewBackground(R.id.menu_item, item.getBackColor());
				helper.setBackGroundResource(R.id.menu_ico, item.getIcoRes());
				helper.setText(R.id.menu_name, item.getItemName());
			}
		};
		gridMenu.setAdapter(adapter);

		adViewFlow.setViewGroup(frameLayout);
		// The banner gets an adapter and starts auto-flow only when initial data exists; otherwise
		// the handler sets it up later.
		if (advbarDatas.size() > 0) {
			advBarAdapter = new HomeAdAdapter(this, R.drawable.bannerhui01, R.layout.activity_home_advbar_item, advbarDatas, advParams, this);
			adViewFlow.setAdapter(advBarAdapter);
			// The side buffer equals the number of banner items.
			adViewFlow.setSideBuffer(advbarDatas.size());
			adViewFlow.setFlowIndicator(adIndic);
			adViewFlow.setTimeSpan(1000); // 滚动时间
			adViewFlow.setSelection(1000);
			adIndic.requestLayout();
			adViewFlow.startAutoFlowTimer(); // 启动自动播放
											// stopAutoFlowTimer停止播放
		}
		// Registers the banner as an ignored view of the side menu, so touches on it are left to
		// the banner.
		mainActivity.getResideMenu().addIgnoredView(adViewFlow);

		scrollView.setOnRefreshListener(this);
	}

	@OnItemClick(R.id.home_menu)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 switch MainActivity tabs. Other positions open a web view with that
		// item's URL, and its title is read as a string resource id.
		switch (position) {
		case 0:
			mainActivity.setCurrent(0);
			break;
		case 1:
			mainActivity.setCurrent(1);
			break;

		default:
			Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
			intent.putExtra("url", HomeActivityData.menuItems[position].getUrl());
			intent.putExtra("title", getString(HomeActivityData.menuItems[position].getItemName()));
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdvbarData item) {
		Log.e(TAG, " onItemClick item = " + item);

		if (null != item) {
			switch (item.getType()) {
			case 1:
				Intent intent1 = new Intent(this, WebViewActivity.class);
				intent1.putExtra("url", item.getLink());
				intent1.putExtra("title", item.getName());
				startActivity(intent1);
				break;
			case 2:
				Intent intent2 = new Intent(this, CountryMainActivity.class);
				intent2.putExtra("id", item.getId());
				intent2.putExtra("name", item.getName());
				startActivity(intent2);
				break;
			case 3:
				Intent intent3 = new Intent(this, CityMainActivity.class);
				intent3.putExtra("id", item.getId());
				intent3.putExtra("name", item.getName());
				startActivity(intent3);
				break;
			case 4:
				Intent intent4 = new Intent(this, AttrDetailaActivity.class);
				intent4.putExtra("id", item.getId());
				intent4.putExtra("name", item.getName());
				startActivity(intent4);
				break;
			case 5:
				Intent intent = new Intent(this, OfficalJourneyDetailActivity.class);
				intent.putExtra("name", item.getName());
				intent.putExtra("id", item.getId());
				startActivity(intent);
				break;
			case 6:
				Intent shakeIntent = new Intent(this, ShakeActivity.class);
				startActivity(shakeIntent);
				break;

			default:
				break;
			}
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UiMessages.GET_DATA_END:
				// Both the pull indicator and the progress dialog are closed on success and on
				// failure.
				scrollView.onRefreshComplete();
				ProgressDialogUtil.getInstance().diamiss();
				if (respose.IS_SUCCESS) {
					if (advbarDatas.size() > 0) {
						Log.d(TAG, " advbarDatas: " + String.valueOf(advbarDatas));
						// Each successful load builds a new banner adapter, this time with a 2000
						// time span instead of the 1000 set in initViews.
						advBarAdapter = new HomeAdAdapter(HomeActivity.this, R.drawable.bannerhui01, R.layout.activity_home_advbar_item, advbarDatas,
								advParams, HomeActivity.this);
						adViewFlow.setAdapter(advBarAdapter);
						adViewFlow.setSideBuffer(advbarDatas.size());
						adViewFlow.setFlowIndicator(adIndic);
						// 自动循环间隔时间2秒
						adViewFlow.setTimeSpan(2000);// 滚动时间
						adViewFlow.setSelection(1000 * 1);
						adIndic.requestLayout();
						adViewFlow.startAutoFlowTimer(); // 启动自动播放
															// stopAutoFlowTimer停止播放
					}
					// A missing recommendation keeps whatever image is already shown.
					if (respose.getAdvRecData() != null) {
						recData = respose.getAdvRecData();
						recImage.setVisibility(View.VISIBLE);
						imageLoader.displayImage(recData.getLogo(), recImage);
					}

					// 更新 保险和 酒店菜单
					updHotelInsuranceValue(respose.getInsuranceUrl(), respose.getHotelUrl());

				}
				
				// Runs on success and on failure alike. The default "0" means the flag has not
				// been set yet, and once it is set to "1" this code does not open the shake page
				// again.
				String has_goto_shake = (String)SPUtils.get(HomeActivity.this, "has_goto_shake", "0");
				
				// open the shake page once, on the first load
				if (has_goto_shake != null && has_goto_shake.equals("0")) {
					SPUtils.put(HomeActivity.this, "has_goto_shake", "1");
					Intent intent = new Intent(HomeActivity.this, ShakeActivity.class);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
			// Every message, handled or not, also reaches the base Handler.
			super.handleMessage(msg);
		}

	};

	/**
	 * The result arrives as GET_DATA_END on handler, and respose holds the data.
	 */
	private void getHomeDatas(boolean showProgress) {

		if (showProgress) {
			ProgressDialogUtil.getInstance().show(this);
		}
		dao.getHomeInfo(this, handler, respose);
	}

	@OnClick({ R.id.title_left, R.id.rec_image,R.id.search_layout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			mainActivity.openOrCloseMenu();
			break;
		case R.id.rec_image:
			Intent intent1 = new Intent(this, ShakeActivity.class);
			startActivity(intent1);
			break;
			
		case R.id.search_layout:
			// MainActivity is used as the context for starting the search page.
			Intent intent = new Intent(mainActivity, DestinationSearchActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 更新 保险和酒店url
	 * 
	 * @param insuranceUrl
	 * @param hotelUrl
	 */
	private void updHotelInsuranceValue(String insuranceUrl, String hotelUrl) {
		// Home menu indices 2 and 3 and side-menu indices 7 and 8 hold insurance and hotel. Each
		// non-empty URL is written to both places, and both adapters are refreshed. Any exception,
		// such as a short side-menu list, is printed and swallowed, which can leave one update
		// applied and the other not.
		try {
			Log.d(TAG, " updHotelInsuranceValue insurance: " + insuranceUrl + " , hotelUrl = " + hotelUrl);
			// When both URLs are empty, nothing changes and no adapter is notified.
			if (!TextUtils.isEmpty(insuranceUrl) || !TextUtils.isEmpty(hotelUrl)) {

				if (!TextUtils.isEmpty(insuranceUrl)) {
					HomeMenuItem hmItem = HomeActivityData.menuItems[2];
					hmItem.setUrl(insuranceUrl);
					adapter.set(2, hmItem);
					mainActivity.getResideMenus().get(7).setUrl(insuranceUrl);
				}
				if (!TextUtils.isEmpty(hotelUrl)) {
					HomeMenuItem hmItem = HomeActivityData.menuItems[3];
					hmItem.setUrl(hotelUrl);
					adapter.set(3, hmItem);
					mainActivity.getResideMenus().get(8).setUrl(hotelUrl);
				}
				adapter.notifyDataSetChanged();

				mainActivity.getAdapter().notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A pull during a load closes the indicator right away and shows a toast, so no second
		// request starts.
		if (respose.isGetting) {
			scrollView.onRefreshComplete();
			Toast.makeText(HomeActivity.this, "正在加载.....", Toast.LENGTH_SHORT).show();
		} else {
			// Pull-to-refresh loads skip the progress dialog, since the pull indicator already
			// shows progress.
			getHomeDatas(false);
		}
	}

}
