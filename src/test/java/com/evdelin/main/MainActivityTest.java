/*
 * Tests of the main screen. The first test checks which side menu rows open the login, switch tabs
 * or open web pages, both before and after sign-in, and what a tap on the avatar does. The second
 * test checks the double back press to exit, catching the exit through a security manager. The
 * third test checks that locations reported by the device become the app's location.
 */
package com.evdelin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.ui.LoginActivity;
import com.evdelin.ui.MainActivity;
import com.evdelin.ui.WebViewActivity;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

public class MainActivityTest extends AppTestBase {

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees the next started
	 * activity.
	 */
	private static String next(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theSideMenuOpensTabsPagesAndTheLoginAsItsRowsSay() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ListView menu = (ListView) main.findViewById(R.id.sv_left_menu_list);
		TextView name = (TextView) main.findViewById(R.id.user_name);
		ImageView avatar = (ImageView) main.findViewById(R.id.user_ico);
		assertEquals(main.getString(R.string.no_login), name.getText().toString());
		// Signed out, rows 1 to 3 and the avatar each open the login.
		for (int row : new int[] { 1, 2, 3 }) {
			menu.performItemClick(null, row, row);
			assertEquals(LoginActivity.class.getName(), next(main));
		}
		avatar.performClick();
		assertEquals(LoginActivity.class.getName(), next(main));

		// Each pair is a menu row and the tab tag it selects; row 11 selects tab 7.
		int[][] rowTab = { { 0, 1 }, { 5, 5 }, { 6, 6 }, { 11, 7 } };
		for (int[] rt : rowTab) {
			menu.performItemClick(null, rt[0], rt[0]);
			assertEquals(String.valueOf(rt[1]), main.mth.getCurrentTabTag());
		}
		// Choosing row 5 sends the TAB_5_ACTION broadcast, and it is the first broadcast recorded.
		assertEquals(MainActivity.TAB_5_ACTION, shadowOf(app()).getBroadcastIntents().get(0).getAction());
		int[] titles = { R.string.bxgm, R.string.jdyd, R.string.jwzc, R.string.dbhy };
		// Rows 7 to 10 open web pages; titles are indexed by row - 7, and each URL comes from the
		// reside menu entry at the same row. peek leaves the intent in place, so follow can still
		// start it.
		for (int row = 7; row <= 10; row++) {
			menu.performItemClick(null, row, row);
			Intent page = shadowOf(main).peekNextStartedActivity();
			assertEquals(main.getString(titles[row - 7]), page.getStringExtra("title"));
			assertEquals(main.getResideMenus().get(row).getUrl(), page.getStringExtra("url"));
			WebViewActivity web = follow(main);
			assertEquals(main.getString(titles[row - 7]), ((TextView) web.findViewById(R.id.title_center)).getText().toString());
			assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
		}

		// The drawable is kept so the server's avatar can be told apart by identity.
		Drawable noAvatar = avatar.getDrawable();
		signIn("1", "旅行者");
		// Pausing and resuming makes the screen read the signed-in user again.
		controller.pause().resume();
		assertEquals("旅行者", name.getText().toString());
		waitFor(() -> avatar.getDrawable() != noAvatar); // the avatar the server sent
		// Signed in, rows 1 to 3 switch to tabs 2 to 4 instead of opening the login.
		int[][] loggedRowTab = { { 1, 2 }, { 2, 3 }, { 3, 4 } };
		for (int[] rt : loggedRowTab) {
			menu.performItemClick(null, rt[0], rt[0]);
			assertEquals(String.valueOf(rt[1]), main.mth.getCurrentTabTag());
		}
		main.mth.setCurrentTabByTag(MainActivity.TAB_1);
		// Signed in, the avatar switches to tab 3 and starts no activity.
		avatar.performClick();
		assertEquals(MainActivity.TAB_3, main.mth.getCurrentTabTag());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void backOnceToastsAndTwiceWithin800msEndsTheApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		SecurityManager before = System.getSecurityManager();
		// Allows every permission except exit, which throws with the status, so System.exit ends
		// in the catch below and not in the JVM; the old manager is restored in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The first back press is consumed and shows the toast.
			assertTrue(main.dispatchKeyEvent(back));
			assertEquals("再按一次退出应用", lastToast());
			// A second press within 800 ms exits; returning normally fails the test.
			main.dispatchKeyEvent(back);
			fail("the app did not end");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test
	public void aPlaceTheDeviceReportsBecomesTheAppsLocation() {
		Robolectric.buildActivity(MainActivity.class).setup();
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// Two places; each report must replace the app's location.
		double[][] places = { { 48.8584, 2.2945 }, { 41.8902, 12.4922 } };
		for (double[] p : places) {
			Location place = new Location(LocationManager.GPS_PROVIDER);
			place.setLatitude(p[0]);
			place.setLongitude(p[1]);
			// The time and the elapsed realtime mark the fix as current.
			place.setTime(System.currentTimeMillis());
			place.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(manager).simulateLocation(place);
			settle();
			assertEquals(p[0], app().getLocationInfo().getLat(), 1e-6);
			assertEquals(p[1], app().getLocationInfo().getLng(), 1e-6);
			ShadowSystemClock.advanceBy(Duration.ofSeconds(61)); // the app asks for a place a minute
		}
	}
}
