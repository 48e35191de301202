/*
 * Runs downloads on a shared pool of five background threads. load() wraps a task in a
 * DownLoadFetcher, submits it, and returns a TaskFetcher that joins the Future with the runnable's
 * stop flag. The worker resumes from mCurrentBytes with an HTTP Range request and writes into the
 * file under the task's folder. It posts progress, errors and start/finish events through a
 * DownLoadHandler, which delivers them on the thread that called load() to the task's callback and
 * the static action listener. Progress is persisted through DownLoadDbUtil every 200 reads and
 * once more when the run ends.
 */
package com.evdelin.download;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class: DownLoader
 * 
 * @Description: 下载类
 */
public class DownLoader {

	private static final int LOADER_ERRORCODE_SUCCESS = 0;
	/**
	 * 网络错误下载停止
	 */
	public static final int ERROR_CODE_NETWORK = 11;
	/**
	 * IO读写错误
	 */
	public static final int ERROR_CODE_IO = 12;
	/**
	 * 文件未找到
	 */
	public static final int ERROR_CODE_FILENOTFOUND = 13;
	/**
	 * 地址错误
	 */
	public static final int ERROR_CODE_URL = 14;
	/**
	 * 请求的文件未找到
	 */
	public static final int ERROR_CODE_REQUEST = 15;
	/**
	 * 线程池核心量
	 */
	private static final int CORE_POOL_SIZE = 5;

	private static final String TAG = "DownLoader";
	
	/**
	 * Single shared instance, made on the first getLoader call; contexts passed on later calls are
	 * ignored.
	 */
	private static DownLoader mLoader;
	private ContentResolver mResolver;
	private Context mContext;

	/**
	 * Static, so this one listener hears the start and finish of every task.
	 */
	private static OnDownLoaderActionListener mActionListener;
	
