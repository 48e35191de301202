/*
 * Registration screen: the register button trims the four fields and checks them in order. The
 * name must be non-empty and at most 32 characters, the password non-empty, both passwords equal,
 * the password at most 32 characters, and the email non-empty and accepted by checkEmail. The
 * first failing check toasts and stops. When all pass, the values are copied into the shared
 * response object, which LoginDao.register sends and later fills. On the end message the handler
 * reads its success flag, then toasts and closes, or shows the returned message.
 */
package com.evdelin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.evdelin.R;
import com.evdelin.dao.LoginDao;
import com.evdelin.response.user.RegisterResponse;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.UiMessages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册用户
 */
@ContentView(R.layout.activity_regidter_layout)
public class RegisterActivity extends BaseActivity {

	@ViewInject(R.id.name_input)
	private EditText nameInput;

	@ViewInject(R.id.pass_input)
	private EditText passInput1;

	@ViewInject(R.id.pass_input1)
	private EditText passInput2;

	@ViewInject(R.id.email_input)
	private EditText mailInput;

	/**
	 * This object is both request and result: setters carry the form values to the DAO, and the
	 * handler reads back IS_SUCCESS and RETUEN_MSG.
	 */
	private RegisterResponse response = new RegisterResponse();

	private String nameString, passString1, passString2, emailString;

	private LoginDao dao = new LoginDao();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@OnClick(R.id.regidter_btn)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regidter_btn:
			nameString = nameInput.getText().toString().trim();
			passString1 = passInput1.getText().toString().trim();
			passString2 = passInput2.getText().toString().trim();
			emailString = mailInput.getText().toString().trim();
			if (TextUtils.isEmpty(nameString)) {
				Toast.makeText(this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			// length() counts UTF-16 code units, so a name of 32 Chinese characters passes and one
			// of 33 fails.
			if (nameString.length() > 32) {
				Toast.makeText(this,
						"用户名长度不能超过32字！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(passString1)) {
				Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Equality is checked before length, so two different overlong passwords report the
			// mismatch first.
			if (!passString1.equals(passString2)) {
				Toast.makeText(this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (passString1.length() > 32) {
				Toast.makeText(this,
						"密码长度不能超过32字！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(emailString)) {
				Toast.makeText(this, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (!checkEmail(emailString)) {
					Toast.makeText(this, "邮箱地址不正确！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			response.setName(nameString);
			response.setPsd(passString1);
			response.setEmail(emailString);
			register();
			break;
		default:
			break;
		}
	}

	/**
	 * 验证用户输入的邮箱地址是否正确，返回真假值。
	 * 
	 * @param email
	 * @return boolean true输入正确,false输入错误
	 */
	public static boolean checkEmail(String email) {
		// The pattern accepts optional surrounding whitespace and a local part that starts with a
		// word character and may hold hyphens and dot-separated groups. After the @ it needs a
		// domain of letter-digit labels joined by hyphens or dots, ending in a dot and a
		// letters-only suffix. A domain with no dot fails. A null email throws inside matcher, and
		// the catch turns that into false.
		boolean flag = false;
		try {
			String check = "^\\s*\\w[\\w-]*(?:\\.[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 注册
	 */
	private void register() {
		dao.register(this, handler, response);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.interrupted()) {
				switch (msg.what) {
				case UiMessages.GET_DATA_BEGIN:
					// 展示进度条
					ProgressDialogUtil.getInstance().show(RegisterActivity.this);
					break;
				case UiMessages.GET_DATA_END:
					ProgressDialogUtil.getInstance().diamiss();
					// 获得返回数据
					if (response.IS_SUCCESS) {
						Toast.makeText(RegisterActivity.this, "注册成功！",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(RegisterActivity.this,
								response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
}
