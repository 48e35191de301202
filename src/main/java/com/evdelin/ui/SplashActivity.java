package com.evdelin.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.evdelin.R;
import com.evdelin.dao.VersionDao;
import com.evdelin.model.VersionInfo;
import com.evdelin.response.set.VersionResponse;
import com.evdelin.util.MessageDialogUtil;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.CommonDialog;

@ContentView(R.layout.activity_splash_layout)
public class SplashActivity extends BaseActivity implements
		CommonDialog.CommonDialogClickListener {

	private VersionDao dao = new VersionDao();
	/**
	 * The DAO fills this response, and the handler reads it on the end message.
	 */
	private VersionResponse versionResponse = new VersionResponse();

	private VersionInfo versionInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkVersion();
	}

	/**
	 * 验证版本号
	 */
	private void checkVersion() {
		dao.checkVersion(this, handler, versionResponse);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only message 2, the finished request, is handled; the splash screen shows no
			// progress dialog. A reply that comes after the user left the splash opens nothing.
			switch (msg.what) {
			case UiMessages.GET_DATA_END:
				if (isFinishing()) {
					break;
				}
				if (versionResponse.IS_SUCCESS) {
					versionInfo = versionResponse.getVersionInfo();
					if (versionInfo != null) {
						 // The model value is compared with equals against a boxed 3. In that case
						 // the splash stays open under the viewer, and MainActivity is not started
						 // here.
						 Integer oldversiontag = Integer.valueOf(3);
			             if(versionInfo.getVersion_model().equals(oldversiontag)){
			                   Intent intent=new Intent();
			                   intent.setAction("android.intent.action.VIEW");  
			                   Uri content_url = Uri.parse(versionInfo.getNew_appurl());
			                   intent.setData(content_url);
			                   startActivity(intent);
			             }else if (versionInfo.getVersion_model() == 2) {
							MessageDialogUtil.getInstance().showDialog(
									SplashActivity.this,
									SplashActivity.this,
									CommonDialog.TWO, 2,
									" 有新版本啦，需要更新嘛？", "", "下次再说",
									"去看看");
						} else {
							goToHomeActivity();
						}
					} else {
						goToHomeActivity();
					}
				} else {
					// A failed check toasts the message but still goes on to MainActivity, so
					// launch is never blocked by the version request.
					Toast
							.makeText(SplashActivity.this,
									versionResponse.RETUEN_MSG,
									Toast.LENGTH_SHORT).show();
					goToHomeActivity();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Finishing the splash removes it from the back stack, so Back from MainActivity does not
	 * return here.
	 */
	private void goToHomeActivity() {
		Intent homeIntent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(homeIntent);
		this.finish();
	}

	@Override
	public void onCommonDialogLeftClick(int tag) {
		goToHomeActivity();
	}

	@Override
	public void onCommonDialogRightClick(int type, int tag) {
		// Only tag 2 acts. MainActivity starts and the splash finishes first, then the new app URL
		// opens in a viewer on top, using the versionInfo the handler stored.
		switch (tag) {
		case 2:
			goToHomeActivity();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(versionInfo.getNew_appurl());
			intent.setData(content_url);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
