package com.evdelin.handler;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.evdelin.AppTestBase;
import com.evdelin.ui.BaseApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The subclass runs as the application, so storage is mounted before BaseApplication.onCreate.
 */
@Config(application = CrashHandlerTest.WithSdCard.class)
public class CrashHandlerTest extends AppTestBase {

	/** The app on a device whose SD card is mounted, where the log is a file. */
	public static class WithSdCard extends BaseApplication {
		/** Where the app started, before AppTestBase points the test back at the run's SD card. */
		static File sdCard;

		@Override
		public void onCreate() {
			// This must happen before super.onCreate, which sets up the log while the card is
			// mounted.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			sdCard = Environment.getExternalStorageDirectory();
			super.onCreate();
		}
	}

	@Test
	public void anUncaughtExceptionIsWrittenToTheLog() throws Exception {
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("worker broke");
		}, "worker");
		worker.start();
		// An uncaught exception handler runs on the dying thread before it ends, so after join the
		// log is already written.
		worker.join();
		// The log file is read from the directory captured at start, not the test's later SD card.
		File log = new File(WithSdCard.sdCard, "europ_log4j.log");
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("uncaught exception in thread worker") && text.contains("IllegalStateException: worker broke"));
	}
}
