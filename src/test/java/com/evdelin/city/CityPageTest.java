/*
 * Walks the four tabs of one city's screen as a signed-in user. The tabs are the detail, travel
 * notes paged by touch, and attractions with a sort popup and a map toggle. The last is the more
 * menu, which marks the city as collected or visited and opens comments and corrections. A second
 * screen for the same city is then opened to check that the collected state comes back from the
 * server and that the visited action works there.
 */
package com.evdelin.city;

import static com.evdelin.country.CountryPageTest.pageThrough;
import static com.evdelin.country.CountryPageTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.model.LocationInfo;
import com.evdelin.ui.attr.AttrDetailaActivity;
import com.evdelin.ui.city.CityDetailActivity;
import com.evdelin.ui.city.CityMainActivity;
import com.evdelin.ui.city.CityTravelNotesActivity;
import com.evdelin.ui.destination.CorrectErrorActivity;
import com.evdelin.ui.destination.DestinationCommondListActivity;
import com.evdelin.widget.GoDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class CityPageTest extends AppTestBase {

	@Test
	public void cityPageShowsDetailsNotesAttractionsAndItsMoreMenu() {
		signIn("1", "traveler");
		CityMainActivity main = open();
		CityDetailActivity detail = currentTab(main, main.mth);
		waitFor(() -> detail.findViewById(R.id.detail_layout).getVisibility() == View.VISIBLE);
		assertEquals(5.0f, ((RatingBar) detail.findViewById(R.id.city_rate)).getRating(), 0);
		assertEquals("11个景点", text(detail, R.id.city_sight_nums));
		assertEquals("巴黎简介", text(detail, R.id.introduce_title));

		main.findViewById(R.id.tjyj_text).performClick();
		ActivityController<CityTravelNotesActivity> notes = currentTabController(main, main.mth);
		// Passing the tab's controller makes pageThrough also pause and resume the tab while the
		// next page is held, and check that the footer count survives.
		pageThrough((ListView) notes.get().findViewById(R.id.travelnotes_list), 12, notes);

		main.findViewById(R.id.ckjd_text).performClick();
		Activity attrs = currentTab(main, main.mth);
		ListView attrList = (ListView) attrs.findViewById(R.id.attr_list);
		// The attraction tab's first page holds ten rows, and with no location stored every
		// distance shows dashes.
		waitFor(() -> attrList.getCount() == 10);
		assertEquals("埃菲尔铁塔", rowText(attrList, 0, R.id.name_ch));
		assertEquals("--", rowText(attrList, 0, R.id.disance));
		// A location is stored only now, before sorting. The second sort entry then reorders the
		// list so that the first row is at zero distance, written as 0Km.
		app().setLocationInfo(new LocationInfo(48.8607, 2.3522));
		attrs.findViewById(R.id.select_spinner).performClick();
		((ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.sort_list)).performItemClick(null, 1, 1);
		waitFor(() -> attrList.getCount() == 10 && "蓬皮杜中心".equals(rowText(attrList, 0, R.id.name_ch)));
		assertEquals("0Km", rowText(attrList, 0, R.id.disance));
		attrList.performItemClick(null, 0, 0);
		// The row's id, 1010, is passed as the id extra to the attraction screen.
		Intent attr = shadowOf(attrs).getNextStartedActivity();
		assertEquals(AttrDetailaActivity.class.getName(), attr.getComponent().getClassName());
		assertEquals("1010", attr.getStringExtra("id"));
		// On this tab, the title's right button reveals the map view.
		main.findViewById(R.id.title_right).performClick();
		assertEquals(View.VISIBLE, attrs.findViewById(R.id.attr_map).getVisibility());

		main.findViewById(R.id.syts_text).performClick();
		// The first more-menu item opens a GoDialog. Its collect action then shows a message
		// dialog, which closeMessage checks and dismisses through its single button.
		GoDialog go = chooseFromMore(main, 0);
		assertEquals("收藏", text(go, R.id.want_go_des));
		go.findViewById(R.id.want_go).performClick();
		closeMessage("已收藏该城市");
		// The second and third items start activities directly, and the third passes the city id
		// 101 for corrections.
		chooseFromMore(main, 1);
		assertEquals(DestinationCommondListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		chooseFromMore(main, 2);
		Intent correct = shadowOf(main).getNextStartedActivity();
		assertEquals(CorrectErrorActivity.class.getName(), correct.getComponent().getClassName());
		assertEquals("101", correct.getStringExtra("id"));

		// A new page asks the server for the state it kept.
		CityMainActivity again = open();
		CityDetailActivity detailAgain = currentTab(again, again.mth);
		waitFor(() -> detailAgain.findViewById(R.id.detail_layout).getVisibility() == View.VISIBLE);
		// The new screen's dialog reports the city as already collected, which shows that the
		// earlier tap was stored by the server and not only in the first screen.
		GoDialog kept = chooseFromMore(again, 0);
		assertEquals("已收藏", text(kept, R.id.want_go_des));
		assertEquals("去过", text(kept, R.id.has_go_des));
		kept.findViewById(R.id.has_go).performClick();
		closeMessage("已去过该城市");
	}

	private static CityMainActivity open() {
		Intent intent = new Intent(app(), CityMainActivity.class).putExtra("id", "101").putExtra("name", "巴黎");
		return Robolectric.buildActivity(CityMainActivity.class, intent).setup().get();
	}

	/** Opens the more menu and picks an item; for the first, waits for the GoDialog it opens. */
	private static GoDialog chooseFromMore(CityMainActivity main, int item) {
		main.findViewById(R.id.title_right).performClick();
		Dialog more = ShadowDialog.getLatestDialog();
		((AdapterView<?>) more.findViewById(R.id.more_menu)).performItemClick(null, item, item);
		if (item != 0) {
			return null;
		}
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GoDialog && ShadowDialog.getLatestDialog().isShowing());
		return (GoDialog) ShadowDialog.getLatestDialog();
	}

	private static void closeMessage(String title) {
		// Polls until the latest dialog has a title view, so the dialog read is the one carrying
		// the message title.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
		Dialog message = ShadowDialog.getLatestDialog();
		assertEquals(title, text(message, R.id.title));
		message.findViewById(R.id.single_btn).performClick();
	}
}
