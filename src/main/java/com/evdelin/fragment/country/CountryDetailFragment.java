/*
 * Shows one country's detail page: logo, rating, counts, brief, traffic text, an HTML notice and a
 * list of recommended itineraries. All of it comes from a detail response owned by the hosting
 * country activity. onCreate takes the response and country name from the activity and sizes the
 * logo. Each onResume fills the views from data already present; if there is none, it waits,
 * reports the end message, or asks the activity to fetch with this fragment's handler. The handler
 * hides the content behind a dialog when a fetch begins and fills the same views when it ends.
 * Taps open an itinerary's detail or the StategeInfoListActivity screen for the country's id.
 */
package com.evdelin.fragment.country;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.evdelin.fragment.BaseFragment;
import com.evdelin.model.city.SimpleItinItem;
import com.evdelin.model.country.CountryDetailItem;
import com.evdelin.response.country.CountryDetailResponse;
import com.evdelin.ui.country.CountryMainActivity;
import com.evdelin.ui.destination.StategeInfoListActivity;
import com.evdelin.ui.journey.OfficalJourneyDetailActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.ScreenUtils;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.ListViewForScrollView;

@ContentView(R.layout.activity_country_syts_layout)
public class CountryDetailFragment extends BaseFragment {
	@ViewInject(R.id.country_image)
	private ImageView countryLogoView;
	@ViewInject(R.id.introduce_title)
	private TextView introduceTitle;
	@ViewInject(R.id.country_rate)
	private RatingBar countryRatingBar;
	@ViewInject(R.id.country_sight_nums)
	private TextView countrySightView;
	@ViewInject(R.id.country_stay_days)
	private TextView countryStayDays;
	@ViewInject(R.id.country_itin_nums)
	private TextView countryItinView;
	@ViewInject(R.id.country_traffic)
	private TextView trafficInfoView;
	@ViewInject(R.id.country_brief)
	private TextView countryBrief;
	@ViewInject(R.id.country_notify)
	private WebView countryNotifyView;
	@ViewInject(R.id.itin_list)
	private ListViewForScrollView countryItinList;
	@ViewInject(R.id.itin_layout)
	private RelativeLayout itinLayout;
	
	@ViewInject(R.id.download_btn)
	private ImageView downloadBtn;
	@ViewInject(R.id.detail_layout)
	private RelativeLayout detailLayout;

	/**
	 * Owned by the host activity. Its item, end flag and running flag decide which branch
	 * initViews takes.
	 */
	private CountryDetailResponse detailResponse;
	/**
	 * Latest item read from the response. Itinerary clicks index into its recommended itinerary
	 * list.
	 */
	private CountryDetailItem countryDetailItem;
	private CountryMainActivity activity;
	private QuickAdapter<SimpleItinItem> itinListAdapter;
	
	/**
	 * Logo size in pixels: the full screen width, with the height derived from it in onCreate.
	 */
	private int countryWidth;
	private int countryHeigh;
	
	private String countryName;
	
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The country screen is a TabActivity, which hosts no fragment itself: it is the host's parent.
		activity=(CountryMainActivity)getActivity().getParent();
		detailResponse = activity.getDetailResponse();
		countryName = activity.getCountryName();
		
