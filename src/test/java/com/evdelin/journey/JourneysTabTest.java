/*
 * Test of the two journey lists on the main screen. It registers a fresh user and copies journeys
 * 201 to 211 to it by posting straight to the server. It then opens the official list on tab 5,
 * sorts it and pages it while a held reply spans a pause and resume. Next it opens My journeys on
 * tab 2, refreshes it by pulling down and pages it by dragging to the end. The drag helper is also
 * used by JourneyCommentsTest.
 */
package com.evdelin.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.model.journey.SimpleJourneyItem;
import com.evdelin.ui.DestinationSearchActivity;
import com.evdelin.ui.MainActivity;
import com.evdelin.ui.journey.JourneyActivity;
import com.evdelin.ui.journey.OfficalJourneyDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.HttpURLConnection;
import java.net.ProxySelector;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

import server.StandInServer;

public class JourneysTabTest extends AppTestBase {

	@Test
	public void officialAndMyJourneysFromTheMenu() throws Exception {
		// The nanoTime suffix gives each run a new user name, so the user starts with no journeys
		// before the eleven copies.
		String uid = new JSONObject(post("user/Register", "username=walker" + System.nanoTime() + "&password=p")).getString("userId");
		for (int id = 201; id <= 211; id++) {
			post("app/CopyItin", "id=" + id + "&uid=" + uid);
		}
		signIn(uid, "walker");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.sv_left_menu_list);

		// official journeys, tab 5: newest first, by views on the spinner, the rest at the end
		main.mth.setCurrentTabByTag(MainActivity.TAB_5);
		JourneyActivity official = currentTab(main, main.mth);
		// Side menu row 5 loads the official list into tab 5.
		menu.performItemClick(null, 5, 5);
		waitFor(() -> official.findViewById(R.id.journey_list) != null);
		ListView list = (ListView) official.findViewById(R.id.journey_list);
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("法国浪漫7日游", name(list, 0));
		// the chosen sort's label has room for its whole line
		TextView label = (TextView) ((Spinner) official.findViewById(R.id.sort_select)).getSelectedView().findViewById(R.id.sort_des);
		assertTrue(label.getHeight() >= label.getLineHeight());
		((Spinner) official.findViewById(R.id.sort_select)).setSelection(2);
		waitFor(() -> list.getAdapter().getCount() == 10 && "欧洲全景16日".equals(name(list, 0)));
		// the next page's reply is held while the screen is left and shown again: one loading footer, gone with the reply
		SlowNetwork slow = new SlowNetwork();
		ProxySelector before = ProxySelector.getDefault();
		ProxySelector.setDefault(slow);
		try {
			// Eight drags reach the end and ask for the next page; SlowNetwork holds the reply
			// until answer is counted down.
			drag(list, 300, 0, 8);
			ShadowInstrumentation.getInstrumentation().callActivityOnPause(official);
			ShadowInstrumentation.getInstrumentation().callActivityOnResume(official);
			settle();
			// Pausing and resuming while the request is held must still leave one loading footer,
			// not two.
			assertEquals(1, list.getFooterViewsCount());
			slow.answer.countDown();
			// isGettingData turns false once the held reply has been handled.
			waitFor(() -> !official.getOfficalResponse().isGettingData);
		} finally {
			ProxySelector.setDefault(before);
		}
		assertEquals(0, list.getFooterViewsCount());
		// Thirteen rows are the first ten plus three more, so the last row is index 12.
		assertEquals(13, list.getAdapter().getCount());
		assertEquals("巴尔干秘境：波黑4日", name(list, 12));
		list.performItemClick(null, 1, 1);
		OfficalJourneyDetailActivity detail = follow(official);
		assertEquals("201", detail.getIntent().getStringExtra("id"));
		// title_right opens the destination search.
		official.findViewById(R.id.title_right).performClick();
		assertEquals(DestinationSearchActivity.class.getName(), shadowOf(official).getNextStartedActivity().getComponent().getClassName());

		// my journeys, tab 2: pull to refresh shows a new copy first, the last row brings the next page
		main.mth.setCurrentTabByTag(MainActivity.TAB_2);
		JourneyActivity mine = currentTab(main, main.mth);
		menu.performItemClick(null, 1, 1);
		waitFor(() -> mine.findViewById(R.id.my_journey_list) != null);
		PullToRefreshListView pull = (PullToRefreshListView) mine.findViewById(R.id.my_journey_list);
		ListView rows = pull.getRefreshableView();
		// Row 1 holds the newest copy, as the refresh below shows when journey 213 is copied.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 12);
		assertEquals("巴尔干秘境：波黑4日", ((SimpleJourneyItem) rows.getAdapter().getItem(1)).getItin_name());
		post("app/CopyItin", "id=213&uid=" + uid);
		// One drag down from y 10 to 600 pulls the list to refresh.
		drag(pull, 10, 600, 1);
		waitFor(() -> "欧洲全景16日".equals(((SimpleJourneyItem) rows.getAdapter().getItem(1)).getItin_name()));
		// Three drags to the end bring the next page, which makes 14 rows.
		drag(pull, 350, 10, 3);
		waitFor(() -> rows.getAdapter().getCount() == 14);
		rows.performItemClick(null, 1, 1);
		assertEquals("欧洲全景16日", shadowOf(mine).getNextStartedActivity().getStringExtra("name"));
	}

	private static String name(ListView list, int i) {
		return ((SimpleJourneyItem) list.getAdapter().getItem(i)).getName();
	}

	/** Slow finger drags from y0 to y1, settling after each. */
	static void drag(View v, int y0, int y1, int times) {
		for (int n = 0; n < times; n++) {
			long t = SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
			for (int i = 1; i <= 20; i++) {
				v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 20, 0));
			}
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, y1, 0));
			settle();
		}
	}

	/** Sets up server data as another client would. */
	private static String post(String path, String body) throws Exception {
		// setDoOutput with a write to the output stream sends the body as a POST; the reply body
		// is read back as UTF-8 text.
		HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE + "/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
