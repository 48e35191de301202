/*
 * Checks the home tab shown first in MainActivity. On a first load the banners rotate, the shake
 * screen opens once and a flag is saved so it does not open again; the next start shows the kept
 * banners before any reply, and each pull-down reloads them. A second test clicks each banner
 * type, the shake and search entries and the six menu cells, checking which screen or tab each
 * opens and with which extras.
 */
package com.evdelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.data.MainActivityData;
import com.evdelin.model.AdvbarData;
import com.evdelin.ui.DestinationSearchActivity;
import com.evdelin.ui.HomeActivity;
import com.evdelin.ui.MainActivity;
import com.evdelin.ui.WebViewActivity;
import com.evdelin.ui.attr.AttrDetailaActivity;
import com.evdelin.ui.city.CityMainActivity;
import com.evdelin.ui.country.CountryMainActivity;
import com.evdelin.ui.journey.OfficalJourneyDetailActivity;
import com.evdelin.ui.user.ShakeActivity;
import com.evdelin.util.SPUtils;
import com.evdelin.widget.viewflow.ViewFlow;

import java.net.ProxySelector;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTabTest extends AppTestBase {

	private static HomeActivity startHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Home is the tab MainActivity shows first, so the current tab is read as a HomeActivity.
		return currentTab(main, main.mth);
	}

	private static String shownBanner(ViewFlow flow) {
		return ((TextView) flow.getSelectedView().findViewById(R.id.ad_name)).getText().toString();
	}

	/** Pulls the view down from its top and lets go, as a finger would. */
	private static void pull(View view) {
		// All events share one time stamp; the finger goes down at y 50, moves in steps of 20 from
		// 60 to 900 and lifts at 900, a pull of 850 pixels.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 900; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	@Test
	public void bannersFlowAreKeptForTheNextStartAndAPullReloads() {
		HomeActivity home = startHome();
		ViewFlow flow = (ViewFlow) home.findViewById(R.id.viewflow);
		// peek does not take the intent, so it is still there to check below.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null); // loaded: the shake screen opens
		String first = shownBanner(flow);
		// Moves the main looper clock on by 2.1 seconds, after which the flow must show a
		// different banner.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertNotEquals(first, shownBanner(flow));
		assertEquals(ShakeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The flag saved with the first shake screen is what keeps the next start from opening it
		// again.
		assertEquals("1", SPUtils.get(home, "has_goto_shake", "0"));

		SlowNetwork slow = new SlowNetwork();
		ProxySelector before = ProxySelector.getDefault();
		ProxySelector.setDefault(slow);
		try {
			HomeActivity next = startHome();
			ViewFlow nextFlow = (ViewFlow) next.findViewById(R.id.viewflow);
			// Replies are held, so the banner shown right away can only come from what the first
			// start kept.
			assertEquals(first, shownBanner(nextFlow));
			assertEquals(View.VISIBLE, next.findViewById(R.id.rec_image).getVisibility());
			View content = next.findViewById(R.id.content_view);
			pull(content);
			assertEquals("正在加载.....", lastToast());
			slow.answer.countDown();
			// A new adapter is set once the reloaded banners arrive, so the flow's adapter
			// changing marks the end of the reload.
			Adapter cached = nextFlow.getAdapter();
			waitFor(() -> nextFlow.getAdapter() != cached);
			settle();
			// With the flag already saved, loading again opens no shake screen.
			assertNull(shadowOf(next).getNextStartedActivity());

			Adapter loaded = nextFlow.getAdapter();
			pull(content);
			waitFor(() -> nextFlow.getAdapter() != loaded);
		} finally {
			// Released again in finally so that a failed assert before the first release does not
			// leave replies held.
			slow.answer.countDown();
			ProxySelector.setDefault(before);
		}
	}

	@Test
	public void bannersImagesSearchAndMenuOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeActivity home = currentTab(main, main.mth);
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null); // the first load's shake screen
		shadowOf(home).getNextStartedActivity();
		ViewFlow flow = (ViewFlow) home.findViewById(R.id.viewflow);
		// Indexed by banner type minus one: type 1 opens a web page and type 6 the shake screen.
		Class<?>[] screens = { WebViewActivity.class, CountryMainActivity.class, CityMainActivity.class, AttrDetailaActivity.class,
				OfficalJourneyDetailActivity.class, ShakeActivity.class };
		// Indexed by the type itself, from 1 to 6, so slot 0 stays unused.
		boolean[] seen = new boolean[7];
		for (int i = 0; i < 6; i++) {
			// Item 1000 + i is taken to be the banner showing, so the check holds only while the
			// flow starts at 1000 and moves one banner on per 2.1-second wait.
			AdvbarData banner = (AdvbarData) flow.getAdapter().getItem(1000 + i);
			flow.getSelectedView().findViewById(R.id.ad_image).performClick();
			Intent opened = shadowOf(home).peekNextStartedActivity();
			assertEquals(screens[banner.getType() - 1].getName(), opened.getComponent().getClassName());
			// Type 1 passes its link as "url", types 2 to 5 pass their id, and type 6 is checked
			// only by the screen it opens.
			if (banner.getType() == 1) {
				assertEquals(banner.getLink(), opened.getStringExtra("url"));
			} else if (banner.getType() < 6) {
				assertEquals(banner.getId(), opened.getStringExtra("id"));
			}
			shadowOf(home).getNextStartedActivity();
			seen[banner.getType()] = true;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		}
		assertTrue(seen[1] && seen[2] && seen[3] && seen[4] && seen[5] && seen[6]);

		home.findViewById(R.id.rec_image).performClick();
		assertEquals(ShakeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.search_layout).performClick();
		assertEquals(DestinationSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		GridView menu = (GridView) home.findViewById(R.id.home_menu);
		// Cells 0 and 1 switch tabs inside MainActivity instead of starting a screen.
		menu.performItemClick(null, 0, 0);
		assertEquals(MainActivity.TAB_5, main.mth.getCurrentTabTag());
		menu.performItemClick(null, 1, 1);
		assertEquals(MainActivity.TAB_6, main.mth.getCurrentTabTag());
		String[] urls = { "http://insurance.travel.example/europe", "http://hotel.travel.example/europe", MainActivityData.TAXI_URL,
				MainActivityData.BUS_URL };
		int[] titles = { R.string.bxgm, R.string.jdyd, R.string.jwzc, R.string.dbhy };
		// Cells 2 to 5 each open a web page, and i - 2 picks its url and title, so cell 2 uses
		// urls[0].
		for (int i = 2; i < 6; i++) {
			menu.performItemClick(null, i, i);
			Intent page = shadowOf(home).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(urls[i - 2], page.getStringExtra("url"));
			assertEquals(home.getString(titles[i - 2]), page.getStringExtra("title"));
		}
		// Reside menu entries 7 and 8 point at the same insurance and hotel pages as cells 2 and
		// 3.
		assertEquals(urls[0], main.getResideMenus().get(7).getUrl());
		assertEquals(urls[1], main.getResideMenus().get(8).getUrl());
	}
}