	public static final DownLoader getLoader(Context context) {
		if (mLoader == null) {
			mLoader = new DownLoader(context);
		}
		return mLoader;
	}

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, " thread #" + mCount.getAndIncrement());
		}

	};
	
	private DownLoader(Context context) {
		this.mContext = context.getApplicationContext();
		mResolver = mContext.getContentResolver();
	}
	/**
	 * 建立下载任务新的线程
	 */
	private ExecutorService mExecutorService = Executors
			.newFixedThreadPool(CORE_POOL_SIZE, sThreadFactory);

	public TaskFetcher load(DownLoadTask task, DownLoadTask.DownLoadChangeCallBack callBack) {
		
		// Built on the calling thread so the DownLoadHandler it creates binds to that thread's
		// Looper.
		DownLoadFetcher fetcher = new DownLoadFetcher(task, callBack);
		return new TaskFetcher(mExecutorService.submit(fetcher), fetcher);

	}
	
	private class DownLoadFetcher implements Runnable {
		private DownLoadTask mTask;
		private DownLoadHandler mHandler;

		public DownLoadFetcher(DownLoadTask task, DownLoadTask.DownLoadChangeCallBack callBack) {
			this.mTask = task;
			this.mHandler = new DownLoadHandler(task,callBack);
		}

		/**
		 * Written by stop() from another thread and read by the copy loop, hence volatile.
		 */
		volatile boolean running = true;

		@Override
		public void run() {
			mTask.mState = DownLoadTask.State.OnStart;
			// 优化下线程优先级
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			// 响应错误
			int errorCode = 0;
			InputStream in = null;
			RandomAccessFile rf = null;

			// Sent before connecting, so onStart fires even for runs that fail at once.
			mHandler.sendEmptyMessage(DownLoadHandler.DOWNLOADHANDLE_BROADCAST_START);
			try {
				URL url = new URL(mTask.getmUrl());
				URLConnection conn = url.openConnection();
				conn.setConnectTimeout(15 * 1000);// 设置链接超时时间
				conn.setReadTimeout(30 * 1000);// 设置读取超时时间
				// With 2048 bytes already stored this asks for "bytes=2048-", the rest of the
				// file.
				conn.setRequestProperty("Range",
						String.format("bytes=%d-", mTask.getmCurrentBytes()));// 分段下载，设置每段读取的起始位置
				conn.connect();
				in = conn.getInputStream();

				File root = new File(mTask.getmPath());
				if (!root.exists())
					root.mkdirs();

				File file = new File(mTask.getmPath() + File.separator
						+ mTask.getmName());// 文件下载到下载目录下
				// Canonical paths reject names such as "../x" that would leave the download
				// folder; the run then ends with ERROR_CODE_FILENOTFOUND.
				if (!isInside(root, file))
					throw new FileNotFoundException(mTask.getmName());
				rf = new RandomAccessFile(file, "rw");// r:读取，rw：读取读取并写入
				// A server that ignores the range sends the whole file, so it is written anew.
				if (!(conn instanceof HttpURLConnection)
						|| ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					// Resetting progress makes the seek below land at 0 on a file truncated to be
					// rewritten.
					mTask.setmCurrentBytes(0);
					rf.setLength(0);
				}

				// 续传
				rf.seek(mTask.getmCurrentBytes());// 重要部分，该方法定义指针从下载位置开始写入文件
				byte[] buffer = new byte[1024];// 定义小火车容量为1K，

				int size = 0;// 每次读取的字节数
				int count = 0;// 下载计数器
				long usedTime = 0;// 用于计算网速的读取耗时

				// Thread.interrupted() also clears the interrupt flag. Leaving the loop through
				// stop or interrupt is not an error, so such a run ends in the success branch.
				while (running && !Thread.interrupted()) {
					// Fires onChange before every read, including the first and the one that
					// reaches end of stream.
					mHandler.sendEmptyMessage(DownLoadHandler.DOWNLOADHANDLE_CHANGE);
					
					long startTime = System.nanoTime();// 记录读取开始时间
					size = in.read(buffer);// 读取文件size个字节到小火车buffer中

					if (-1 == size)
						break;
					count++;
					rf.write(buffer, 0, size);// 把小火车buffer的数据搬到文件里面
					long endTime = System.nanoTime();
					// Only whole milliseconds are added, so a read faster than 1 ms adds 0 and the
					// speed waits for a later read.
					usedTime += TimeUnit.NANOSECONDS.toMillis((endTime - startTime));

					// Progress is the file length, so it includes bytes kept from earlier runs.
					mTask.setmCurrentBytes((int) rf.length());

					// 设置网速
					if (0 < usedTime) {
						// This read's bytes divided by the time gathered since the last update;
						// for example, 1024 bytes in 4 ms gives 256000 B/s.
						int speed = (int) (1.0f * size / (usedTime / 1000.0f));
						usedTime = 0;
						mTask.setmCurrentSpeed(speed);
					}
					// 每200次读取写一次数据库
					if (count == 200) {
						count = 0;
						DownLoadDbUtil.updateDownloadTask(
								mResolver, mTask);
					}
				}
			} catch (FileNotFoundException e) {
				// Must precede the IOException clause because it is a subclass; HttpURLConnection
				// also throws it for a 404 response.
				errorCode = ERROR_CODE_FILENOTFOUND;
			} catch (IOException e) {
				e.printStackTrace();
				errorCode = ERROR_CODE_IO;
			} finally {
				try {
					if (null != in)
						in.close();
					if (null != rf)
						rf.close();
				} catch (Exception e) {
					errorCode = ERROR_CODE_IO;
				}
			}

			if (errorCode != LOADER_ERRORCODE_SUCCESS) {
				mTask.mState = DownLoadTask.State.OnError;

				Message msg = mHandler.obtainMessage(DownLoadHandler.DOWNLOADHANDLE_ERROR);
				msg.obj = errorCode;
				mHandler.sendMessage(msg);
			} else {
				// A pause, destroy or wait set by another thread during the loop is kept. Only a
				// run that ended on its own becomes OnFinish.
				if ((mTask.mState != DownLoadTask.State.OnPause) &&
						(mTask.mState != DownLoadTask.State.OnDestroy) &&
						(mTask.mState != DownLoadTask.State.OnPending)) {
					mTask.mState = DownLoadTask.State.OnFinish;
				}

				mHandler.sendEmptyMessage(DownLoadHandler.DOWNLOADHANDLE_CHANGE);
			}
			
			// Sent on both outcomes after the error or change message, so onFinish comes last in
			// the queue.
			mHandler.sendEmptyMessage(DownLoadHandler.DOWNLOADHANDLE_BROADCAST_FINISH);

			DownLoadDbUtil.updateDownloadTask(mResolver, mTask);
		}

		public void stop() {
			running = false;
		}
	}

	/**
	 * Created without a Looper argument, so it delivers on the thread that built it, not on the
	 * pool thread.
	 */
	private static class DownLoadHandler extends Handler{
		
		public static final int DOWNLOADHANDLE_CHANGE = 1;
		public static final int DOWNLOADHANDLE_ERROR = 2;
		public static final int DOWNLOADHANDLE_BROADCAST_START = 3;
		public static final int DOWNLOADHANDLE_BROADCAST_FINISH = 4;
		
		private DownLoadTask mTask;
		private DownLoadTask.DownLoadChangeCallBack mCallBack;
		
		DownLoadHandler(DownLoadTask task, DownLoadTask.DownLoadChangeCallBack callBack){
			this.mTask = task;
			this.mCallBack = callBack;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case DOWNLOADHANDLE_CHANGE :
				if(mCallBack != null)mCallBack.onChange(mTask);
				break;
			case DOWNLOADHANDLE_ERROR :
				if(mCallBack != null)mCallBack.error(Integer.parseInt(msg.obj.toString()),mTask);
				break;
			case DOWNLOADHANDLE_BROADCAST_START :
				if(mActionListener!= null)mActionListener.onStart(mTask);
				break;
			case DOWNLOADHANDLE_BROADCAST_FINISH :
				if(mActionListener!= null)mActionListener.onFinish(mTask);
				break;
			}
			super.handleMessage(msg);
		}
	}

	public class TaskFetcher {
		private Future<?> mFuture;
		private DownLoadFetcher mRunnable;

		public TaskFetcher(Future<?> future, DownLoadFetcher runnable) {
			mFuture = future;
			mRunnable = runnable;
		}

		public boolean cancel(boolean mayInterruptIfRunning) {
			// Clearing the flag first ends the loop at its next check even when the interrupt from
			// cancel does not break a blocked socket read.
			mRunnable.stop();
			return mFuture.cancel(mayInterruptIfRunning);
		}

		public boolean isCancelled() {
			return mFuture.isCancelled();
		}

		public boolean isDone() {
			return mFuture.isDone();
		}

	}

	public interface OnDownLoaderActionListener {
		
		public void onStart(DownLoadTask task);

		public void onFinish(DownLoadTask task);
	}
	
	public void setActionListener(OnDownLoaderActionListener actionListener) {
		mActionListener = actionListener;
	}

	/**
	 * Appending the separator stops a sibling such as /sd/dirX from matching /sd/dir by prefix.
	 */
	private static boolean isInside(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
}
