/*
 * Opens the country screen for id 2, waits for its detail tab to show, then goes from the title's
 * more menu to the share dialog. It reads the five platform names from the grid, picks the fifth,
 * and checks the text, title, link and image recorded in Platform's static lastShared and
 * lastPlatform fields.
 */
package com.evdelin.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.ui.country.CountryDetailActivity;
import com.evdelin.ui.country.CountryMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

public class ShareTest extends AppTestBase {

	@Test
	public void aChosenPlatformGetsThePagesTextTitleImageAndLink() {
		Intent intent = new Intent(app(), CountryMainActivity.class).putExtra("id", "2").putExtra("name", "意大利");
		CountryMainActivity main = Robolectric.buildActivity(CountryMainActivity.class, intent).setup().get();
		CountryDetailActivity detail = currentTab(main, main.mth);
		waitFor(() -> detail.findViewById(R.id.detail_layout).getVisibility() == View.VISIBLE);
		// The right title button opens a more menu, and its item at position 1 opens the share
		// dialog.
		main.findViewById(R.id.title_right).performClick();
		((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.more_menu)).performItemClick(null, 1, 1);

		Dialog share = ShadowDialog.getLatestDialog();
		AdapterView<?> platforms = (AdapterView<?>) share.findViewById(R.id.share_gridview);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < platforms.getCount(); i++) {
			// Each name is read from a row built fresh by the adapter's getView.
			names.append(((TextView) platforms.getAdapter().getView(i, null, platforms).findViewById(R.id.item_name)).getText()).append(' ');
		}
		assertEquals("新浪微博 腾讯微博 微信好友 微信朋友圈 微信收藏 ", names.toString());
		// Clearing lastShared means the wait below ends only on this share.
		Platform.lastShared = null;
		// Position 4 is the fifth and last platform in the grid.
		platforms.performItemClick(null, 4, 4);
		assertFalse(share.isShowing());
		waitFor(() -> Platform.lastShared != null);
		Platform.ShareParams sent = Platform.lastShared;
		assertEquals("WechatFavorite", Platform.lastPlatform.getName());
		assertEquals(main.getString(R.string.share_text), sent.getText());
		assertEquals("欧洲旅游", sent.getTitle());
		assertEquals("http://www.travel.example", sent.getUrl());
		// The image link is the server's image for country 2.
		assertEquals(StandInServer.BASE + "/img/country_2.png", sent.getImageUrl());
	}
}
