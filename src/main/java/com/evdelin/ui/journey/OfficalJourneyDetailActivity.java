/*
 * Shows the detail page of one officially selected journey, identified by the "id" extra, and lets
 * the user open linked pages, praise it, copy it into their own journeys and share it. onCreate
 * requests the detail through JourneyDao and passes the shared handler. The handler's END messages
 * call updDetailViews, which fills the hotel, flight, city-day, visa and map views from the
 * response object. Click callbacks read the same loaded detail by list index. Praise and copy
 * results come back through that handler the same way, and the MapView is driven by the activity
 * lifecycle callbacks.
 */
package com.evdelin.ui.journey;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evdelin.dao.JourneyDao;
import com.evdelin.data.JourneyDetailData;
import com.evdelin.model.MoreDialogItem;
import com.evdelin.model.ShareInfo;
import com.evdelin.model.journey.JourneyCityDayItem;
import com.evdelin.model.journey.JourneyHotelItem;
import com.evdelin.model.journey.JourneyVisaItem;
import com.evdelin.model.journey.OfficalSelectDetail;
import com.evdelin.response.journey.CopyJourneyResponse;
import com.evdelin.response.journey.OfficalSelectResponse;
import com.evdelin.response.journey.PraiseJourneyResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.ui.LoginActivity;
import com.evdelin.ui.WebViewActivity;
import com.evdelin.ui.city.CityMainActivity;
import com.evdelin.util.MessageDialogUtil;
import com.evdelin.util.MoreDialogUtil;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.ShareDialogUtil;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.CommonDialog;
import com.evdelin.widget.ListViewForScrollView;
import com.evdelin.widget.MoreSelectDailog;
import com.evdelin.widget.MyScrollView;
import com.evdelin.widget.ShareDialog;
import com.evdelin.widget.flow.FlowLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_journey_offical_detail_layout)
public class OfficalJourneyDetailActivity extends BaseActivity implements MoreSelectDailog
        .OnGridItemClickListener, ShareDialog
        .OnShareItemClick, PlatformActionListener, CommonDialog.CommonDialogClickListener, View
        .OnClickListener {

    private static final String TAG = OfficalJourneyDetailActivity.class.getSimpleName();

    /**
     * Journey id from the launching intent, sent with every detail, copy and praise request and
     * passed on to the itinerary and comment screens.
     */
    private String id;
    private String title;
    /**
     * Used only as the share image; the page itself never loads it.
     */
    private String imageUrl;

    @ViewInject(R.id.title_right)
    private ImageView titleRight;

    @ViewInject(R.id.title_center)
    private TextView nameView;

    @ViewInject(R.id.detail_layout)
    private MyScrollView detailLayout;

    @ViewInject(R.id.praise_count)
    private TextView praiseCountView;

    @ViewInject(R.id.hotel_layout)
    private FlowLayout hotelFlowLayout;

    private QuickAdapter<JourneyCityDayItem> cityDayAdapter;

    /**
     * Null until a successful detail response arrives. The list and button click handlers index
     * into it, so they rely on views that exist only after it is set.
     */
    private OfficalSelectDetail detailInfo;

    @ViewInject(R.id.city_day_list)
    private ListViewForScrollView cityDayList;

    @ViewInject(R.id.itin_flights)
    private FlowLayout itinFlightsView;

    @ViewInject(R.id.line_drive_line)
    private TextView lineDriveLineView;

    @ViewInject(R.id.visa_grid)
    private FlowLayout visaGridView;

    @ViewInject(R.id.zan_layout)
    private LinearLayout zanLayout;

    @ViewInject(R.id.goto_itindetail)
    private RelativeLayout gotoItinDetailLayout;

    private QuickAdapter<JourneyVisaItem> visaAdapter;

    private LayoutInflater mLayoutInflater;

    /**
     * Each response object is reused for every request of its kind. The handler reads its result
     * fields when the matching END message arrives.
     */
    private JourneyDao journeyDao = new JourneyDao();
    private OfficalSelectResponse response = new OfficalSelectResponse();
    private CopyJourneyResponse copyJourneyResponse = new CopyJourneyResponse();
    private PraiseJourneyResponse praiseResponse = new PraiseJourneyResponse();

    /**
     * Tag of the two-button copy confirmation dialog, matched again in onCommonDialogRightClick.
     */
    private static final int TAG_COPYJOURNEY = 1;

    /**
     * Built lazily by getShareParam and kept for later shares.
     */
    private ShareInfo shareInfo;

    /**
     * Entries of the more dialog; onItemClick(int) switches on their index, so positions 0 to 3
     * follow this array's order.
     */
    private List<MoreDialogItem> dialogItems = Arrays.asList(JourneyDetailData.detailItems);

    @ViewInject(R.id.journey_map)
    private MapView mapView;

    private AMap aMap;

    private BaseApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injected view fields, mapView included, are read only after super.onCreate returns.
        super.onCreate(savedInstanceState);
        app = (BaseApplication) getApplicationContext();
        // MapView needs its own onCreate with the saved state before getMap is used in initViews.
        mapView.onCreate(savedInstanceState);
        mLayoutInflater = LayoutInflater.from(this);

        if (getIntent() != null) {
            title = getIntent().getStringExtra("name");
            id = getIntent().getStringExtra("id");
            imageUrl = getIntent().getStringExtra("url");
        }

        // The views are set up first, so the title is shown while the detail request is still
        // running.
        initViews();
        getDetailInfo();
    }

    private void initViews() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        nameView.setText(title);
    }

    /**
     * Both branches index the loaded detail lists with the clicked row position, so the adapter
     * rows must stay in the same order as those lists.
     */
    @OnItemClick({R.id.city_day_list, R.id.visa_grid})
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        switch (adapterView.getId()) {
            case R.id.city_day_list:
                Intent cityIntent = new Intent(this, CityMainActivity.class);
                cityIntent.putExtra("id", detailInfo.getItin_city_day().get(position).getCityid());
                cityIntent.putExtra("name", detailInfo.getItin_city_day().get(position).getCity_name());
                startActivity(cityIntent);
                break;
            case R.id.visa_grid:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", detailInfo.getItin_visa().get(position).getItin_visa_url());
                intent.putExtra("title", detailInfo.getItin_visa().get(position).getItin_visa_name());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The title and page-link ids come from the annotation. The visa, hotel and flight ids come
     * from buttons made in the upd* methods, which call setOnClickListener(this).
     */
    @OnClick({R.id.title_left, R.id.title_right, R.id.goto_itindetail, R.id.zan_layout})
    @Override
    public void onClick(View v) {
        int position;
        Intent intent;
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                MoreDialogUtil.getInstance().showDialog(this, dialogItems, this);
                break;
            case R.id.item_name:
                //签证
                position = (Integer) v.getTag();
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", detailInfo.getItin_visa().get(position).getItin_visa_url());
                intent.putExtra("title", detailInfo.getItin_visa().get(position).getItin_visa_name());
                startActivity(intent);
                break;
            case R.id.hotel_name:
                //酒店
                position = (Integer) v.getTag();
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", detailInfo.getItin_hotel().get(position).getUrl());
                intent.putExtra("title", detailInfo.getItin_hotel().get(position).getName());
                startActivity(intent);
                break;
            case R.id.flight_name1:
                //特价机票
                intent = new Intent(this, WebViewActivity.class);
                // Reads from response rather than detailInfo. The button exists only when this URL
                // was non-empty in updFlightViews.
                intent.putExtra("url", response.getOfficalSelectDetail().getSale_tickets_url());
                intent.putExtra("title", "特价机票");
                startActivity(intent);
                break;
            case R.id.flight_name2:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", response.getOfficalSelectDetail().getItin_flights_url());
                intent.putExtra("title", "机票预订单");
                startActivity(intent);
                break;
            case R.id.goto_itindetail:
                intent = new Intent(this, JourneyItinActivity.class);
                // The day count is converted with Integer.valueOf, so a loaded detail with a
                // numeric day value is expected here.
                intent.putExtra("days", Integer.valueOf(detailInfo.getItin_days()));
                intent.putExtra("id", id);
                intent.putExtra("name", title);
                startActivity(intent);
                break;
            // Praise needs a logged-in user, since the request sends the user id. Otherwise the
            // login screen opens and nothing is retried afterwards.
            case R.id.zan_layout:
                if (app.isLogin()) {
                    praiseJourney();
                } else {
                    intent = new Intent(OfficalJourneyDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private ShareInfo getShareParam() {
        // Returns null before the detail has loaded, which makes the share entry do nothing. Once
        // built, the object is reused, so later shares don't read detailInfo again.
        if (shareInfo == null && detailInfo != null) {
            shareInfo = new ShareInfo();
            shareInfo.setText(detailInfo.getShare().getContent());
            shareInfo.setTitle(getString(R.string.app_name));
            shareInfo.setImageUrl(imageUrl);
            shareInfo.setUrl(detailInfo.getShare().getUrl());
            shareInfo.setType(1);
        }
        return shareInfo;
    }

    private void getDetailInfo() {
        Log.d(TAG, " getDetailInfo()　id = " + id);
        journeyDao.getOfficalSelectDetail(this, handler, id, response);
    }

    /**
     * A new request is sent only while the response's isGettingData flag is clear. Repeated
     * confirmations then send one request at a time. The user id comes from the application, so
     * the caller checks login first.
     */
    private void copyJourney() {
        if (!copyJourneyResponse.isGettingData) {
            journeyDao.copyJourney(this, handler, id, app.getUserInfo().getUserId(),
                    copyJourneyResponse);
        }
    }

    /**
     * Uses the same flag guard as copyJourney, with praiseResponse. Both entry points check login
     * before calling this.
     */
    private void praiseJourney() {
        if(!praiseResponse.isGettingData) {
            journeyDao.praiseJourney(this, handler, id, app.getUserInfo().getUserId(),
                    praiseResponse);
        }
    }

    private void updDetailViews() {

        // On failure, detailLayout stays hidden (it was hidden on GET_DATA_BEGIN) and only the
        // returned message is shown. Any earlier detailInfo is kept.
        if (response.IS_SUCCESS) {
            detailInfo = response.getOfficalSelectDetail();
        } else {
            Toast.makeText(this, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
            return;
        }

        if (detailInfo == null)
            return;

        // The order of the sections doesn't matter, except that detailLayout is made visible only
        // after the earlier sections are filled.
        praiseCountView.setText(String.valueOf(detailInfo.getPraise_count()));
        //酒店
        updHotelView(detailInfo.getItin_hotel());
        //机票
        updFlightViews();
        //城市
        cityDayAdapter = new QuickAdapter<JourneyCityDayItem>(this, R.layout.activity_journey_offical_detail_city_day_item,
                detailInfo.getItin_city_day()) {
            // Each row shows the city name and its day count followed by a day suffix. For
            // example, 3 days displays as "3日".
            @Override
            protected void convert(BaseAdapterHelper helper, JourneyCityDayItem item) {
                helper.setText(R.id.city_name, item.getCity_name());
                helper.setText(R.id.days, item.getDays() + "日");
            }
        };
        // A new adapter is built on every successful load, so a reload replaces the rows rather
        // than adding to them.
        cityDayList.setAdapter(cityDayAdapter);
        lineDriveLineView.setText(detailInfo.getLine_drive_line());

        detailLayout.setVisibility(View.VISIBLE);
        //签证
        updVisaViews(detailInfo.getItin_visa());
        //设置地图坐标
        updMarkerView(detailInfo.getItin_city_day());

    }

    /**
     * A zero cancel field means the praise was added; any other value means it was withdrawn. In
     * both cases the count shown comes from the server response, not from a local increment.
     */
    private void updZanView(){
        if (praiseResponse.IS_SUCCESS) {
            Log.d(TAG, " updZanView praiseResponse.count: " + praiseResponse.count);
            if(praiseResponse.cancel == 0){
                // When the activity is finishing, the method returns before the dialog is shown,
                // which also skips the count update.
                if (isFinishing()) {
                    return;
                }
                MessageDialogUtil.getInstance().showDialog(this, this, CommonDialog.ONE, 0, "点赞成功!", "");
            }else{
                if (isFinishing()) {
                    return;
                }
                MessageDialogUtil.getInstance().showDialog(this, this, CommonDialog.ONE, 0, "已取消点赞!", "");
            }
            praiseCountView.setText(String.valueOf(praiseResponse.count));
        } else {
            // The failure text is a fixed prefix followed by the server's RETUEN_MSG.
            Toast.makeText(this, "点赞失败!" + praiseResponse.RETUEN_MSG, Toast.LENGTH_SHORT).show();
        }
    }

    private void updVisaViews(List<JourneyVisaItem> visaList) {
        // Old buttons are removed first, so a repeat load never shows duplicates. An empty or null
        // list hides the whole row.
        visaGridView.removeAllViews();
        if (visaList == null || visaList.isEmpty()) {
            visaGridView.setVisibility(View.GONE);
            return;
        }
        visaGridView.setVisibility(View.VISIBLE);

        for (int i = 0; i < visaList.size(); i++) {
            JourneyVisaItem item = visaList.get(i);
            View view = mLayoutInflater.inflate(R.layout.activity_journey_detail_grid_item, null);
            TextView textView = (TextView) view.findViewById(R.id.item_name);
            // The index is stored as the tag so onClick can find the visa again. Even indexes get
            // orange and odd ones blue: visa 0 is orange, visa 1 blue, visa 2 orange.
            textView.setTag(i);
            //自适应背景
            if (i % 2 == 0) {
                textView.setBackgroundResource(R.drawable.orange_btn_bg);
            } else {
                textView.setBackgroundResource(R.drawable.blue_btn_bg);
            }

            textView.setText(item.getItin_visa_name());
            textView.setOnClickListener(this);
            visaGridView.addView(view);
        }
    }

    /**
     * Builds up to two buttons, one for each non-empty URL. The count of buttons already added
     * picks the second button's colour, so the visible buttons alternate.
     */
    private void updFlightViews() {
        itinFlightsView.removeAllViews();
        int size = 0;
        if (!TextUtils.isEmpty(response.getOfficalSelectDetail().getSale_tickets_url())) {
            View view = mLayoutInflater.inflate(R.layout
                    .activity_journey_offical_detail_flight_layout, null);
            TextView textView = (TextView) view.findViewById(R.id.flight_name1);
            textView.setText("购买特价机票");
            textView.setBackgroundResource(R.drawable.orange_btn_bg);

            // With both URLs set, size becomes 1 and the second button turns blue. With only the
            // second URL, size stays 0 and that button is orange.
            size++;

            textView.setOnClickListener(this);
            itinFlightsView.addView(view);
        }
        if (!TextUtils.isEmpty(response.getOfficalSelectDetail().getItin_flights_url())) {
            View view = mLayoutInflater.inflate(R.layout
                    .activity_journey_offical_detail_flight_layout1, null);
            TextView textView = (TextView) view.findViewById(R.id.flight_name2);
            textView.setText("免费机票预订单");
            //自适应背景
            if (size % 2 == 0) {
                textView.setBackgroundResource(R.drawable.orange_btn_bg);
            } else {
                textView.setBackgroundResource(R.drawable.blue_btn_bg);
            }
            textView.setOnClickListener(this);
            itinFlightsView.addView(view);
        }
    }


    /**
     * Hotels whose names are empty get no button. The loop index still advances, so tags and
     * colours follow positions in the full list.
     */
    private void updHotelView(List<JourneyHotelItem> hotelList) {
        hotelFlowLayout.removeAllViews();
        if (hotelList == null || hotelList.isEmpty()) {
            hotelFlowLayout.setVisibility(View.GONE);
            return;
        }
        hotelFlowLayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < hotelList.size(); i++) {
            JourneyHotelItem item = hotelList.get(i);
            // For example, with names ["A", "", "C"], A gets tag 0 and C gets tag 2, and both are
            // blue because 0 and 2 are even. Hotels use the opposite colour order from visas.
            if(TextUtils.isEmpty(item.getName())) {
                continue;
            }

            View view = mLayoutInflater.inflate(R.layout.activity_journey_detail_hotel_item, null);
            TextView textView = (TextView) view.findViewById(R.id.hotel_name);
            textView.setTag(i);
            //自适应背景
            if (i % 2 == 0) {
                textView.setBackgroundResource(R.drawable.blue_btn_bg);
            } else {
                textView.setBackgroundResource(R.drawable.orange_btn_bg);
            }

            textView.setText(item.getName());
            textView.setOnClickListener(this);
            hotelFlowLayout.addView(view);
        }
    }

    /**
     * clear removes markers from any earlier load before new ones are added. An empty list leaves
     * the map blank and doesn't move the camera.
     */
    private void updMarkerView(List<JourneyCityDayItem> cityDayList) {
        aMap.clear();
        if (cityDayList == null || cityDayList.isEmpty()) {
            Log.w(TAG, " updMarkerView cityDayList empty, return!");
            return;
        }
        LatLng moveLatLng = null;
        for (JourneyCityDayItem cityDayItem : cityDayList) {
            // Cities missing either coordinate get no marker. The rest are parsed with
            // Double.valueOf, so they must be numeric strings.
            if (TextUtils.isEmpty(cityDayItem.getLat()) || TextUtils.isEmpty(cityDayItem.getLng())) {
                continue;
            }
            LatLng latLng = new LatLng(Double.valueOf(cityDayItem.getLat()), Double.valueOf
                    (cityDayItem.getLng()));

            aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.address))
                    .position(latLng)
                    .title(cityDayItem.getCity_name())
                    .draggable(true));

            // The camera centres on the first city that got a marker. Later cities get markers but
            // don't move the view.
            if (moveLatLng == null && latLng != null) {
                moveLatLng = latLng;
            }
        }
        // Zoom level 5 is applied only when at least one marker was placed.
        if (moveLatLng != null) {
            // 设置缩放等级
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(moveLatLng, 5));
        }
    }

    /**
     * Created in a field initializer while the activity is constructed, so it runs on that
     * thread's looper. It is handed to every JourneyDao call, and its END cases read the response
     * object that was passed to the same call.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped when the handling thread is marked interrupted.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            switch (msg.what) {
                case UiMessages.GET_DATA_BEGIN:
                    // The content stays hidden while loading; updDetailViews shows it again only
                    // on success.
                    detailLayout.setVisibility(View.GONE);
                    ProgressDialogUtil.getInstance().show(OfficalJourneyDetailActivity.this);
                    break;
                case UiMessages.GET_DATA_END:
                    // The views are updated before the progress dialog is dismissed, so the dialog
                    // covers the rebuild.
                    updDetailViews();
                    ProgressDialogUtil.getInstance().diamiss();
                    break;
                case UiMessages.COPY_JOURNEY_BEGIN:
                    ProgressDialogUtil.getInstance().show(OfficalJourneyDetailActivity.this);
                    break;
                case UiMessages.COPY_JOURNEY_END:
                    ProgressDialogUtil.getInstance().diamiss();
                    // The success dialog uses type ONE with tag 0, so its right button matches
                    // nothing in onCommonDialogRightClick.
                    if (copyJourneyResponse.IS_SUCCESS) {
                        if (isFinishing()) {
                            return;
                        }
                        MessageDialogUtil.getInstance().showDialog(OfficalJourneyDetailActivity
                                .this, OfficalJourneyDetailActivity.this, CommonDialog.ONE, 0, "小编提醒您～",
                                "行程创建完成");
                    } else {
                        Toast.makeText(OfficalJourneyDetailActivity.this, "行程复制失败!" +
                                copyJourneyResponse
                                        .RETUEN_MSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case UiMessages.PRAISE_JOURNEY_BEGIN:
                    ProgressDialogUtil.getInstance().show(OfficalJourneyDetailActivity.this);
                    break;
                case UiMessages.PRAISE_JOURNEY_END:
                    ProgressDialogUtil.getInstance().diamiss();
                    updZanView();
                    break;
            }
        }
    };

    /**
     * Handles taps in the more dialog. Positions 0 and 2 need a logged-in user and otherwise open
     * the login screen. Position 1 opens the comment list for this journey.
     */
    @Override
    public void onItemClick(int position) {
        switch (position) {
            case 0:
                //赞
                if (app.isLogin()){
                    praiseJourney();
                }else{
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case 1:
                Intent intent = new Intent(this, JourneyCommondListActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("name", title);
                startActivity(intent);
                break;
            // Copying happens only after the user confirms. The TWO-type dialog carries
            // TAG_COPYJOURNEY, and its right button leads to copyJourney.
            case 2:
                if (app.isLogin()) {
                    MessageDialogUtil.getInstance().showDialog(OfficalJourneyDetailActivity.this,
                            OfficalJourneyDetailActivity.this, CommonDialog.TWO, TAG_COPYJOURNEY, "复制到我的行程", "确定将[" +
                                    title + "]复制到我的行程");
                }
                else{
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    startActivity(intent1);
                }
                break;
            case 3:
                //分享
                if (getShareParam() != null) {
                    // Passes the cached shareInfo field, which the null check above ensures has
                    // been built.
                    ShareDialogUtil.getInstance().showDialog(this, shareInfo, this, this);
                }
                break;

        }
    }

    @Override
    public void onShareItemClick(int position) {

    }

    Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    Runnable errorRunnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Each platform callback only posts its runnable to the handler, so that work runs on the
     * handler's thread rather than the caller's.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        handler.post(cancelRunnable);

    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        handler.post(completeRunnable);

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        handler.post(errorRunnable);

    }

    @Override
    public void onCommonDialogLeftClick(int tag) {

    }

    /**
     * Only the right button of a TWO-type dialog tagged TAG_COPYJOURNEY does anything. Every other
     * type and tag combination is ignored.
     */
    @Override
    public void onCommonDialogRightClick(int type, int tag) {
        switch (type) {
            case CommonDialog.TWO:
                switch (tag) {
                    case TAG_COPYJOURNEY:
                        copyJourney();
                        break;
                }
                break;
        }
    }

    /**
     * MapView keeps its own lifecycle. onResume, onPause, onSaveInstanceState and onDestroy are
     * each passed on to it right after the matching super call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

}
