/*
 * Login screen: the login button trims name and password and, only when both are non-empty, passes
 * them to LoginDao along with this activity's handler and one reusable response object. The
 * handler shows a progress dialog on the begin message. On the end message it dismisses the dialog
 * and reads that same response: on success it stores the user in BaseApplication, broadcasts
 * MainActivity.TAB_2_ACTION and closes; otherwise it toasts the returned message.
 */
package com.evdelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.evdelin.R;
import com.evdelin.dao.LoginDao;
import com.evdelin.response.LoginResponse;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.UiMessages;

/**
 * 用户登录界面
 */
@ContentView(R.layout.activity_login_layout)
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.login_btn)
	private Button loginBtn;

	@ViewInject(R.id.register_btn)
	private Button registerBtn;

	@ViewInject(R.id.name_input)
	private EditText nameEdit;

	@ViewInject(R.id.pass_input)
	private EditText passEditt;

	private LoginDao dao = new LoginDao();
	/**
	 * The DAO fills this object and the handler reads it, so it must stay the same instance that
	 * login() passes.
	 */
	private LoginResponse response = new LoginResponse();
	private BaseApplication app;
	private String name, pass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication) getApplicationContext();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Thread.interrupted() clears the UI thread's interrupt flag, and when that flag was
			// set this message is skipped.
			if (!Thread.interrupted()) {
				switch (msg.what) {
				case UiMessages.GET_DATA_BEGIN:
					// 展示进度条
					ProgressDialogUtil.getInstance().show(LoginActivity.this);
					break;
				case UiMessages.GET_DATA_END:
					ProgressDialogUtil.getInstance().diamiss();
					// 获得返回数据
					if (response.IS_SUCCESS && response.getUserInfo() != null) {
						app.setUserInfo(response.getUserInfo());
						sendBroadcast(new Intent(
								MainActivity.TAB_2_ACTION));
						finish();
					} else {
						Toast.makeText(LoginActivity.this, response.RETUEN_MSG,
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@OnClick({ R.id.register_btn, R.id.login_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_btn:
			name = nameEdit.getText().toString().trim();
			pass = passEditt.getText().toString().trim();
			// Empty or blank input does nothing: no toast and no request.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pass)) {
				login();
			}
			break;
		default:
			break;
		}
	}

	private void login() {
		dao.login(this, handler, name, pass, response);
	}
}
