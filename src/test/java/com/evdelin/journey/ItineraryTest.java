/*
 * Robolectric tests of the itinerary screen for journey 201. Each test first calls open, which
 * waits until the day list is visible and has rows. Days are then switched with pickDay, and the
 * first attraction is read with first. The first test also uses JourneyPageTest.menu to switch to
 * the map, open the comments and share. The second test checks that a day the server has nothing
 * for does not leave the list hidden when an earlier day is chosen again.
 */
package com.evdelin.journey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.model.journey.JourneyItinAttrItem;
import com.evdelin.ui.journey.JourneyItinActivity;

import cn.sharesdk.framework.Platform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ItineraryTest extends AppTestBase {

	@Test
	public void daysListMapCommentsAndShare() {
		// Seven days gives the day popup one row per day, from 1 to 7.
		JourneyItinActivity itin = open(7);
		ListView list = (ListView) itin.findViewById(R.id.simple_itin_list);
		TextView city = (TextView) itin.findViewById(R.id.city_name);
		assertEquals("巴黎 埃菲尔铁塔", city.getText() + " " + first(list));
		// pickDay takes 1-based days, so day 6 taps popup row 5.
		pickDay(itin, 6);
		waitFor(() -> list.getVisibility() == View.VISIBLE && "尼斯".equals(city.getText().toString()));
		assertEquals("第6日", ((TextView) itin.findViewById(R.id.data_select)).getText().toString());
		assertEquals("尼斯城堡山", first(list));
		// rated 8, it shows the 4 stars of its own page
		assertEquals(4f, ((RatingBar) list.getAdapter().getView(0, null, list).findViewById(R.id.rating)).getRating(), 0);
		pickDay(itin, 1);
		assertEquals("巴黎 埃菲尔铁塔", city.getText() + " " + first(list));
		// Position 1 is day 1's second attraction, and the started intent carries that
		// attraction's id.
		list.performItemClick(null, 1, 1);
		assertEquals("1004", shadowOf(itin).getNextStartedActivity().getStringExtra("id"));

		// Menu item 0 shows the map, which holds three markers for day 1.
		JourneyPageTest.menu(itin, 0);
		MapView map = (MapView) itin.findViewById(R.id.itin_map);
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals(3, map.getMap().getMapScreenMarkers().size());
		// settle lets the list lay out, so getChildAt(0) returns a real row and not null.
		settle();
		View row = list.getChildAt(0);
		// A tap on the head expands the row's details, a tap on the details opens the attraction
		// by name, and a second tap on the head collapses them again.
		row.findViewById(R.id.head_layout).performClick();
		settle();
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.detail_layout).getVisibility());
		list.getChildAt(0).findViewById(R.id.detail_layout).performClick();
		assertEquals("埃菲尔铁塔", shadowOf(itin).getNextStartedActivity().getStringExtra("name"));
		list.getChildAt(0).findViewById(R.id.head_layout).performClick();
		settle();
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.detail_layout).getVisibility());

		// Menu item 1 opens the comments for journey 201, and item 2 opens the share dialog.
		JourneyPageTest.menu(itin, 1);
		assertEquals("201", shadowOf(itin).getNextStartedActivity().getStringExtra("id"));
		JourneyPageTest.menu(itin, 2);
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview)).performItemClick(null, 0, 0);
		// The share finishes later, so the test waits for the shared text instead of asserting at
		// once.
		waitFor(() -> Platform.lastShared != null && Platform.lastShared.getText().endsWith("http://share.travel.example/itin/201"));
	}

	@Test
	public void aDaySeenBeforeShowsAfterAFailedDay() {
		// Eight days puts a day 8 row in the popup that the server has no itinerary for.
		JourneyItinActivity itin = open(8);
		ListView list = (ListView) itin.findViewById(R.id.simple_itin_list);
		pickDay(itin, 8);
		waitFor(() -> "没有第8天的行程".equals(lastToast()));
		pickDay(itin, 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("埃菲尔铁塔", first(list));
	}

	/**
	 * Returns only once the list is visible with at least one row, so callers can read row 0
	 * straight away.
	 */
	private static JourneyItinActivity open(int days) {
		Intent in = new Intent(app(), JourneyItinActivity.class).putExtra("id", "201").putExtra("name", "法国浪漫7日游").putExtra("days", days);
		JourneyItinActivity itin = Robolectric.buildActivity(JourneyItinActivity.class, in).setup().get();
		ListView list = (ListView) itin.findViewById(R.id.simple_itin_list);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
		return itin;
	}

	private static String first(ListView list) {
		return ((JourneyItinAttrItem) list.getAdapter().getItem(0)).getName_ch();
	}

	/**
	 * Idling the main looper runs the work the click posted before the caller asserts.
	 */
	private static void pickDay(JourneyItinActivity itin, int day) {
		itin.findViewById(R.id.select_layout).performClick();
		ListView days = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.sort_list);
		days.performItemClick(null, day - 1, day - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
