/*
 * Opens the EU-code list screen under Robolectric for a device with no codes. It checks the title,
 * waits for the empty-data toast and confirms that no list adapter is set. The help text must
 * start the web view screen with the rules page, and the left title control must finish the
 * activity.
 */
package com.evdelin.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.ui.WebViewActivity;
import com.evdelin.ui.user.EuCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EuCodeTest extends AppTestBase {

	@Test
	public void aDeviceWithoutCodesSeesNoDataAndCanOpenTheRules() {
		// The id set on the shadow telephony service is the device id the screen reads. The test
		// expects the server to hold no codes for it.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("new-device");
		EuCodeActivity myCodes = Robolectric.buildActivity(EuCodeActivity.class).setup().get();
		assertEquals("我的EU码", ((TextView) myCodes.findViewById(R.id.title_center)).getText().toString());
		waitFor(() -> "暂无数据".equals(lastToast()));
		assertNull(((ListView) myCodes.findViewById(R.id.eu_code_list)).getAdapter());

		TextView help = (TextView) myCodes.findViewById(R.id.title_right);
		assertEquals("使用帮助", help.getText().toString());
		help.performClick();
		Intent rules = shadowOf(myCodes).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals("http://bbs.travelforum.example/thread-626203-1-1.html", rules.getStringExtra("url"));
		myCodes.findViewById(R.id.title_left).performClick();
		assertEquals(true, myCodes.isFinishing());
	}
}
