/*
 * Covers sign-in and registration against the app's server. The first test reaches login from the
 * main screen's header and tries a missing password, a wrong one and the right one. It then checks
 * the saved user, the tab broadcast and the refreshed nickname. The second test steps through the
 * registration checks in the order the screen applies them, registers, and signs in through the
 * login screen that is still open. The last test parses a success reply that lacks its message
 * key.
 */
package com.evdelin.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.response.LoginResponse;
import com.evdelin.ui.LoginActivity;
import com.evdelin.ui.MainActivity;
import com.evdelin.ui.RegisterActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

	/**
	 * Fields keep their text between steps, so later steps only set what changes.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void signInFromTheMenuHeaderSavesTheUserAndShowsTheNickname() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.user_ico).performClick();
		LoginActivity login = follow(main);

		type(login, R.id.name_input, "lily");
		// With a name but no password, the click is refused locally: no dialog appears and the
		// screen stays open.
		login.findViewById(R.id.login_btn).performClick();
		settle();
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(login.isFinishing());

		type(login, R.id.pass_input, "wrong");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("用户名或密码错误", lastToast());
		// A failed sign-in saves no user.
		assertNull(app().getUserInfo());

		type(login, R.id.pass_input, "654321");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		assertEquals("2", app().getUserInfo().getUserId());
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// The last broadcast sent is the one that switches the main screen to its second tab.
		assertEquals(MainActivity.TAB_2_ACTION, sent.get(sent.size() - 1).getAction());

		// Pausing and resuming the main screen makes it read the saved user again, so the header
		// shows the nickname.
		controller.pause().resume();
		assertEquals("莉莉", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void registerChecksInOrderThenMakesAnAccountThatSignsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register_btn).performClick();
		RegisterActivity reg = follow(login);
		String long33 = "abcdefghijklmnopqrstuvwxyz0123456";
		// Each row holds name, password, confirmation, email and the expected toast. Rows fix one
		// more field at a time, so each toast names the next check in order, ending with a name
		// the server already has. The 33-character string is one over the 32 limit.
		String[][] steps = { { "", "", "", "", "用户名不能为空！" }, { long33, "", "", "", "用户名长度不能超过32字！" },
				{ "newbie", "", "", "", "密码不能为空！" }, { "newbie", "pw1", "pw2", "", "两次输入的密码不一致！" },
				{ "newbie", long33, long33, "", "密码长度不能超过32字！" }, { "newbie", "pw1", "pw1", "", "邮箱不能为空！" },
				{ "newbie", "pw1", "pw1", "newbie@", "邮箱地址不正确！" }, { "lily", "pw1", "pw1", "a@b.cn", "该用户名已被注册" } };
		for (String[] step : steps) {
			type(reg, R.id.name_input, step[0]);
			type(reg, R.id.pass_input, step[1]);
			type(reg, R.id.pass_input1, step[2]);
			type(reg, R.id.email_input, step[3]);
			// Resetting the toasts before each click means the wait only ends on this step's
			// toast.
			ShadowToast.reset();
			reg.findViewById(R.id.regidter_btn).performClick();
			waitFor(() -> ShadowToast.shownToastCount() > 0);
			assertEquals(step[4], lastToast());
		}
		assertFalse(reg.isFinishing());

		// Both password fields still hold pw1 from the last row, so only the name and email
		// change.
		type(reg, R.id.name_input, "newbie");
		type(reg, R.id.email_input, "newbie@mail.example");
		ShadowToast.reset();
		reg.findViewById(R.id.regidter_btn).performClick();
		waitFor(reg::isFinishing);
		assertEquals("注册成功！", lastToast());

		type(login, R.id.name_input, "newbie");
		type(login, R.id.pass_input, "pw1");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		assertEquals("newbie", app().getUserInfo().getNickname());
		assertEquals("newbie@mail.example", app().getUserInfo().getEmail());
	}

	@Test
	public void aSuccessReplyWithoutItsMessageKeyIsAFailure() throws JSONException {
		LoginResponse reply = new LoginResponse();
		reply.parseResults(new JSONObject("{\"Success\":\"TRUE\",\"userId\":\"2\",\"username\":\"lily\"}"));
		assertFalse(reply.IS_SUCCESS);
		assertEquals("返回数据格式错误", reply.RETUEN_MSG);
	}
}
