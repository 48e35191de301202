/*
 * Tests the country screen and holds two list helpers that CityPageTest also uses. The test opens
 * a country by id and long name, then checks the short title and the detail tab with its itinerary
 * and download button. It then covers visas, travel notes and related cities, each paged or
 * sorted, then tapped to check the activity and extras it starts. pageThrough loads a list's
 * second page by a touch drag while SlowNetwork is the default proxy selector, so the loading
 * footer can be counted. SlowNetwork's answer is counted down afterwards.
 */
package com.evdelin.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.ui.WebViewActivity;
import com.evdelin.ui.city.CityMainActivity;
import com.evdelin.ui.country.CountryDetailActivity;
import com.evdelin.ui.country.CountryMainActivity;
import com.evdelin.ui.country.CountryVisaActivity;
import com.evdelin.ui.destination.StategeInfoListActivity;
import com.evdelin.ui.journey.OfficalJourneyDetailActivity;

import java.net.ProxySelector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CountryPageTest extends AppTestBase {

	@Test
	public void countryPageShowsDetailsVisasNotesAndRelatedCities() {
		Intent intent = new Intent(app(), CountryMainActivity.class).putExtra("id", "11").putExtra("name", "波斯尼亚和黑塞哥维那（波黑）");
		CountryMainActivity main = Robolectric.buildActivity(CountryMainActivity.class, intent).setup().get();
		// The long name given in the extra appears in the title only in its short form.
		assertEquals("波黑", text(main, R.id.title_center));

		CountryDetailActivity detail = currentTab(main, main.mth);
		waitFor(() -> detail.findViewById(R.id.detail_layout).getVisibility() == View.VISIBLE);
		assertEquals(3.0f, ((RatingBar) detail.findViewById(R.id.country_rate)).getRating(), 0);
		assertEquals("2个城市", text(detail, R.id.country_sight_nums));
		assertEquals("波斯尼亚和黑塞哥维那（波黑）简介", text(detail, R.id.introduce_title));
		assertEquals("萨拉热窝机场有经伊斯坦布尔中转的航班。", text(detail, R.id.country_traffic));
		// The notice is loaded into a WebView as data, so the check reads the last data load
		// instead of any view text.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.country_notify)).getLastLoadDataWithBaseURL().data.contains("免签"));
		ListView itins = (ListView) detail.findViewById(R.id.itin_list);
		assertEquals(1, itins.getCount());
		itins.performItemClick(null, 0, 0);
		// The single itinerary row starts OfficalJourneyDetailActivity with its own id, and the
		// download button starts StategeInfoListActivity with the country id.
		assertStarted(detail, OfficalJourneyDetailActivity.class, "211");
		detail.findViewById(R.id.download_btn).performClick();
		assertStarted(main, StategeInfoListActivity.class, "11");

		main.findViewById(R.id.qzgl_text).performClick();
		ActivityController<CountryVisaActivity> visaTab = currentTabController(main, main.mth);
		Activity visas = visaTab.get();
		ListView visaList = (ListView) visas.findViewById(R.id.visa_list);
		// Visas total twelve, and passing the controller also checks the footer across pause and
		// resume. The last row, index 11, then starts an activity with an http url extra.
		pageThrough(visaList, 12, visaTab);
		visaList.performItemClick(null, 11, 11);
		assertTrue(shadowOf(visas).getNextStartedActivity().getStringExtra("url").startsWith("http"));

		main.findViewById(R.id.tjyj_text).performClick();
		Activity notes = currentTab(main, main.mth);
		ListView noteList = (ListView) notes.findViewById(R.id.travelnotes_list);
		// Notes total eleven, so the second page adds only one row.
		pageThrough(noteList, 11);
		noteList.performItemClick(null, 10, 10);
		Intent web = shadowOf(notes).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("波黑穷游预算", web.getStringExtra("title"));

		main.findViewById(R.id.xgcs_text).performClick();
		Activity cities = currentTab(main, main.mth);
		ListView cityList = (ListView) cities.findViewById(R.id.simple_city_list);
		waitFor(() -> cityList.getCount() == 2);
		assertEquals("莫斯塔尔", rowText(cityList, 0, R.id.name_ch));
		cities.findViewById(R.id.sort_layout).performClick();
		PopupWindow sort = shadowOf(app()).getLatestPopupWindow();
		((ListView) sort.getContentView().findViewById(R.id.sort_list)).performItemClick(null, 1, 1);
		// The second sort entry puts the other city first and changes the sort label.
		waitFor(() -> cityList.getCount() == 2 && "萨拉热窝".equals(rowText(cityList, 0, R.id.name_ch)));
		assertEquals("按热度从低到高", text(cities, R.id.sort_name));
		cityList.performItemClick(null, 1, 1);
		// Each row starts its activity with its own id: row 1 opens city 124, and row 0's own
		// download button uses id 123.
		assertStarted(main, CityMainActivity.class, "124");
		cityList.getAdapter().getView(0, null, cityList).findViewById(R.id.download_btn).performClick();
		assertStarted(main, StategeInfoListActivity.class, "123");
		main.findViewById(R.id.title_right).performClick();
		assertEquals(View.VISIBLE, cities.findViewById(R.id.city_map).getVisibility());
		assertNull(cityList.getAdapter().getView(0, null, cityList).findViewById(R.id.name_en));
	}

	/** Waits for the first page, then scrolls to the list's end by touch so the next page loads (CityPageTest uses it too). */
	public static void pageThrough(ListView list, int total) {
		pageThrough(list, total, null);
	}

	/** As above; the list shows one loading footer while the server holds the reply, also after the user leaves and returns to the tab twice. */
	public static void pageThrough(ListView list, int total, ActivityController<?> tab) {
		// The first page must be exactly ten rows, and selecting row 9 puts the list at its end
		// before the drag.
		waitFor(() -> list.getCount() == 10);
		shadowOf(Looper.getMainLooper()).idle();
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		SlowNetwork slow = new SlowNetwork();
		// The previous default selector is kept and restored in finally, so later requests and
		// tests do not go through SlowNetwork.
		ProxySelector before = ProxySelector.getDefault();
		ProxySelector.setDefault(slow);
		try {
			long t = SystemClock.uptimeMillis();
			// A down, a move up by 150 pixels and an up form a drag past the end of the list,
			// which triggers the next page.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 150, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 150, 0));
			shadowOf(Looper.getMainLooper()).idle();
			// While the reply is held, exactly one loading footer is attached, and two pause and
			// resume cycles must not add a second.
			assertEquals(1, list.getFooterViewsCount());
			if (tab != null) {
				tab.pause().resume();
				tab.pause().resume();
				assertEquals(1, list.getFooterViewsCount());
			}
		} finally {
			// Counting down in finally lets the held request finish even when an assertion fails,
			// so the list can reach the total with its footer removed.
			slow.answer.countDown();
			ProxySelector.setDefault(before);
		}
		waitFor(() -> list.getCount() == total && list.getFooterViewsCount() == 0);
	}

	/**
	 * Reads the next started intent, which consumes it, and checks its target class and its id
	 * extra.
	 */
	private static void assertStarted(Activity from, Class<?> target, String id) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(target.getName(), started.getComponent().getClassName());
		assertEquals(id, started.getStringExtra("id"));
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading an on-screen child, so rows off
	 * screen can be read too.
	 */
	public static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}
