/*
 * Static helpers between the screens and the download service. One builds a DownLoadTask from a
 * StategeInfo, others start, pause or remove a task through DownLoadService.DownLoadManager, and
 * one reads a user's tasks straight from the database file. Starting is refused with a toast
 * unless external storage is mounted, and pausing also writes the task back through
 * DownLoadDbUtil.
 */
package com.evdelin.download;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.asiainfo.ech.base.db.exception.DbException;
import com.asiainfo.ech.base.db.sqlite.Selector;
import com.asiainfo.ech.base.db.util.DbUtils;
import com.evdelin.model.download.StategeInfo;

import java.io.File;
import java.util.List;

/**
 * Class: DownLoadUtils
 * 
 * @Description: 下载工具类
 */
public class DownLoadUtils {
	

	/**
	 * Same folder as DownLoaderProvider.DEFALUT_FOLDER_DOWNLOAD; the download database file is
	 * opened here too.
	 */
	public static final String DEFALUT_FOLDER_DOWNLOAD = Environment
			.getExternalStorageDirectory().getPath() + File.separator
			+ "TravelEurop";
	
	/**
	 * Opened on the first getDownLoadTask call and reused afterwards.
	 */
	private static DbUtils dbUtils;
	
	/**
	 * 获取应用下载对象
	 * 
	 * @param info
	 *            下载信息
	 * @return 下载对象
	 */
	public static DownLoadTask getAppDownLoadTask(StategeInfo info, String userId) {
		// Field defaults leave mTaskId -1, mCurrentBytes 0 and mState OnPause, so the first run
		// requests the file from byte 0.
		DownLoadTask task = new DownLoadTask();

		task.setmMiniType("PDF");
		task.setmName(info.getFileName());
		// The trailing separator doubles the one DownLoader adds before the name; File collapses
		// the pair.
		task.setmPath(DEFALUT_FOLDER_DOWNLOAD + File.separator);

		task.setmTotalBytes(info.getSize());
		task.setmUrl(info.getDownload_url());

		task.setName(info.getName());
		task.setPicture_url(info.getPicture_url());
		task.setAddtime(info.getAddtime());
		task.setUserId(userId);
		return task;
	}

	/**
	 * 开始下载
	 * 
	 * @param activity
	 *            Context
	 * @param resolver
	 *            ContentResolver
	 * @param manager
	 *            下载管理类
	 * @param task
	 *            下载对象
	 */
	public static void startAppDownloadTask(final Context activity, ContentResolver resolver,
			DownLoadService.DownLoadManager manager, DownLoadTask task) {
		// Only the MEDIA_MOUNTED state passes; a read-only or removed card shows the toast
		// instead.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			manager.startTask(task);
		} else {
			Toast.makeText(activity, "请插入SD卡!", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * 删除下载任务
	 * 
	 * @param manager
	 * @param task
	 */
	public static void removeAppDownloadTask(DownLoadService.DownLoadManager manager,
			DownLoadTask task) {
		manager.removeTask(task); // 删除内存中的任务
	}

	/**
	 * 停止下载
	 * 
	 * @param resolver
	 *            ContentResolver
	 * @param manager
	 *            下载管理类
	 * @param task
	 *            下载对象
	 */
	public static void stopAppDownloadTask(ContentResolver resolver,
			DownLoadService.DownLoadManager manager, DownLoadTask task) {
		manager.pauseTask(task); // 暂停内存中的任务
		DownLoadDbUtil.updateDownloadTask(resolver,task); // 更新数据库中的任务
	}
	
	/**
	 * 获取下载任务
	 * 
	 * @param activity
	 *            Context
	 * @return 下载任务列表
	 * @throws DbException  数据库异常
	 */
	public static List<DownLoadTask> getDownLoadTask(Context activity, String userId) throws DbException {
		if(dbUtils == null){
			dbUtils = DbUtils.create(activity, DEFALUT_FOLDER_DOWNLOAD, "download.s3db");
		}
		
		// Only rows whose USER_ID column equals userId are returned, read directly from the table
		// rather than through DownLoaderProvider.
		List<DownLoadTask> tasks = dbUtils.findAll(Selector.from(DownLoadTask.class).where("USER_ID" , "=" , userId)); 
		
		return tasks;
	}
}
