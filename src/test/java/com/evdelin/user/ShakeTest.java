/*
 * Tests the shake screen under Robolectric by pushing fake accelerometer events through the shadow
 * sensor manager. One test follows a device from its first shake through the code dialog,
 * vibration and sideways animation, the rules and my-codes links and the code list, then shakes up
 * to the daily limit. The other test holds the asset manager's lock while shaking, to show that a
 * code is still requested before the sounds load. Each test sets the shared sensors shadow before
 * it builds the activity.
 */
package com.evdelin.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.ui.WebViewActivity;
import com.evdelin.ui.user.EuCodeActivity;
import com.evdelin.ui.user.ShakeActivity;
import com.evdelin.util.EuDialogBuilder;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWifiInfo;

public class ShakeTest extends AppTestBase {

	/**
	 * One shadow accelerometer, added to the sensor manager in each test so the screen has a
	 * sensor to listen to.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ShadowSensorManager sensors;

	/**
	 * Sends a resting reading with gravity on z only, then one with x at 20 and y at 5. This gives
	 * the listener a sharp change between two consecutive events.
	 */
	private void shake() {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {20, 5, 9.8f}).build());
	}

	@Test
	public void aShakeGivesTheDeviceACodeUpToTheDaysLimitAndLeadsToItsCodes() {
		// the data's device, which has no WLAN MAC, so its key is its IMEI alone
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("demo-device");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress(null);
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		sensors = shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);

		ActivityController<ShakeActivity> controller = Robolectric.buildActivity(ShakeActivity.class).setup();
		ShakeActivity shakeScreen = controller.get();
		settle();
		shake();
		// The listener is removed right after the shake, so further shakes go unheard while the
		// code is being fetched.
		assertTrue(sensors.getListeners().isEmpty());
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof EuDialogBuilder && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		String code = ((TextView) dialog.findViewById(R.id.ue_code)).getText().toString();
		// A code is EU followed by exactly eight digits. The code itself is the failure message.
		assertTrue(code, code.matches("EU\\d{8}"));
		assertEquals("有效期：" + LocalDate.now() + " 至 " + LocalDate.now().plusDays(30),
				((TextView) dialog.findViewById(R.id.ue_time)).getText().toString());
		assertArrayEquals(new long[] {800, 400, 800, 400},
				shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		// Runs 40 main-looper tasks and keeps the most negative horizontal offset of the dialog's
		// main view. Starting from 0, a minimum below -20 shows the animation moved the view more
		// than 20 pixels left.
		float least = 0;
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			least = Math.min(least, dialog.findViewById(R.id.main).getTranslationX());
		}
		assertTrue("the dialog shakes", least < -20);
		// Once the dialog is up, the listener is registered again for the next shake.
		assertFalse(sensors.getListeners().isEmpty());

		dialog.findViewById(R.id.btn2).performClick();
		Intent rules = shadowOf(shakeScreen).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals("EU码规则", rules.getStringExtra("title"));
		dialog.findViewById(R.id.btn1).performClick();
		assertFalse(dialog.isShowing());
		EuCodeActivity myCodes = follow(shakeScreen);
		ListView list = (ListView) myCodes.findViewById(R.id.eu_code_list);
		waitFor(() -> list.getAdapter() != null);
		settle();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			boolean title = row.findViewById(R.id.title_layout).getVisibility() == View.VISIBLE;
			rows.append(((TextView) row.findViewById(title ? R.id.item_name : R.id.ue_code)).getText()).append(' ');
		}
		// Rows mix section headers and codes: the unused header with the new code, then the
		// expired header with two older codes from the server's data.
		assertEquals("未使用 EU码：" + code + " 已过期 EU码：EU20140612 EU码：EU20140501 ", rows.toString());

		// One shake is already counted, so the next two are answered and the listener returns each
		// time. The fourth shake of the day meets the limit of three reported by the toast.
		shake();
		waitFor(() -> !sensors.getListeners().isEmpty());
		shake();
		waitFor(() -> !sensors.getListeners().isEmpty());
		shake();
		waitFor(() -> "今天的3次机会已用完，明天再来吧！".equals(lastToast()));
		// Destroying the activity still leaves no listener registered, even after the refusal.
		controller.destroy();
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void aShakeBeforeTheSoundsAreLoadedStillAsksForACode() {
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("early-device");
		sensors = shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
		ActivityController<ShakeActivity> controller;
		// the sounds' loading thread waits for the assets until the phone has been shaken
		synchronized (app().getAssets()) {
			controller = Robolectric.buildActivity(ShakeActivity.class).setup();
			shake();
		}
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof EuDialogBuilder && ShadowDialog.getLatestDialog().isShowing());
		controller.destroy();
	}
}
