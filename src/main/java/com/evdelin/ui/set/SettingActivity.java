/*
 * Settings screen run inside MainActivity, whose side menu the left title button toggles. On
 * creation it shows the installed version name. Taps open the feedback form (or the login screen
 * for logged-out users), clear the image loader's disk cache, open the about page, or start a
 * version check. The version check passes this class's handler and a shared VersionResponse to the
 * dao. The handler shows a progress dialog on GET_DATA_BEGIN, and on GET_DATA_END it dismisses the
 * dialog and acts on the version model read from that response.
 */
package com.evdelin.ui.set;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdelin.R;
import com.evdelin.dao.VersionDao;
import com.evdelin.model.VersionInfo;
import com.evdelin.response.set.VersionResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.ui.LoginActivity;
import com.evdelin.ui.MainActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.UiMessages;

/**
 * @ClassName: SettingActivity
 * @Description: 设置
 *
 */
@ContentView(R.layout.activity_setting_layout)
public class SettingActivity extends BaseActivity {
    private static final String TAG = SettingActivity.class.getSimpleName();
    @ViewInject(R.id.cache_size)
    private TextView cacheSize;
    @ViewInject(R.id.versionName)
    private TextView versionName;
    /**
     * Comes from getParent(), so this activity must run as a child of MainActivity; the cast in
     * onCreate throws ClassCastException if the parent is another type.
     */
    private MainActivity mainActivity;
    private BaseApplication app;

    private VersionDao dao = new VersionDao();
    private VersionResponse versionResponse = new VersionResponse();
    private VersionInfo versionInfo = new VersionInfo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (BaseApplication) getApplicationContext();
        mainActivity = (MainActivity) getParent();
        versionName.setText(getVersionName());
    }

    /**
     * changePwdText, register, top_split and login are bound but match no case below, so tapping
     * them only writes the log line.
     */
    @OnClick({R.id.title_left, R.id.clear_cache_area, R.id.version_upd_area, R.id.changePwdText,
            R.id.register, R.id.top_split, R.id.login, R.id.feed_back_area, R.id.about_us_area})
    public void onClick(View v) throws Exception {
        Log.d(TAG, "SettingActivity onClick");
        switch (v.getId()) {
            case R.id.title_left:
                mainActivity.openOrCloseMenu();
                break;
            // 反馈
            case R.id.feed_back_area:
                // The feedback form reads the logged-in user's id, so logged-out users are sent to
                // LoginActivity instead.
                if (app.isLogin()) {
                    Intent intent = new Intent(this,
                            WriteFeedbackActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this,
                            LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.clear_cache_area:
                // Clears only the image loader's disk cache, not its memory cache.
                ImageLoader.getInstance().clearDiscCache();
                Toast.makeText(this,
                        R.string.clear_cache_suc, Toast.LENGTH_SHORT).show();
                break;
            // 检查版本升级
            case R.id.version_upd_area:
                checkVersion(handler, versionResponse);
                break;
            // 关于我们
            case  R.id.about_us_area:
                Intent intent = new Intent(this,
                        AboutUSActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 检查版本更新
     *
     * @param handler
     * @param response
     * @throws Exception
     */
    public void checkVersion(Handler handler, VersionResponse response)
            throws Exception {
        dao.checkVersion(this, handler, response);
    }

    /**
     * 获取版本号名称
     *
     * @return
     */
    private String getVersionName() {
        // Stays empty when the package lookup throws, so the version label then shows nothing.
        String versionName = "";
        try {
            // ---get the package info---
            String pkName = this.getPackageName();
            // Flags of 0 request only the basic package info, which already includes versionName.
            PackageInfo pi = this.getPackageManager().getPackageInfo(pkName, 0);

            versionName = pi.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // 如果当前线程不是interrupted状态，则更新操作
            if (!Thread.currentThread().interrupted()) {
                switch (msg.what) {
                    case UiMessages.GET_DATA_BEGIN:
                        ProgressDialogUtil.getInstance().show(SettingActivity.this);
                        break;
                    case UiMessages.GET_DATA_END:
                        ProgressDialogUtil.getInstance().diamiss();
                        versionInfo = versionResponse.getVersionInfo();
                        // Version model 1 only shows the "already latest" toast. Model 3 opens
                        // new_appurl through an ACTION_VIEW intent, so the system picks an app to
                        // handle the link. Any other value does nothing after the dialog closes.
                        Integer oldtag = 3;
                        Integer newtag = 1;
                        if (versionInfo.getVersion_model().equals(newtag)) {
                            Toast.makeText(SettingActivity.this,
                                    "当前已是最新版本", Toast.LENGTH_SHORT).show();
                        } else if (versionInfo.getVersion_model().equals(oldtag)) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(versionInfo.getNew_appurl());
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                        break;
                }
            }
            // Runs for every message; the base Handler implementation is empty.
            super.handleMessage(msg);
        }
    };
}
