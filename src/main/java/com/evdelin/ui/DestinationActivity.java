/*
 * Shows the destination screen, hosted with MainActivity as its parent. onCreate sizes the banner
 * and the square grid images from the screen width, builds three QuickAdapters over the lists of
 * one DestinationResponse, then asks DestinationDao to load into that response. The handler reacts
 * to GET_DATA_BEGIN with a progress dialog and to GET_DATA_END by refreshing the adapters and the
 * top-country banner, or by toasting the reply message. Clicks open country, city or attraction
 * screens by indexing the same lists the adapters show.
 */
package com.evdelin.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.dao.DestinationDao;
import com.evdelin.model.destination.TopCityItem;
import com.evdelin.model.destination.TopCountryItem;
import com.evdelin.model.destination.TopThemeDesItem;
import com.evdelin.model.destination.TopThemeItem;
import com.evdelin.response.DestinationResponse;
import com.evdelin.ui.attr.AttrDetailaActivity;
import com.evdelin.ui.city.CityMainActivity;
import com.evdelin.ui.city.MoreCityActivity;
import com.evdelin.ui.country.CountryMainActivity;
import com.evdelin.ui.country.MoreCountryActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.ScreenUtils;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.ListViewForScrollView;
import com.evdelin.widget.MyScrollView;
import com.evdelin.widget.NoTouchGridView;

import java.util.List;

/**
 * 目的地界面
 */
@ContentView(R.layout.activity_mdd_layout)
public class DestinationActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ScrollView> {

	/**
	 * Set from getParent() in onCreate; used as the adapters' context and to toggle the menu.
	 */
	private MainActivity mainActivity;
	private QuickAdapter<TopCountryItem> topCountryAdapter;

	private QuickAdapter<TopCityItem> topCityAdapter;

	private QuickAdapter<TopThemeItem> topThemeAdapter;

	private int gridImageWidth = 0;

	@ViewInject(R.id.top_country)
	private ImageView topCountryView;
	@ViewInject(R.id.top_countries)
	private NoTouchGridView topCountriesView;
	@ViewInject(R.id.top_cities)
	private NoTouchGridView topCitiesView;
	@ViewInject(R.id.theme_list)
	private ListViewForScrollView themeList;

	@ViewInject(R.id.more_country)
	private TextView moreCountry;
	@ViewInject(R.id.more_city)
	private TextView moreCity;
	@ViewInject(R.id.search_layout)
	private RelativeLayout searchLayout;

	@ViewInject(R.id.top_country_layout)
	private RelativeLayout topCountryLayout;
	@ViewInject(R.id.top_country_name)
	private TextView topCountryName;

	private LinearLayout.LayoutParams themeParams;
	private RelativeLayout.LayoutParams imageParams;

	private RelativeLayout.LayoutParams topCounLayoutParams;

	@ViewInject(R.id.content_view)
	private MyScrollView contentView;

	private TopCountryItem topCountry;

	protected DisplayImageOptions options;
	protected ImageLoader imageLoader;

	private DestinationDao dao = new DestinationDao();
	private DestinationResponse response = new DestinationResponse();
	/**
	 * Taken from response at construction and handed to the adapters in initViews; onItemClick
	 * indexes these fields, so they must hold the rows the grids show.
	 */
	private List<TopCountryItem> topCountryItems = response.getTopCountries();
	private List<TopCityItem> topCityItems = response.getTopCities();
	private List<TopThemeItem> topThemes = response.getTopThemes();

