/*
 * Shows the visa entries held in the parent activity's shared VisaListResponse and pages in more
 * as the user scrolls. onCreate takes the response from the parent CountryMainActivity and binds
 * its item list to an adapter. onResume then reads the response's flags to decide whether to show
 * items, report an empty result, start a load or show the progress dialog. Loads go through the
 * parent's loadVisaInfos with this activity's handler, whose begin and end messages drive the
 * progress dialog, the loading footer, list refreshes and toasts.
 */
package com.evdelin.ui.country;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnItemClick;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.model.country.CountryVisaItem;
import com.evdelin.response.country.VisaListResponse;
import com.evdelin.ui.WebViewActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.UiMessages;

import java.util.List;

@ContentView(R.layout.activity_country_visaraiders_layout)
public class CountryVisaActivity extends BaseActivity implements
        AbsListView.OnScrollListener {

    @ViewInject(R.id.visa_list)
    private ListView countryVisaList;

    // Activity
    private CountryMainActivity activity;

    // 签证列表响应对象
    private VisaListResponse response;

    // ListView底部的加载视图
    private View footView;

    private LayoutInflater inflater;

    private int visibleLastIndex = 0;

    private QuickAdapter<CountryVisaItem> visaAdapter;

    private List<CountryVisaItem> visaItems;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires this activity to be hosted inside a CountryMainActivity; any other
        // parent makes onCreate throw a ClassCastException.
        activity = (CountryMainActivity) getParent();
        // The response belongs to the parent, so items and paging flags persist across this
        // activity's resumes.
        response = activity.getVisaListResponse();
        inflater = LayoutInflater.from(this);

        footView = inflater.inflate(R.layout.loading_foot_view, null);

        // The adapter is built on the response's item list; initViews and the handler call
        // notifyDataSetChanged after a load changes that list.
        visaAdapter = new QuickAdapter<CountryVisaItem>(
                activity,
                R.layout.activity_country_visa_item_layout,
                response
                        .getCountryVisaItems()) {

            @Override
            protected void convert(BaseAdapterHelper helper,
                    CountryVisaItem item) {
                helper.setText(R.id.visa_name, item.getTitle());
            }
        };
        // The footer is attached before setAdapter and removed right after, so the list starts
        // without a loading row; older ListView versions accept footers only when one was present
        // before setAdapter, and this keeps later addFooterView calls working.
        countryVisaList.addFooterView(footView, null, false);
        countryVisaList.setAdapter(visaAdapter);
        countryVisaList.removeFooterView(footView);

        countryVisaList.setOnScrollListener(this);
    }

    public void onResume() {
        super.onResume();
        // 判断需不需要加载数据
        initViews();
    }

    /**
     * Picks one of four cases from the response. Items present: the footer shows while a request
     * runs and the list is refreshed. No items and the load ended: a toast reports it. No items
     * and nothing started: the first load begins. No items and a load running: the progress dialog
     * is shown.
     */
    public void initViews() {
        visaItems = response.getCountryVisaItems();
        if (visaItems.size() > 0) {
            if (response.isGettingData) {
                // The footer is added as not selectable, so item clicks never reach a position
                // past visaItems. The start message may have added it already.
                if (countryVisaList.getFooterViewsCount() == 0) {
                    countryVisaList.addFooterView(footView, null, false);
                }
            } else {
                countryVisaList.removeFooterView(footView);
            }
            visaAdapter.notifyDataSetChanged();
        } else if (response.getDataEnd && !response.isGettingData) {
            // IS_SUCCESS separates an empty result from a failed request, whose server message is
            // shown instead.
            if (response.IS_SUCCESS) { // 如果请求成功
                Toast.makeText(activity, "没有查询到相关数据", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
            }
        } else if (!response.getDataEnd && !response.isGettingData) {
            // The first page is requested only here, when nothing has been loaded and no request
            // is running.
            activity.loadVisaInfos(handler, response);
        } else if(!response.getDataEnd && response.isGettingData){
            // A request started earlier is still running, so the dialog stays up until the
            // handler's end message dismisses it.
            ProgressDialogUtil.getInstance().show(activity);
        }
    }

    // 加载数据Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                // 开始加载数据
                case UiMessages.GET_DATA_BEGIN:
                    // Page 1 blocks with a modal dialog, while later pages only show the footer
                    // under the existing items.
                    if (response.pageNo == 1) {
                        ProgressDialogUtil.getInstance().show(activity);
                    } else {
                        countryVisaList.addFooterView(footView, null, false);
                    }
                    break;
                // 数据加载完毕
                case UiMessages.GET_DATA_END:
                    // The end message dismisses the dialog and removes the footer without checking
                    // the page, since each begin message showed only one of the two.
                    ProgressDialogUtil.getInstance().diamiss();
                    countryVisaList.removeFooterView(footView);
                    if (response.IS_SUCCESS == true) {
                        if (response.HAS_INFO == true) {
                            visaAdapter.notifyDataSetChanged();
                        } else {
                            if (response.pageNo == 1) {
                                Toast.makeText(activity, "没有查询到相关信息", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(activity, "已经没有啦！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (response.pageNo == 1) {
                            Toast.makeText(activity, response.RETUEN_MSG, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // A failed later page undoes the pageNo++ from onScrollStateChanged,
                            // so the next scroll to the end requests the same page again.
                            response.pageNo--;
                            Toast.makeText(activity, response.RETUEN_MSG, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        }
    };

    @OnItemClick(R.id.visa_list)
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(this.activity, WebViewActivity.class);
        intent.putExtra("url", visaItems.get(position).getUrl());
        intent.putExtra("title", visaItems.get(position).getTitle());
        startActivity(intent);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Asks for the next page only when scrolling stops on the last item and every page so far
        // was full. With pageNum 10 and pageNo 2, 20 items and a last visible index of 19 request
        // page 3; a short last page of 15 items fails the check, so paging stops.
        if (visibleLastIndex == response.getCountryVisaItems().size() - 1
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && response.pageNo * response.pageNum == response
                        .getCountryVisaItems().size()) { // 如果是滑到最后一条item
            response.pageNo++;
            activity.loadVisaInfos(handler, response);
        }
    }

    /**
     * Records the index of the last visible row for onScrollStateChanged to compare against the
     * item count.
     */
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // 数据集最后一项的索引
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }
}
