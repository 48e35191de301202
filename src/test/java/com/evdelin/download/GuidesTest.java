/*
 * Tests guide downloads end to end: the guide list of a place starts downloads into
 * DownLoadUtils.DEFALUT_FOLDER_DOWNLOAD, and my guides pauses, resumes, opens and deletes them.
 * Progress is checked through the download records in the content resolver, read back by url and
 * user with record(), and through the task instances the download manager holds. SlowNetwork swaps
 * the default ProxySelector so that replies are held until released, which lets a test act while a
 * download is still waiting; every test that swaps it restores the old selector in finally. Files
 * on disk are compared with bytes fetched straight from the server.
 */
package com.evdelin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.model.download.StategeInfo;
import com.evdelin.ui.destination.PdfViewActivity;
import com.evdelin.ui.destination.StategeInfoListActivity;
import com.evdelin.ui.user.UserStategeActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowInstrumentation;

import server.StandInServer;

/**
 * A place's guides and my guides. The download records live in one database for the whole run,
 * so each test keeps to its own guides and user.
 */
public class GuidesTest extends AppTestBase {

	/**
	 * Every guide url is this prefix plus a file name, and record and inManager rebuild urls the
	 * same way to find a guide.
	 */
	private static final String GUIDE = StandInServer.BASE + "/guide/";

	/** The device has its SD card in, as the app expects. */
	@Before
	public void mountStorage() {
		// Runs before each test, so each one starts with external storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static View row(ListView list, int position) {
		// A fresh view built from the adapter's current data, without layout; after any change the
		// tests call row again rather than reuse an old view.
		return list.getAdapter().getView(position, null, list);
	}

	private static StategeInfoListActivity guidesOf(String placeId) {
		// Only the "id" extra is set; the list screen loads the guides of that place.
		return Robolectric.buildActivity(StategeInfoListActivity.class, new Intent().putExtra("id", placeId)).setup().get();
	}

	private static DownLoadTask record(String file, String userId) {
		DownLoadTask probe = new DownLoadTask();
		probe.mUrl = GUIDE + file;
		// Only mUrl is set on the probe; the lookup returns the stored record for that url and
		// user, or null once it has been deleted.
		return DownLoadDbUtil.downLoadIsReload(app().getContentResolver(), probe, userId);
	}

	private static byte[] served(String file) throws IOException {
		return fetched(GUIDE + file);
	}

	private static byte[] fetched(String url) throws IOException {
		// Reads the file straight from the server, outside the app's download code, as the bytes a
		// finished download must match.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void aPlacesGuideDownloadsUnderTravelEuropAndItsButtonThenOpensItInAPdfViewer() throws IOException {
		bindDownloadService();
		signIn("1", "traveler");
		StategeInfoListActivity screen = guidesOf("101");
		ListView list = (ListView) screen.findViewById(R.id.statege_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = row(list, 0);
		assertEquals("巴黎旅行攻略", text(row, R.id.name));
		assertEquals("景点、交通、美食与住宿一本通。", text(row, R.id.profile));
		assertEquals("0.0M", text(row, R.id.size));
		waitFor(() -> ((ImageView) row.findViewById(R.id.picture_url)).getDrawable() != null);

		row.findViewById(R.id.downloads).performClick();
		File pdf = new File(DownLoadUtils.DEFALUT_FOLDER_DOWNLOAD, "paris.pdf");
		// Each poll reads the record again, since the returned task is a fresh read, not the
		// running instance.
		waitFor(() -> record("paris.pdf", "1").mState == DownLoadTask.State.OnFinish);
		// The record belongs to user 1, who was signed in when the download was clicked.
		assertEquals("1", record("paris.pdf", "1").userId);
		assertArrayEquals(served("paris.pdf"), Files.readAllBytes(pdf.toPath()));

		// A second click on a finished guide opens it instead of downloading again.
		row.findViewById(R.id.downloads).performClick();
		Intent viewer = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(pdf), viewer.getData());
		assertEquals("application/pdf", viewer.getType());
	}

	/** The instance the download manager runs for the guide, found by its url. */
	private static DownLoadTask inManager(String file) {
		// Returns the manager's own instance, whose future and cancel state can be polled, or null
		// when the url is not among the working tasks.
		for (DownLoadTask task : app().getDownLoadManager().getWorkingTask()) {
			if ((GUIDE + file).equals(task.mUrl)) {
				return task;
			}
		}
		return null;
	}

	private static int background(View row) {
		// The drawable resource id the action button's background was created from, as Robolectric
		// records it, so it can be compared with R.drawable ids.
		return shadowOf(row.findViewById(R.id.action_btn).getBackground()).getCreatedFromResId();
	}

