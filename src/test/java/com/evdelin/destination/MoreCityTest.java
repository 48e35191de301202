/*
 * Checks the full city list screen: it loads ten cities, a scroll that comes to rest at the end
 * adds the next page, and a new sort or country filter reloads from the first page. Rows open the
 * city page and their guide button opens the guide list. A second test parses a country-list reply
 * in which one entry lacks its city count and expects the whole reply to count as failed.
 */
package com.evdelin.destination;

import static com.evdelin.destination.DestinationTabTest.assertOpened;
import static com.evdelin.destination.DestinationTabTest.popup;
import static com.evdelin.destination.DestinationTabTest.rows;
import static com.evdelin.destination.DestinationTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.response.city.EuropeCountryResponse;
import com.evdelin.ui.city.CityMainActivity;
import com.evdelin.ui.city.MoreCityActivity;
import com.evdelin.ui.destination.StategeInfoListActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreCityTest extends AppTestBase {

	@Test
	public void citiesFilterByCountrySortPageOnAndOpenTheirPagesAndGuides() {
		MoreCityActivity more = Robolectric.buildActivity(MoreCityActivity.class).setup().get();
		ListView cities = (ListView) more.findViewById(R.id.city_list);
		waitFor(() -> rows(cities) == 10);
		assertEquals("全部国家 默认排序", text(more, R.id.country_des) + " " + text(more, R.id.sort_des));

		// the list scrolled to its last row and come to rest
		cities.setSelection(9);
		settle();
		// The activity's own scroll listener is called with the idle state; that call is what asks
		// for the next page.
		more.onScrollStateChanged(cities, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Each page holds ten cities, so the second page brings the list from 10 to 20 rows.
		waitFor(() -> rows(cities) == 20);

		tap(popup(more, R.id.sort_select_layout), 2);
		// A new sort starts again from the first page, so the count drops back to 10.
		waitFor(() -> rows(cities) == 10);
		settle();
		assertEquals("按名称排序", text(more, R.id.sort_des));
		assertEquals("阿姆斯特丹 爱丁堡 巴黎 ", names(cities, R.id.name, 3));

		ViewGroup countries = (ViewGroup) popup(more, R.id.country_select_layout);
		assertEquals("全部国家 (24) 奥地利 (2) 波黑 (2) 德国 (2) ", names(countries, R.id.sort_des, 4));
		// Position 0 is the all-countries entry, so position 2 is the second country, 波黑, which
		// has two cities.
		tap(countries, 2);
		waitFor(() -> rows(cities) == 2);
		settle();
		assertEquals("波黑", text(more, R.id.country_des));
		assertEquals("莫斯塔尔 萨拉热窝 ", names(cities, R.id.name, 2));
		tap(cities, 1);
		assertOpened(more, CityMainActivity.class, "123 萨拉热窝");
		cities.getChildAt(0).findViewById(R.id.download_btn).performClick();
		// The guide button of row 0 opens the guide list with that city's id and no name.
		assertOpened(more, StategeInfoListActivity.class, "124 null");
	}

	@Test
	public void aCountryWithoutItsCityCountMakesAFailedReply() throws JSONException {
		EuropeCountryResponse countries = new EuropeCountryResponse();
		countries.parseResults(new JSONObject("{\"succ\":true,\"msg\":\"\",\"jsonmodel\":[{\"id\":\"2\",\"name\":\"法国\",\"city_count\":\"3\"},"
				+ "{\"id\":\"3\",\"name\":\"德国\"}]}"));
		// One entry missing city_count fails the whole reply, not just that entry.
		assertFalse(countries.IS_SUCCESS);
		assertEquals("返回数据解析异常", countries.RETUEN_MSG);
	}

	/**
	 * Joins the given text view of the first count laid-out rows, each followed by a space; fewer
	 * laid-out rows than count gives a NullPointerException.
	 */
	private static String names(ViewGroup list, int id, int count) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < count; i++) {
			names.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(' ');
		}
		return names.toString();
	}
}
