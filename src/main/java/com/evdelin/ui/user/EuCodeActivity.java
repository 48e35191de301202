/*
 * Shows the device's EU code list and opens a help page on request. On creation it builds a device
 * key from the IMEI and WLAN MAC and hands it, with a handler and a shared response object, to
 * EuCodeDao. The DAO fills that response, and the handler reacts to the begin and end messages. On
 * the end message it reads the result: it binds a sectioned list, or shows a toast when the list
 * is empty or the request failed.
 */
package com.evdelin.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.evdelin.R;
import com.evdelin.adapter.UserEuCodeListAdapter;
import com.evdelin.dao.EuCodeDao;
import com.evdelin.model.EuCodeModel;
import com.evdelin.response.user.UserEuCodesResponse;
import com.evdelin.ui.WebViewActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.Tools;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.PinnedSectionListView;

import java.util.List;

@ContentView(R.layout.activity_eu_list_layout)
public class EuCodeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.eu_code_list)
    private PinnedSectionListView euCodeListView;
    @ViewInject(R.id.title_center)
    private TextView nameView;
    @ViewInject(R.id.title_right)
    private TextView rightView;
    private UserEuCodeListAdapter adapter;
    private List<EuCodeModel> euCodeModels;

    private UserEuCodesResponse response = new UserEuCodesResponse();
    private EuCodeDao euCodeDao = new EuCodeDao();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameView.setText("我的EU码");
        // The right title view is hidden by default in the layout's shared title bar, so it is
        // made visible here to act as the help button.
        rightView.setVisibility(View.VISIBLE);
        rightView.setText("使用帮助");
        rightView.setOnClickListener(this);
        // Loading starts once the views are set up; the result arrives later through handler, not
        // as a return value.
        getEuCodes();
    }

    /**
     * Each part falls back to an empty string when Tools returns null or empty, so the key never
     * contains "null"; for example a missing IMEI plus MAC "ab" gives key "ab".
     */
    private void getEuCodes() {
        String deviceId = "";
        if (!TextUtils.isEmpty(Tools.getIMEI(EuCodeActivity.this))) {
            deviceId = Tools.getIMEI(EuCodeActivity.this);
        }
        String wlanMac = "";
        if (!TextUtils.isEmpty(Tools.getWlanMac(EuCodeActivity.this))) {
            wlanMac = Tools.getWlanMac(EuCodeActivity.this);
        }
        euCodeDao.getEuCodes(EuCodeActivity.this, handler, deviceId+wlanMac, response);
    }

    /**
     * The same response instance passed to the DAO is read here, so its fields must be filled
     * before GET_DATA_END is posted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            switch (msg.what) {
                case UiMessages.GET_DATA_BEGIN:
                    ProgressDialogUtil.getInstance().show(EuCodeActivity.this);
                    break;
                case UiMessages.GET_DATA_END:
                    ProgressDialogUtil.getInstance().diamiss();
                    if (response.IS_SUCCESS) {
                        // The list is stored in a field, and the adapter is only created and set
                        // when at least one entry exists.
                        euCodeModels = response.getEuCodeModelsAfterInit();
                        if (euCodeModels.size() > 0) {
                            adapter = new UserEuCodeListAdapter(EuCodeActivity.this, euCodeModels);
                            euCodeListView.setAdapter(adapter);
                        } else {
                            Toast.makeText(EuCodeActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A failed request shows the server's message from the response instead of
                        // clearing the list.
                        Toast.makeText(EuCodeActivity.this, response.getRETUEN_MSG(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Both the annotation binding and the explicit setOnClickListener in onCreate route taps on
     * the right title view into this method.
     */
    @OnClick({R.id.title_left, R.id.title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                // The help page is a WebViewActivity that reads its address and title from the
                // "url" and "title" extras.
                Intent intent = new Intent(EuCodeActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://bbs.travelforum.example/thread-626203-1-1.html");
                intent.putExtra("title", "EU码规则");
                startActivity(intent);
                break;
        }
    }
}
