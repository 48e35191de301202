/*
 * Tests destination search. Typed keys list matching places, an empty key shows none, and opening
 * a result starts the city or attraction screen and records it in the history. A new screen lists
 * that history newest first, between a header row and a clear row. Clearing the history leaves the
 * empty-history view on later screens too. A second test runs a search from the button with every
 * connection refused and checks that the latest dialog is dismissed and the history area shows.
 */
package com.evdelin.destination;

import static com.evdelin.destination.DestinationTabTest.assertOpened;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.ui.DestinationSearchActivity;
import com.evdelin.ui.attr.AttrDetailaActivity;
import com.evdelin.ui.city.CityMainActivity;
import com.evdelin.util.DesSearchHistoryUtil;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DestinationSearchTest extends AppTestBase {

	@Test
	public void typingSearchesAndOpenedPlacesAreKeptNewestFirstUntilCleared() {
		DesSearchHistoryUtil.getInstance(app()).clearHistory();
		DestinationSearchActivity search = Robolectric.buildActivity(DestinationSearchActivity.class).setup().get();
		assertEquals(View.VISIBLE, search.findViewById(R.id.no_his_layout).getVisibility());

		ListView results = (ListView) search.findViewById(R.id.result_list);
		// A Latin key matches both a city and an attraction, and the empty key yields no rows.
		assertEquals("巴黎 巴黎圣母院 ", type(search, "pari"));
		assertEquals("", type(search, ""));
		assertEquals("罗马 ", type(search, "罗马"));
		open(results, 0);
		assertOpened(search, CityMainActivity.class, "104 罗马");
		type(search, "Eiffel");
		open(results, 0);
		assertOpened(search, AttrDetailaActivity.class, "1001 埃菲尔铁塔");
		type(search, "罗马");
		open(results, 0);
		// The same first result was opened twice, so the history keeps it once, and its later open
		// puts it ahead of the attraction.
		search.findViewById(R.id.title_right).performClick();

		DestinationSearchActivity again = Robolectric.buildActivity(DestinationSearchActivity.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.result_history_list);
		// A header row and a clear row surround the entries, so the entries sit at positions 1 and
		// 2 and the clear row at 3.
		assertEquals("历史搜索记录 罗马 埃菲尔铁塔 清除历史记录 ", names(history));
		open(history, 2);
		assertOpened(again, AttrDetailaActivity.class, "1001 埃菲尔铁塔");
		open(history, 3);
		assertEquals(View.GONE, history.getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.no_his_layout).getVisibility());

		DestinationSearchActivity cleared = Robolectric.buildActivity(DestinationSearchActivity.class).setup().get();
		assertEquals(View.VISIBLE, cleared.findViewById(R.id.no_his_layout).getVisibility());
	}

	@Test
	public void aFailedSearchFromTheButtonLetsTheScreenGo() {
		DesSearchHistoryUtil.getInstance(app()).clearHistory();
		DestinationSearchActivity search = Robolectric.buildActivity(DestinationSearchActivity.class).setup().get();
		// The default selector is kept and restored in finally, so later tests can reach the
		// server again.
		ProxySelector before = ProxySelector.getDefault();
		// no network: each request finds its connection refused
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("localhost", 1)));
		try {
			((EditText) search.findViewById(R.id.search_key)).setText("pari");
			// Lets the search started by typing settle before the button tap, so the dialog
			// awaited below comes from the button.
			settle();
			search.findViewById(R.id.search_btn).performClick();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ProxySelector.setDefault(before);
		}
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_layout).getVisibility());
	}

	/** Types the key as a user would and returns the names of the results shown. */
	private static String type(DestinationSearchActivity search, String key) {
		ListView results = (ListView) search.findViewById(R.id.result_list);
		((EditText) search.findViewById(R.id.search_key)).setText(key);
		// An empty key shows no results, so only a non-empty key waits for rows.
		if (!key.isEmpty()) {
			waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() > 0);
		}
		settle();
		return names(results);
	}

	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		// Reads only the rows laid out as children, so the result reflects what is on screen. The
		// name view id differs between the result list and the history list.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(
					list.getId() == R.id.result_list ? R.id.dest_name : R.id.his_dest_name);
			names.append(name.getText()).append(' ');
		}
		return names.toString();
	}

	/** A tap on a row, a second after the last one. */
	private static void open(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.performItemClick(list.getChildAt(position), position, position);
	}
}
