/*
 * Shows one attraction's details. onCreate reads the attraction's id and name from the launching
 * intent, sizes the header image, and starts a detail request through AttrDao. Requests go through
 * the DAOs with this activity's handler and a response object the activity keeps. The handler
 * shows a progress dialog on each BEGIN message and, on the matching END message, reads the result
 * from that same response object. Once the detail arrives, updDettailViews fills in the text,
 * rating, distance and a map marker, and the go dialog toggles the user's want and been flags.
 */
package com.evdelin.ui.attr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdelin.R;
import com.evdelin.dao.AttrDao;
import com.evdelin.dao.DestinationDao;
import com.evdelin.data.AttrDetailData;
import com.evdelin.model.MoreDialogItem;
import com.evdelin.model.ShareInfo;
import com.evdelin.model.attr.AttrDetailItem;
import com.evdelin.model.destination.UserDestState;
import com.evdelin.response.attr.AttrDetailResponse;
import com.evdelin.response.destination.ChangeUserBeenResponse;
import com.evdelin.response.destination.ChangeUserWantResponse;
import com.evdelin.response.destination.UserDestStateResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.ui.LoginActivity;
import com.evdelin.ui.destination.CorrectErrorActivity;
import com.evdelin.ui.destination.DestinationCommondListActivity;
import com.evdelin.util.DistanceUtil;
import com.evdelin.util.MessageDialogUtil;
import com.evdelin.util.MoreDialogUtil;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.ShareDialogUtil;
import com.evdelin.util.Tools;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.CommonDialog;
import com.evdelin.widget.GoDialog;
import com.evdelin.widget.MoreSelectDailog;
import com.evdelin.widget.ShareDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own listener for the more-dialog grid, the go dialog, share-platform
 * callbacks and share-item clicks, so those callbacks land in onItemClick, goSelect,
 * onCancel/onComplete/onError and onShareItemClick below.
 */
