/*
 * Tests of the official journey detail page for journeys 212 and 213. Once the detail layout is
 * visible, the first test taps the hotel, flight, visa and city rows through tap. It likes and
 * unlikes, copies and shares the journey through menu, and reads each reply dialog through answer,
 * which also closes it. It ends on the My journeys tab to find the copied journey there. The menu
 * helper is also used by ItineraryTest.
 */
package com.evdelin.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.model.journey.SimpleJourneyItem;
import com.evdelin.ui.MainActivity;
import com.evdelin.ui.journey.JourneyActivity;
import com.evdelin.ui.journey.OfficalJourneyDetailActivity;

import cn.sharesdk.framework.Platform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

public class JourneyPageTest extends AppTestBase {

	@Test
	public void journeyPageLinksPraiseCopyCommentsAndShare() {
		signIn("1", "traveler");
		Intent in = new Intent(app(), OfficalJourneyDetailActivity.class).putExtra("id", "212").putExtra("name", "西欧四国12日")
				.putExtra("url", StandInServer.BASE + "/img/journey_212.png");
		OfficalJourneyDetailActivity page = Robolectric.buildActivity(OfficalJourneyDetailActivity.class, in).setup().get();
		// The detail layout becomes visible once the page's data has loaded.
		waitFor(() -> page.findViewById(R.id.detail_layout).getVisibility() == View.VISIBLE);
		TextView praise = (TextView) page.findViewById(R.id.praise_count);
		// The like count is read first, so the like and unlike steps can be compared with it.
		int count = Integer.parseInt(praise.getText().toString());
		assertEquals("巴黎 - 阿姆斯特丹 - 柏林 - 苏黎世 - 慕尼黑", ((TextView) page.findViewById(R.id.line_drive_line)).getText().toString());
		// tap clicks a button inside the given child of a group and returns the intent that click
		// started; child 1 of the hotels here, then flight rows 0 and 1.
		assertEquals("http://hotel.travel.example/europe?city=Amsterdam", tap(page, R.id.hotel_layout, 1, R.id.hotel_name).getStringExtra("url"));
		assertEquals("http://tickets.travel.example/?itin=212", tap(page, R.id.itin_flights, 0, R.id.flight_name1).getStringExtra("url"));
		assertEquals("http://flight.travel.example/?to=Paris", tap(page, R.id.itin_flights, 1, R.id.flight_name2).getStringExtra("url"));
		assertEquals("法国签证类型说明", tap(page, R.id.visa_grid, 0, R.id.item_name).getStringExtra("title"));
		ListView cities = (ListView) page.findViewById(R.id.city_day_list);
		// Five rows, one for each stop in the route line above; row 2 opens the third city by
		// name.
		assertEquals(5, cities.getAdapter().getCount());
		cities.performItemClick(null, 2, 2);
		assertEquals("柏林", shadowOf(page).getNextStartedActivity().getStringExtra("name"));
		LatLng center = ((MapView) page.findViewById(R.id.journey_map)).getMap().getCameraPosition().target;
		// The map centre's longitude must lie within 0.1 of 2.35.
		assertEquals(2.35, center.longitude, 0.1);
		page.findViewById(R.id.goto_itindetail).performClick();
		assertEquals(12, shadowOf(page).getNextStartedActivity().getIntExtra("days", 0));

		// Liking raises the count by one; menu item 0 then undoes it, and the count returns to its
		// first value.
		page.findViewById(R.id.zan_layout).performClick();
		assertEquals("点赞成功!", answer(R.id.title));
		assertEquals("" + (count + 1), praise.getText().toString());
		menu(page, 0);
		assertEquals("已取消点赞!", answer(R.id.title));
		assertEquals("" + count, praise.getText().toString());

		// Menu item 2 asks to copy the journey, and right_btn confirms; the copy shows in My
		// journeys at the end.
		menu(page, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
		assertEquals("行程创建完成", answer(R.id.message));
		menu(page, 1);
		assertEquals("212", shadowOf(page).getNextStartedActivity().getStringExtra("id"));
		menu(page, 3);
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview)).performItemClick(null, 0, 0);
		waitFor(() -> Platform.lastShared != null && Platform.lastShared.getText().endsWith("http://share.travel.example/itin/212"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.mth.setCurrentTabByTag(MainActivity.TAB_2);
		JourneyActivity mine = currentTab(main, main.mth);
		((ListView) main.findViewById(R.id.sv_left_menu_list)).performItemClick(null, 1, 1);
		waitFor(() -> mine.findViewById(R.id.my_journey_list) != null);
		ListView rows = (ListView) mine.findViewById(android.R.id.list);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		// Row 1 of My journeys holds the copy just made.
		assertEquals("西欧四国12日", ((SimpleJourneyItem) rows.getAdapter().getItem(1)).getItin_name());
	}

	@Test
	public void aJourneyWithoutTicketsOnSaleShowsTheFlightButtonAlone() {
		// Journey 213 has no tickets on sale.
		Intent in = new Intent(app(), OfficalJourneyDetailActivity.class).putExtra("id", "213").putExtra("name", "欧洲全景16日")
				.putExtra("url", StandInServer.BASE + "/img/journey_213.png");
		OfficalJourneyDetailActivity page = Robolectric.buildActivity(OfficalJourneyDetailActivity.class, in).setup().get();
		waitFor(() -> page.findViewById(R.id.detail_layout).getVisibility() == View.VISIBLE);
		// With a single child in the flights group, the flight button is found at index 0 even
		// though it is flight_name2.
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.itin_flights)).getChildCount());
		assertEquals("http://flight.travel.example/?to=London", tap(page, R.id.itin_flights, 0, R.id.flight_name2).getStringExtra("url"));
	}

	private static Intent tap(Activity page, int group, int child, int button) {
		((ViewGroup) page.findViewById(group)).getChildAt(child).findViewById(button).performClick();
		return shadowOf(page).getNextStartedActivity();
	}

	/** Waits for the answer dialog, reads one of its texts and closes it. */
	private static String answer(int text) {
		// The latest dialog may not yet carry a visible single button, so the wait checks that the
		// button exists and that it is visible.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.single_btn) != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.single_btn).getVisibility() == View.VISIBLE);
		Dialog d = ShadowDialog.getLatestDialog();
		String s = ((TextView) d.findViewById(text)).getText().toString();
		d.findViewById(R.id.single_btn).performClick();
		return s;
	}

	/** Picks an item of the title bar's more menu. */
	static void menu(Activity page, int item) {
		// title_right opens the more-menu dialog; item is the grid position, and idling runs the
		// click's posted work before returning.
		page.findViewById(R.id.title_right).performClick();
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.more_menu)).performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
