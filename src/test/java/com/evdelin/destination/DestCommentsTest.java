/*
 * Checks one destination's comment list against the server's stored comments. The first page shows
 * ten rows whose user, date and stars match each stored rating in order. A second page loads by
 * scrolling. Adding a comment through the add screen reloads the list as a single first page. The
 * add button leads to login until a user is signed in.
 */
package com.evdelin.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.ui.LoginActivity;
import com.evdelin.ui.destination.AddDestinationCommondActivity;
import com.evdelin.ui.destination.DestinationCommondListActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.StandInServer;

public class DestCommentsTest extends AppTestBase {

	@Test
	public void commentsArePagedAndANewOneReloadsTheListFromPageOne() {
		List<Integer> ratings = new ArrayList<>();
		// Collects the stored ratings for destination 101 in stored order, which the list must
		// show in the same order. Their count caps how many rows two pages can show.
		for (JSONObject c : StandInServer.destComments())
			if ("101".equals(c.optString("dest_id")))
				ratings.add(c.optInt("rating"));
		int all = ratings.size();
		Intent intent = new Intent(app(), DestinationCommondListActivity.class).putExtra("id", "101").putExtra("name", "巴黎");
		DestinationCommondListActivity a = Robolectric.buildActivity(DestinationCommondListActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.commond_list);
		waitFor(() -> list.getAdapter().getCount() == 10);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("巴黎", ((TextView) a.findViewById(R.id.title_center)).getText().toString());
		assertTrue(text(row, R.id.user_name).length() > 0 && text(row, R.id.comment_date).matches("\\d{4}-\\d\\d-\\d\\d"));
		assertTrue(text(row, R.id.content).length() > 0);
		// each comment shows the stars it was given
		for (int i = 0; i < 10; i++)
			assertEquals((float) ratings.get(i), ((RatingBar) list.getAdapter().getView(i, null, list).findViewById(R.id.commond_rate)).getRating(), 0);

		// Scrolls to the last row, then idles in 50 ms steps, at most 100 times (5 s), until the
		// count moves off 10, giving the next page request time to start.
		list.smoothScrollToPosition(9);
		for (int i = 0; i < 100 && list.getAdapter().getCount() == 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// Two pages hold at most twenty rows, and fewer stored comments give fewer rows.
		waitFor(() -> list.getAdapter().getCount() == Math.min(all, 20));

		a.findViewById(R.id.title_right).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		signIn("2", "lily");
		a.findViewById(R.id.title_right).performClick();
		AddDestinationCommondActivity add = follow(a);
		((RatingBar) add.findViewById(R.id.dest_rate)).setRating(4);
		((TextView) add.findViewById(R.id.content_input)).setText("塞纳河畔散步，非常惬意");
		add.findViewById(R.id.title_right).performClick();
		waitFor(add::isFinishing);
		// The add screen's result is delivered to the list by hand, using the add screen's result
		// code.
		shadowOf(a).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
		// The count drops back to ten because the list reloads from page one, with the new comment
		// first and dated today.
		waitFor(() -> list.getAdapter().getCount() == 10);
		row = list.getAdapter().getView(0, null, list);
		assertEquals("塞纳河畔散步，非常惬意", text(row, R.id.content));
		assertEquals("莉莉", text(row, R.id.user_name));
		assertEquals(LocalDate.now().toString(), text(row, R.id.comment_date));
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.commond_rate)).getRating(), 0);
	}
}
