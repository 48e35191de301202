/*
 * Hosts four child activities as tabs of a TabHost for one country, whose id and name come from
 * the launching intent, and switches between them from a strip of four text buttons while tracking
 * the selected index in currentPosition. Children such as CountryTravelNotesActivity reach back
 * through getParent to call the load methods here, which add countryId and delegate to CountryDao,
 * and to read response objects kept in this activity's fields, so loaded data stays with the
 * parent. The title-right button opens a more menu on the first tab and toggles list form on the
 * last. The go flow loads the user's destination state first, then flips want or been through
 * DestinationDao, with results handled in handler.
 */
package com.evdelin.ui.country;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.evdelin.dao.CountryDao;
import com.evdelin.dao.DestinationDao;
import com.evdelin.data.CountryDetilData;
import com.evdelin.model.MoreDialogItem;
import com.evdelin.model.ShareInfo;
import com.evdelin.model.destination.UserDestState;
import com.evdelin.response.TravelNotesResponse;
import com.evdelin.response.country.CountryDetailResponse;
import com.evdelin.response.country.RelaedCityResponse;
import com.evdelin.response.country.VisaListResponse;
import com.evdelin.response.destination.ChangeUserBeenResponse;
import com.evdelin.response.destination.ChangeUserWantResponse;
import com.evdelin.response.destination.UserDestStateResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.ui.LoginActivity;
import com.evdelin.ui.MyTabActivity;
import com.evdelin.ui.destination.CorrectErrorActivity;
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

