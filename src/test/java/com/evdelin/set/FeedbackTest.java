/*
 * Test of the feedback writer. It checks, in order, that blank input is refused on the device. A
 * user the server does not accept gets the server's refusal and the screen stays open. A signed-in
 * user sends trimmed text that the server keeps.
 */
package com.evdelin.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.ui.set.WriteFeedbackActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.StandInServer;

public class FeedbackTest extends AppTestBase {

	@Test
	public void feedbackIsCheckedSentAndKeptOrTheServersRefusalShown() {
		// The server answers user 99 with a request to log in first.
		signIn("99", "ghost");
		WriteFeedbackActivity feedback = Robolectric.buildActivity(WriteFeedbackActivity.class,
				new Intent(app(), WriteFeedbackActivity.class)).setup().get();
		EditText input = (EditText) feedback.findViewById(R.id.feedback_input);
		View send = feedback.findViewById(R.id.title_right);

		// Spaces alone count as empty.
		input.setText("   ");
		send.performClick();
		assertEquals("意见内容不能为空！", lastToast());

		// The surrounding spaces are trimmed before sending, as the kept content shows.
		input.setText(" 希望增加北欧的城市 ");
		send.performClick();
		waitFor(() -> "请先登录".equals(lastToast()));
		assertFalse(feedback.isFinishing());

		signIn("1", "traveler");
		send.performClick();
		waitFor(feedback::isFinishing);
		assertEquals("反馈成功，谢谢您对我们的支持!", lastToast());
		// The last feedback entry on the server is the one just sent.
		JSONObject kept = StandInServer.feedback().get(StandInServer.feedback().size() - 1);
		assertEquals("1", kept.optString("uid"));
		assertEquals("希望增加北欧的城市", kept.optString("content"));
		// The progress layout is hidden again after a successful send.
		assertTrue(feedback.findViewById(R.id.progeress_layout).getVisibility() == View.GONE);
	}
}
