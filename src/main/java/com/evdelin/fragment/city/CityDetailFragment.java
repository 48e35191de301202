/*
 * Shows a city's detail page from a detail response owned by the host city screen: logo, rating,
 * sight count, brief, stay days, traffic, an HTML notice and recommended itineraries. onResume
 * calls initViews, which renders cached details or shows an error, a progress dialog or a fetch
 * request made through the host. The handler hides the detail layout on GET_DATA_BEGIN and calls
 * updDetailViews on GET_DATA_END to fill the views. The download button opens a list keyed by the
 * host's city id, and tapping an itinerary opens its detail screen.
 */
package com.evdelin.fragment.city;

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
import com.evdelin.model.city.CityDetailItem;
import com.evdelin.model.city.SimpleItinItem;
import com.evdelin.response.city.CityDetailResponse;
import com.evdelin.ui.city.CityMainActivity;
import com.evdelin.ui.destination.StategeInfoListActivity;
import com.evdelin.ui.journey.OfficalJourneyDetailActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.ScreenUtils;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.ListViewForScrollView;

@ContentView(R.layout.activity_city_syts_layout)
public class CityDetailFragment extends BaseFragment{

	/**
	 * 组合组件
	 */
	private CityMainActivity activity;
	@ViewInject(R.id.itin_list)
	private ListViewForScrollView cityItinList;
	@ViewInject(R.id.detail_layout)
	private RelativeLayout detailLayout;
	@ViewInject(R.id.download_btn)
	private ImageView downloadBtn;
	@ViewInject(R.id.city_image)
	private ImageView cityLogoView;
	@ViewInject(R.id.city_rate)
	private RatingBar cityRatingBar;
	@ViewInject(R.id.city_sight_nums)
	private TextView citySightView;
	@ViewInject(R.id.city_brief)
	private TextView cityBrief;
	@ViewInject(R.id.city_stay_days)
	private TextView cityStayDays;
	@ViewInject(R.id.city_itin_nums)
	private TextView cityItinView;
	@ViewInject(R.id.city_traffic)
	private TextView trafficInfoView;
	@ViewInject(R.id.city_notify)
	private WebView cityNotifyView;
	@ViewInject(R.id.introduce_title)
	private TextView introduceTitle;
	@ViewInject(R.id.itin_layout)
	private RelativeLayout itinLayout;
	
	//参数
	private CityDetailResponse detailResponse;
	private CityDetailItem cityDetailItem;
	
	/**
	 * The logo takes the full screen width, with height scaled by 569/1080 using integer division;
	 * e.g. width 720 gives height 379.
	 */
	private int cityWidth,cityHeight;
	private RelativeLayout.LayoutParams logoParams;
	private QuickAdapter<SimpleItinItem> itinListAdapter;
	
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	
	//处理线程
    private Handler handler = new Handler() {
        // Receives the host's fetch progress on the main thread. The detail layout stays hidden
        // from BEGIN until updDetailViews shows it.
        @Override
        public void handleMessage(Message msg) {
        if(Thread.currentThread().isInterrupted())return;
            switch (msg.what) {
                case UiMessages.GET_DATA_BEGIN:
                    detailLayout.setVisibility(View.GONE);
                    ProgressDialogUtil.getInstance().show(activity);
                    break;
                case UiMessages.GET_DATA_END:
                    //数据获取完毕
                    ProgressDialogUtil.getInstance().diamiss();
                    updDetailViews();
                    break;
                }
            }

    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The city screen is a TabActivity, which hosts no fragment itself: it is the host's parent.
		activity=(CityMainActivity)getActivity().getParent();
		detailResponse=activity.getDetailResponse();
		cityWidth=ScreenUtils.getScreenWidth(activity);
		cityHeight=cityWidth*569/1080;
		logoParams =new RelativeLayout.LayoutParams(cityWidth, cityHeight);
		
	   	// Images are cached in memory and on disc, decoded with an integer subsample factor in
	   	// RGB_565, and the view is cleared before each load.
	   	options=new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		imageLoader=ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		initViews();
	}

