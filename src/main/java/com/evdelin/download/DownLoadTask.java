/*
 * Describes one download as a row of the DownLoad table. Its @Column fields hold the URL, target
 * folder and name, byte counts, state and owner, and two further fields live only in memory: the
 * live speed and the handle to a running worker. load() asks the shared DownLoader to run the task
 * when no worker is attached or the previous one is done, and stores the returned TaskFetcher;
 * cancel() stops the worker through that handle. Progress reaches the caller through
 * InnerCallBack, which clears the handle on pause, finish or error so a later load() starts a new
 * run, then forwards to the listener set with setmCallBack.
 */
package com.evdelin.download;

import android.content.Context;
import android.net.Uri;

import com.asiainfo.ech.base.db.annotation.Column;
import com.asiainfo.ech.base.db.annotation.Table;

import java.io.Serializable;

/**
 * Class DownLoadTask
 * 
 * 下载对象
 */
@Table(name = DownLoadTask.TABLE_NAME)
public class DownLoadTask implements Serializable {

	public static final String TABLE_NAME = "DownLoad";
	public static final Uri CONTENT_URI = Uri
			.parse(DownLoaderProvider.SCHEME + DownLoaderProvider.AUTHORITY + '/'
					+ TABLE_NAME);
	/**
	 * DB主键ID
	 */
	private int id;
	/**
	 * 任务ID
	 */
	@Column(column = "TASK_ID")
	public int mTaskId = -1;
	/**
	 * 下载对象类型
	 */
	@Column(column = "MINITYPE")
	public String mMiniType;
	/**
	 * 下载文件连接
	 */
	@Column(column = "URL")
	public String mUrl;
	/**
	 * 下载文件总大小
	 */
	@Column(column = "TOTAL_BYTE")
	public int mTotalBytes;
	/**
	 * 下载文件已下载部分大小
	 */
	@Column(column = "CURRENT_BYTE")
	public int mCurrentBytes;
	/**
	 * 下载即时网速
	 */
	public long mCurrentSpeed;
	/**
	 * 下载目录
	 */
	@Column(column = "FILE_PATH")
	public String mPath;
	/**
	 * 下载文件名
	 */
	@Column(column = "FILE_NAME")
	public String mName;
	/**
	 * 网络类型
	 */
	@Column(column = "NETTYP")
	public int mNetType;
	@Column(column = "NAME")
	public String name;
	@Column(column = "ADD_TIME")
	public String addtime;
	@Column(column = "PICTURE_URL")
	public String picture_url;
	/**
	 * A new task is stored as OnPause until a worker sets OnStart.
	 */
	@Column(column = "STATE")
	public int mState = State.OnPause;
	@Column(column = "USER_ID")
	public String userId;
	
	/**
	 * Null means no worker is attached; isCancelled() then reports true.
	 */
	private DownLoader.TaskFetcher mFuture;// 控制下载线程的启停
	private DownLoader mLoader;
	/**
	 * User listener; InnerCallBack forwards every event to it when one is set.
	 */
	private DownLoadChangeCallBack mCallBack;

	/**
	 * 取消FUTURE
	 */
	void remove() {
		cancel();
	}

	/**
	 * 取消FUTURE
	 */
	void cancel() {
		// Because isCancelled() is true for a null handle, calling this on a task that was never
		// loaded does nothing.
		if (!isCancelled())
			mFuture.cancel(true);
	}

	final boolean isCancelled() {
		return mFuture != null ? mFuture.isCancelled() : true;
	}

	/**
	 * load task
	 * @param context Context
	 */
	void load(Context context) {
		// 任务没有启动或者以结束需要重新加入下载队列
		if (mFuture == null || mFuture.isDone()) {
			// The loader is fetched once and kept on the task.
			if (mLoader == null)
				mLoader = DownLoader.getLoader(context);
			// Each run gets its own InnerCallBack. isDone() is also true after a cancel, so a
			// stopped task can be loaded again.
			mFuture = mLoader.load(this, new InnerCallBack());
		}
	}

	@Override
	public String toString() {
		// Speed is in bytes per second and divided with integers, so 3000 B/s prints as 2 kb/s.
		return "name = " + mName + " 已下载 = " + mCurrentBytes + " 即时网速 = "
				+ (mCurrentSpeed / 1024) + "kb/s";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getmTaskId() {
		return mTaskId;
	}

	public void setmTaskId(int mTaskId) {
		this.mTaskId = mTaskId;
	}

	public String getmMiniType() {
		return mMiniType;
	}

	public void setmMiniType(String mMiniType) {
		this.mMiniType = mMiniType;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public int getmTotalBytes() {
		return mTotalBytes;
	}

	public void setmTotalBytes(int mTotalBytes) {
		this.mTotalBytes = mTotalBytes;
	}

	public int getmCurrentBytes() {
		return mCurrentBytes;
	}

	public void setmCurrentBytes(int mCurrentBytes) {
		this.mCurrentBytes = mCurrentBytes;
	}

	public long getmCurrentSpeed() {
		return mCurrentSpeed;
	}

	public void setmCurrentSpeed(long mCurrentSpeed) {
		this.mCurrentSpeed = mCurrentSpeed;
	}

	public String getmPath() {
		return mPath;
	}

	public void setmPath(String mPath) {
		this.mPath = mPath;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public int getmNetType() {
		return mNetType;
	}

	public void setmNetType(int mNetType) {
		this.mNetType = mNetType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getPicture_url() {
		return picture_url;
	}

	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}

	public int getmState() {
		return mState;
	}

	public void setmState(int mState) {
		this.mState = mState;
	}

	public DownLoader.TaskFetcher getmFuture() {
		return mFuture;
	}

	public void setmFuture(DownLoader.TaskFetcher mFuture) {
		this.mFuture = mFuture;
	}

	public DownLoader getmLoader() {
		return mLoader;
	}

	public void setmLoader(DownLoader mLoader) {
		this.mLoader = mLoader;
	}

	public DownLoadChangeCallBack getmCallBack() {
		return mCallBack;
	}

	public void setmCallBack(DownLoadChangeCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Runs on the thread that called load(), since DownLoader builds its Handler there.
	 */
	private class InnerCallBack implements DownLoadChangeCallBack {
		private static final String TAG = "InnerCallBack";

		@Override
		public void onChange(DownLoadTask task) {
			// OnStart, OnPending and OnDestroy keep the handle, so load() during those states
			// resubmits only once the old future is done.
			switch (task.mState) {
			case DownLoadTask.State.OnPause:
			case DownLoadTask.State.OnFinish:
				mFuture = null;
				break;
			}
			if(mCallBack != null){
				mCallBack.onChange(task);
			}
		}

		@Override
		public void error(int errCode, DownLoadTask task) {
			// Any error code drops the handle, letting load() retry.
			mFuture = null;
			if(mCallBack != null){
				mCallBack.error(errCode, task);
			}
		}
	}

	/**
	 * These values are written to the STATE column, so renumbering them changes how stored rows
	 * are read.
	 */
	public interface State {
		int OnStart = 1;
		int OnPause = 2;
		int OnFinish = 3;
		int OnPending = 4;
		int OnDestroy = 5;
		int OnError = 6;
	}

	public interface DownLoadChangeCallBack {

		public void onChange(DownLoadTask task);

		/**
		 * 下载异常
		 * @param errCode 错误码
		 * @param task 任务
		 */
		public void error(int errCode, DownLoadTask task);
	}
}