@ContentView(R.layout.activity_country_mian_layout_new)
public class CountryMainActivity extends MyTabActivity implements MoreSelectDailog.OnGridItemClickListener,
		GoDialog.GoSelectListener, PlatformActionListener, ShareDialog.OnShareItemClick {
	@ViewInject(R.id.title_center)
	private TextView nameView;
	@ViewInject(R.id.title_right)
	private ImageView titleRight;
	@ViewInject(R.id.syts_text)
	private TextView sytsBtn;
	@ViewInject(R.id.qzgl_text)
	private TextView qzglBtn;
	@ViewInject(R.id.tjyj_text)
	private TextView tjyjBtn;
	@ViewInject(R.id.xgcs_text)
	private TextView xgcsBtn;
	@ViewInject(R.id.select_layout)
	private LinearLayout selectLayout;
	@ViewInject(R.id.activity_title)
	private RelativeLayout titleLayout;
	private CountryDao countryDao = new CountryDao();
	private DestinationDao destinationDao = new DestinationDao();
	/**
	 * Response objects are created once and kept for the activity's life; child tabs fill them
	 * through the load methods and read them through the getters, so each tab reuses the same
	 * object on every visit.
	 */
	private CountryDetailResponse detailResponse = new CountryDetailResponse();
	private VisaListResponse visaListResponse = new VisaListResponse();
	private RelaedCityResponse relaedCityResponse = new RelaedCityResponse();
	private TravelNotesResponse travelNotesResponse = new TravelNotesResponse();
	private UserDestStateResponse destStateResponse = new UserDestStateResponse();
	private ChangeUserWantResponse changeUserWantResponse = new ChangeUserWantResponse();
	private ChangeUserBeenResponse changeUserBeenResponse = new ChangeUserBeenResponse();
	/**
	 * Set only in handler on a successful GET_USER_DEST_END; changeUserWantState and
	 * changeUserBeenState dereference it, so they must run after that step.
	 */
	private UserDestState userDestState = null;

	public TabHost mth;
	private RelatedCityActivity relatedCityActivity;

	private String countryId;
	private String countryName;
	/**
	 * Tab tags used by initViews and setCurrentTabByTag; TAB_1 to TAB_4 match currentPosition 0 to
	 * 3 in that order.
	 */
	public static final String TAB_1 = "1";
	public static final String TAB_2 = "2";
	public static final String TAB_3 = "3";
	public static final String TAB_4 = "4";
	private BaseApplication app;
	/**
	 * Index of the selected tab, 0 to 3; onClick compares against it so tapping the already
	 * selected button does nothing.
	 */
	private int currentPosition = 0;
	/**
	 * Either simpleList or mapList; toggled by the title-right button and reset to simpleList
	 * whenever the last tab is opened.
	 */
	private int listForm = simpleList;
	private ShareInfo shareInfo;
	/**
	 * Items of the more menu; onItemClick treats position 0 as error correction and position 1 as
	 * sharing.
	 */
	private List<MoreDialogItem> dialogItems = Arrays.asList(CountryDetilData.countryDetailItems);
	/**
	 * 分类切换方式 0--简单列表 1--地图列表
	 */
	public static final int simpleList = 0;
	public static final int mapList = 1;

	/**
	 * Popup registered by a child through setSortWindow; switching to any of the first three tabs
	 * dismisses it.
	 */
	private CityAttrSortWindow sortWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication) getApplicationContext();
		// The intent must carry a "name" extra, since equals is called on it directly; one
		// specific long name is replaced by a fixed shorter label and any other name is shown
		// unchanged.
		countryId = getIntent().getStringExtra("id");
		countryName = getIntent().getStringExtra("name");
		if (countryName.equals("\u6ce2\u65af\u5c3c\u4e9a\u548c\u9ed1\u585e\u54e5\u7ef4\u90a3\uff08\u6ce2\u9ed1\uff09")) {
			nameView.setText("\u6ce2\u9ed1");
		} else {

			nameView.setText(countryName);
		}
		// Selection starts on the first button to match currentPosition 0 and the first tab added.
		sytsBtn.setSelected(true);
		qzglBtn.setSelected(false);
		tjyjBtn.setSelected(false);
		xgcsBtn.setSelected(false);
		titleRight.setImageResource(R.drawable.more);
		// getTabHost must come before initViews, which adds every tab to mth.
		mth = getTabHost();
		initViews();
	}

	private void initViews() {
		// Each tab's content is a child activity started by intent; switching is driven by the
		// text buttons through setCurrentTabByTag, not by the indicator labels.
		TabHost.TabSpec ts1 = mth.newTabSpec(TAB_1).setIndicator("1");
		ts1.setContent(new Intent(this, CountryDetailActivity.class));
		TabHost.TabSpec ts2 = mth.newTabSpec(TAB_2).setIndicator("2");
		ts2.setContent(new Intent(this, CountryVisaActivity.class));
		TabHost.TabSpec ts3 = mth.newTabSpec(TAB_3).setIndicator("3");
		ts3.setContent(new Intent(this, CountryTravelNotesActivity.class));
		TabHost.TabSpec ts4 = mth.newTabSpec(TAB_4).setIndicator("4");
		ts4.setContent(new Intent(this, RelatedCityActivity.class));
		mth.addTab(ts1);
		mth.addTab(ts2);
		mth.addTab(ts3);
		mth.addTab(ts4);
	}

	@OnClick({ R.id.title_left, R.id.syts_text, R.id.tjyj_text, R.id.qzgl_text, R.id.xgcs_text, R.id.title_right })
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出
		case R.id.title_left:
			finish();
			break;
		// 更多菜单或切换列表形式
		case R.id.title_right:
			// On the first tab the button opens the more menu, but only once detail data has
			// loaded; elsewhere it toggles listForm, and since the button is hidden on positions 1
			// and 2 this branch in practice runs on position 3.
			if (currentPosition == 0) {
				if (detailResponse.getCountryDetailItem() != null) {
					MoreDialogUtil.getInstance().showDialog(this, dialogItems, this);
				}
			} else {
				// Flips between 0 and 1: from simpleList, |0 - 1| = 1 gives mapList; from mapList,
				// |1 - 1| = 0 gives simpleList. The icon then shows the form the next tap would
				// switch to.
				listForm = Math.abs(listForm - 1);
				if (listForm == simpleList) {
					titleRight.setImageResource(R.drawable.map_list_ico);
				} else {
					titleRight.setImageResource(R.drawable.simple_list_ico);
				}
				// relatedCityActivity stays null until that child registers itself through
				// setRelatedCityActivity.
				if (relatedCityActivity != null) {
					relatedCityActivity.listFormChnaged(listForm);
				}
			}
			break;
		// 国家详情
		case R.id.syts_text:
			// Switching away first dismisses any open sort window so it does not stay shown over
			// another tab.
			if (currentPosition != 0) {
				if (sortWindow != null) {
					sortWindow.dismiss();
				}
				currentPosition = 0;
				sytsBtn.setSelected(true);
				qzglBtn.setSelected(false);
				tjyjBtn.setSelected(false);
				xgcsBtn.setSelected(false);
				titleRight.setImageResource(R.drawable.more);
				titleRight.setVisibility(View.VISIBLE);
				mth.setCurrentTabByTag(TAB_1);
			}
			break;
		// 推荐游记
		case R.id.tjyj_text:
			if (currentPosition != 2) {
				if (sortWindow != null) {
					sortWindow.dismiss();
				}
				currentPosition = 2;
				sytsBtn.setSelected(false);
				qzglBtn.setSelected(false);
				tjyjBtn.setSelected(true);
				xgcsBtn.setSelected(false);
				titleRight.setVisibility(View.INVISIBLE);
				mth.setCurrentTabByTag(TAB_3);
			}
			break;
		// 签证攻略
		case R.id.qzgl_text:
			if (currentPosition != 1) {
				if (sortWindow != null) {
					sortWindow.dismiss();
				}
				currentPosition = 1;
				sytsBtn.setSelected(false);
				qzglBtn.setSelected(true);
				tjyjBtn.setSelected(false);
				xgcsBtn.setSelected(false);
				titleRight.setVisibility(View.INVISIBLE);
				mth.setCurrentTabByTag(TAB_2);
			}
			break;
		// 相关城市
		case R.id.xgcs_text:
			if (currentPosition != 3) {
				// Opening this tab always starts in simple list form with the map icon offered,
				// whatever form was used on an earlier visit; the sort window is not touched here.
				currentPosition = 3;
				sytsBtn.setSelected(false);
				qzglBtn.setSelected(false);
				tjyjBtn.setSelected(false);
				xgcsBtn.setSelected(true);
				listForm = simpleList;
				titleRight.setImageResource(R.drawable.map_list_ico);
				titleRight.setVisibility(View.VISIBLE);
				mth.setCurrentTabByTag(TAB_4);
			}
			break;
		}
	}

	/**
	 * Called by child tabs with their own handler and one of the shared responses; each method
	 * only adds countryId and hands everything to CountryDao.
	 */
	public void getDetailInfos(Handler handler, CountryDetailResponse response) {
		countryDao.getCountryDetailInfo(this, handler, countryId, response);
	}

	public void loadVisaInfos(Handler handler, VisaListResponse response) {
		countryDao.getCountryVisas(this, handler, countryId, response);
	}

	public void getRelatedCities(Handler handler, RelaedCityResponse response) {
		countryDao.getRelatedCities(this, handler, countryId, response);
	}

	public void getTravelNotesInfos(Handler handler, TravelNotesResponse response) {
		countryDao.getCountryTravelNotes(this, handler, countryId, response);
	}

	/**
	 * These return the same response objects on every call, so a child reading one in onResume
	 * sees data loaded on an earlier visit.
	 */
	public CountryDetailResponse getDetailResponse() {
		return detailResponse;
	}

	public VisaListResponse getVisaListResponse() {
		return visaListResponse;
	}

	public RelaedCityResponse getRelaedCityResponse() {
		return relaedCityResponse;
	}

	public TravelNotesResponse getTravelNotesResponse() {
		return travelNotesResponse;
	}

	public int getListForm() {
		return listForm;
	}

	@Override
	public void onItemClick(int position) {
		// Position 0 opens CorrectErrorActivity with this country's name and id, or the login
		// screen when no user is logged in; position 1 opens sharing once getShareParam can build
		// its data.
		switch (position) {
		case 0:
			if (!app.isLogin()) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			} else {
				Intent correctIntent = new Intent(this, CorrectErrorActivity.class);
				correctIntent.putExtra("name", countryName);
				correctIntent.putExtra("id", countryId);
				startActivity(correctIntent);
			}

			break;
		case 1:
			if (getShareParam() != null) {
				ShareDialogUtil.getInstance().showDialog(this, shareInfo, this, this);
			}
			break;
		}
	}
	/**
	 * 加载用户去过或想去的状态
	 */
	public void getUserDestState(Context context, Handler handler, UserDestStateResponse destStateResponse){
		// Fills the caller's response with the current user's id and countryId, then hands it to
		// DestinationDao with the caller's handler.
		destStateResponse.uid = app.getUserInfo().getUserId();
		destStateResponse.dest_id = countryId;
		destinationDao.getUserDestState(context, handler, destStateResponse);
	}
	/**
	 * 改变用户想去的状态
	 */
	public void changeUserWantState(){
		changeUserWantResponse.dest_id = countryId;
		changeUserWantResponse.uid = app.getUserInfo().getUserId();
		// The request asks for the opposite of the current want flag; handler copies tag into
		// userDestState only when the server reports success, so a failed request leaves the local
		// state unchanged.
		changeUserWantResponse.tag = !userDestState.isWant();
		destinationDao.changeUserWantState(this, handler, changeUserWantResponse);
	}
	/**
	 * 改变用户去过的状态
	 */
	public void changeUserBeenState(){
		changeUserBeenResponse.dest_id = countryId;
		changeUserBeenResponse.uid = app.getUserInfo().getUserId();
		// Same flow as changeUserWantState for the been flag: the tag is the inverse of the
		// current state and is applied on a successful CHANGE_USER_BEEN_END.
		changeUserBeenResponse.tag = !userDestState.isBeen();
		destinationDao.changeUserBeenState(this, handler, changeUserBeenResponse);
	}
	/**
	 * Created during construction, so it handles messages on the thread that built the activity.
	 * Each BEGIN message shows the shared progress dialog and each END dismisses it before
	 * checking its response.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case UiMessages.GET_USER_DEST_BEGIN:
					ProgressDialogUtil.getInstance().show(CountryMainActivity.this);
					break;
				case UiMessages.GET_USER_DEST_END:
					ProgressDialogUtil.getInstance().diamiss();
					// On success the loaded state is kept in userDestState and offered in the go
					// dialog, whose choice comes back through goSelect.
					if (destStateResponse.IS_SUCCESS) {
						userDestState = destStateResponse.getUserDestState();
						MoreDialogUtil.getInstance().showGoDialog(CountryMainActivity.this, CountryMainActivity.this, userDestState);
					} else {
						Toast.makeText(CountryMainActivity.this, "\u83b7\u53d6\u7528\u6237\u72b6\u6001\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
					}
					break;
				case UiMessages.CHANGE_USER_WANGT_BEGIN:
					ProgressDialogUtil.getInstance().show(CountryMainActivity.this);
					break;
				case UiMessages.CHANGE_USER_WANGT_END:
					ProgressDialogUtil.getInstance().diamiss();
					if (changeUserWantResponse.IS_SUCCESS) {
						userDestState.setWant(changeUserWantResponse.tag);
						if(changeUserWantResponse.tag){
							// Dialogs are skipped while finishing because the request may complete
							// after the user has left the screen.
							if (!isFinishing()) {
								MessageDialogUtil.getInstance().showDialog(CountryMainActivity.this, null, 
										CommonDialog.ONE, 0, "\u5df2\u6536\u85cf\u8be5\u56fd\u5bb6", "");
							}
						}else{
							if (!isFinishing()) {
								MessageDialogUtil.getInstance().showDialog(CountryMainActivity.this, null, 
										CommonDialog.ONE, 0, "\u5df2\u4ece\u6536\u85cf\u79fb\u9664\uff01", "");
							}
						}
					} else {
						Toast.makeText(CountryMainActivity.this, changeUserWantResponse.RETUEN_MSG, Toast.LENGTH_SHORT).show();
					}
					break;
				case UiMessages.CHANGE_USER_BEEN_BEGIN:
					ProgressDialogUtil.getInstance().show(CountryMainActivity.this);
					break;
				case UiMessages.CHANGE_USER_BEEN_END:
					ProgressDialogUtil.getInstance().diamiss();
					if(changeUserBeenResponse.IS_SUCCESS){
						userDestState.setBeen(changeUserBeenResponse.tag);
						if(changeUserBeenResponse.tag){
							if (!isFinishing()) {
								MessageDialogUtil.getInstance().showDialog(CountryMainActivity.this, null, 
										CommonDialog.ONE, 0, "\u5df2\u53bb\u8fc7\u8be5\u56fd\u5bb6", "");
							}
						}else{
							if (!isFinishing()) {
								MessageDialogUtil.getInstance().showDialog(CountryMainActivity.this, null, 
										CommonDialog.ONE, 0, "\u79fb\u9664\u53bb\u8fc7\u6807\u8bb0\u6210\u529f\uff01", "");
							}
						}
					}else{
						Toast.makeText(CountryMainActivity.this, changeUserBeenResponse.RETUEN_MSG, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
	};
	@Override
	public void goSelect(int posistion) {
		// Positions of the go dialog: 0 toggles want, 1 toggles been; other values do nothing.
		switch (posistion) {
		case 0:
			changeUserWantState();
			break;
		case 1:
			changeUserBeenState();
			break;
		}
		
	}

	private ShareInfo getShareParam() {
		// Built on the first call after detail data has arrived, then cached; before that it
		// returns null and the share item does nothing. The image URL is the country logo as it
		// was when first built.
		if (shareInfo == null && detailResponse.getCountryDetailItem() != null) {
			shareInfo = new ShareInfo();
			shareInfo.setText(getString(R.string.share_text));
			shareInfo.setTitle(getString(R.string.app_name));
			shareInfo.setImageUrl(detailResponse.getCountryDetailItem().getCountry_logo());
			shareInfo.setUrl(getString(R.string.share_url));
		}
		return shareInfo;
	}

	public String getCountryId() {
		return countryId;
	}

	public String getCountryName() {
		return countryName;
	}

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
	 * Called by the related-city child so title-right toggles reach it through listFormChnaged.
	 */
	public void setRelatedCityActivity(RelatedCityActivity relatedCityActivity) {
		this.relatedCityActivity = relatedCityActivity;
	}

	public int getHeadPartHeight() {
		// Total height above the tab content: status bar plus title bar plus button strip. Views
		// report 0 height before layout, so the result is meaningful only after the first layout
		// pass.
		return ScreenUtils.getStatusHeight(this) + titleLayout.getHeight() + selectLayout.getHeight();
	}

	/**
	 * Registered by a child so tab switches in onClick can dismiss the window.
	 */
	public void setSortWindow(CityAttrSortWindow sortWindow) {
		this.sortWindow = sortWindow;
	}
}
