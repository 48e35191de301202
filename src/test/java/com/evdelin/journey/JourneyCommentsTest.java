/*
 * Tests of the journey comment list and the comment writer for journey 201. The first test loads
 * pages of ten comments by dragging to the list end. It then captures the intent the list starts
 * for a result and builds the writer from it. It checks the writer's length rules and hands the
 * writer's result back, so the list reloads with the new comment first. The other tests cover a
 * comment the server refuses and a later page whose request fails and is asked for again.
 */
package com.evdelin.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.model.journey.JourneyCommondItem;
import com.evdelin.ui.journey.JourneyCommondListActivity;
import com.evdelin.ui.journey.WriteJourneyCommondActivity;

import java.net.InetSocketAddress;
import java.net.ProxySelector;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JourneyCommentsTest extends AppTestBase {

	@Test
	public void commentsPagedThenOneWritten() {
		// The name on the new comment, checked at the end, comes back from the server and not from
		// the name given here.
		signIn("2", "lily");
		Intent in = new Intent(app(), JourneyCommondListActivity.class).putExtra("id", "201").putExtra("name", "法国浪漫7日游");
		JourneyCommondListActivity comments = Robolectric.buildActivity(JourneyCommondListActivity.class, in).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.commond_list);
		TextView total = (TextView) comments.findViewById(R.id.praise_count);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// The total must exceed ten, so that a second page exists to load.
		int count = Integer.parseInt(total.getText().toString());
		assertTrue(count > 10);
		// Six drags from y 350 to 10 reach the list end and ask for the next page; min(count, 20)
		// allows for a total under twenty.
		JourneysTabTest.drag(list, 350, 10, 6);
		waitFor(() -> list.getAdapter().getCount() == Math.min(count, 20));

		comments.findViewById(R.id.title_right).performClick();
		// Robolectric only records the started intent, so the writer is built from it by hand.
		Intent write = shadowOf(comments).getNextStartedActivityForResult().intent;
		WriteJourneyCommondActivity w = Robolectric.buildActivity(WriteJourneyCommondActivity.class, write).setup().get();
		EditText input = (EditText) w.findViewById(R.id.commond_input);
		// Seven characters with the spaces, five after trimming, and the writer refuses it as too
		// short.
		input.setText(" 很不错的路 ");
		w.findViewById(R.id.title_right).performClick();
		assertEquals("评论内容必须要多余5个字！", lastToast());
		// Builds 201 NUL characters and turns each into the same character, one above the 200
		// limit.
		input.setText(new String(new char[201]).replace('\0', '好'));
		w.findViewById(R.id.title_right).performClick();
		assertEquals("评论内容不能超过200字！", lastToast());
		input.setText("巴黎的秋天很美，推荐！");
		w.findViewById(R.id.title_right).performClick();
		waitFor(w::isFinishing);
		assertEquals("发表评论成功!", lastToast());
		// Handing back the writer's result code makes the list reload; the total rises by one and
		// the new comment comes first.
		shadowOf(comments).receiveResult(write, shadowOf(w).getResultCode(), null);
		waitFor(() -> ("" + (count + 1)).equals(total.getText().toString()));
		JourneyCommondItem first = (JourneyCommondItem) list.getAdapter().getItem(0);
		assertEquals("莉莉 巴黎的秋天很美，推荐！", first.getUser_name() + " " + first.getContent());
	}

	@Test
	public void aRefusedCommentCanBeEdited() {
		signIn("2", "lily");
		// Journey 999 does not exist, so the server refuses the comment.
		Intent in = new Intent(app(), WriteJourneyCommondActivity.class).putExtra("id", "999");
		WriteJourneyCommondActivity w = Robolectric.buildActivity(WriteJourneyCommondActivity.class, in).setup().get();
		EditText input = (EditText) w.findViewById(R.id.commond_input);
		input.setText("一条写给不存在的行程的评论");
		w.findViewById(R.id.title_right).performClick();
		waitFor(() -> "没有该行程".equals(lastToast()));
		// After the refusal, both the input and the send button are enabled again, so the text can
		// be edited and sent once more.
		assertTrue(input.isEnabled() && w.findViewById(R.id.title_right).isEnabled());
	}

	@Test
	public void aLaterPageThatFailedIsAskedForAgain() {
		Intent in = new Intent(app(), JourneyCommondListActivity.class).putExtra("id", "201").putExtra("name", "法国浪漫7日游");
		JourneyCommondListActivity comments = Robolectric.buildActivity(JourneyCommondListActivity.class, in).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.commond_list);
		waitFor(() -> list.getAdapter().getCount() == 10);
		int count = Integer.parseInt(((TextView) comments.findViewById(R.id.praise_count)).getText().toString());
		// The default is kept and restored in finally; otherwise later tests would run with every
		// connection refused.
		ProxySelector before = ProxySelector.getDefault();
		// no network: each request finds its connection refused
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("localhost", 1)));
		try {
			JourneysTabTest.drag(list, 350, 10, 6);
			waitFor(() -> lastToast() != null && lastToast().contains("Connection refused"));
		} finally {
			ProxySelector.setDefault(before);
		}
		// With the network back, two drags reach the end again; the footer is gone and the failed
		// page has been loaded.
		JourneysTabTest.drag(list, 350, 10, 2);
		waitFor(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == Math.min(count, 20));
	}
}
