/*
 * Runs the destination tab of MainActivity against the server's data and checks that each entry on
 * it starts the right screen with the right "id" and "name" extras. Every click is followed at
 * once by assertOpened, which takes the next started intent, so clicks and checks must stay paired
 * and in order. The static helpers tap, rows, popup and assertOpened are also imported by the city
 * and country list tests.
 */
package com.evdelin.destination;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.ui.DestinationActivity;
import com.evdelin.ui.DestinationSearchActivity;
import com.evdelin.ui.MainActivity;
import com.evdelin.ui.attr.AttrDetailaActivity;
import com.evdelin.ui.city.CityMainActivity;
import com.evdelin.ui.city.MoreCityActivity;
import com.evdelin.ui.country.CountryMainActivity;
import com.evdelin.ui.country.MoreCountryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DestinationTabTest extends AppTestBase {

	@Test
	public void theTabShowsTheServersPlacesAndEachOpensItsPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab index 1 is selected before currentTab reads it, so the activity returned is the
		// destination tab.
		main.setCurrent(1);
		DestinationActivity dest = currentTab(main, main.mth);
		// The content view only becomes visible once the places have loaded; before that the names
		// and lists are empty.
		waitFor(() -> dest.findViewById(R.id.content_view).getVisibility() == View.VISIBLE);
		settle();
		assertEquals("法国", ((TextView) dest.findViewById(R.id.top_country_name)).getText().toString());

		dest.findViewById(R.id.top_country_layout).performClick();
		assertOpened(dest, CountryMainActivity.class, "1 法国");
		tap(dest.findViewById(R.id.top_countries), 0);
		assertOpened(dest, CountryMainActivity.class, "2 意大利");
		tap(dest.findViewById(R.id.top_cities), 2);
		assertOpened(dest, CityMainActivity.class, "109 巴塞罗那");

		// each theme row's inner grid: 浪漫之旅 ends in an attraction, 巴尔干秘境 starts with a country
		ListView themes = (ListView) dest.findViewById(R.id.theme_list);
		// getChildAt counts laid-out rows, so row 0 is the first theme and row 3 the fourth; tap
		// then picks a cell in that row's own grid.
		tap(themes.getChildAt(0).findViewById(R.id.theme_grid), 4);
		assertOpened(dest, AttrDetailaActivity.class, "1001 埃菲尔铁塔");
		tap(themes.getChildAt(3).findViewById(R.id.theme_grid), 0);
		assertOpened(dest, CountryMainActivity.class, "11 波斯尼亚和黑塞哥维那（波黑）");
		tap(themes.getChildAt(3).findViewById(R.id.theme_grid), 1);
		assertOpened(dest, CityMainActivity.class, "123 萨拉热窝");

		dest.findViewById(R.id.more_country).performClick();
		// These screens get no extras, so both getStringExtra calls return null and the joined
		// text reads "null null".
		assertOpened(dest, MoreCountryActivity.class, "null null");
		dest.findViewById(R.id.more_city).performClick();
		assertOpened(dest, MoreCityActivity.class, "null null");
		dest.findViewById(R.id.search_layout).performClick();
		assertOpened(dest, DestinationSearchActivity.class, "null null");
	}

	/** A tap on the row or cell at that position. */
	static void tap(View adapterView, int position) {
		AdapterView<?> grid = (AdapterView<?>) adapterView;
		// The position is passed as the row id too; getChildAt gives null for a position that is
		// not laid out.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** The rows an adapter view holds, without its header, footer and padding cells. */
	static int rows(AdapterView<?> list) {
		// A list with header or footer views hands out a wrapping adapter, and the count comes
		// from the adapter inside it; an adapter that is not a WrapperListAdapter throws
		// ClassCastException here.
		return ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Taps the view that opens a choice popup and returns the popup's list, laid out. */
	static View popup(Activity screen, int opener) {
		screen.findViewById(opener).performClick();
		// The popup is found through the application's shadow as the latest one shown, and its
		// choices are in the view with id sort_list.
		View list = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.sort_list);
		// Laid out before returning so that tap can reach its rows through getChildAt.
		settle();
		return list;
	}

	/** The activity last started from the given one, its "id" and "name" extras. */
	static void assertOpened(Activity from, Class<?> page, String idAndName) {
		// Robolectric hands out each started intent once; with none started this is null and the
		// next line fails with a NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		// Joining with a space gives, for id 1 and name 法国, the text "1 法国".
		assertEquals(idAndName, intent.getStringExtra("id") + " " + intent.getStringExtra("name"));
	}
}
