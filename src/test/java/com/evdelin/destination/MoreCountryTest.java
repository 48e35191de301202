/*
 * Checks the two-column country grid: it loads ten countries, a scroll that comes to rest at the
 * end adds the rest, and each of the three sort choices reloads the first page in its own order.
 * Tapping a cell opens that country's page with its id and full name.
 */
package com.evdelin.destination;

import static com.evdelin.destination.DestinationTabTest.assertOpened;
import static com.evdelin.destination.DestinationTabTest.popup;
import static com.evdelin.destination.DestinationTabTest.rows;
import static com.evdelin.destination.DestinationTabTest.tap;
import static org.junit.Assert.assertEquals;

import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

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
		assertEquals(2, grid.getNumColumns());
		assertEquals("奥地利 波黑 德国 ", firstThree(grid));

		// the grid scrolled to its last cell and come to rest
		grid.setSelection(9);
		settle();
		more.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page holds a single country, taking the grid from 10 to 11 cells.
		waitFor(() -> rows(grid) == 11);

		tap(popup(more, R.id.select_spinner), 1);
		// The chosen sort's label replaces the text of the spinner button.
		assertEquals("按热度从高到低", ((Button) more.findViewById(R.id.select_spinner)).getText().toString());
		assertEquals("法国 意大利 英国 ", firstThree(grid));
		tap(popup(more, R.id.select_spinner), 2);
		assertEquals("波黑 捷克 荷兰 ", firstThree(grid));
		tap(popup(more, R.id.select_spinner), 0);
		assertEquals("奥地利 波黑 德国 ", firstThree(grid));

		// Position 1 is the second cell of the default order, 波黑, which opens as id 11.
		tap(grid, 1);
		assertOpened(more, CountryMainActivity.class, "11 波斯尼亚和黑塞哥维那（波黑）");
	}

	/** The first three names once a page of ten is shown. */
	private static String firstThree(GridView grid) {
		// Waits for exactly ten cells, so this only fits right after a reload; on a grid already
		// past ten it would keep waiting.
		waitFor(() -> rows(grid) == 10);
		settle();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			names.append(((TextView) grid.getChildAt(i).findViewById(R.id.item_name)).getText()).append(' ');
		}
		return names.toString();
	}
}