		countryWidth = ScreenUtils.getScreenWidth(activity);
		// Height keeps a 569:1080 proportion to the width, using integer division. A 1080 px
		// screen gives 569; a 720 px screen gives 720*569/1080 = 379.
		countryHeigh = countryWidth * 569 / 1080;
		// Images are subsampled by a power of two to fit the view, and the view is cleared before
		// each load. Results are cached in memory and on disk, and RGB_565 uses two bytes per
		// pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.resetViewBeforeLoading(true).cacheInMemory(true)
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Replaces the logo's layout params with the computed size. The fresh RelativeLayout
		// params carry none of the layout's positioning rules.
		countryLogoView.setLayoutParams(new RelativeLayout.LayoutParams(countryWidth,
				countryHeigh));
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		initViews();
	}

	private void getCountryDetails(){
		activity.getDetailInfos(handler, detailResponse);
	}
	
	public void initViews() {
		countryDetailItem = detailResponse.getCountryDetailItem();
		// No item yet. If the fetch has ended, hide the content and show the response's message.
		// If one is running, hide the content behind the dialog. Otherwise start a fetch, whose
		// handler fills the views.
		if(countryDetailItem == null){
			if(detailResponse.getDataEnd){
				detailLayout.setVisibility(View.GONE);
				ProgressDialogUtil.getInstance().diamiss();
				Toast.makeText(getActivity(), detailResponse.getRETUEN_MSG(), Toast.LENGTH_SHORT).show();
			}else if(detailResponse.isGettingData){
				detailLayout.setVisibility(View.GONE);
				ProgressDialogUtil.getInstance().show(activity);
			}else{
				getCountryDetails();
			}
		}else{
			imageLoader.displayImage(countryDetailItem.getCountry_logo(), countryLogoView, options);
			// The rating bar gets half the country rate, so a rate of 8 shows as 4.
			countryRatingBar.setRating(countryDetailItem.getCountry_rate() / 2);

			introduceTitle.setText(countryName + "简介");
			countrySightView.setText(countryDetailItem.getCountry_sight_nums()
					+ "个城市");
			countryBrief.setText(countryDetailItem.getCountry_brief());
			countryStayDays.setText(countryDetailItem.getCountry_stay_days()+"天");
			// Visibility is set in both branches because the view keeps whatever an earlier resume
			// left on it.
			if(countryDetailItem.getCountry_itin_nums() == 0){
				itinLayout.setVisibility(View.GONE);
			}else{
				itinLayout.setVisibility(View.VISIBLE);
			}
			countryItinView.setText(countryDetailItem.getCountry_itin_nums() + "个");
			trafficInfoView.setText(countryDetailItem.getCountry_traffic());
			// The notice is HTML and is rendered in the WebView with no base URL.
			countryNotifyView.loadDataWithBaseURL(null,countryDetailItem.getCountry_notice(),"text/html","utf-8",null);
			
			// A new adapter is built on each resume, bound to the item's itinerary list.
			itinListAdapter = new QuickAdapter<SimpleItinItem>(getActivity(), R.layout.activity_city_syts_list_item, countryDetailItem.getRec_itin()) {
				@Override
				protected void convert(BaseAdapterHelper helper,SimpleItinItem item) {
					helper.setText(R.id.xc_name,item.getItin_name());
				}
			};
			countryItinList.setAdapter(itinListAdapter);
			// Dismissed here too, because a dialog may still be up from an earlier begin message.
			ProgressDialogUtil.getInstance().diamiss();
			detailLayout.setVisibility(View.VISIBLE);
		}
		
	}

	@OnItemClick(R.id.itin_list)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes the itinerary list the adapter was built from. The id is passed on as a
		// string.
		SimpleItinItem simpleItinItem = countryDetailItem.getRec_itin().get(position);
		Intent i = new Intent(activity, OfficalJourneyDetailActivity.class);
		i.putExtra("name", simpleItinItem.getItin_name());
		i.putExtra("id", String.valueOf(simpleItinItem.getItin_id()));
		startActivity(i);
	}
	
	@OnClick({R.id.download_btn})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_btn:
			// Started from the parent activity, which is the one holding this tab.
			Intent it = new Intent(activity,StategeInfoListActivity.class);
			it.putExtra("id", activity.getCountryId());
			activity.startActivity(it);
			break;
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages are ignored if the thread running this handler has been interrupted.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case UiMessages.GET_DATA_BEGIN:
					detailLayout.setVisibility(View.GONE);
					ProgressDialogUtil.getInstance().show(activity);
					break;
				case UiMessages.GET_DATA_END:
					ProgressDialogUtil.getInstance().diamiss();
					// On success the views are filled the same way initViews fills them. A success
					// with no item leaves the content hidden from the begin message.
					if (detailResponse.IS_SUCCESS) {
						countryDetailItem = detailResponse.getCountryDetailItem();
						
						if(countryDetailItem != null){
							imageLoader.displayImage(countryDetailItem.getCountry_logo(), countryLogoView, options);
							countryRatingBar.setRating(countryDetailItem.getCountry_rate() / 2);
							introduceTitle.setText(countryName + "简介");
							countrySightView.setText(countryDetailItem.getCountry_sight_nums()
									+ "个城市");
							countryBrief.setText(countryDetailItem.getCountry_brief());
							countryStayDays.setText(countryDetailItem.getCountry_stay_days()+"天");
							if(countryDetailItem.getCountry_itin_nums() == 0){
								itinLayout.setVisibility(View.GONE);
							}else{
								itinLayout.setVisibility(View.VISIBLE);
							}
							countryItinView.setText(countryDetailItem.getCountry_itin_nums() + "个");
							trafficInfoView.setText(countryDetailItem.getCountry_traffic());
							countryNotifyView.loadDataWithBaseURL(null,countryDetailItem.getCountry_notice(),"text/html","utf-8",null);
							itinListAdapter = new QuickAdapter<SimpleItinItem>(getActivity(), R.layout.activity_city_syts_list_item, countryDetailItem.getRec_itin()) {
								@Override
								protected void convert(BaseAdapterHelper helper,SimpleItinItem item) {
									helper.setText(R.id.xc_name,item.getItin_name());
								}
							};
							countryItinList.setAdapter(itinListAdapter);
							detailLayout.setVisibility(View.VISIBLE);
						}
					} else {
						// A failed fetch shows the response's message, and the content stays
						// hidden.
						Toast.makeText(activity, detailResponse.RETUEN_MSG,
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
	};
}
