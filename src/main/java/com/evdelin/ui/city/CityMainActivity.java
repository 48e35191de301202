/*
 * Shows one city, given by the "id" and "name" intent extras, as three child tab activities in a
 * TabHost: detail, travel notes and attractions. The header buttons and currentPosition (0, 1 or
 * 2) choose the tab and set the title-right icon. The response objects and DAO calls live here,
 * and the child tabs reach them through getParent() and these getters, passing their own handlers.
 * On the detail tab, the "more" dialog can fetch or toggle the user's want and been state. The
 * Handler shows progress on each begin message and updates the cached userDestState on each end
 * message.
 */
package com.evdelin.ui.city;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.evdelin.R;
import com.evdelin.dao.CityDetailDao;
import com.evdelin.dao.DestinationDao;
import com.evdelin.data.CityDetailData;
import com.evdelin.model.MoreDialogItem;
import com.evdelin.model.ShareInfo;
import com.evdelin.model.destination.UserDestState;
import com.evdelin.response.TravelNotesResponse;
import com.evdelin.response.attr.SimpleAttrResponse;
import com.evdelin.response.city.CityDetailResponse;
import com.evdelin.response.destination.ChangeUserBeenResponse;
import com.evdelin.response.destination.ChangeUserWantResponse;
import com.evdelin.response.destination.UserDestStateResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.ui.LoginActivity;
import com.evdelin.ui.MyTabActivity;
import com.evdelin.ui.destination.CorrectErrorActivity;
import com.evdelin.ui.destination.DestinationCommondListActivity;
import com.evdelin.util.MessageDialogUtil;
import com.evdelin.util.MoreDialogUtil;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.ScreenUtils;
import com.evdelin.util.ShareDialogUtil;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.CityAttrSortWindow;
import com.evdelin.widget.CommonDialog;
import com.evdelin.widget.GoDialog;
import com.evdelin.widget.MoreSelectDailog;
import com.evdelin.widget.ShareDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The three tabs are separate activities hosted inside this one, which is why they can cast
 * getParent() to CityMainActivity and call its public getters and loaders.
 */
