/*
 * Walks from a country page's title-bar menu to the error-report screen, checks that an empty
 * submit is refused with a toast, then submits padded text and reads the report back from the list
 * the server keeps.
 */
package com.evdelin.destination;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.ui.country.CountryDetailActivity;
import com.evdelin.ui.country.CountryMainActivity;
import com.evdelin.ui.destination.CorrectErrorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

public class ErrorReportTest extends AppTestBase {

	@Test
	public void aReportFromTheCountryPageIsKeptByTheServer() {
		// Signed in as user 2, so the report must carry uid 2.
		signIn("2", "lily");
		Intent intent = new Intent(app(), CountryMainActivity.class).putExtra("id", "1").putExtra("name", "法国");
		CountryMainActivity main = Robolectric.buildActivity(CountryMainActivity.class, intent).setup().get();
		CountryDetailActivity detail = currentTab(main, main.mth);
		waitFor(() -> detail.findViewById(R.id.detail_layout).getVisibility() == View.VISIBLE);
		// The title bar's right button opens a dialog whose more_menu list holds the menu items;
		// item 0 leads to the error-report screen.
		main.findViewById(R.id.title_right).performClick();
		((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.more_menu)).performItemClick(null, 0, 0);
		CorrectErrorActivity correct = follow(main);

		correct.findViewById(R.id.correct_btn).performClick();
		assertEquals("请输入内容!", lastToast());
		((EditText) correct.findViewById(R.id.error_input)).setText("  巴黎的交通信息已过时  ");
		correct.findViewById(R.id.correct_btn).performClick();
		// The screen finishes itself once the report is accepted, and the success toast is checked
		// only after that.
		waitFor(correct::isFinishing);
		assertEquals("提交成功!", lastToast());
		JSONObject kept = StandInServer.destErrors().get(StandInServer.destErrors().size() - 1);
		// The spaces around the typed text are gone from the kept content, and id is the country's
		// "id" extra, 1.
		assertEquals("1|2|巴黎的交通信息已过时", kept.optString("id") + "|" + kept.optString("uid") + "|" + kept.optString("content"));
	}
}
