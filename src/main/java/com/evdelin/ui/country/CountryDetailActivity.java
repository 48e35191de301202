/*
 * Shows one country's details as a child of a CountryMainActivity, reading from the
 * CountryDetailResponse that the parent owns and shares. The annotations bind the layout, views
 * and click handlers through the base framework. On every resume, initViews renders the detail
 * item if it is already loaded. Otherwise it shows the loading state or asks the parent to fetch,
 * passing in the handler, which renders the same views when GET_DATA_END arrives. Taps open
 * StategeInfoListActivity with the country id, or OfficalJourneyDetailActivity for a recommended
 * itinerary.
 */
package com.evdelin.ui.country;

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
import com.evdelin.model.city.SimpleItinItem;
import com.evdelin.model.country.CountryDetailItem;
import com.evdelin.response.country.CountryDetailResponse;
import com.evdelin.ui.destination.StategeInfoListActivity;
import com.evdelin.ui.journey.OfficalJourneyDetailActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.ScreenUtils;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.ListViewForScrollView;

@ContentView(R.layout.activity_country_syts_layout)
public class CountryDetailActivity extends BaseActivity {
    @ViewInject(R.id.itin_list)
    private ListViewForScrollView countryItinList;
    @ViewInject(R.id.country_image)
    private ImageView countryLogoView;
    @ViewInject(R.id.country_brief)
    private TextView countryBrief;
    @ViewInject(R.id.country_rate)
    private RatingBar countryRatingBar;
    @ViewInject(R.id.introduce_title)
    private TextView introduceTitle;
    @ViewInject(R.id.country_sight_nums)
    private TextView countrySightView;
    @ViewInject(R.id.country_stay_days)
    private TextView countryStayDays;
    @ViewInject(R.id.country_itin_nums)
    private TextView countryItinView;
    @ViewInject(R.id.country_traffic)
    private TextView trafficInfoView;
    @ViewInject(R.id.country_notify)
    private WebView countryNotifyView;
    @ViewInject(R.id.download_btn)
    private ImageView downloadBtn;
    @ViewInject(R.id.detail_layout)
    private RelativeLayout detailLayout;
    @ViewInject(R.id.itin_layout)
    private RelativeLayout itinLayout;