	@Test
	public void myGuidesPauseAndResumeAWaitingGuideFromItsRowOpenItAndDeleteAnother() throws IOException {
		signIn("2", "lily");
		bindDownloadService();
		StategeInfoListActivity guides = guidesOf("101");
		ListView guideList = (ListView) guides.findViewById(R.id.statege_list);
		// Paris (101) has two guides and France (1) one; the France guide is the one deleted
		// later.
		ListView franceList = (ListView) guidesOf("1").findViewById(R.id.statege_list);
		waitFor(() -> guideList.getAdapter().getCount() == 2 && franceList.getAdapter().getCount() == 1);
		byte[] full = served("paris_museums.pdf");
		File pdf = new File(DownLoadUtils.DEFALUT_FOLDER_DOWNLOAD, "paris_museums.pdf");
		File france = new File(DownLoadUtils.DEFALUT_FOLDER_DOWNLOAD, "france.pdf");

		// the server's replies wait until let go, so both guides wait for their first bytes while
		// one is paused and the other deleted in my guides
		SlowNetwork slow = new SlowNetwork();
		ProxySelector before = ProxySelector.getDefault();
		ProxySelector.setDefault(slow);
		final UserStategeActivity mine;
		final ListView list;
		final DownLoadTask running;
		final DownLoadTask deleted;
		try {
			row(guideList, 1).findViewById(R.id.downloads).performClick();
			row(franceList, 0).findViewById(R.id.downloads).performClick();
			running = inManager("paris_museums.pdf");
			deleted = inManager("france.pdf");
			// A second click on a guide already queued offers a dialog, and its right button goes
			// to my guides.
			row(guideList, 1).findViewById(R.id.downloads).performClick();
			Dialog offer = ShadowDialog.getLatestDialog();
			assertEquals("已放入下载队列，请前往我的攻略查看", text(offer.getWindow().getDecorView(), R.id.message));
			offer.findViewById(R.id.right_btn).performClick();
			mine = follow(guides);
			list = (ListView) mine.findViewById(R.id.statege_list);
			waitFor(() -> list.getAdapter().getCount() == 2);
			View row = row(list, 0);
			assertEquals("巴黎博物馆攻略", text(row, R.id.name));
			// No bytes have arrived while replies are held, so progress reads 0%.
			assertEquals("0%", text(row, R.id.progress_text));
			assertEquals(View.VISIBLE, row.findViewById(R.id.progress_text).getVisibility());
			assertEquals(View.VISIBLE, row.findViewById(R.id.action_btn).getVisibility());
			// A running download shows the pause icon; after a pause it shows the download icon.
			assertEquals(R.drawable.pause01, background(row));
			row.findViewById(R.id.action_btn).performClick();
			assertEquals("已暂停", text(row(list, 0), R.id.state));
			assertEquals(R.drawable.download01, background(row(list, 0)));
			// Row 1 is the France guide; the left button of the confirm dialog deletes it.
			list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
			ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
		} finally {
			// Done in finally so that a failed assert still releases the held replies and gives
			// the default proxy back to the tests that follow.
			slow.answer.countDown();
			ProxySelector.setDefault(before);
		}
		// The paused task drops its future and the deleted task ends cancelled once the released
		// replies are handled.
		waitFor(() -> running.getmFuture() == null && deleted.isCancelled());
		settle();
		assertEquals(1, list.getAdapter().getCount());
		assertNull(record("france.pdf", "2"));
		// deleted before its reply came, the download may only leave an empty file
		assertEquals(0, france.length());
		assertEquals(DownLoadTask.State.OnPause, record("paris_museums.pdf", "2").mState);
		// The paused file holds only part of the guide, so the later resume must continue it.
		assertTrue(pdf.length() < full.length);
		assertEquals("已暂停", text(row(list, 0), R.id.state));

		// left and come back to, the screen still follows the download
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(mine);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(mine);
		// The same action button now resumes the paused download.
		row(list, 0).findViewById(R.id.action_btn).performClick();
		waitFor(() -> "已完成".equals(text(row(list, 0), R.id.state)));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.action_btn).getVisibility());
		// The resumed file matches the served one byte for byte, so the resume continued from the
		// partial file without losing or repeating bytes.
		assertArrayEquals(full, Files.readAllBytes(pdf.toPath()));

		list.performItemClick(row(list, 0), 0, 0);
		PdfViewActivity viewer = follow(mine);
		// The viewer's pdf_view text starts with the name of the file it opened.
		assertTrue(text(viewer.getWindow().getDecorView(), R.id.pdf_view).startsWith("paris_museums.pdf"));

		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定删除该攻略？", text(confirm.getWindow().getDecorView(), R.id.message));
		confirm.findViewById(R.id.left_btn).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// Deleting a finished guide removes its file as well as its record.
		assertFalse(pdf.exists());
		assertNull(record("paris_museums.pdf", "2"));
	}

	@Test
	public void myGuidesLeftBeforeTheirListCameGoOnWhenBack() {
		signIn("1", "traveler");
		// Paused before the guide list has arrived; the test passes if the reply landing on a
		// paused screen and the later resume throw nothing.
		ActivityController<UserStategeActivity> mine = Robolectric.buildActivity(UserStategeActivity.class).create().start().resume().pause();
		shadowOf(Looper.getMainLooper()).idle();
		mine.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachStartedTaskKeepsItsOwnIdInTheManager() {
		bindDownloadService();
		DownLoadService.DownLoadManager manager = app().getDownLoadManager();
		int[] ids = new int[2];
		String[] files = { "rome.pdf", "prague.pdf" };
		DownLoadTask[] tasks = new DownLoadTask[2];
		for (int i = 0; i < 2; i++) {
			StategeInfo info = new StategeInfo();
			info.setDownload_url(GUIDE + files[i]);
			tasks[i] = DownLoadUtils.getAppDownLoadTask(info, "1");
			// startTask returns the id under which the manager keeps the task, -1 meaning it was
			// not started.
			ids[i] = manager.startTask(tasks[i]);
		}
		assertNotEquals(-1, ids[0]);
		assertNotEquals(ids[0], ids[1]);
		// getTask returns the very instance that was started, not a copy.
		assertSame(tasks[0], manager.getTask(ids[0]));
		assertSame(tasks[1], manager.getTask(ids[1]));
		waitFor(() -> record("rome.pdf", "1").mState == DownLoadTask.State.OnFinish && record("prague.pdf", "1").mState == DownLoadTask.State.OnFinish);
	}

	/** The device moves to the given connected network, as Android tells the app. */
	private static void network(int type) {
		// A connected, available network of the given type with subtype 0, sent the way the system
		// announces a connectivity change, then delivered by idling the main looper.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aWifiGuideStoppedByAMoveToMobileGoesOnWhenWifiReturns() throws IOException {
		bindDownloadService();
		StategeInfo info = new StategeInfo();
		info.setDownload_url(GUIDE + "bosnia.pdf");
		DownLoadTask task = DownLoadUtils.getAppDownLoadTask(info, "3");
		// The task may only run on Wi-Fi, so a move to mobile stops it.
		task.mNetType = ConnectivityManager.TYPE_WIFI;
		SlowNetwork slow = new SlowNetwork();
		ProxySelector before = ProxySelector.getDefault();
		ProxySelector.setDefault(slow);
		try {
			app().getDownLoadManager().startTask(task);
			// Waits until the download has started but is still held for its reply before the
			// network changes.
			waitFor(() -> task.mState == DownLoadTask.State.OnStart);
			network(ConnectivityManager.TYPE_MOBILE);
		} finally {
			slow.answer.countDown();
			ProxySelector.setDefault(before);
		}
		settle();
		// Back on Wi-Fi the stopped task goes on and must end with the whole file.
		network(ConnectivityManager.TYPE_WIFI);
		waitFor(() -> task.mState == DownLoadTask.State.OnFinish);
		assertArrayEquals(served("bosnia.pdf"), Files.readAllBytes(new File(DownLoadUtils.DEFALUT_FOLDER_DOWNLOAD, "bosnia.pdf").toPath()));
	}

	@Test
	public void aResumedDownloadThatTheServerSendsWholeKeepsOnlyTheWholeFile() throws IOException {
		bindDownloadService();
		// the server's images answer a range with the whole image
		String url = StandInServer.BASE + "/img/guide_bosnia.png";
		byte[] full = fetched(url);
		File file = new File(DownLoadUtils.DEFALUT_FOLDER_DOWNLOAD, "guide_bosnia.png");
		file.getParentFile().mkdirs();
		// Half the image is already on disk and mCurrentBytes says so, as for a download that
		// stopped midway.
		Files.write(file.toPath(), Arrays.copyOf(full, full.length / 2));
		StategeInfo info = new StategeInfo();
		info.setDownload_url(url);
		DownLoadTask task = DownLoadUtils.getAppDownLoadTask(info, "3");
		task.mCurrentBytes = full.length / 2;
		app().getDownLoadManager().startTask(task);
		waitFor(() -> task.mState == DownLoadTask.State.OnFinish);
		// A whole reply to the range request must replace the partial file: with 1000 bytes served
		// and 500 on disk, the file must end at 1000 bytes, not 1500.
		assertArrayEquals(full, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void readingTheDownloadsTellsNoObserverOfAChange() {
		DownLoadTask task = new DownLoadTask();
		task.mUrl = GUIDE + "observed.pdf";
		// The insert comes before the observer is registered, so only the read that follows could
		// be counted.
		DownLoadDbUtil.insertTask(app().getContentResolver(), task);
		int[] told = new int[1];
		app().getContentResolver().registerContentObserver(DownLoadTask.CONTENT_URI, true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				told[0]++;
			}
		});
		assertEquals(GUIDE + "observed.pdf", record("observed.pdf", "3").mUrl);
		// Delivers any notification still waiting on the main looper before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, told[0]);
	}
}
