/*
 * Test of the settings screen on tab 7. It checks the shown version and the update check against
 * server versions set by the test. It also checks clearing the cache, that feedback needs a login,
 * and the About page with its back button.
 */
package com.evdelin.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.ui.LoginActivity;
import com.evdelin.ui.MainActivity;
import com.evdelin.ui.set.AboutUSActivity;
import com.evdelin.ui.set.SettingActivity;
import com.evdelin.ui.set.WriteFeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.StandInServer;

public class SettingsTest extends AppTestBase {

	/**
	 * Side menu row 11 selects tab 7, whose activity is the settings screen.
	 */
	private SettingActivity openSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.sv_left_menu_list);
		menu.performItemClick(null, 11, 11);
		assertEquals(MainActivity.TAB_7, main.mth.getCurrentTabTag());
		return currentTab(main, main.mth);
	}

	@Test
	public void settingsShowTheVersionCheckItClearTheCacheAndOpenFeedbackAndAboutUs() {
		SettingActivity settings = openSettings();
		// The app's version is 1.1, which the version checks below compare with.
		assertEquals("1.1", ((TextView) settings.findViewById(R.id.versionName)).getText().toString());

		// Server versions 1.1 and 1.0 are not newer than the app, so the check only toasts.
		StandInServer.setVersions("1.1", "1.0");
		settings.findViewById(R.id.version_upd_area).performClick();
		waitFor(() -> "当前已是最新版本".equals(lastToast()));

		// Versions 2.0 and 1.5 both lie above 1.1, so the download opens in a browser without a
		// dialog.
		StandInServer.setVersions("2.0", "1.5");
		settings.findViewById(R.id.version_upd_area).performClick();
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent browser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.evdelin.example/download/evdelin.apk", browser.getDataString());
		// Resets the shared server versions so later steps and tests see no update.
		StandInServer.setVersions("1.1", "1.0");

		settings.findViewById(R.id.clear_cache_area).performClick();
		assertEquals("清除缓存成功", lastToast());

		// Signed out, feedback opens the login; after sign-in, the same row opens the writer.
		settings.findViewById(R.id.feed_back_area).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		signIn("1", "traveler");
		settings.findViewById(R.id.feed_back_area).performClick();
		assertEquals(WriteFeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		settings.findViewById(R.id.about_us_area).performClick();
		AboutUSActivity about = follow(settings);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.title_center)).getText().toString());
		// title_left finishes the About page.
		about.findViewById(R.id.title_left).performClick();
		assertTrue(about.isFinishing());
	}
}