    /**
     * Rebuilt on every render, so it always wraps the current item's rec_itin list; onItemClick
     * indexes that same list by position.
     */
    private QuickAdapter<SimpleItinItem> itinListAdapter;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    /**
     * Shared with the parent activity rather than copied here, so its loading flags and result
     * reflect fetches made from either side.
     */
    private CountryDetailResponse detailResponse;
    private CountryDetailItem countryDetailItem;
    private CountryMainActivity activity;
    private String countryName;
    private int countryWidth;
    private int countryHeigh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast assumes this activity is always hosted by a CountryMainActivity; the parent is
        // the source of the response, the country name and the country id.
        activity = (CountryMainActivity) getParent();
        detailResponse = activity.getDetailResponse();
        countryName = activity.getCountryName();
        // ~ 图片的宽
        countryWidth = ScreenUtils.getScreenWidth(activity);
        // ~ 图片的高
        countryHeigh = countryWidth * 569 / 1080;
        // Sampled RGB_565 decoding with memory and disc caching keeps the full-width logo cheap to
        // decode and reload. Resetting the view before loading clears any stale image.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
        // ~ 设置图片的大小
        countryLogoView.setLayoutParams(new RelativeLayout.LayoutParams(countryWidth, countryHeigh));
        
    }
    
    @Override
    public void onResume(){
      super.onResume();
      // Runs on every resume, not only once, so returning to this screen re-renders cached data or
      // resumes the loading state.
      initViews();
    }

    private void getCountryDetails() {
        // The parent does the fetch; results arrive back through the handler below as UiMessages
        // codes.
        activity.getDetailInfos(handler, detailResponse);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored if the current thread has been interrupted.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                // 正在获取数据
                case UiMessages.GET_DATA_BEGIN:
                    detailLayout.setVisibility(View.GONE);
                    // The progress dialog is shown against the parent activity, not this child.
                    ProgressDialogUtil.getInstance().show(activity);
                    break;

                // 获取数据结束
                case UiMessages.GET_DATA_END:
                    // The dialog is dismissed before the success check, so it closes on failure as
                    // well. If the call succeeded but returned no item, the detail layout stays
                    // hidden.
                    ProgressDialogUtil.getInstance().diamiss();
                    if (detailResponse.IS_SUCCESS) {
                        countryDetailItem = detailResponse.getCountryDetailItem();
                        if (countryDetailItem != null) {
                            imageLoader.displayImage(countryDetailItem.getCountry_logo(), countryLogoView, options);
                            // Halves the rate for the rating bar; for example, a rate of 8 shows
                            // as 4 stars.
                            countryRatingBar.setRating(countryDetailItem.getCountry_rate()/2);
                            // One country name gets a fixed, longer title; every other name uses
                            // the name followed by a fixed suffix.
                            if (countryName.equals("波黑")) {
                                introduceTitle.setText("波斯尼亚和黑塞哥维那（波黑）简介");
                            } else {
                                introduceTitle.setText(countryName + "简介");
                            }
                            countrySightView.setText(countryDetailItem.getCountry_sight_nums() + "个城市");
                            countryBrief.setText(countryDetailItem.getCountry_brief());
                            countryStayDays.setText(countryDetailItem.getCountry_stay_days() + "天");
                            if (countryDetailItem.getCountry_itin_nums() == 0) {
                                // The itinerary section is hidden when the count is zero, but its
                                // count text below is still set.
                                itinLayout.setVisibility(View.GONE);
                            } else {
                                itinLayout.setVisibility(View.VISIBLE);
                            }
                            countryItinView.setText(countryDetailItem.getCountry_itin_nums() + "个");
                            trafficInfoView.setText(countryDetailItem.getCountry_traffic());
                            // A null base URL means the notice HTML is loaded as plain data, with
                            // relative links unresolved.
                            countryNotifyView.loadDataWithBaseURL(null ,countryDetailItem.getCountry_notice(),
                                    "text/html","utf-8",null);

                            itinListAdapter = new QuickAdapter<SimpleItinItem>(CountryDetailActivity.this,
                                    R.layout.activity_city_syts_list_item, countryDetailItem.getRec_itin()) {
                                @Override
                                protected void convert(BaseAdapterHelper helper, SimpleItinItem item) {
                                    helper.setText(R.id.xc_name, item.getItin_name());
                                }
                            };
                            countryItinList.setAdapter(itinListAdapter);

                            // The layout is revealed only after every field and the list have been
                            // filled.
                            detailLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        Toast.makeText(activity, detailResponse.RETUEN_MSG, Toast.LENGTH_SHORT).show();
                    }
                    break;

                }
            }
        }
    };

    public void initViews() {
        countryDetailItem = detailResponse.getCountryDetailItem();
        // No item yet, so the choice follows the shared flags. A finished fetch with no data hides
        // the layout and shows the message. A fetch in progress just shows the dialog and waits
        // for the handler. Otherwise a new fetch starts.
        if (countryDetailItem == null) {
            if (detailResponse.getDataEnd) {
                detailLayout.setVisibility(View.GONE);
                ProgressDialogUtil.getInstance().diamiss();
                Toast.makeText(this, detailResponse.getRETUEN_MSG(), Toast.LENGTH_SHORT).show();
            } else if (detailResponse.isGettingData) {
                detailLayout.setVisibility(View.GONE);
                ProgressDialogUtil.getInstance().show(activity);
            } else {
                getCountryDetails();
            }
        } else {
            // Same rendering as the GET_DATA_END branch, used when data was already loaded before
            // this resume.
            imageLoader.displayImage(countryDetailItem.getCountry_logo(), countryLogoView, options);
            countryRatingBar.setRating(countryDetailItem.getCountry_rate()/2);
            if (countryName.equals("波黑")) {
                introduceTitle.setText("波斯尼亚和黑塞哥维那（波黑）简介");
            } else {
                introduceTitle.setText(countryName + "简介");
            }
            countrySightView.setText(countryDetailItem.getCountry_sight_nums() + "个城市");
            countryBrief.setText(countryDetailItem.getCountry_brief());
            countryStayDays.setText(countryDetailItem.getCountry_stay_days() + "天");
            if (countryDetailItem.getCountry_itin_nums() == 0) {
                itinLayout.setVisibility(View.GONE);
            } else {
                itinLayout.setVisibility(View.VISIBLE);
            }
            countryItinView.setText(countryDetailItem.getCountry_itin_nums() + "个");
            trafficInfoView.setText(countryDetailItem.getCountry_traffic());
            countryNotifyView.loadDataWithBaseURL(null ,countryDetailItem.getCountry_notice(),
                    "text/html","utf-8",null);

            itinListAdapter = new QuickAdapter<SimpleItinItem>(this,
                    R.layout.activity_city_syts_list_item,
                    countryDetailItem.getRec_itin()) {
                @Override
                protected void convert(BaseAdapterHelper helper, SimpleItinItem item) {
                    helper.setText(R.id.xc_name, item.getItin_name());
                }
            };
            countryItinList.setAdapter(itinListAdapter);
            // Dismissed here too, in case a dialog from an earlier loading state is still open.
            ProgressDialogUtil.getInstance().diamiss();
            detailLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.download_btn})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.download_btn:
            // The intent is started from the parent activity, with the parent's country id under
            // the "id" extra.
            Intent intent = new Intent(activity, StategeInfoListActivity.class);
            intent.putExtra("id", activity.getCountryId());
            activity.startActivity(intent);
            break;
        }
    }

    @OnItemClick(R.id.itin_list)
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Relies on countryDetailItem having been set by a render. The position maps directly into
        // rec_itin because the adapter was built from that same list.
        SimpleItinItem simpleItinItem = countryDetailItem.getRec_itin().get(position);
        Intent intent = new Intent(activity, OfficalJourneyDetailActivity.class);
        intent.putExtra("name", simpleItinItem.getItin_name());
        // The itinerary id is passed as a String under "id", alongside its name under "name".
        intent.putExtra("id", String.valueOf(simpleItinItem.getItin_id()));
        startActivity(intent);
    }

}
