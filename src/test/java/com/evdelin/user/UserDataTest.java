/*
 * Tests the my-data screen and its editors against the app's HTTP server. Each test makes its own
 * account with direct form posts, so no test depends on another's server state. The tests then
 * drive the main screen's third tab, the nickname and signature editors, or the avatar picker.
 * Results are checked on the screens, in the app's saved user, and in a fresh login reply from the
 * server.
 */
package com.evdelin.user;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.model.UserInfo;
import com.evdelin.ui.MainActivity;
import com.evdelin.ui.user.EuCodeActivity;
import com.evdelin.ui.user.UserInfoActivity;
import com.evdelin.ui.user.UserNameActivity;
import com.evdelin.ui.user.UserSignActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * Native graphics mode gives decoded avatar bitmaps real sizes and pixel colours.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserDataTest extends AppTestBase {

	/** Test helper: makes an account on the server with an email and a signature, and signs it in. */
	private static UserInfo account(String sign) throws Exception {
		// The name is u followed by up to nine digits from nanoTime, a fresh username for each
		// call. The email's @ is sent form-encoded as %40.
		String name = "u" + System.nanoTime() % 1000000000L;
		String id = new JSONObject(post("user/Register", "username=" + name + "&password=pw&email=" + name + "%40mail.example"))
				.getString("userId");
		// The signature is URL-encoded as UTF-8 because it is non-ASCII text.
		post("app/ModifySign", "uid=" + id + "&sightml=" + URLEncoder.encode(sign, "UTF-8"));
		UserInfo user = signIn(id, name);
		// Email and signature are set on the signed-in user before it becomes the app's user.
		user.setEmail(name + "@mail.example");
		user.setSightml(sign);
		app().setUserInfo(user);
		return user;
	}

	/**
	 * Posts a form body to a path under the server's base URL and returns the reply as UTF-8 text.
	 * setDoOutput(true) makes the connection send a POST.
	 */
	private static String post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE + "/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(UTF_8));
		return new String(c.getInputStream().readAllBytes(), UTF_8);
	}

	/** Width of the avatar's bitmap, 108 for the server's generated avatar. */
	private static int width(Activity a) {
		return bitmap(a).getWidth();
	}

	/**
	 * Casts the avatar's drawable to a BitmapDrawable. A drawable of another type throws, and a
	 * missing one fails on getBitmap.
	 */
	private static Bitmap bitmap(Activity a) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.user_ico)).getDrawable()).getBitmap();
	}

	/**
	 * Tapping the header avatar switches the main screen to its third tab, and that tab's activity
	 * is returned.
	 */
	private static UserInfoActivity myData(MainActivity main) {
		main.findViewById(R.id.user_ico).performClick();
		assertEquals(MainActivity.TAB_3, main.mth.getCurrentTabTag());
		return currentTab(main, main.mth);
	}

	@Test
	public void myDataShowsTheUserItsRowsOpenTheirScreensAndLogoutSignsOut() throws Exception {
		UserInfo user = account("看遍欧洲");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserInfoActivity info = myData(main);
		assertEquals(user.getNickname(), text(info, R.id.user_name));
		assertEquals(user.getEmail(), text(info, R.id.email));
		assertEquals("看遍欧洲", text(info, R.id.sign));
		waitFor(() -> width(info) == 108);

		// Paired arrays: clicking each row must start the screen at the same index.
		int[] rows = { R.id.name_layout, R.id.sign_layout, R.id.eu_layout };
		Class<?>[] screens = { UserNameActivity.class, UserSignActivity.class, EuCodeActivity.class };
		for (int i = 0; i < rows.length; i++) {
			info.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		}

		info.findViewById(R.id.logout_btn).performClick();
		assertNull(app().getUserInfo());
		assertEquals(MainActivity.TAB_1, main.mth.getCurrentTabTag());
		assertEquals(main.getString(R.string.no_login), text(main, R.id.user_name));
	}

	@Test
	public void nicknameIsCheckedSavedOnTheServerAndShownInMyDataAndTheHeader() throws Exception {
		UserInfo user = account("签名");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		UserInfoActivity info = myData(main);
		info.findViewById(R.id.name_layout).performClick();
		UserNameActivity screen = follow(info);
		EditText input = (EditText) screen.findViewById(R.id.name_input);
		assertEquals(user.getNickname(), input.getText().toString());

		// A single space is refused as empty, so the nickname is trimmed before the check. 33
		// characters is one over the limit, and the current nickname is refused as unchanged.
		// These toasts are checked without waiting.
		String[][] refused = { { " ", "昵称不能为空！" }, { "abcdefghijklmnopqrstuvwxyz0123456", "昵称长度不能超过32字！" },
				{ user.getNickname(), "新旧昵称相同，请重新修改！" } };
		for (String[] r : refused) {
			input.setText(r[0]);
			screen.findViewById(R.id.title_right).performClick();
			assertEquals(r[1], lastToast());
		}

		input.setText("欧洲行者");
		screen.findViewById(R.id.title_right).performClick();
		// Waits until the latest dialog has a title view, the sign of the result dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("昵称修改成功!", text(done, R.id.title));
		done.findViewById(R.id.single_btn).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("欧洲行者", app().getUserInfo().getNickname());

		// Both screens are refreshed by hand, info through onResume and main through a pause and
		// resume, so each one rereads the saved user.
		info.onResume();
		controller.pause().resume();
		assertEquals("欧洲行者", text(info, R.id.user_name));
		assertEquals("欧洲行者", text(main, R.id.user_name));
		// A fresh login with the account's password shows that the server stored the new nickname.
		assertEquals("欧洲行者", new JSONObject(post("user/Login", "username=" + user.getUsername() + "&password=pw")).getString("nickname"));
	}

	@Test
	public void nicknameFailureShowsTheServersMessageAndLeavesTheFieldEditable() {
		// Signs in with an id the server has no user for, so the update fails with the server's
		// message.
		signIn("999", "ghost");
		UserNameActivity screen = Robolectric.buildActivity(UserNameActivity.class).setup().get();
		EditText input = (EditText) screen.findViewById(R.id.name_input);
		input.setText("幽灵");
		screen.findViewById(R.id.title_right).performClick();
		// The field is disabled while the request runs and enabled again once the failure dialog
		// is dismissed.
		assertFalse(input.isEnabled());
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
		Dialog failed = ShadowDialog.getLatestDialog();
		assertEquals("用户不存在", text(failed, R.id.title));
		failed.findViewById(R.id.single_btn).performClick();
		assertTrue(input.isEnabled());
		assertFalse(screen.isFinishing());
		// The saved nickname is unchanged after the failure.
		assertEquals("ghost", app().getUserInfo().getNickname());
	}

	@Test
	public void signatureIsCheckedAndSavedOnTheServer() throws Exception {
		UserInfo user = account("旧签名");
		UserSignActivity screen = Robolectric.buildActivity(UserSignActivity.class).setup().get();
		EditText input = (EditText) screen.findViewById(R.id.sign_input);
		assertEquals("旧签名", input.getText().toString());
		// Unlike the nickname test, the empty case here is an empty string, not a space.
		String[][] refused = { { "", "个性签名不能为空！" }, { "abcdefghijklmnopqrstuvwxyz0123456", "个性签名长度不能超过32字！" } };
		for (String[] r : refused) {
			input.setText(r[0]);
			screen.findViewById(R.id.title_right).performClick();
			assertEquals(r[1], lastToast());
		}
		input.setText("一路向西");
		screen.findViewById(R.id.title_right).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("个性签名修改成功!", text(done, R.id.title));
		done.findViewById(R.id.single_btn).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("一路向西", app().getUserInfo().getSightml());
		assertEquals("一路向西", new JSONObject(post("user/Login", "username=" + user.getUsername() + "&password=pw")).getString("sightml"));
	}

	@Test
	public void avatarPickedIsUploadedShownAndLoadedAgainAtTheNextStart() throws Exception {
		account("头像");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserInfoActivity info = myData(main);
		// The avatar opens a chooser dialog. Picking from photos starts an ACTION_PICK request for
		// a result.
		info.findViewById(R.id.user_ico).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.from_photo).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A solid red 400 by 300 PNG is registered for the content URI on the shadow resolver,
		// then handed back as the pick result.
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(info.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		waitFor(() -> "头像修改成功！".equals(lastToast()));
		// The 400-wide picture shows as 200 wide on both screens.
		assertEquals(200, width(info));
		assertEquals(200, width(main));

		// A new main screen loads the avatar again at 200 wide. Its centre pixel at (100, 100) is
		// checked against margins for strong red and low green, not an exact colour.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> width(next) == 200);
		int px = bitmap(next).getPixel(100, 100);
		assertTrue(Integer.toHexString(px), Color.red(px) > 200 && Color.green(px) < 60);
	}
}
