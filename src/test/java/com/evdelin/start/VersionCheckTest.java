/*
 * Tests of the splash screen's version check against server versions set per test. The app is at
 * 1.1. A newer version that 1.1 still meets asks in a dialog, and either answer goes on to the
 * main screen. An oldest allowed version above 1.1 opens the download and stays. Leaving before
 * the reply starts nothing, and an unreachable server toasts and goes on.
 */
package com.evdelin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.ui.MainActivity;
import com.evdelin.ui.SplashActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

public class VersionCheckTest extends AppTestBase {

	private static final String APP_URL = "http://www.evdelin.example/download/evdelin.apk";

	/**
	 * setVersions changes shared server state, so it is reset after each test.
	 */
	@After
	public void reset() {
		StandInServer.setVersions("1.1", "1.0");
	}

	private static SplashActivity start() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	@Test
	public void anOlderVersionAsksAndBothAnswersGoOnIntoTheApp() {
		// Server 1.2 is newer, and 1.1 is not below the oldest 1.0, so the user is asked.
		StandInServer.setVersions("1.2", "1.0");
		SplashActivity later = start();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(" 有新版本啦，需要更新嘛？", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals("下次再说", ((TextView) dialog.findViewById(R.id.left_btn)).getText().toString());
		// "Later" starts the main screen and finishes the splash.
		dialog.findViewById(R.id.left_btn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
		assertTrue(later.isFinishing());

		SplashActivity look = start();
		// A second splash must show a dialog of its own, not the first one.
		waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
		// right_btn starts the browser and then the main screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
		Intent browser = shadowOf(look).getNextStartedActivity(); // the last started, on top
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(APP_URL, browser.getDataString());
		assertEquals(MainActivity.class.getName(), shadowOf(look).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aVersionOlderThanTheOldestOpensTheDownloadAndStays() {
		// 1.1 is below the oldest 1.2, so the download opens directly.
		StandInServer.setVersions("1.3", "1.2");
		SplashActivity splash = start();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent browser = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(APP_URL, browser.getDataString());
		// settle lets any late work run before checking that no main screen starts.
		settle();
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void leavingBeforeTheReplyOpensNothing() {
		// SlowNetwork holds the reply until answer is counted down, so the splash is gone before
		// the reply arrives.
		SlowNetwork slow = new SlowNetwork();
		ProxySelector before = ProxySelector.getDefault();
		ProxySelector.setDefault(slow);
		try {
			ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
			splash.get().onBackPressed();
			splash.pause().stop().destroy();
			slow.answer.countDown();
			settle();
			assertNull(shadowOf(splash.get()).getNextStartedActivity());
		} finally {
			// Counting down again releases the held reply even if an assertion above failed.
			slow.answer.countDown();
			ProxySelector.setDefault(before);
		}
	}

	@Test
	public void anUnreachableServerToastsAndGoesOnIntoTheApp() {
		ProxySelector before = ProxySelector.getDefault();
		// Every request goes through a proxy on port 1, so each connection fails.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			SplashActivity splash = start();
			waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
			assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
			assertNotNull(lastToast());
			assertTrue(splash.isFinishing());
		} finally {
			ProxySelector.setDefault(before);
		}
	}
}