	/**
	 * Passes the handler so the host's BEGIN and END messages come back to this fragment.
	 */
	private void getCityDetails(){
		activity.getCityDetial(handler,detailResponse);
	}
	/**
	 * 展示组件
	 */
	public void initViews(){
		// The logo size is set before branching so it applies whether details are shown now or
		// after a fetch.
		cityLogoView.setLayoutParams(logoParams);
		cityDetailItem=detailResponse.getCityDetailInfo();
		// With no cached detail: a finished fetch shows the host's message, a running fetch shows
		// the dialog, and otherwise a fetch is started.
		if(cityDetailItem==null){
			if(detailResponse.isGetDataEnd()){
				detailLayout.setVisibility(View.GONE);
				ProgressDialogUtil.getInstance().diamiss();
				Toast.makeText(getActivity(), detailResponse.getRETUEN_MSG(), Toast.LENGTH_SHORT).show();
			}else{
				if(detailResponse.isGettingData){
					detailLayout.setVisibility(View.GONE);
					ProgressDialogUtil.getInstance().show(activity);
				}else{
					getCityDetails();
				}
			}
		}else{
			imageLoader.displayImage(cityDetailItem.getCity_logo(), cityLogoView);
			// The city rating is halved before it is shown in the rating bar.
			cityRatingBar.setRating(cityDetailItem.getCity_rate()/2);
			citySightView.setText(cityDetailItem.getCity_sight_nums()+"个景点");
			introduceTitle.setText(activity.getCityName()+"简介");
			cityBrief.setText(cityDetailItem.getCity_brief());
			cityStayDays.setText(cityDetailItem.getCity_stay_days()+"天");
			// The itinerary block is hidden when the city has no recommended itineraries.
			if(cityDetailItem.getRec_itin().size()>0){
				itinLayout.setVisibility(View.VISIBLE);
			}else{
				itinLayout.setVisibility(View.GONE);
			}
			cityItinView.setText(cityDetailItem.getCity_itin_nums()+"个");
			trafficInfoView.setText(cityDetailItem.getCity_traffic());
			// The notice is HTML, loaded with no base URL.
			cityNotifyView.loadDataWithBaseURL(null, cityDetailItem.getCity_notice(), "text/html", "utf-8", null);
			// The adapter is rebuilt on every call over the current itinerary list.
			itinListAdapter=new QuickAdapter<SimpleItinItem>(getActivity(), R.layout.activity_city_syts_list_item, cityDetailItem.getRec_itin()) {
						@Override
						protected void convert(BaseAdapterHelper helper, SimpleItinItem item) {
						helper.setText(R.id.xc_name, item.getItin_name());
						}
					};
			cityItinList.setAdapter(itinListAdapter);
			// Dismissed here because a dialog from an earlier fetch may still be showing.
			ProgressDialogUtil.getInstance().diamiss();
			detailLayout.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * Opens the list for the host's city id, started from the host activity rather than the
	 * fragment.
	 */
	@OnClick({R.id.download_btn})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.download_btn:
			Intent intent= new Intent(activity,StategeInfoListActivity.class);
			intent.putExtra("id", activity.getCityId());
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * position indexes the displayed detail's itinerary list; the itinerary id is sent as a
	 * string.
	 */
	@OnItemClick(R.id.itin_list)
	public void onItemClick(AdapterView<?> adapterView,View view,int position,long id){
		SimpleItinItem simpleItinItem= cityDetailItem.getRec_itin().get(position);
		Intent intent= new Intent(activity,OfficalJourneyDetailActivity.class);
		intent.putExtra("name", simpleItinItem.getItin_name());
		intent.putExtra("id", String.valueOf(simpleItinItem.getItin_id()));
		startActivity(intent);
	}
	
	/**
	 * 更新视图
	 */
	private void updDetailViews(){
		// On success with a detail, fills the same views as initViews; a null detail leaves the
		// layout hidden as BEGIN left it. On failure, only the response's message is shown.
		if(detailResponse.IS_SUCCESS){
			cityDetailItem=detailResponse.getCityDetailInfo();
			if(cityDetailItem!=null){
				imageLoader.displayImage(cityDetailItem.getCity_logo(), cityLogoView);
				cityRatingBar.setRating(cityDetailItem.getCity_rate()/2);
				citySightView.setText(cityDetailItem.getCity_sight_nums()+"个景点");
				cityBrief.setText(cityDetailItem.getCity_brief());
				introduceTitle.setText(activity.getCityName()+"简介");
				cityStayDays.setText(cityDetailItem.getCity_stay_days()+"天");
				if(cityDetailItem.getRec_itin().size()>0){
					itinLayout.setVisibility(View.VISIBLE);
				}else{
					itinLayout.setVisibility(View.GONE);
				}
				cityItinView.setText(cityDetailItem.getCity_itin_nums()+"个");
				trafficInfoView.setText(cityDetailItem.getCity_traffic());
				cityNotifyView.loadDataWithBaseURL(null, cityDetailItem.getCity_notice(), "text/html", "utf-8", null);
				itinListAdapter=new QuickAdapter<SimpleItinItem>(getActivity(), R.layout.activity_city_syts_list_item, cityDetailItem.getRec_itin()) {
						@Override
						protected void convert(BaseAdapterHelper helper, SimpleItinItem item) {
						helper.setText(R.id.xc_name, item.getItin_name());
						}
				};
				cityItinList.setAdapter(itinListAdapter);
				detailLayout.setVisibility(View.VISIBLE);
			}
		}else{
			Toast.makeText(activity, detailResponse.RETUEN_MSG, Toast.LENGTH_SHORT).show();
		}
	}
	
	

}
