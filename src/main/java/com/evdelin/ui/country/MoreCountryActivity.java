/*
 * Shows a paged grid of countries with a sort selector and a search entry. The constructor creates
 * the DAO and an empty CountryListResponse whose country list the grid adapter displays. onCreate
 * sizes square images to half the screen width, builds the adapters and requests page 1. Each
 * request passes the current sort type and the response to the DAO, and the handler reacts to
 * begin and end messages by showing progress or a footer, refreshing the grid and reporting empty
 * or failed results. Scrolling to the end of a full page requests the next page; choosing a sort
 * resets to page 1 with an empty list.
 */
package com.evdelin.ui.country;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.asiainfo.base.view.GridViewWithHeaderAndFooter;
import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.asiainfo.ech.base.ioc.annotation.event.OnItemClick;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.dao.CountryDao;
import com.evdelin.data.MoreCountryData;
import com.evdelin.model.SpinnerSelectItem;
import com.evdelin.model.country.SimpleCountryItem;
import com.evdelin.response.country.CountryListResponse;
import com.evdelin.ui.DestinationSearchActivity;
import com.evdelin.util.Global;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.ScreenUtils;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.CityAttrSortWindow;

import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.activity_more_country_layout)
public class MoreCountryActivity extends BaseActivity implements AbsListView.OnScrollListener,
        CityAttrSortWindow.OnSortSelectListenrt {

    // 排序Button
    @ViewInject(R.id.select_spinner)
    private Button selectBtn;

    // 搜索图标
    @ViewInject(R.id.title_right)
    private ImageView titleRight;

    // Spinner下拉选择弹框
    private CityAttrSortWindow sortWindow;

    // 所有国家列表
    @ViewInject(R.id.country_list)
    private GridViewWithHeaderAndFooter gridView;

    // LayoutInflater
    private LayoutInflater inflater;

    // 适配器
    private QuickAdapter<SimpleCountryItem> adapter;

    // 排序选项的Adapter
    private QuickAdapter<SpinnerSelectItem> sortAdapter;

    // 排序方式列表
    private List<SpinnerSelectItem> countrySelectItems;

    // 升序
    private final String ASC = "low_to_high";

    // 降序
    private final String DES = "high_to_low";

    @ViewInject(R.id.detail_layout)
    private LinearLayout detailLayout;

    @ViewInject(R.id.activity_title)
    private RelativeLayout titleLayout;

    // 分页请求接口对象
    private CountryDao dao;

    // 分页请求返回的国家列表结果
    private CountryListResponse response;

    // 国家列表
    private List<SimpleCountryItem> countryItems;

    // 上次可见的最后一个Item的下标
    private int visibleLastIndex;

    // 分页排序参数
    private String sort_type;

    // 屏幕高度
    private int screenHeight;

    private int screenWidth;

    private View footView;

    // 图片的宽度
    private int imageWidth;

    // 图片的布局参数
    private RelativeLayout.LayoutParams imageParams;

    public MoreCountryActivity() {
        countrySelectItems = Arrays.asList(MoreCountryData.sortSelectItems);
        dao = new CountryDao();
        response = new CountryListResponse();
        // The grid adapter and onItemClick read countryItems, while sortSelect and the scroll
        // check go back through response.getCountries().
        countryItems = response.getCountries();
        visibleLastIndex = 0;
        // 默认按名称排序
        sort_type = "name";
        imageWidth = 0;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        // 得到屏幕的宽度和高度
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);

        // Two images share a row after 20dp of spacing. On a 1080-pixel-wide screen where 20dp is
        // 60px, each image is (1080 - 60) / 2 = 510 pixels square.
        imageWidth = (ScreenUtils.getScreenWidth(MoreCountryActivity.this) - ScreenUtils
                .dip2px(MoreCountryActivity.this, 20)) / 2;
        imageParams = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
        initViews();
        // 得到更多国家的数据
        getCountries();
    }

    private void initViews() {
        // The footer is attached before setAdapter and removed right after it, so the grid starts
        // with no loading row; the handler adds one only while later pages load.
        footView = inflater.inflate(R.layout.loading_foot_view, null, false);
        gridView.addFooterView(footView);
        // 加载国家列表Adapter
        adapter = new QuickAdapter<SimpleCountryItem>(this,
                R.layout.activity_more_country_list_item_layout, countryItems) {

            @Override
            protected void convert(BaseAdapterHelper helper, SimpleCountryItem item) {
                helper.setImageUrl(R.id.item_image, item.getLogo(), imageParams);
                // Items whose name equals Global.bohei get a fixed display label instead of their
                // own name.
                if (item.getName().equals(Global.bohei)) {
                    helper.setText(R.id.item_name, "波黑");
                } else {
                    helper.setText(R.id.item_name, item.getName());
                }
                // Integer division halves the rating for the star widget, so a rating of 7 shows 3
                // stars.
                helper.setRating(R.id.country_rate, Integer.valueOf(item.getRating()) / 2);
                helper.setText(R.id.city_count, item.getCity_count() + "个城市");
                helper.setText(R.id.attr_count, item.getAttr_count() + "个景点");
            }
        };
        gridView.setAdapter(adapter);
        gridView.removeFooterView(footView);
        gridView.setOnScrollListener(this);

        // 排序方式选择Adapter
        sortAdapter = new QuickAdapter<SpinnerSelectItem>(this,
                R.layout.activity_city_attr_sort_getview_layout, countrySelectItems) {

            @Override
            protected void convert(BaseAdapterHelper helper, SpinnerSelectItem item) {
                helper.setText(R.id.sort_des, item.getDes());
            }
        };
    }

    // 处理需要更新与加载数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                // 开始加载数据
                case UiMessages.GET_DATA_BEGIN:
                    // Page 1 uses the modal progress dialog; later pages add a footer below the
                    // loaded items.
                    if (response.pageNo == 1) {
                        ProgressDialogUtil.getInstance().show(MoreCountryActivity.this);
                    } else {
                        // A fresh footer view is inflated for each later page. It replaces the
                        // field, so message 2 removes the one that was added.
                        footView = inflater.inflate(R.layout.loading_foot_view, null, false);
                        gridView.addFooterView(footView, null, false);
                    }
                    break;
                // 数据加载完毕
                case UiMessages.GET_DATA_END:
                    // The grid refreshes before any outcome check, so items added by the DAO show
                    // even when the result also triggers a toast.
                    adapter.notifyDataSetChanged();
                    // Closes whichever indicator the begin message opened for this page.
                    if (response.pageNo == 1) {
                        ProgressDialogUtil.getInstance().diamiss();
                    } else {
                        gridView.removeFooterView(footView);
                    }
                    if (response.IS_SUCCESS == true) {
                        // When data arrived there is nothing more to report; the toasts cover only
                        // empty results.
                        if (response.HAS_INFO == true) {
                        } else {
                            if (response.pageNo == 1) {
                                Toast.makeText(MoreCountryActivity.this, "没有查询到相关信息！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MoreCountryActivity.this, "没有更多相关信息了！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(MoreCountryActivity.this, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
                        // A failed later page undoes the pageNo++ from onScrollStateChanged so the
                        // same page is retried on the next scroll to the end.
                        if (response.pageNo != 1) {
                            response.pageNo--;
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        }
    };

    @OnItemClick(R.id.country_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CountryMainActivity.class);
        // The position indexes countryItems; the country's id and name are passed to
        // CountryMainActivity.
        intent.putExtra("id", countryItems.get(position).getId());
        intent.putExtra("name", countryItems.get(position).getName());
        startActivity(intent);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when scrolling stops on the last item and all pages so far were
        // full. With pageNum 20 and pageNo 1, 20 items and a last visible index of 19 request page
        // 2, while 17 items fail the check and stop paging.
        if (visibleLastIndex == response.getCountries().size() - 1
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && response.pageNo * response.pageNum == response.getCountries().size()) {
            // 如果是滑到最后一条item
            response.pageNo++;
            getCountries();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // 数据集最后一项的索引
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @OnClick({
            R.id.title_left, R.id.title_right, R.id.select_spinner
    })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left:
            finish();
            break;
        case R.id.title_right:
            Intent intent = new Intent(this, DestinationSearchActivity.class);
            startActivity(intent);
            break;
        case R.id.select_spinner:
            // The sort popup opens or closes only while no request is running, so sortSelect
            // cannot clear the list mid-load.
            if (!response.isGettingData) {
                if (sortWindow != null && sortWindow.isShowing()) {
                    sortWindow.dismiss();
                } else {
                    View view = inflater.inflate(R.layout.activity_city_attr_sort_layout, null,
                            false);
                    // The popup fills the space below the sort button. With a 1920px screen, a
                    // 120px button, a 144px title bar and a 72px status bar, sortHeight is 1584
                    // and the window appears at y = 336, just under the button.
                    int sortHeight = screenHeight
                            - (selectBtn.getHeight() + titleLayout.getHeight() + ScreenUtils
                                    .getStatusHeight(this));
                    sortWindow = new CityAttrSortWindow(MoreCountryActivity.this, view, screenWidth,
                            sortHeight, this, sortAdapter);
                    sortWindow.showAtLocation(selectBtn, Gravity.NO_GRAVITY, 0,
                            (screenHeight - sortHeight));
                }
            }
            break;
        }
    }

    // 加载所有国家
    private void getCountries() {
        // Results go into the shared response and its country list; the handler passed here
        // receives the begin and end messages that drive the UI.
        dao.getMoreCountries(this, handler, sort_type, response);
    }

    /**
     * Called by CityAttrSortWindow with the chosen position. Resetting pageNo and clearing the
     * list before refreshing empties the grid, so the new first page arrives with the progress
     * dialog and no stale items.
     */
    public void sortSelect(int position) {
        sort_type = countrySelectItems.get(position).getSortType();
        selectBtn.setText(countrySelectItems.get(position).getDes());
        response.pageNo = 1;
        response.getCountries().clear();
        adapter.notifyDataSetChanged();
        getCountries();
    }
}
