/*
 * Main shell screen: a TabActivity that hosts seven child activities as tabs tagged "1" to "7",
 * switched from a sliding side menu whose rows come from MainActivityData.resideMenus. Menu
 * entries that need a user check app.isLogin(), and when logged out they open LoginActivity
 * instead. Some tab switches also broadcast an action string. On create it starts periodic
 * location updates that write the latest coordinates into the shared BaseApplication, and
 * onDestroy stops them. onResume refreshes the menu header from the logged-in user, and two Back
 * presses within 800 ms end the process.
 */
package com.evdelin.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.dao.LoginDao;
import com.evdelin.data.MainActivityData;
import com.evdelin.model.LocationInfo;
import com.evdelin.model.ResideMenuItem;
import com.evdelin.ui.journey.JourneyActivity;
import com.evdelin.ui.set.SettingActivity;
import com.evdelin.ui.user.UserInfoActivity;
import com.evdelin.ui.user.UserStategeActivity;
import com.evdelin.widget.CircleImageView;
import com.evdelin.widget.SlidingMenu;
import com.evdelin.widget.residemenu.ResideMenu;

import java.util.Arrays;
import java.util.List;

public class MainActivity extends TabActivity implements ResideMenu.OnMenuListener,
        AdapterView.OnItemClickListener, View.OnClickListener, AMapLocationListener,
        ImageLoadingListener {

    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * These tab tags are used with setCurrentTabByTag and must match the tags given to newTabSpec
     * in initViews.
     */
    public static final String TAB_1 = "1";

    public static final String TAB_2 = "2";

    public static final String TAB_3 = "3";

    public static final String TAB_4 = "4";

    public static final String TAB_5 = "5";

    public static final String TAB_6 = "6";

    public static final String TAB_7 = "7";

    /**
     * Tabs 2 and 5 both host JourneyActivity, and each switch to them sends its own action.
     * LoginActivity also sends TAB_2_ACTION after a successful login.
     */
    public static final String TAB_2_ACTION = "com.evdelin.myJourneyFragment";
    public static final String TAB_5_ACTION = "com.evdelin.officalJourneyFragment";

    public static final String TAB_8 = "8";

    public static final String TAB_9 = "9";

    private ListView menuListView;

    private SlidingMenu resideMenu;

    private CircleImageView logoView;

    private TextView nameView;

    public TabHost mth;

    private QuickAdapter<ResideMenuItem> adapter;

    /**
     * Arrays.asList gives a fixed-size list backed by the shared array, so each position handled
     * in onItemClick is an index into that array. Adding or reordering entries there shifts every
     * case.
     */
    private List<ResideMenuItem> resideMenus = Arrays
            .asList(MainActivityData.resideMenus);

    private LoginDao loginDao = new LoginDao();

    private LocationManagerProxy mLocationManagerProxy;

    private BaseApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // app must be set before initLocation, because onLocationChanged writes coordinates into
        // it.
        app = (BaseApplication) getApplicationContext();
        // 初始化定位功能
        initLocation();
        // 初始化界面
        initViews();
        // 取消默认的背景
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initViews() {
        // 初始化tab参数
        mth = this.getTabHost();
        // 初始化菜单参数
        nameView = (TextView) findViewById(R.id.user_name);
        logoView = (CircleImageView) findViewById(R.id.user_ico);
        resideMenu = (SlidingMenu) findViewById(R.id.sliding_menu);
        menuListView = (ListView) findViewById(R.id.sv_left_menu_list);
        // The adapter calls convert for each row it binds, and convert fills the icon, text color
        // list, label and background from the ResideMenuItem at that position.
        adapter = new QuickAdapter<ResideMenuItem>(this,
                R.layout.reside_menu_item, resideMenus) {

            @Override
            protected void convert(BaseAdapterHelper helper, ResideMenuItem item) {
                helper.setBackGroundResource(R.id.ico, item.getIcoRes());
                helper.setTextStateListColor(R.id.name, item.getTextColor());
                helper.setText(R.id.name, item.getIcoName());
                helper.setViewBackground(R.id.reside_menu_item,
                        item.getBackgroundColor());
            }
        };
        menuListView.setAdapter(adapter);
        menuListView.setOnItemClickListener(this);

        logoView.setOnClickListener(this);

        // Each tag from 1 to 7 launches its own child activity, so tabs 2 and 5 get separate
        // JourneyActivity instances told apart by tag.
        TabHost.TabSpec ts1 = mth.newTabSpec(TAB_1).setIndicator("1");
        ts1.setContent(new Intent(this, HomeActivity.class));

        TabHost.TabSpec ts2 = mth.newTabSpec(TAB_2).setIndicator("2");
        ts2.setContent(new Intent(this, JourneyActivity.class));

        TabHost.TabSpec ts3 = mth.newTabSpec(TAB_3).setIndicator("3");
        ts3.setContent(new Intent(this, UserInfoActivity.class));

        TabHost.TabSpec ts4 = mth.newTabSpec(TAB_4).setIndicator("4");
        ts4.setContent(new Intent(this, UserStategeActivity.class));

        TabHost.TabSpec ts5 = mth.newTabSpec(TAB_5).setIndicator("5");
        ts5.setContent(new Intent(this, JourneyActivity.class));

        TabHost.TabSpec ts6 = mth.newTabSpec(TAB_6).setIndicator("6");
        ts6.setContent(new Intent(this, DestinationActivity.class));

        TabHost.TabSpec ts7 = mth.newTabSpec(TAB_7).setIndicator("7");
        ts7.setContent(new Intent(this, SettingActivity.class));

        // The first tab added becomes the current one, so the screen opens on HomeActivity.
        mth.addTab(ts1);
        mth.addTab(ts2);
        mth.addTab(ts3);
        mth.addTab(ts4);
        mth.addTab(ts5);
        mth.addTab(ts6);
        mth.addTab(ts7);
    }

    /**
     * Enables GPS and requests updates from the provider named "lbs" every 60000 ms with a minimum
     * distance of 0, so there is no distance filter. Each fix arrives in
     * onLocationChanged(AMapLocation).
     */
    private void initLocation() {
        /**
         * 初始化定位sdk
         */
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);

        // 开启GPS定位
        mLocationManagerProxy.setGpsEnable(true);

        // 每隔固定时间发起一次定位请求，在onDestroy中移除
        mLocationManagerProxy
                .requestLocationUpdates("lbs",
                        60000L, 0, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position,
                            long id) {
        // Positions follow the order of resideMenus. Positions 1 to 3 need a login and, when
        // logged out, open LoginActivity without closing the menu. Position 4, and any position
        // above 11, matches no case and does nothing. Positions 7 to 10 open WebViewActivity.
        switch (position) {
            case 0:
                mth.setCurrentTabByTag(TAB_1);
                resideMenu.toggle();
                break;
            case 1:
                if (app.isLogin()) {
                    mth.setCurrentTabByTag(TAB_2);
                    resideMenu.toggle();
                    sendBroadcast(new Intent(TAB_2_ACTION));
                } else {
                    Intent intent = new Intent(MainActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case 2:
                if (app.isLogin()) {
                    mth.setCurrentTabByTag(TAB_3);
                    resideMenu.toggle();
                } else {
                    Intent intent = new Intent(MainActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case 3:
                if (app.isLogin()) {
                    mth.setCurrentTabByTag(TAB_4);
                    resideMenu.toggle();
                } else {
                    Intent intent = new Intent(MainActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case 5:
                mth.setCurrentTabByTag(TAB_5);
                resideMenu.toggle();
                sendBroadcast(new Intent(TAB_5_ACTION));
                break;
            case 6:
                mth.setCurrentTabByTag(TAB_6);
                resideMenu.toggle();
                break;
            case 7:
                Intent intent = new Intent(this, WebViewActivity.class);
                // getIcoName() holds a string resource id, which getString turns into the title
                // text.
                intent.putExtra("url", resideMenus.get(position)
                        .getUrl());
                intent.putExtra("title",
                        getString(resideMenus.get(position).getIcoName()));
                startActivity(intent);
                break;
            case 8:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", resideMenus.get(position)
                        .getUrl());
                intent.putExtra("title",
                        getString(resideMenus.get(position).getIcoName()));
                startActivity(intent);
                break;
            case 9:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", resideMenus.get(position)
                        .getUrl());
                intent.putExtra("title",
                        getString(resideMenus.get(position).getIcoName()));
                startActivity(intent);
                break;
            case 10:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", resideMenus.get(position)
                        .getUrl());
                intent.putExtra("title",
                        getString(resideMenus.get(position).getIcoName()));
                startActivity(intent);
                break;
            // Opens the settings tab. With no break here, control falls into default, which only
            // breaks.
            case 11:
                mth.setCurrentTabByTag(TAB_7);
                resideMenu.toggle();
            default:
                break;
        }
    }

    /**
     * Public tab switch by a small index: 0 shows tab 5 and sends TAB_5_ACTION, and 1 shows tab 6.
     * 2 returns to the home tab, resets the header to the default avatar and no-login text, and
     * toggles the menu. Any other value is ignored. Unlike onItemClick, cases 0 and 1 leave the
     * menu as it is.
     */
    public void setCurrent(int position) {
        switch (position) {
            case 0:
                mth.setCurrentTabByTag(TAB_5);
                sendBroadcast(new Intent(TAB_5_ACTION));
                break;
            case 1:
                mth.setCurrentTabByTag(TAB_6);
                break;
            case 2:
                mth.setCurrentTabByTag(TAB_1);
                logoView.setImageResource(R.drawable.user_default_ico);
                nameView.setText(R.string.no_login);
                resideMenu.toggle();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the header picks up a login or logout made
        // elsewhere.
        updLoginArea();
    }

    /**
     * 根据登录状态更新菜单中的用户信息
     */
    public void updLoginArea() {
        // Logged in, it shows the nickname and passes this activity, which implements
        // ImageLoadingListener, to loadIcon, so the avatar can arrive through onLoadingComplete.
        // Logged out, it restores the default avatar and the no-login text.
        if (app.isLogin()) {
            nameView.setText(app.getUserInfo().getNickname());
            loginDao.loadIcon(this, app.getUserInfo(), this);
        } else {
            logoView.setImageResource(R.drawable.user_default_ico);
            nameView.setText(R.string.no_login);
        }
    }

    /**
     * 加载头像
     *
     * @param bitmap
     */
    public void updUserIco(Bitmap bitmap) {
        if (bitmap != null) {
            logoView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this listener from location updates and releases the manager.
        stopLocation();
    }

    public void openOrCloseMenu() {
        resideMenu.toggle();
    }

    @Override
    public void openMenu() {
    }

    @Override
    public void closeMenu() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_ico:
                if (app.isLogin()) {
                    mth.setCurrentTabByTag(TAB_3);
                    resideMenu.toggle();
                } else {
                    Intent intent = new Intent(MainActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    public SlidingMenu getResideMenu() {
        return resideMenu;
    }

    @Override
    public void onLocationChanged(Location location) {
        // This platform Location callback only logs; coordinates are taken from the AMapLocation
        // overload.
        Log.d(TAG, "onLocationChanged1");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.d(TAG, "onLocationChanged2");
        // An error code of 0 marks a usable fix. A null location or a non-zero code only logs.
        if (amapLocation != null
                && amapLocation.getAMapException().getErrorCode() == 0) {
            // 获取位置信息
            Double geoLat = amapLocation.getLatitude();
            Double geoLng = amapLocation.getLongitude();
            // The shared LocationInfo is created on the first fix and then updated in place, so
            // anything holding that object sees the newest lat and lng.
            if (app.getLocationInfo() == null) {
                LocationInfo locationInfo = new LocationInfo(geoLat, geoLng);
                app.setLocationInfo(locationInfo);
            } else {
                app.getLocationInfo().setLat(geoLat);
                app.getLocationInfo().setLng(geoLng);
            }
        } else {
            Log.d(TAG, "amapLocation is null");
        }
    }

    /**
     * 销毁定位
     */
    private void stopLocation() {
        // The field is cleared afterwards, so a repeated call skips the release.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destory();
        }
        mLocationManagerProxy = null;
    }

    public QuickAdapter<ResideMenuItem> getAdapter() {
        return adapter;
    }

    /**
     * This only replaces the field; the ListView keeps the adapter it was given in initViews.
     */
    public void setAdapter(QuickAdapter<ResideMenuItem> adapter) {
        this.adapter = adapter;
    }

    /**
     * Returns the fixed-size list itself: set writes through to the backing array, and add or
     * remove throw UnsupportedOperationException.
     */
    public List<ResideMenuItem> getResideMenus() {
        return resideMenus;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Log.d(TAG, " onLoadingComplete ");
        // Shows the loaded avatar. On failure or cancel, the current image stays.
        logoView.setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    // 退出
    private long firstTime = -1;

    /**
     * Only Back key-down events are intercepted. The first press, when firstTime is -1, or a press
     * more than 800 ms after the last recorded one shows a hint and consumes the event. A press
     * within 800 ms calls System.exit(0), ending the whole process. Example: a press at t=1000
     * sets firstTime to 1000; a press at t=1500 differs by 500 and exits; a press at t=2000
     * instead differs by 1000, so it only toasts and sets firstTime to 2000.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            long secondTime = System.currentTimeMillis();
            if (firstTime < 0 || secondTime - firstTime > 800) {
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {
                System.exit(0);
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
