package com.evdelin.destination;

import static com.evdelin.destination.DestinationTabTest.assertOpened;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.ui.country.CountryMainActivity;
import com.evdelin.ui.country.MoreCountryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreCountryTest extends AppTestBase {

	@Test
	public void countriesPageOnAtTheEndSortThreeWaysAndOpen() {
		MoreCountryActivity more = Robolectric.buildActivity(MoreCountryActivity.class).setup().get();
		GridView grid = (GridView) more.findViewById(R.id.country_list);
		waitFor(() -> count(grid) == 10);
		settle();
		assertEquals(2, grid.getNumColumns());
		assertEquals("奥地利 波黑 德国 ", names(grid, 3));

		// the grid scrolled to its last cell and come to rest
		grid.setSelection(9);
		settle();
		more.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> count(grid) == 11);

		sort(more, 1);
		waitFor(() -> count(grid) == 10);
		settle();
		assertEquals("按热度从高到低", ((Button) more.findViewById(R.id.select_spinner)).getText().toString());
		assertEquals("法国 意大利 英国 ", names(grid, 3));
		sort(more, 2);
		waitFor(() -> count(grid) == 10);
		settle();
		assertEquals("波黑 捷克 荷兰 ", names(grid, 3));
		sort(more, 0);
		waitFor(() -> count(grid) == 10);
		settle();
		assertEquals("奥地利 波黑 德国 ", names(grid, 3));

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertOpened(more, CountryMainActivity.class, "11 波斯尼亚和黑塞哥维那（波黑）");
	}

	/** Picks a row of the sort popup the sort button opens. */
	static void sort(android.app.Activity screen, int row) {
		screen.findViewById(R.id.select_spinner).performClick();
		AdapterView<?> list = (AdapterView<?>) shadowOf(app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.sort_list);
		settle();
		list.performItemClick(list.getChildAt(row), row, row);
	}

	/** The countries the grid holds, without its footer and padding cells. */
	private static int count(GridView grid) {
		return ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String names(GridView grid, int count) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < count; i++) {
			names.append(((TextView) grid.getChildAt(i).findViewById(R.id.item_name)).getText()).append(' ');
		}
		return names.toString();
	}
}
