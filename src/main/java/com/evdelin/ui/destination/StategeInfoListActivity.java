/*
 * Lists the travel guides for one destination and handles downloading and opening them. onCreate
 * sizes the list images, builds an adapter over response's guide list and asks DestinationDao for
 * the guides. handler refreshes the list and reports an empty or failed result. A download tap or
 * a row tap first requires login, then looks up an existing download record: a finished file opens
 * in an external PDF viewer. An unfinished one leads to a dialog whose right button opens the
 * user's guide screen, and a download tap with no record starts a new task.
 */
package com.evdelin.ui.destination;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.dao.DestinationDao;
import com.evdelin.download.DownLoadDbUtil;
import com.evdelin.download.DownLoadService;
import com.evdelin.download.DownLoadTask;
import com.evdelin.download.DownLoadUtils;
import com.evdelin.model.download.StategeInfo;
import com.evdelin.response.destination.StategeInfoResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.ui.LoginActivity;
import com.evdelin.ui.user.UserStategeActivity;
import com.evdelin.util.DataFormatUtil;
import com.evdelin.util.MessageDialogUtil;
import com.evdelin.util.ScreenUtils;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.CommonDialog;

import java.io.File;

@ContentView(R.layout.activity_statege_layout)
public class StategeInfoListActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,CommonDialog.CommonDialogClickListener{

	@ViewInject(R.id.statege_list)
	private ListView listView;
	@ViewInject(R.id.title_left)
	private ImageView backIV;
	
	private DestinationDao dao = new DestinationDao();
	private StategeInfoResponse response = new StategeInfoResponse();
	
	private String id;
	
	private QuickAdapter<StategeInfo> adapter;
	private int imageWidth;
	private int imageHeight;
	private LinearLayout.LayoutParams params;
	
	private BaseApplication app;
	
	private DownLoadService.DownLoadManager downLoadManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication)getApplicationContext();
		downLoadManager = app.getDownLoadManager();
		id = getIntent().getStringExtra("id");
		response.id = id;
		// Three images per row after 20dp of margin, each less 8dp: on a 1080px screen at density
		// 3, (1080-60)/3-24 = 316px wide and 316*3/4 = 237px high.
		imageWidth = (ScreenUtils.getScreenWidth(this)-ScreenUtils.dip2px(this, 20f))/3-ScreenUtils.dip2px(this, 8f);
		imageHeight = imageWidth*3/4;
		params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
		// The adapter uses response's guide list, so the data the dao loads shows up on
		// notifyDataSetChanged in handler.
		adapter = new QuickAdapter<StategeInfo>(this, R.layout.activity_statege_list_item_layout, response.getStategeInfos()) {

			@Override
			protected void convert(BaseAdapterHelper helper, StategeInfo item) {
				helper.setImageUrl(R.id.picture_url,item.getPicture_url());
				helper.setText(R.id.name, item.getName());
				helper.setText(R.id.profile, item.getProfile());
				// Download buttons all share this activity's onClick, which finds the row from the
				// view's tag.
				helper.setClickListener(R.id.downloads, StategeInfoListActivity.this);
				// Size is in bytes and shown in megabytes with one decimal, so 2621440 bytes
				// becomes 2.5 "M".
				final double mSize = item.getSize()*1.0/1024.0/1024.0;
				helper.setText(R.id.size,DataFormatUtil.getFloatFormate(mSize, 1)+"M");
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		backIV.setOnClickListener(this);
		getStategeInfos();
	}

	private void getStategeInfos(){
		dao.GetTravelingTipsByOwner(this,handler,response);
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UiMessages.GET_DATA_END:
				adapter.notifyDataSetChanged();
				if(response.IS_SUCCESS){
					if(!response.HAS_INFO){
						Toast.makeText(StategeInfoListActivity.this, "没有攻略信息", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(StategeInfoListActivity.this, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.downloads:
			if(!app.isLogin()){
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}else{
				// The view tag must be an Integer row index into the guide list; a missing tag
				// throws here.
				int position = (Integer)v.getTag();
				StategeInfo stategeInfo =  response.getStategeInfos().get(position);
				DownLoadTask task = DownLoadUtils.getAppDownLoadTask(stategeInfo,app.getUserInfo().getUserId());
				// Looks for a stored download matching this guide and user; null means none, so a
				// new download starts.
				DownLoadTask record = DownLoadDbUtil.downLoadIsReload(getContentResolver(),task,app.getUserInfo().getUserId());
				if(record == null){
					DownLoadUtils.startAppDownloadTask(this, getContentResolver(), downLoadManager, task);
				}else{
					task = record;
					// A record kept under another user id is taken over by the current user and
					// downloaded again instead of being opened.
					if(task.userId.equals(app.getUserInfo().getUserId())){
						if(task.mState == DownLoadTask.State.OnFinish){
							Intent intentfile = new Intent(Intent.ACTION_VIEW);  
							intentfile.addCategory(Intent.CATEGORY_DEFAULT);  
							intentfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// mPath and mName are joined with no separator, so mPath must end with
							// one.
							Uri uri = Uri.fromFile(new File(task.mPath+task.mName)); 
							intentfile.setDataAndType(uri, "application/pdf"); //PDF文件打开方式  
							startActivity(intentfile);
						}else{
							MessageDialogUtil.getInstance().showDialog(this, this, CommonDialog.TWO, 0, "", "已放入下载队列，请前往我的攻略查看", "取消", "前往");
						}
					}else{
						task.userId = app.getUserInfo().getUserId();
						DownLoadUtils.startAppDownloadTask(this, getContentResolver(), downLoadManager, task);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(!app.isLogin()){
			Intent intent = new Intent(StategeInfoListActivity.this,LoginActivity.class);
			startActivity(intent);
		}else{
			StategeInfo stategeInfo =  response.getStategeInfos().get(position);
			DownLoadTask temp = DownLoadUtils.getAppDownLoadTask(stategeInfo,app.getUserInfo().getUserId());
			// Row taps only open or report existing downloads; with no record the tap does nothing
			// and starting a download is left to the button.
			DownLoadTask task = DownLoadDbUtil.downLoadIsReload(getContentResolver(),temp,app.getUserInfo().getUserId());
			if(task != null){
				if(task.mState == DownLoadTask.State.OnFinish){
					Intent intentfile = new Intent(Intent.ACTION_VIEW);  
					intentfile.addCategory(Intent.CATEGORY_DEFAULT);  
					intentfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					Uri uri = Uri.fromFile(new File(task.mPath+task.mName)); 
					intentfile.setDataAndType(uri, "application/pdf"); //PDF文件打开方式  
					startActivity(intentfile);
				}else{
					// Here the text goes in the fourth argument and the fifth is empty, while
					// onClick passes them the other way round.
					MessageDialogUtil.getInstance().showDialog(this, this, CommonDialog.TWO, 0, "已放入下载队列，请前往我的攻略查看","", "取消", "前往");
				}
			}
		}
	}
	
	@Override
	public void onCommonDialogLeftClick(int tag) {
		
	}

	@Override
	public void onCommonDialogRightClick(int type, int tag) {
		// Opens the user's guide screen with TAB_BACK_KEY set to TAG_BACK_VALUE, from either
		// dialog.
		Intent intent = new Intent(this,UserStategeActivity.class);
		intent.putExtra(UserStategeActivity.TAB_BACK_KEY, UserStategeActivity.TAG_BACK_VALUE);
		startActivity(intent);
	}
}
