package com.evdelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.maps2d.MapsInitializer;
import com.evdelin.download.DownLoadService;
import com.evdelin.download.DownLoadUtils;
import com.evdelin.download.DownLoader;
import com.evdelin.model.UserInfo;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.AddImpDialogUtil;
import com.evdelin.util.DesSearchHistoryUtil;
import com.evdelin.util.EuDialogBuilder;
import com.evdelin.util.MessageDialogUtil;
import com.evdelin.util.MoreDialogUtil;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.SPUtils;
import com.evdelin.util.SelectPicDialogUtil;
import com.evdelin.util.ShareDialogUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * What the host does for the app under Robolectric: the server, tabs, the bound service, and
 * waiting for replies that arrive on the main looper.
 */
@RunWith(AppTestBase.HostRunner.class)
public abstract class AppTestBase {

	/** Keeps the server (and the JSON it hands out) outside the sandboxes, so every test class sees the one server. */
	public static class HostRunner extends RobolectricTestRunner {
		public HostRunner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// These packages load outside each test's instrumenting sandbox, so their static state
			// lasts across tests.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("server.")
					.doNotAcquirePackage("org.json.").build();
		}
	}

	@BeforeClass
	public static void startServer() {
		StandInServer.start();
	}

	/** The SD card: the app's static final paths on it (DownLoadUtils, DownLoaderProvider, Global) are taken once. */
	private static Path sdCard;

	/**
	 * Robolectric keeps static fields from test to test; the app's singletons start anew, as in a new process.
	 * It gives each test a new external storage directory, where a device keeps one SD card.
	 */
	@Before
	public void newProcess() throws IllegalAccessException {
		// The first test's directory is kept and set again for every later test, so static final
		// paths taken from it stay valid.
		if (sdCard == null) {
			sdCard = Environment.getExternalStorageDirectory().toPath();
		}
		ShadowEnvironment.setExternalStorageDirectory(sdCard);
		MapsInitializer.setNetworkEnable(false);
		for (Class<?> c : new Class<?>[] { SPUtils.class, DesSearchHistoryUtil.class, DownLoadUtils.class, DownLoader.class,
				AddImpDialogUtil.class, EuDialogBuilder.class, MessageDialogUtil.class, ShareDialogUtil.class,
				SelectPicDialogUtil.class, ProgressDialogUtil.class, MoreDialogUtil.class }) {
			for (Field f : c.getDeclaredFields()) {
				// Nulling drops the previous test's instances. Final and primitive statics keep
				// their values.
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	protected static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, as replies come from worker threads. */
	protected static void waitFor(BooleanSupplier condition) {
		// Fails after 15 seconds without the condition.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Replies posted from worker threads run only when the looper idles, so it idles on
			// every poll.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets pending requests finish and the looper settle. */
	protected static void settle() {
		// Always waits the full 600 ms, idling every 20 ms. There is no condition.
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Holds every request until the server is let answer. */
	public static class SlowNetwork extends ProxySelector {
		/**
		 * One countDown releases every waiting request and all later ones.
		 */
		public final CountDownLatch answer = new CountDownLatch(1);

		@Override
		public List<Proxy> select(URI uri) {
			try {
				// After 20 seconds without countDown the request goes ahead anyway.
				answer.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag for the caller.
				Thread.currentThread().interrupt();
			}
			return Collections.singletonList(Proxy.NO_PROXY);
		}

		@Override
		public void connectFailed(URI uri, SocketAddress sa, IOException e) {
		}
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Starts the activity the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) {
		// Taking the intent consumes it, so the next call follows the activity started after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started by " + from);
		}
		return (T) Robolectric.buildActivity(classOf(intent), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// The intent must name its component.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts the activity of the TabHost's current tab with the tab activity as its parent. */
	protected static <T extends Activity> T currentTab(Activity tabActivity, TabHost host) {
		return AppTestBase.<T>currentTabController(tabActivity, host).get();
	}

	/** As currentTab, with the tab's controller, so a test can leave and return to the tab. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> currentTabController(Activity tabActivity, TabHost host) {
		Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<T> controller = (ActivityController<T>) Robolectric.buildActivity(classOf(intent), intent);
		// The parent is set before setup so the tab activity's getParent() works in onCreate.
		shadowOf(controller.get()).setParent(tabActivity);
		return controller.setup();
	}

	/** Hands DownLoadService's binder to the app's bound connections, as Android's binding would. */
	protected static void bindDownloadService() {
		// Idles first so connections the app binds in posted tasks are registered.
		shadowOf(Looper.getMainLooper()).idle();
		IBinder binder = Robolectric.buildService(DownLoadService.class).create().get()
				.onBind(new Intent("com.evdelin.download.downLoadService"));
		for (ServiceConnection c : shadowOf(app()).getBoundServiceConnections()) {
			// Every bound connection gets this one binder, whatever it asked for.
			c.onServiceConnected(null, binder);
		}
	}

	/** Signs in as a user the server knows. */
	protected static UserInfo signIn(String id, String name) {
		// Only sets the user on the application. The server is not called.
		UserInfo user = new UserInfo();
		user.setUserId(id);
		user.setUsername(name);
		user.setNickname(name);
		app().setUserInfo(user);
		return user;
	}
}
