/*
 * Drives a cold start from the splash screen to the main screen's first tab, then checks that the
 * home banner carousel fills with named items from the server.
 */
package com.evdelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Adapter;

import com.evdelin.model.AdvbarData;
import com.evdelin.ui.HomeActivity;
import com.evdelin.ui.MainActivity;
import com.evdelin.ui.SplashActivity;
import com.evdelin.widget.viewflow.ViewFlow;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartupTest extends AppTestBase {

	@Test
	public void upToDateStartOpensTheHomeTabWithTheServersBanners() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash screen hands over asynchronously, so the test waits until it has queued the
		// next activity before following it.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = follow(splash);
		assertTrue(splash.isFinishing());
		assertEquals(MainActivity.TAB_1, main.mth.getCurrentTabTag());

		HomeActivity home = currentTab(main, main.mth);
		ViewFlow banners = (ViewFlow) home.findViewById(R.id.viewflow);
		waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0);
		Adapter adapter = banners.getAdapter();
		StringBuilder names = new StringBuilder();
		// Joins the first six banner names into one string, which is also the assertion message,
		// so a failure shows what was loaded.
		for (int i = 0; i < 6; i++) {
			names.append(((AdvbarData) adapter.getItem(i)).getName()).append(' ');
		}
		assertTrue(names.toString(), names.indexOf("埃菲尔铁塔") >= 0 && names.indexOf("法国浪漫7日游") >= 0);
	}
}