	private int topCountryWidth;
	private int topCountryHeigh;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages are skipped if the thread is interrupted; super.handleMessage runs either
			// way.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case UiMessages.GET_DATA_BEGIN:
					ProgressDialogUtil.getInstance().show(
							DestinationActivity.this);
					break;
				case UiMessages.GET_DATA_END:
					ProgressDialogUtil.getInstance().diamiss();
					// On success the fields are re-read from response before the three adapters
					// are notified; topCountry is dereferenced straight away, so a successful
					// reply is expected to include a country.
					if (response.IS_SUCCESS) {
						topCountryItems = response.getTopCountries();
						topCityItems = response.getTopCities();
						topCountry = response.getCountry();
						topCountryAdapter.notifyDataSetChanged();
						topCityAdapter.notifyDataSetChanged();
						topThemeAdapter.notifyDataSetChanged();
						topCountryName.setText(topCountry.getCountry_name());
						imageLoader.displayImage(topCountry.getLogo(),
								topCountryView, options);
						// The content view is made visible only on a successful load.
						contentView.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(DestinationActivity.this,
								response.getRETUEN_MSG(), Toast.LENGTH_SHORT)
								.show();
					}
					break;
				}
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires this screen to run inside MainActivity.
		mainActivity = (MainActivity) getParent();
		topCountryWidth = ScreenUtils.getScreenWidth(this);
		// The banner keeps a 1080:569 shape; a 720 px wide screen gives 720 * 569 / 1080 = 379 px
		// after integer division.
		topCountryHeigh = topCountryWidth * 569 / 1080;
		// Three square images per row after a 20dp margin; at 1080 px wide with 20dp as 60 px,
		// each side is (1080 - 60) / 3 = 340 px.
		gridImageWidth = (ScreenUtils.getScreenWidth(this) - ScreenUtils
				.dip2px(this, 20)) / 3;
		// Grid images and the theme image frame share the same square size.
		imageParams = new RelativeLayout.LayoutParams(gridImageWidth,
				gridImageWidth);
		themeParams = new LinearLayout.LayoutParams(gridImageWidth,
				gridImageWidth);
		topCounLayoutParams = new RelativeLayout.LayoutParams(topCountryWidth,
				topCountryHeigh);
		// 初始化图片加载组件
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The options above scale by power-of-two sampling, clear the view before loading, cache
		// in memory and on disc, and use RGB_565 at 2 bytes per pixel; the singleton must already
		// be initialised by BaseApplication.
		imageLoader = ImageLoader.getInstance();
		// initViews must run before getDestinations, because the handler notifies the adapters it
		// creates.
		initViews();
		getDestinations();
	}

	private void initViews() {
		// The country and city grids share one item layout, each filling the square image and the
		// name.
		topCountryAdapter = new QuickAdapter<TopCountryItem>(mainActivity,
				R.layout.activity_mdd_grid_item_layout, topCountryItems) {
			@Override
			protected void convert(BaseAdapterHelper helper, TopCountryItem item) {
				helper.setImageUrl(R.id.grid_image, item.getLogo(),
						imageParams);
				helper.setText(R.id.grid_name, item.getCountry_name());
			}
		};

		topCityAdapter = new QuickAdapter<TopCityItem>(mainActivity,
				R.layout.activity_mdd_grid_item_layout, topCityItems) {
			@Override
			protected void convert(BaseAdapterHelper helper, TopCityItem item) {
				helper.setImageUrl(R.id.grid_image, item.getLogo(),
						imageParams);
				helper.setText(R.id.grid_name, item.getCity_name());
			}
		};

		// Each theme row builds its own sub-grid with a new QuickAdapter over that theme's
		// getRemdest() list and routes the sub-grid's clicks to onItemClick.
		topThemeAdapter = new QuickAdapter<TopThemeItem>(mainActivity,
				R.layout.activity_mdd_theme_item, topThemes) {
			@Override
			protected void convert(BaseAdapterHelper helper, TopThemeItem item) {
				helper.setLayoutParam(R.id.theme_image_layout, themeParams);
				helper.setImageUrl(R.id.theme_image, item.getTheme_logo(),
						imageParams);
				helper.setText(R.id.theme_name, item.getTheme_name());
				helper.setAdapter(
						R.id.theme_grid,
						new QuickAdapter<TopThemeDesItem>(
								DestinationActivity.this,
								R.layout.activity_mdd_theme_grid_item, item
										.getRemdest()) {
							@Override
							protected void convert(BaseAdapterHelper helper,
									TopThemeDesItem item) {
								helper.setText(R.id.theme_des_name,
										item.getDest_name());
							}
						});
				helper.setOnItemClickListener(R.id.theme_grid,
						DestinationActivity.this);
			}
		};
		topCountriesView.setAdapter(topCountryAdapter);
		topCountryView.setLayoutParams(topCounLayoutParams);
		topCitiesView.setAdapter(topCityAdapter);
		themeList.setAdapter(topThemeAdapter);
		topCountriesView.setOnItemClickListener(this);
		topCitiesView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatches on the id of the clicked AdapterView: the two top grids index their own
		// lists, while theme sub-grids need both the row and the item position.
		switch (parent.getId()) {
		case R.id.top_countries:
			Intent intent1 = new Intent(this, CountryMainActivity.class);
			intent1.putExtra("id", topCountryItems.get(position)
					.getCountry_id());
			intent1.putExtra("name", topCountryItems.get(position)
					.getCountry_name());
			startActivity(intent1);
			break;
		case R.id.top_cities:
			Intent intent2 = new Intent(this, CityMainActivity.class);
			intent2.putExtra("id", topCityItems.get(position).getCity_id());
			intent2.putExtra("name", topCityItems.get(position).getCity_name());
			startActivity(intent2);
			break;
		case R.id.theme_grid:
			// 主题列表的位置保存在子网格的tag中
			int parentPosition = (Integer) parent.getTag();
			// Looks up the theme row first, then the destination inside it; a tag that is not an
			// Integer makes the cast fail.
			TopThemeDesItem desItem = topThemes.get(parentPosition).getRemdest()
					.get(position);
			Intent intent = null;
			// Dest type 2 opens the country screen, 3 the city screen and 4 the attraction detail;
			// any other value leaves intent null and nothing opens.
			switch (Integer.valueOf(desItem.getDest_type())) {
			case 2:
				intent = new Intent(this, CountryMainActivity.class);
				break;
			case 3:
				intent = new Intent(this, CityMainActivity.class);
				break;
			case 4:
				intent = new Intent(this, AttrDetailaActivity.class);
				break;
			}
			if (intent != null) {
				// All three targets receive the same "id" and "name" extras.
				intent.putExtra("id", desItem.getDest_id());
				intent.putExtra("name", desItem.getDest_name());
				startActivity(intent);
			}
		}
	}

	@OnClick({ R.id.search_layout, R.id.more_country, R.id.more_city,
			R.id.top_country_layout, R.id.title_left })
	public void onClick(View v) {
		// title_left toggles MainActivity's menu; the others open search, the more-country or
		// more-city lists, or the banner country.
		switch (v.getId()) {
		case R.id.title_left:
			mainActivity.openOrCloseMenu();
			break;
		case R.id.search_layout:
			Intent intent = new Intent(this, DestinationSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.more_country:
			Intent intent1 = new Intent(this, MoreCountryActivity.class);
			startActivity(intent1);
			break;
		case R.id.more_city:
			Intent intent2 = new Intent(this, MoreCityActivity.class);
			startActivity(intent2);
			break;
		case R.id.top_country_layout:
			Intent intent3 = new Intent(this, CountryMainActivity.class);
			// Uses the country stored by the last successful load.
			intent3.putExtra("id", topCountry.getCountry_id());
			intent3.putExtra("name", topCountry.getCountry_name());
			startActivity(intent3);
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	private void getDestinations() {
		// Hands the dao this activity, the handler and the response object; results reach the
		// screen only through the handler's GET_DATA_END case.
		dao.getTopDestinations(this, handler, response);
	}

}
