/*
 * Runs downloads as a service and gives bound clients a DownLoadManager binder to start, pause,
 * remove and list tasks. The manager keeps tasks in a map keyed by task id, loaded from the
 * database through DownLoadDbUtil, and hands them to a DownLoader. The loader's start and finish
 * callbacks become broadcasts through mHandler. A connectivity receiver feeds network types into
 * changeNetType, which pauses Wi-Fi-bound tasks on mobile and restarts them on Wi-Fi.
 */
package com.evdelin.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DownLoadService extends Service {
	public static final String ACTION_DOWNLOAD_START = "action_download_start";
	public static final String ACTION_DOWNLOAD_FINISH = "action_download_finish";

	public static final int DOWNLOADHANDLE_BROADCAST_START = 3;
	public static final int DOWNLOADHANDLE_BROADCAST_FINISH = 4;

	/**
	 * It is built with the no-argument constructor, so loader callbacks are turned into broadcasts
	 * on the looper of the thread that created the service.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOADHANDLE_BROADCAST_START:
				Intent it = new Intent(ACTION_DOWNLOAD_START);
				sendBroadcast(it);
				break;
			case DOWNLOADHANDLE_BROADCAST_FINISH:
				// The finish broadcast waits until no mapped task is in OnStart, so it goes out
				// only after the last running download ends.
				if (mManager.isWorking() == false) {
					Intent intent = new Intent(ACTION_DOWNLOAD_FINISH);
					sendBroadcast(intent);
				}
				break;
			}
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (intent != null && action != null) {
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
					// EXTRA_NO_CONNECTIVITY defaults to false, so a broadcast without it counts as
					// connected. A connected network other than mobile or Wi-Fi changes nothing.
					boolean isConnection = !intent.getBooleanExtra(
							ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
					if (isConnection) {
						NetworkInfo info = intent
								.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
						if (info.isConnected()) {
							if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
								mManager.changeNetType(ConnectivityManager.TYPE_MOBILE);
							} else if (ConnectivityManager.TYPE_WIFI == info
									.getType()) {
								mManager.changeNetType(ConnectivityManager.TYPE_WIFI);
							}
						}
					} else {
						mManager.changeNetType(DownLoadManager.CONNECTION_NULL);
					}
				}
			}
		}
	};

	private DownLoadManager mManager;

	private ContentResolver mResolver;

	@Override
	public void onCreate() {
		super.onCreate();
		// This must be set before the manager is built, because the manager's constructor loads
		// the saved tasks through mResolver.
		mResolver = getContentResolver();
		mManager = new DownLoadManager();
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

		// Seeds the network type once. With Wi-Fi active this also restarts saved Wi-Fi tasks
		// still in OnPending, and with no network mNetType stays CONNECTION_NULL.
		if (mNetworkInfo != null) {
			mManager.changeNetType(mConnectivityManager.getActiveNetworkInfo()
					.getType());
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind gets the same manager, so all clients share one task map.
		return mManager;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	public class DownLoadManager extends Binder {
		public static final int CONNECTION_NULL = -1;

		/**
		 * Holds the last type passed to changeNetType.
		 */
		private int mNetType = CONNECTION_NULL;

		private HashMap<Integer, DownLoadTask> mMap;
		private DownLoader mLoader;

		private DownLoadManager() {
			super();
			mMap = DownLoadDbUtil.getDownloadMap(mResolver);
			mLoader = DownLoader.getLoader(DownLoadService.this);
			mLoader.setActionListener(new DownLoader.OnDownLoaderActionListener() {
				@Override
				public void onStart(DownLoadTask task) {
					mHandler.sendEmptyMessage(DOWNLOADHANDLE_BROADCAST_START);
				}

				@Override
				public void onFinish(DownLoadTask task) {
					mHandler.sendEmptyMessage(DOWNLOADHANDLE_BROADCAST_FINISH);
				}

			});
		}

		/**
		 * A known id swaps in the mapped instance, so the object already paused or running is the
		 * one loaded again; otherwise insertTask writes a row and sets task.mTaskId. Example: a
		 * task with id -1 whose row gets id 7 is mapped under 7, loaded, and 7 is returned.
		 */
		public int startTask(DownLoadTask task) {
			task.mState = DownLoadTask.State.OnPending;
			if (task.mTaskId != -1 && mMap.containsKey(task.mTaskId)) {
				task = mMap.get(task.mTaskId);
			} else {
				DownLoadDbUtil.insertTask(mResolver, task);
				mMap.put(task.mTaskId, task);
			}

			task.load(DownLoadService.this);
			return task.mTaskId;
		}

		/**
		 * Does nothing when the URL is empty. Otherwise a known id stops the mapped instance, the
		 * one downloading, as pauseTask does; then it deletes the file at mPath/mName and
		 * removes the task from both the map and the database, matching the database row by URL.
		 */
		public void removeTask(DownLoadTask task) {
			if (!TextUtils.isEmpty(task.mUrl)) {
				task.mState = DownLoadTask.State.OnDestroy;
				if (task.mTaskId != -1 && mMap.containsKey(task.mTaskId)) {
					task = mMap.get(task.mTaskId);
					task.mState = DownLoadTask.State.OnDestroy;
				}
				File file = new File(task.mPath, task.mName);
				if (file.exists()) {
					file.delete();
				}
				task.remove();
				// The database delete goes by URL, so it also removes other users' rows for the
				// same URL.
				mMap.remove(Integer.valueOf(task.mTaskId));
				DownLoadDbUtil.deleteDownLoad(mResolver, task.mUrl);
			}
		}

		/**
		 * A known id pauses the mapped instance, the one downloading, as startTask reuses it.
		 * Only changes the in-memory state. Nothing is written to the database here.
		 */
		public void pauseTask(DownLoadTask task) {
			task.mState = DownLoadTask.State.OnPause;
			if (task.mTaskId != -1 && mMap.containsKey(task.mTaskId)) {
				task = mMap.get(task.mTaskId);
				task.mState = DownLoadTask.State.OnPause;
			}
			task.remove();
		}

		/**
		 * Returns a new list, and an empty map gives an empty list.
		 */
		public List<DownLoadTask> getFinishTask() {
			Collection<DownLoadTask> c = mMap.values();
			List<DownLoadTask> list = new ArrayList<DownLoadTask>();
			Iterator<DownLoadTask> it = c.iterator();
			while (it.hasNext()) {
				DownLoadTask task = it.next();
				if (task.mState == DownLoadTask.State.OnFinish) {
					list.add(task);
				}
			}
			return list;
		}

		/**
		 * Counts every task not in OnFinish, paused and pending ones included, while isWorking
		 * looks only for OnStart.
		 */
		public List<DownLoadTask> getWorkingTask() {
			Collection<DownLoadTask> c = mMap.values();
			List<DownLoadTask> list = new ArrayList<DownLoadTask>();
			Iterator<DownLoadTask> it = c.iterator();
			while (it.hasNext()) {
				DownLoadTask task = it.next();
				if (task.mState != DownLoadTask.State.OnFinish) {
					list.add(task);
				}
			}
			return list;
		}

		/**
		 * mHandler checks this before it sends the finish broadcast.
		 */
		public boolean isWorking() {
			Collection<DownLoadTask> c = mMap.values();
			Iterator<DownLoadTask> it = c.iterator();
			while (it.hasNext()) {
				DownLoadTask task = it.next();
				if (task.mState == DownLoadTask.State.OnStart) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Returns null for an id that is not in the map.
		 */
		public DownLoadTask getTask(int id) {
			return mMap.get(id);
		}

		/**
		 * Switching to mobile sets running Wi-Fi tasks waiting in state 4, and switching to Wi-Fi
		 * restarts Wi-Fi tasks in state 4. Any other type is only stored.
		 */
		public void changeNetType(int type) {
			mNetType = type;
			switch (mNetType) {
			case ConnectivityManager.TYPE_MOBILE:
				pauseWIFI();
				break;
			case ConnectivityManager.TYPE_WIFI:
				startWIFI();
				break;
			default:
				break;
			}
		}

		/**
		 * Only tasks bound to Wi-Fi are paused. Tasks created for mobile keep running. A paused
		 * task waits in state 4, so startWIFI restarts it when Wi-Fi returns.
		 */
		private void pauseWIFI() {
			Collection<DownLoadTask> c = mMap.values();
			Iterator<DownLoadTask> it = c.iterator();
			while (it.hasNext()) {
				DownLoadTask task = it.next();
				if (task.mNetType == ConnectivityManager.TYPE_WIFI
						&& task.mState == DownLoadTask.State.OnStart) {
					pauseTask(task);
					// This must follow pauseTask, which leaves the task in OnPause, because
					// startWIFI only restarts OnPending tasks.
					task.mState = DownLoadTask.State.OnPending;
				}
			}
		}

		/**
		 * Restarts Wi-Fi-bound OnPending tasks, whether pauseWIFI parked them or they were loaded
		 * that way from the database.
		 */
		private void startWIFI() {
			Collection<DownLoadTask> c = mMap.values();
			Iterator<DownLoadTask> it = c.iterator();
			while (it.hasNext()) {
				DownLoadTask task = it.next();
				if (task.mNetType == ConnectivityManager.TYPE_WIFI
						&& task.mState == DownLoadTask.State.OnPending) {
					startTask(task);
				}
			}
		}
	}

}
