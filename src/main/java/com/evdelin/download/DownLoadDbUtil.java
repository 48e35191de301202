/*
 * Converts download tasks to and from rows at DownLoadTask.CONTENT_URI through a ContentResolver.
 * getDownloadTaskContentValues and getDownloadTaskByCursor use the same thirteen columns, and the
 * load, insert, update and lookup methods build on them. Updates, URL deletes and reload lookups
 * match rows by URL. Each method that opens a cursor closes it, except getDownLoadTaskCursor,
 * which leaves that to its caller.
 */
package com.evdelin.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

/**
 * 此类是对数据库的更改操作
 */
public class DownLoadDbUtil {

	/**
	 * Builds a map keyed by TASK_ID from all rows in ROWID order, so when two rows share a TASK_ID
	 * the later one wins. A null or empty cursor gives an empty map.
	 */
	public static HashMap<Integer, DownLoadTask> getDownloadMap(ContentResolver resolver) {
		Cursor cursor = getDownLoadTaskCursor(resolver);
		HashMap<Integer, DownLoadTask> map = new HashMap<Integer, DownLoadTask>();
		if (cursor != null && cursor.getCount() > 0) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				DownLoadTask task = getDownloadTaskByCursor(cursor);
				// A row saved in OnStart, say at 40 of 100 bytes, loads as OnPause with its 40
				// bytes kept, so it does not count as running.
				if (task.mState == DownLoadTask.State.OnStart)
					task.mState = DownLoadTask.State.OnPause;
				map.put(task.mTaskId, task);
			}
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return map;
	}

	/**
	 * Writes every column, TASK_ID included, onto each row whose URL equals task.mUrl, and returns
	 * false when no row has that URL.
	 */
	public static boolean updateDownloadTask(ContentResolver resolver, DownLoadTask task) {
		ContentValues values = getDownloadTaskContentValues(task);
		int result = resolver.update(DownLoadTask.CONTENT_URI, values, "URL=?", new String[] { String.valueOf(task.mUrl) });
		return result > 0;
	}

	public static int insertTask(ContentResolver resolver, DownLoadTask task) {
		ContentValues value = getDownloadTaskContentValues(task);
		Uri uri = resolver.insert(DownLoadTask.CONTENT_URI, value);
		// On a null insert result the id is -1, and that -1 is also written into task.mTaskId.
		// The new row keeps the id it was given at once, so the task can be found by it.
		int id = uri != null ? (int) ContentUris.parseId(uri) : -1;
		task.mTaskId = id;
		// The insert stored the old task.mTaskId in TASK_ID. This write replaces it with the
		// returned id, so TASK_ID lookups such as deleteDownLoad(long) find the row.
		ContentValues idValue = new ContentValues();
		idValue.put("TASK_ID", id);
		resolver.update(DownLoadTask.CONTENT_URI, idValue, "ROWID=?", new String[] { String.valueOf(id) });
		return id;
	}

	public static boolean deleteDownLoad(ContentResolver resolver, long taskId) {
		int i = resolver.delete(DownLoadTask.CONTENT_URI, "TASK_ID='" + taskId + "'", null);
		return i > 0;
	}

	/**
	 * Removes every row with this URL, whatever its user or state.
	 */
	public static boolean deleteDownLoad(ContentResolver resolver, String taskUrl) {
		int i = resolver.delete(DownLoadTask.CONTENT_URI, "URL=?", new String[] { String.valueOf(taskUrl) });
		return i > 0;
	}

	public static Cursor getDownLoadTaskCursor(ContentResolver resolver) {
		return resolver.query(DownLoadTask.CONTENT_URI, null, "", null, "ROWID ASC");
	}

	/**
	 * Returns the earliest row by ROWID that has this URL and a STATE other than 5, looking first
	 * among userId's rows and then among all users, and returns null when neither query finds one.
	 * The task is built fresh from the row, not taken from any in-memory map.
	 */
	public static DownLoadTask downLoadIsReload(ContentResolver resolver, DownLoadTask task, String userId) {
		DownLoadTask downTask = null;
		Cursor cursor = resolver.query(DownLoadTask.CONTENT_URI, null, "URL=? AND USER_ID = ? AND STATE != 5",
				new String[] { String.valueOf(task.mUrl), String.valueOf(userId) }, "ROWID ASC");
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			downTask = getDownloadTaskByCursor(cursor);
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} else {
			if (cursor != null)
				cursor.close();
			cursor = resolver.query(DownLoadTask.CONTENT_URI, null, "URL=? AND STATE != '5'", new String[] { String.valueOf(task.mUrl) }, "ROWID ASC");
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				downTask = getDownloadTaskByCursor(cursor);
			}
			if (cursor != null && !cursor.isClosed())
				cursor.close();

		}
		return downTask;
	}

	/**
	 * Reads the row the cursor is on, so the caller must have moved the cursor onto a row first. A
	 * null cursor gives null. FILE_NAME fills mName and NAME fills name, which are separate
	 * fields.
	 */
	public static DownLoadTask getDownloadTaskByCursor(Cursor cursor) {
		DownLoadTask task = null;
		if (cursor != null) {
			task = new DownLoadTask();
			task.mTaskId = cursor.getInt(cursor.getColumnIndex("TASK_ID"));
			task.mName = cursor.getString(cursor.getColumnIndex("FILE_NAME"));
			task.mMiniType = cursor.getString(cursor.getColumnIndex("MINITYPE"));
			task.mPath = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
			task.mUrl = cursor.getString(cursor.getColumnIndex("URL"));
			task.mTotalBytes = cursor.getInt(cursor.getColumnIndex("TOTAL_BYTE"));
			task.mCurrentBytes = cursor.getInt(cursor.getColumnIndex("CURRENT_BYTE"));
			task.mState = cursor.getInt(cursor.getColumnIndex("STATE"));
			task.mNetType = cursor.getInt(cursor.getColumnIndex("NETTYP"));
			task.picture_url = cursor.getString(cursor.getColumnIndex("PICTURE_URL"));
			task.name = cursor.getString(cursor.getColumnIndex("NAME"));
			task.addtime = cursor.getString(cursor.getColumnIndex("ADD_TIME"));
			task.userId = cursor.getString(cursor.getColumnIndex("USER_ID"));
		}
		return task;
	}

	/**
	 * ROWID is not among the columns written here.
	 */
	public static ContentValues getDownloadTaskContentValues(DownLoadTask task) {
		ContentValues values = new ContentValues();
		try {
			values.put("TASK_ID", task.mTaskId);
			values.put("USER_ID", task.userId);
			values.put("MINITYPE", task.mMiniType);
			values.put("FILE_NAME", task.mName);
			values.put("FILE_PATH", task.mPath);
			values.put("TOTAL_BYTE", task.mTotalBytes);
			values.put("CURRENT_BYTE", task.mCurrentBytes);
			values.put("URL", task.mUrl);
			values.put("STATE", task.mState);
			values.put("NETTYP", task.mNetType);
			values.put("PICTURE_URL", task.picture_url);
			values.put("ADD_TIME", task.addtime);
			values.put("NAME", task.name);
		} catch (Exception e) {
		}

		return values;
	}

}