@ContentView(R.layout.activity_city_main_layout_new)
public class CityMainActivity extends MyTabActivity implements ShareDialog.OnShareItemClick,
		MoreSelectDailog.OnGridItemClickListener, GoDialog.GoSelectListener, PlatformActionListener {

	private final String TAG = CityMainActivity.class.getSimpleName();
	/**
	 * Each tag is used as both the tab spec tag and its indicator; currentPosition 0, 1 and 2 map
	 * to TAB_1, TAB_2 and TAB_3.
	 */
	public static final String TAB_1 = "1";
	public static final String TAB_2 = "2";
	public static final String TAB_3 = "3";
	/**
	 * Injected views are used after super.onCreate (nameView.setText), so injection must have
	 * finished by then.
	 */
	@ViewInject(R.id.title_center)
	private TextView nameView;
	/**
	 * The button-to-tab mapping is not in declaration order: syts_text selects TAB_1, tjyj_text
	 * selects TAB_2 and ckjd_text selects TAB_3.
	 */
	@ViewInject(R.id.ckjd_text)
	private TextView ckjdBtn;

	@ViewInject(R.id.syts_text)
	private TextView sytsBtn;

	@ViewInject(R.id.tjyj_text)
	private TextView tjyjBtn;
	@ViewInject(R.id.title_right)
	private ImageView titleRight;
	@ViewInject(R.id.activity_title)
	private RelativeLayout titleLayout;
	@ViewInject(R.id.select_layout)
	private LinearLayout selectLayout;
	private BaseApplication app;
	private CityDetailDao cityDetailDao = new CityDetailDao();
	private DestinationDao destinationDao = new DestinationDao();
	/**
	 * Each response is created once per activity and handed to the child tabs through getters, so
	 * loaded data and loading flags survive switching between tabs.
	 */
	private CityDetailResponse detailResponse = new CityDetailResponse();
	private SimpleAttrResponse attrResponse = new SimpleAttrResponse();
	private TravelNotesResponse travelNotesResponse = new TravelNotesResponse();
	private UserDestStateResponse destStateResponse = new UserDestStateResponse();
	private ChangeUserWantResponse changeUserWantResponse = new ChangeUserWantResponse();
	private ChangeUserBeenResponse changeUserBeenResponse = new ChangeUserBeenResponse();

	/**
	 * Cached go-state, null until the first successful fetch; the want and been toggles read it to
	 * compute the new value.
	 */
	private UserDestState userDestState = null;

	private String cityId;
	private String cityName;
	public TabHost mth;
	private ShareInfo shareInfo;
	private CityAttrActivity attrActivity;
	/**
	 * The values 0 and 1 let Math.abs(listForm - 1) flip the form: 0 becomes 1 and 1 becomes 0.
	 */
	public static final int simpleList = 0;
	public static final int mapList = 1;
	private int listForm = simpleList;
	/**
	 * The click positions handled in onItemClick (0 to 3) index into this list.
	 */
	private List<MoreDialogItem> dialogItems = Arrays
			.asList(CityDetailData.dialogItems);
	private int currentPosition = 0;
	/**
	 * Registered by the attractions tab through setSortWindow; every tab switch dismisses it so it
	 * does not stay over another tab.
	 */
	private CityAttrSortWindow sortWindow;
	// 12/13: user destination state, 14/15: "want" toggle, 16/17: "been" toggle (request start / result)
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case UiMessages.GET_USER_DEST_BEGIN:
					ProgressDialogUtil.getInstance().show(CityMainActivity.this);
					break;
				case UiMessages.GET_USER_DEST_END:
					ProgressDialogUtil.getInstance().diamiss();
					// On success the fetched state is cached and the go dialog opens right away,
					// which completes the request started from onItemClick position 0.
					if (destStateResponse.IS_SUCCESS) {
						userDestState = destStateResponse.getUserDestState();
						MoreDialogUtil.getInstance().showGoDialog(
								CityMainActivity.this, CityMainActivity.this,
								userDestState);
					} else {
						Toast.makeText(CityMainActivity.this, "获取用户状态失败！",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case UiMessages.CHANGE_USER_WANGT_BEGIN:
					ProgressDialogUtil.getInstance().show(CityMainActivity.this);
					break;
				case UiMessages.CHANGE_USER_WANGT_END:
					ProgressDialogUtil.getInstance().diamiss();
					if (changeUserWantResponse.IS_SUCCESS) {
						// The cache takes the requested tag, so the next toggle negates the new
						// value rather than the stale one.
						userDestState.setWant(changeUserWantResponse.tag);
						if (changeUserWantResponse.tag) {
							// The dialog is skipped once the activity is finishing, since the
							// window may no longer be usable.
							if (!isFinishing()) {
								MessageDialogUtil.getInstance().showDialog(
										CityMainActivity.this, null, CommonDialog.ONE, 0,
										"已收藏该城市", "");
							}
						} else {
							if (!isFinishing()) {
								MessageDialogUtil.getInstance().showDialog(
										CityMainActivity.this, null, CommonDialog.ONE, 0,
										"已从收藏移除！", "");
							}
						}
					} else {
						// On failure the cached state stays as it was and only the server message
						// RETUEN_MSG is shown.
						Toast.makeText(
								CityMainActivity.this,
								changeUserWantResponse.RETUEN_MSG,
								Toast.LENGTH_SHORT).show();
					}
					break;
				case UiMessages.CHANGE_USER_BEEN_BEGIN:
					ProgressDialogUtil.getInstance().show(CityMainActivity.this);
					break;
				case UiMessages.CHANGE_USER_BEEN_END:
					ProgressDialogUtil.getInstance().diamiss();
					if (changeUserBeenResponse.IS_SUCCESS) {
						// The same pattern as the want toggle, applied to the been flag.
						userDestState.setBeen(changeUserBeenResponse.tag);
						if (changeUserBeenResponse.tag) {
							if (!isFinishing()) {
								MessageDialogUtil.getInstance().showDialog(
										CityMainActivity.this, null, CommonDialog.ONE, 0,
										"已去过该城市", "");
							}
						} else {
							if (!isFinishing()) {
								MessageDialogUtil.getInstance().showDialog(
										CityMainActivity.this, null, CommonDialog.ONE, 0,
										"移除去过标记成功！", "");
							}
						}
					} else {
						Toast.makeText(
								CityMainActivity.this,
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
		Log.e(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		app = (BaseApplication) getApplicationContext();
		// Both extras may be null if the caller omits them; they are passed on unchanged to the
		// DAO calls and to the started activities.
		cityId = getIntent().getStringExtra("id");
		cityName = getIntent().getStringExtra("name");
		nameView.setText(cityName);
		// mth must be assigned before initViews, which adds the tabs to it.
		mth = this.getTabHost();
		initViews();

	}

	private void initViews() {
		TabHost.TabSpec ts1 = mth.newTabSpec(TAB_1).setIndicator(TAB_1);
		ts1.setContent(new Intent(this, CityDetailActivity.class));
		TabHost.TabSpec ts2 = mth.newTabSpec(TAB_2).setIndicator(TAB_2);
		ts2.setContent(new Intent(this, CityTravelNotesActivity.class));
		TabHost.TabSpec ts3 = mth.newTabSpec(TAB_3).setIndicator(TAB_3);
		ts3.setContent(new Intent(this, CityAttrActivity.class));
		mth.addTab(ts1);
		mth.addTab(ts2);
		mth.addTab(ts3);
	}

	@Override
	public void onResume() {
		// Restores the header and the selected tab for currentPosition each time the activity
		// comes back into view.
		refreshHeadViews();
		super.onResume();
	}

	public void refreshHeadViews() {
		switch (currentPosition) {
		case 0:
			this.titleRight.setBackgroundResource(R.drawable.more);
			this.titleRight.setVisibility(View.VISIBLE);
			sytsBtn.setSelected(true);
			tjyjBtn.setSelected(false);
			ckjdBtn.setSelected(false);
			mth.setCurrentTabByTag(TAB_1);
			break;
		case 1:
			titleRight.setVisibility(View.INVISIBLE);
			sytsBtn.setSelected(false);
			tjyjBtn.setSelected(true);
			ckjdBtn.setSelected(false);
			mth.setCurrentTabByTag(TAB_2);
			break;
		case 2:
			// The icon shows the other form: in simple list it offers the map icon, and in map
			// list it offers the simple list icon.
			if (listForm == simpleList) {
				this.titleRight.setBackgroundResource(R.drawable.map_list_ico);
			} else {
				this.titleRight.setBackgroundResource(R.drawable.simple_list_ico);
			}
			this.titleRight.setVisibility(View.VISIBLE);
			sytsBtn.setSelected(false);
			tjyjBtn.setSelected(false);
			ckjdBtn.setSelected(true);
			mth.setCurrentTabByTag(TAB_3);
			break;
		default:
			break;
		}
	}

	@OnClick({ R.id.title_left, R.id.title_right, R.id.syts_text,
			R.id.tjyj_text, R.id.ckjd_text })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			super.finish();
			break;
		case R.id.title_right:
			// The action depends on the tab. On tab 0 the more dialog opens only after the city
			// detail has loaded, on tab 2 the list form flips, and on tab 1 the button is hidden.
			if (currentPosition == 0) {
				if (detailResponse.getCityDetailInfo() != null) {
					MoreDialogUtil.getInstance().showDialog(this, dialogItems,
							this);
				}
			} else if (currentPosition == 2) {
				// toggle between simple list and map list
				listForm = Math.abs(listForm - 1);
				// Example: listForm 0 becomes 1 (map), so the icon switches to simple_list_ico.
				if (listForm == simpleList) {
					this.titleRight.setBackgroundResource(R.drawable.map_list_ico);
				} else {
					this.titleRight
							.setBackgroundResource(R.drawable.simple_list_ico);
				}
				// attrActivity stays null until the attractions tab registers itself, and the flip
				// then changes only the icon.
				if (attrActivity != null) {
					attrActivity.listFormChnaged(listForm);
				}
			}
			break;
		case R.id.syts_text:
			// Selecting the tab that is already current does nothing; otherwise the sort window is
			// closed before the switch.
			if (currentPosition != 0) {
				currentPosition = 0;
				if (sortWindow != null) {
					sortWindow.dismiss();
				}
				sytsBtn.setSelected(true);
				tjyjBtn.setSelected(false);
				ckjdBtn.setSelected(false);
				mth.setCurrentTabByTag(TAB_1);
				this.titleRight.setBackgroundResource(R.drawable.more);
				this.titleRight.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tjyj_text:
			if (currentPosition != 1) {
				currentPosition = 1;
				if (sortWindow != null) {
					sortWindow.dismiss();
				}
				sytsBtn.setSelected(false);
				tjyjBtn.setSelected(true);
				ckjdBtn.setSelected(false);
				mth.setCurrentTabByTag(TAB_2);
				titleRight.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.ckjd_text:
			if (currentPosition != 2) {
				currentPosition = 2;
				if (sortWindow != null) {
					sortWindow.dismiss();
				}
				sytsBtn.setSelected(false);
				tjyjBtn.setSelected(false);
				ckjdBtn.setSelected(true);
				// Entering the attractions tab always starts in simple list form, while
				// refreshHeadViews keeps whatever form was last chosen.
				listForm = simpleList;
				this.titleRight.setBackgroundResource(R.drawable.map_list_ico);
				mth.setCurrentTabByTag(TAB_3);
				this.titleRight.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onShareItemClick(int position) {

	}

	@Override
	public void onItemClick(int position) {
		// Positions: 0 shows the want or been dialog, 1 opens the comments list, 2 opens error
		// correction, 3 shares. Positions 0 and 2 send the user to login when not logged in.
		switch (position) {
		case 0:
			if (app.isLogin()) {
				// A null state means it has not been fetched yet, so the request runs
				// asynchronously and the handler opens the dialog when GET_USER_DEST_END arrives.
				userDestState = destStateResponse.getUserDestState();
				if (userDestState == null) {
					getUserDestState(CityMainActivity.this, handler,
							destStateResponse);
				} else {
					MoreDialogUtil.getInstance().showGoDialog(
							CityMainActivity.this, CityMainActivity.this,
							userDestState);
				}
			} else {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			}

			break;
		case 1:

			Intent intent = new Intent(this, DestinationCommondListActivity.class);
			intent.putExtra("id", cityId);
			intent.putExtra("name", cityName);
			startActivity(intent);

			break;
		case 2:
			if (app.isLogin()) {
				Intent correntIntent = new Intent(this,
						CorrectErrorActivity.class);
				correntIntent.putExtra("name", cityName);
				correntIntent.putExtra("id", cityId);
				startActivity(correntIntent);
			} else {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case 3:
			// Sharing needs the loaded city detail, because the share image is its city logo.
			if (getShareParam() != null) {
				ShareDialogUtil.getInstance().showDialog(this, shareInfo, this,
						this);
			}
			break;
		}
	}

	/**
	 * Built lazily and only once. It stays null until the city detail info is present, and after
	 * that every call returns the same instance.
	 */
	private ShareInfo getShareParam() {
		if (shareInfo == null && detailResponse.getCityDetailInfo() != null) {
			shareInfo = new ShareInfo();
			shareInfo.setText(getString(R.string.share_text));
			shareInfo.setTitle(getString(R.string.app_name));
			shareInfo.setImageUrl(detailResponse.getCityDetailInfo()
					.getCity_logo());
			shareInfo.setUrl(getString(R.string.share_url));
		}
		return shareInfo;
	}

	public void getUserDestState(Context context, Handler handler,
			UserDestStateResponse response) {
		// The request parameters are written into the response object, which the DAO receives and
		// the handler later reads.
		response.uid = app.getUserInfo().getUserId();
		response.dest_id = cityId;
		destinationDao.getUserDestState(context, handler, response);
	}

	public void changeUserWantState() {
		changeUserWantResponse.dest_id = cityId;
		changeUserWantResponse.uid = app.getUserInfo().getUserId();
		// The tag is the requested new value. Example: isWant() true gives tag false, and on
		// success the handler stores false and shows the removal message.
		changeUserWantResponse.tag = !userDestState.isWant();
		destinationDao.changeUserWantState(CityMainActivity.this, handler,
				changeUserWantResponse);
	}

	public void changeUserBeenState() {
		changeUserBeenResponse.dest_id = cityId;
		changeUserBeenResponse.uid = app.getUserInfo().getUserId();
		// The same inversion for the been flag.
		changeUserBeenResponse.tag = !userDestState.isBeen();
		destinationDao.changeUserBeenState(CityMainActivity.this, handler,
				changeUserBeenResponse);
	}

	/**
	 * The child tabs call these loaders with their own handler and response; this activity only
	 * supplies cityId and, for attractions, the location.
	 */
	public void getCityDetial(Handler hand, CityDetailResponse response) {
		cityDetailDao.getCityDetailInfo(this, hand, cityId, response);
	}

	public void getCityAttrs(Handler hand, SimpleAttrResponse response) {
		// The app's current location is attached before the request, unlike the detail and
		// travel-notes loaders.
		response.setLocationInfo(app.getLocationInfo());
		cityDetailDao.getCityAttr(this, hand, cityId, response);
	}

	public void getCityTravelNotes(Handler hand, TravelNotesResponse response) {
		cityDetailDao.getCityTravelNotes(this, hand, cityId, response);
	}

	public CityDetailResponse getDetailResponse() {
		return detailResponse;
	}

	public SimpleAttrResponse getAttrResponse() {
		return attrResponse;
	}

	public TravelNotesResponse getTravelNotesResponse() {
		return travelNotesResponse;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public BaseApplication getApp() {
		return app;
	}

	public int getListForm() {
		return listForm;
	}

	/**
	 * Total height of the status bar, title bar and tab selector bar, e.g. 24 + 48 + 40 = 112 px.
	 */
	public int getHeadPartHeight() {
		return ScreenUtils.getStatusHeight(this) + titleLayout.getHeight()
				+ selectLayout.getHeight();
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> arg2) {

	}

	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {

	}

	@Override
	public void onCancel(Platform platform, int arg1) {

	}

	@Override
	public void goSelect(int posistion) {
		// Go dialog choices: 0 toggles want and 1 toggles been; both rely on userDestState having
		// been loaded first.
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

	/**
	 * Called by child tabs so that list-form changes and tab switches can reach them.
	 */
	public void setAttrActivity(CityAttrActivity attrActivity) {
		this.attrActivity = attrActivity;
	}

	public void setSortWindow(CityAttrSortWindow sortWindow) {
		this.sortWindow = sortWindow;
	}
}