@ContentView(R.layout.activity_attr_detail_layout)
public class AttrDetailaActivity extends BaseActivity implements
        MoreSelectDailog.OnGridItemClickListener, GoDialog.GoSelectListener,
        PlatformActionListener, ShareDialog.OnShareItemClick {

    @ViewInject(R.id.title_center)
    private TextView titleView;
    @ViewInject(R.id.title_right)
    private ImageView titleRight;
    /**
     * Size for the header logo, built in onCreate from the screen width and applied in initViews.
     */
    private RelativeLayout.LayoutParams params;

    private int imageWidth;
    private int imageHeight;

    @ViewInject(R.id.attr_logo)
    private ImageView attrLogoView;
    @ViewInject(R.id.attr_name)
    private TextView nameView;
    @ViewInject(R.id.attr_rate)
    private RatingBar ratingBar;

    @ViewInject(R.id.iamge_num_ico)
    private ImageView photoImage;
    @ViewInject(R.id.image_num)
    private TextView imageNumView;
    @ViewInject(R.id.brief)
    private TextView briefView;
    @ViewInject(R.id.address)
    private TextView addressView;
    @ViewInject(R.id.attr_map)
    private MapView mapView;
    @ViewInject(R.id.detail_layout)
    private LinearLayout detailLayout;

    @ViewInject(R.id.disance)
    private TextView disanceView;

    private BaseApplication app;

    private double distance;

    /**
     * Built lazily by getShareParam and then reused for every later share.
     */
    private ShareInfo shareInfo;

    private AttrDao attrDao = new AttrDao();
    private DestinationDao destinationDao = new DestinationDao();

    private AttrDetailItem attrDetailItem;

    /**
     * Filled by AttrDao; its IS_SUCCESS, RETUEN_MSG and detail item are read when GET_DATA_END is
     * handled.
     */
    private AttrDetailResponse response = new AttrDetailResponse();
    /**
     * Each of these objects carries both the request and its result: the activity sets uid,
     * dest_id and tag before the call, and the handler reads IS_SUCCESS, tag and RETUEN_MSG
     * afterwards.
     */
    private UserDestStateResponse destStateResponse = new UserDestStateResponse();
    private ChangeUserWantResponse changeUserWantResponse = new ChangeUserWantResponse();
    private ChangeUserBeenResponse changeUserBeenResponse = new ChangeUserBeenResponse();

    /**
     * Null until a user-dest-state request succeeds; the want and been toggles read this object
     * and update it.
     */
    private UserDestState userDestState = null;

    /**
     * Menu entries shown from the title bar; onItemClick receives a position into this list and
     * acts on 0, 1 and 2.
     */
    private List<MoreDialogItem> dialogItems = Arrays
            .asList(AttrDetailData.dialogItems);

    private String attr_id;
    private String attr_name;

    /**
     * The attraction's coordinates, set from the detail item and used for both the marker and the
     * camera.
     */
    private LatLng latLng;

    // ////////////地图定义 ///////////////////////
    private AMap aMap;
    private UiSettings mUiSettings;

    // ///////////////////////////////////////////
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    /**
     * Created during construction, so it runs on the activity's thread. It turns each request's
     * BEGIN/END messages into progress and result UI, and skips every message while that thread is
     * interrupted.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    // The detail area stays hidden while loading and is shown again only in
                    // updDettailViews.
                    case UiMessages.GET_DATA_BEGIN:
                        ProgressDialogUtil.getInstance().show(AttrDetailaActivity.this);
                        detailLayout.setVisibility(View.GONE);
                        break;
                    case UiMessages.GET_DATA_END:
                        ProgressDialogUtil.getInstance().diamiss();
                        updDettailViews();
                        break;
                    case UiMessages.GET_USER_DEST_BEGIN:
                        ProgressDialogUtil.getInstance().show(AttrDetailaActivity.this);
                        break;
                    case UiMessages.GET_USER_DEST_END:
                        ProgressDialogUtil.getInstance().diamiss();
                        // On success the fetched state is kept and the go dialog opens with it, so
                        // the toggles start from the server's current values.
                        if (destStateResponse.IS_SUCCESS) {
                            userDestState = destStateResponse.getUserDestState();
                            MoreDialogUtil.getInstance().showGoDialog(
                                    AttrDetailaActivity.this,
                                    AttrDetailaActivity.this, userDestState);
                        } else {
                            Toast.makeText(AttrDetailaActivity.this, "获取用户状态失败！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case UiMessages.CHANGE_USER_WANGT_BEGIN:
                        ProgressDialogUtil.getInstance().show(AttrDetailaActivity.this);
                        break;
                    case UiMessages.CHANGE_USER_WANGT_END:
                        ProgressDialogUtil.getInstance().diamiss();
                        if (changeUserWantResponse.IS_SUCCESS) {
                            // The local state takes the tag that was sent, so the next toggle
                            // flips from the new value. The dialog text then depends on whether
                            // the flag was set or cleared.
                            userDestState.setWant(changeUserWantResponse.tag);

                            if (changeUserWantResponse.tag) {
                                // Dialogs are skipped once the activity is finishing, because the
                                // window they would attach to is going away.
                                if (!isFinishing()) {

                                    MessageDialogUtil.getInstance().showDialog(
                                            AttrDetailaActivity.this, null,
                                            CommonDialog.ONE, 0,
                                            "收藏成功！", "");
                                }
                            } else {
                                if (!isFinishing()) {
                                    MessageDialogUtil.getInstance().showDialog(
                                            AttrDetailaActivity.this, null,
                                            CommonDialog.ONE, 0,
                                            "已从收藏移除！", "");

                                }

                            }
                        } else {
                            // On failure the server's message is shown and the local state stays
                            // unchanged.
                            Toast.makeText(AttrDetailaActivity.this,
                                    changeUserWantResponse.RETUEN_MSG,
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case UiMessages.CHANGE_USER_BEEN_BEGIN:
                        ProgressDialogUtil.getInstance().show(AttrDetailaActivity.this);
                        break;
                    case UiMessages.CHANGE_USER_BEEN_END:
                        ProgressDialogUtil.getInstance().diamiss();
                        if (changeUserBeenResponse.IS_SUCCESS) {
                            // Same flow as the want case, applied to the been flag.
                            userDestState.setBeen(changeUserBeenResponse.tag);

                            if (changeUserBeenResponse.tag) {
                                if (!isFinishing()) {

                                    MessageDialogUtil.getInstance().showDialog(
                                            AttrDetailaActivity.this, null,
                                            CommonDialog.ONE, 0,
                                            "添加去过标记成功！", "");
                                }
                            } else {
                                if (!isFinishing()) {
                                    MessageDialogUtil.getInstance().showDialog(
                                            AttrDetailaActivity.this, null,
                                            CommonDialog.ONE, 0,
                                            "移除去过标记成功！", "");

                                }

                            }
                        } else {
                            Toast.makeText(AttrDetailaActivity.this,
                                    changeUserBeenResponse.RETUEN_MSG,
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object supplies screen width, location, login state and user info for
        // this screen.
        app = (BaseApplication) getApplicationContext();
        imageWidth = app.getScreenWidth();
        // Keeps the header at a 714:376 aspect ratio using integer arithmetic: a 1080 px wide
        // screen gives 1080 * 376 / 714 = 568 px high.
        imageHeight = imageWidth * 376 / 714;
        params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);

        // Images decode with an integer sample size, clear the view before loading, are cached in
        // memory and on disc, and use RGB_565, which takes two bytes per pixel instead of
        // ARGB_8888's four.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        imageLoader = ImageLoader.getInstance();

        // The MapView must get onCreate with the saved state before initViews calls getMap.
        mapView.onCreate(savedInstanceState);
        // The id from the intent keys every later request for this attraction.
        attr_id = this.getIntent().getStringExtra("id");
        attr_name = this.getIntent().getStringExtra("name");

        titleView.setText(attr_name);

        initViews();
        // Starts the detail request; the views are filled when GET_DATA_END is handled.
        getAttrDetailInfo();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        attrLogoView.setLayoutParams(params);
        // //////////////////地图设置//////////////
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
        }

    }

    private void getAttrDetailInfo() {
        attrDao.getAttrDetail(this, handler, attr_id, response);
    }

    private void getUserDestState() {
        // Needs a logged-in user, since the user id comes from the app's user info.
        destStateResponse.uid = app.getUserInfo().getUserId();
        destStateResponse.dest_id = attr_id;
        destinationDao.getUserDestState(this, handler, destStateResponse);
    }

    @OnClick({R.id.title_right, R.id.title_left, R.id.iamge_num_ico})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                this.finish();
                break;
            case R.id.title_right:
                // The menu opens only after the detail has loaded; before that, taps on the button
                // do nothing.
                if (response.getAttrDetailItem() != null)
                    MoreDialogUtil.getInstance().showDialog(this, dialogItems,
                            this);
                break;
            case R.id.iamge_num_ico:
                // The photo list opens only once a detail item has loaded.
                if (attrDetailItem == null)
                    break;
                // Passes the detail's image URLs under "url", the key PhotoListActivity reads.
                Intent intent = new Intent(this, PhotoListActivity.class);
                intent.putStringArrayListExtra("url",
                        attrDetailItem.getImages());
                intent.putExtra("name", attr_name);
                this.startActivity(intent);
                break;
            default:
                break;

        }
    }

    private ShareInfo getShareParam() {
        // Built once, on the first call after the detail has loaded. Before that it returns null,
        // which onItemClick uses to skip sharing.
        if (shareInfo == null && response.getAttrDetailItem() != null) {
            shareInfo = new ShareInfo();
            shareInfo.setText(getString(R.string.share_text));
            shareInfo.setTitle(getString(R.string.app_name));
            shareInfo.setImageUrl(response.getAttrDetailItem().getLogo());
            shareInfo.setUrl(getResources().getString(R.string.share_url));
        }
        return shareInfo;
    }

    /**
     * 更新界面数据
     */
    public void updDettailViews() {
        // A successful response with no item still shows the unfilled detail area; a failed one
        // hides the area and shows the server message.
        if (response.IS_SUCCESS) {
            attrDetailItem = response.getAttrDetailItem();
            if (attrDetailItem != null) {
                imageLoader.displayImage(attrDetailItem.getLogo(),
                        attrLogoView);
                nameView.setText(attrDetailItem.getAttr_name());
                // Halves the rating before display, so a value of 8 shows as 4.
                ratingBar.setRating(attrDetailItem.getRating() / 2);
                imageNumView.setText(String.valueOf(attrDetailItem.getImages()
                        .size()));
                briefView.setText(attrDetailItem.getBrief());
                addressView.setText(attrDetailItem.getTraffic());
                latLng = new LatLng(Double.valueOf(attrDetailItem.getLat()),
                        Double.valueOf(attrDetailItem.getLng()));
                // Without a stored location, the distance shows as "--".
                if (app.getLocationInfo() == null) {
                    disanceView.setText("--");
                } else {
                    // DistanceUtil takes longitude before latitude for each point. Values under
                    // 1000 get precision 1 and suffix m. Larger values are divided by 1000 and get
                    // precision 2 and suffix Km, so 1500 is formatted from 1.5.
                    distance = DistanceUtil.getDistance(Double.valueOf(attrDetailItem.getLng()), Double.valueOf(attrDetailItem.getLat()), app.getLocationInfo().getLng(), app.getLocationInfo().getLat());
                    if (distance < 1000) {
                        disanceView.setText(Tools.getFloatFormate(distance, 1) + "m");
                    } else {
                        disanceView.setText(Tools.getFloatFormate(distance / 1000, 2) + "Km");
                    }
                }


                // The marker icon is centred on the point, and the camera then jumps there at zoom
                // level 9.
                aMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.address))
                        .position(latLng).title(attrDetailItem.getAttr_name())
                        .draggable(true));

                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 9f));
            }
            detailLayout.setVisibility(View.VISIBLE);
        } else {
            detailLayout.setVisibility(View.GONE);
            Toast.makeText(this, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Position 0 opens the comment list, 1 opens error correction (or login when signed out)
        // and 2 opens sharing; each opened screen gets this attraction's name and id.
        switch (position) {
            case 0:
                Intent commondIntent = new Intent(this,
                        DestinationCommondListActivity.class);
                commondIntent.putExtra("name", attr_name);
                commondIntent.putExtra("id", attr_id);
                this.startActivity(commondIntent);
                break;
            case 1:
                if (app.isLogin()) {
                    Intent correctIntent = new Intent(this,
                            CorrectErrorActivity.class);
                    correctIntent.putExtra("name", attr_name);
                    correctIntent.putExtra("id", attr_id);
                    this.startActivity(correctIntent);
                } else {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    this.startActivity(loginIntent);
                }
                break;
            case 2:
                // getShareParam fills shareInfo as a side effect, so the field passed next is
                // non-null here.
                if (getShareParam() != null)
                    ShareDialogUtil.getInstance().showDialog(this, shareInfo,
                            this, this);
                break;

            default:
                break;
        }
    }

    /**
     * The share outcome callbacks are empty, so no share result is reported to the user.
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
    }

    @Override
    public void onShareItemClick(int position) {

    }

    /**
     * Sends the opposite of the current want flag as tag. This needs userDestState to be loaded
     * and a logged-in user; the handler applies the tag locally on success.
     */
    public void changeUserWantState() {
        changeUserWantResponse.dest_id = attr_id;
        changeUserWantResponse.uid = app.getUserInfo().getUserId();
        changeUserWantResponse.tag = !userDestState.isWant();

        destinationDao.changeUserWantState(this, handler,
                changeUserWantResponse);

    }

    /**
     * Same as changeUserWantState, but for the been flag.
     */
    public void changeUserBeenState() {
        changeUserBeenResponse.dest_id = attr_id;
        changeUserBeenResponse.uid = app.getUserInfo().getUserId();
        changeUserBeenResponse.tag = !userDestState.isBeen();

        destinationDao.changeUserBeenState(this, handler,
                changeUserBeenResponse);

    }

    @Override
    protected void onResume() {
        // Each lifecycle override forwards the call to the MapView, which needs these calls to
        // resume, pause, save its state and release its resources.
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

    @Override
    public void goSelect(int posistion) {
        // Go-dialog position 0 toggles want and 1 toggles been; any other position is ignored.
        switch (posistion) {
            case 0:
                changeUserWantState();
                break;
            case 1:
                changeUserBeenState();
                break;
            default:
                break;
        }

    }
}
