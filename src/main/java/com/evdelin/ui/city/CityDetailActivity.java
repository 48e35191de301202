/*
 * Shows the overview of the city chosen in the parent CityMainActivity: logo, rating, counts,
 * brief, traffic, an HTML notice and a list of recommended itineraries. The data sits in a
 * CityDetailResponse owned by the parent. Each time the activity resumes, initViews either renders
 * the data already there, reports a finished fetch that produced nothing, shows progress for one
 * still running, or asks the parent to fetch. The parent reports that fetch to this activity's
 * handler, which then calls updDetailViews to fill the same views.
 */
package com.evdelin.ui.city;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.asiainfo.ech.base.ioc.annotation.event.OnItemClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.model.city.CityDetailItem;
import com.evdelin.model.city.SimpleItinItem;
import com.evdelin.response.city.CityDetailResponse;
import com.evdelin.ui.destination.StategeInfoListActivity;
import com.evdelin.ui.journey.OfficalJourneyDetailActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.ScreenUtils;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.ListViewForScrollView;

@ContentView(R.layout.activity_city_syts_layout)
public class CityDetailActivity extends BaseActivity {

	@ViewInject(R.id.city_image)
	private ImageView cityLogoView;
	@ViewInject(R.id.city_rate)
	private RatingBar cityRatingBar;
	@ViewInject(R.id.city_sight_nums)
	private TextView citySightView;
	@ViewInject(R.id.city_stay_days)
	private TextView cityStayDays;
	@ViewInject(R.id.city_itin_nums)
	private TextView cityItinView;
	@ViewInject(R.id.city_traffic)
	private TextView trafficInfoView;
	@ViewInject(R.id.download_btn)
	private ImageView downloadBtn;
	@ViewInject(R.id.city_notify)
	private WebView cityNotifyView;
	@ViewInject(R.id.itin_list)
	private ListViewForScrollView cityItinList;
	@ViewInject(R.id.city_brief)
	private TextView cityBrief;
	private RelativeLayout.LayoutParams logoParams;
	private int cityWidth, cityHeight;
	private QuickAdapter<SimpleItinItem> itinListAdapter;
	private CityMainActivity activity;
	private CityDetailItem cityDetailItem;
	private CityDetailResponse detailResponse;
	@ViewInject(R.id.detail_layout)
	private RelativeLayout detailLayout;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	@ViewInject(R.id.itin_layout)
	private RelativeLayout itinLayout;
	@ViewInject(R.id.introduce_title)
	private TextView introduceTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (CityMainActivity) getParent();
		detailResponse = activity.getDetailResponse();
		cityWidth = ScreenUtils.getScreenWidth(activity);
		// Logo spans the screen width at a 569:1080 ratio, e.g. 1080 px wide gives 569 px high and
		// 720 px gives 379 px.
		cityHeight = cityWidth * 569 / 1080;
		logoParams = new RelativeLayout.LayoutParams(cityWidth, cityHeight);
		// The loader caches logos in memory and on disk, decodes them in RGB_565 and clears the
		// view before each load, so an old logo is not shown while a new one loads.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onResume() {
		super.onResume();
		initViews();
	}

	/**
	 * The header views stay hidden until detail data can be drawn.
	 */
	public void initViews() {
		cityLogoView.setLayoutParams(logoParams);
		cityDetailItem = detailResponse.getCityDetailInfo();
		if (cityDetailItem == null) {
			// A finished fetch with no detail gets the response message as a toast; a running
			// fetch shows progress on the parent; with neither, a fetch starts.
			if (detailResponse.isGetDataEnd()) {
				detailLayout.setVisibility(View.GONE);
				ProgressDialogUtil.getInstance().diamiss();
				Toast.makeText(CityDetailActivity.this,
						detailResponse.getRETUEN_MSG(), Toast.LENGTH_SHORT)
						.show();
			} else if (detailResponse.isGettingData) {
				detailLayout.setVisibility(View.GONE);
				ProgressDialogUtil.getInstance().show(activity);
			} else {
				getCityDetails();
			}
		} else {
			imageLoader.displayImage(cityDetailItem.getCity_logo(),
					cityLogoView);
			// The city rate is halved before it goes to the rating bar.
			cityRatingBar.setRating(cityDetailItem.getCity_rate() / 2);
			citySightView
					.setText(cityDetailItem.getCity_sight_nums() + "个景点");
			introduceTitle.setText(activity.getCityName() + "简介");
			cityBrief.setText(cityDetailItem.getCity_brief());
			cityStayDays.setText(cityDetailItem.getCity_stay_days() + "天");
			// The itinerary section is hidden when the city has no recommended itineraries.
			if(cityDetailItem.getRec_itin().size() > 0){
				itinLayout.setVisibility(View.VISIBLE);
			}else{
				itinLayout.setVisibility(View.GONE);
			}
			cityItinView.setText(cityDetailItem.getCity_itin_nums() + "个");
			trafficInfoView.setText(cityDetailItem.getCity_traffic());

			// The notice is HTML text loaded into the WebView with no base URL and as UTF-8.
			cityNotifyView.loadDataWithBaseURL(null,
					cityDetailItem.getCity_notice(), "text/html", "utf-8", null);
			itinListAdapter = new QuickAdapter<SimpleItinItem>(this,
					R.layout.activity_city_syts_list_item,
					cityDetailItem.getRec_itin()) {
				@Override
				protected void convert(BaseAdapterHelper helper,
						SimpleItinItem item) {
					helper.setText(R.id.xc_name, item.getItin_name());

				}
			};
			cityItinList.setAdapter(itinListAdapter);
			ProgressDialogUtil.getInstance().diamiss();
			detailLayout.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.download_btn)
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.download_btn:
			// The strategy list is started from the parent and given the parent's city id.
			Intent intent = new Intent(this, StategeInfoListActivity.class);
			intent.putExtra("id", activity.getCityId());
			activity.startActivity(intent);
		case R.id.title_left:
			activity.finish();
			break;
		default:
			break;
		}
	}

	@OnItemClick(R.id.itin_list)
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Row position indexes straight into rec_itin, the list the adapter was built from; the
		// itinerary id is passed on as a String.
		SimpleItinItem simpleItinItem = cityDetailItem.getRec_itin().get(
				position);
		Intent intent = new Intent(CityDetailActivity.this,
				OfficalJourneyDetailActivity.class);
		intent.putExtra("name", simpleItinItem.getItin_name());
		intent.putExtra("id", String.valueOf(simpleItinItem.getItin_id()));
		startActivity(intent);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				// The header stays hidden and a progress dialog covers the parent while the fetch
				// runs.
				case UiMessages.GET_DATA_BEGIN:
					detailLayout.setVisibility(View.GONE);
					ProgressDialogUtil.getInstance().show(activity);
					break;
				case UiMessages.GET_DATA_END:
					ProgressDialogUtil.getInstance().diamiss();
					updDetailViews();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * On success it fills the same views as initViews; if the response still has no detail, the
	 * layout stays hidden. On failure the response message is toasted.
	 */
	private void updDetailViews() {
		if (detailResponse.IS_SUCCESS) {
			cityDetailItem = detailResponse.getCityDetailInfo();
			if (cityDetailItem != null) {
				imageLoader.displayImage(cityDetailItem.getCity_logo(),
						cityLogoView);
				cityRatingBar.setRating(cityDetailItem.getCity_rate() / 2);
				citySightView.setText(cityDetailItem.getCity_sight_nums()
						+ "个景点");
				cityBrief.setText(cityDetailItem.getCity_brief());
				introduceTitle.setText(activity.getCityName() + "简介");
				cityStayDays.setText(cityDetailItem.getCity_stay_days() + "天");
				if(cityDetailItem.getRec_itin().size() > 0){
					itinLayout.setVisibility(View.VISIBLE);
				}else{
					itinLayout.setVisibility(View.GONE);
				}
				cityItinView.setText(cityDetailItem.getCity_itin_nums() + "个");
				trafficInfoView.setText(cityDetailItem.getCity_traffic());

				cityNotifyView.loadDataWithBaseURL(null,
						cityDetailItem.getCity_notice(), "text/html", "utf-8",
						null);
				itinListAdapter = new QuickAdapter<SimpleItinItem>(this,
						R.layout.activity_city_syts_list_item,
						cityDetailItem.getRec_itin()) {
					@Override
					protected void convert(BaseAdapterHelper helper,
							SimpleItinItem item) {
						helper.setText(R.id.xc_name, item.getItin_name());

					}
				};

				cityItinList.setAdapter(itinListAdapter);
				detailLayout.setVisibility(View.VISIBLE);
			}
		} else {
			Toast.makeText(activity, detailResponse.RETUEN_MSG,
					Toast.LENGTH_SHORT).show();
		}

	}

	private void getCityDetails() {
		// The parent does the fetch and reports its begin and end to this activity's handler.
		activity.getCityDetial(handler, detailResponse);
	}
}
