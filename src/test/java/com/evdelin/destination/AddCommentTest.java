/*
 * Tests adding a comment to a destination as a signed-in user. Submitting is refused with a toast
 * until a rating is set and the text is long enough. Impressions are added, capped, edited and
 * deleted through AddImpDialog. The accepted comment finishes the screen with ADD_OK and is the
 * first stored comment on the server, with its impressions. A second test checks that the
 * impression dialog's window lets its input field use the input method.
 */
package com.evdelin.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.ui.destination.AddDestinationCommondActivity;
import com.evdelin.widget.AddImpDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

public class AddCommentTest extends AppTestBase {

	/** Taps the impression (or "+" after the last) and returns the dialog it opens. */
	private static Dialog tapImp(ViewGroup imps, int index) {
		// The row list ends with a "+" row, and tapping a row's name opens the dialog for that
		// row.
		imps.getChildAt(index).findViewById(R.id.imp_name).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void enter(Dialog d, String text, int button) {
		((TextView) d.findViewById(R.id.input)).setText(text);
		d.findViewById(button).performClick();
	}

	private static String imp(ViewGroup imps, int index) {
		return ((TextView) imps.getChildAt(index).findViewById(R.id.imp_name)).getText().toString();
	}

	@Test
	public void aCommentNeedsARatingAndTextAndIsKeptWithItsImpressions() {
		signIn("2", "lily");
		Intent intent = new Intent(app(), AddDestinationCommondActivity.class).putExtra("id", "1004");
		AddDestinationCommondActivity a = Robolectric.buildActivity(AddDestinationCommondActivity.class, intent).setup().get();
		RatingBar rating = (RatingBar) a.findViewById(R.id.dest_rate);
		TextView content = (TextView) a.findViewById(R.id.content_input);
		ViewGroup imps = (ViewGroup) a.findViewById(R.id.imp_layout);

		content.setText("凯旋门很壮观");
		a.findViewById(R.id.title_right).performClick();
		assertEquals("请评分！", lastToast());
		rating.setRating(4);
		// With the rating now set, a five-character text is still refused, so the content must be
		// longer than five characters.
		content.setText("凯旋门壮观");
		a.findViewById(R.id.title_right).performClick();
		assertEquals("点评内容须多余5个字！", lastToast());

		Dialog d = tapImp(imps, 0);
		// A single space counts as empty, and the dialog stays open after the refusal.
		enter(d, " ", R.id.add_btn);
		assertEquals("印象不能为空", lastToast());
		assertTrue(d.isShowing());
		enter(d, "壮观", R.id.add_btn);
		for (String name : new String[] { "拥挤", "夜景", "历史", "购物", "方便" }) {
			// Each new impression goes through the last row, the "+" row, which stays at the end.
			enter(tapImp(imps, imps.getChildCount() - 1), name, R.id.add_btn);
		}
		// Six impressions plus the "+" row make seven children, and tapping "+" at index 6 then
		// only shows the limit toast.
		assertEquals(7, imps.getChildCount());
		tapImp(imps, 6);
		assertEquals("最多新增6条！", lastToast());
		// confirm_btn on an existing row replaces its text, and delete_btn removes the row. That
		// moves the third added impression to index 1 and the "+" row to index 5.
		enter(tapImp(imps, 0), "宏伟", R.id.confirm_btn);
		tapImp(imps, 1).findViewById(R.id.delete_btn).performClick();
		assertEquals("宏伟 夜景 +", imp(imps, 0) + " " + imp(imps, 1) + " " + imp(imps, 5));

		content.setText("凯旋门很壮观，值得一去");
		a.findViewById(R.id.title_right).performClick();
		waitFor(a::isFinishing);
		assertEquals(AddDestinationCommondActivity.ADD_OK, shadowOf(a).getResultCode());
		JSONObject kept = StandInServer.destComments().get(0);
		// The stored comment keeps the destination id, user id, rating, content and the five
		// remaining impressions in their row order.
		assertEquals("1004 2 4 凯旋门很壮观，值得一去 [\"宏伟\",\"夜景\",\"历史\",\"购物\",\"方便\"]", kept.optString("dest_id") + " "
				+ kept.optString("uid") + " " + kept.optInt("rating") + " " + kept.optString("content") + " " + kept.optJSONArray("imps"));
	}

	@Test
	public void theImpressionDialogLetsItsFieldTakeTheKeyboard() {
		signIn("2", "lily");
		AddDestinationCommondActivity a = Robolectric.buildActivity(AddDestinationCommondActivity.class,
				new Intent(app(), AddDestinationCommondActivity.class).putExtra("id", "1004")).setup().get();
		// Built directly in ADD mode with nulls, so its window flags can be read without going
		// through the impression rows.
		AddImpDialog d = new AddImpDialog(a, null, null, 0, AddImpDialog.ADD);
		d.show();
		// With FLAG_ALT_FOCUSABLE_IM set, a focusable window would not interact with the input
		// method, so the flag must be clear.
		assertFalse((d.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM) != 0);
	}
}
