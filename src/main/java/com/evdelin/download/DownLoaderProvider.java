/*
 * Serves the download database file, opened in the external download folder, through two content
 * URIs: app_download for the StategeInfo table and DownLoad for the DownLoadTask table. Each
 * operation matches the URI first and returns its empty result for anything else: a null cursor, 0
 * updated rows, a null insert URI or -1 deleted rows. query and update first check that the table
 * exists. Cursors from query watch their URI, and successful update and insert calls notify that
 * URI so those cursors see the change.
 */
package com.evdelin.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.asiainfo.ech.base.db.exception.DbException;
import com.asiainfo.ech.base.db.table.TableUtils;
import com.asiainfo.ech.base.db.util.DbUtils;
import com.evdelin.model.download.StategeInfo;

import java.io.File;

/**
 * Class: DownLoaderProvider
 * 
 * @Description: 下载数据提供类
 */
public class DownLoaderProvider extends ContentProvider {
		

	/**
	 * Combined with AUTHORITY and a table name this forms URIs such as DownLoadTask.CONTENT_URI.
	 */
	public static final String SCHEME = "content://";

	public static final String AUTHORITY = "com.evdelin.download";

	/**
	 * Same folder as in DownLoadUtils, which opens the same database file there.
	 */
	public static final String DEFALUT_FOLDER_DOWNLOAD = Environment
			.getExternalStorageDirectory().getPath() + File.separator
			+ "TravelEurop";
	

	public static final String WILDCARDS = "/#";

	static final int URL_APPDOWNLOAD = 1;
	static final int URL_DOWNLOAD = 2;

	private final String TAG = DownLoaderProvider.class.getSimpleName();

	protected final static UriMatcher mUriMatcher;


	static {
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		mUriMatcher.addURI(AUTHORITY, "app_download", URL_APPDOWNLOAD);
		mUriMatcher.addURI(AUTHORITY, DownLoadTask.TABLE_NAME, URL_DOWNLOAD);
	}
	
	private DbUtils dbUtils;

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public boolean onCreate() {
		
		// Every operation below uses this handle.
		dbUtils = DbUtils.create(getContext(), DEFALUT_FOLDER_DOWNLOAD, "download.s3db");
		
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		int type = getMatchTableName(uri);
		switch (type) {
		case URL_APPDOWNLOAD:
			try {
				// A missing table yields a null cursor rather than an exception.
				if(dbUtils.tableIsExist(StategeInfo.class)) {
					// Passes the caller's projection, selection and sort order straight to SQLite,
					// with no grouping.
					cursor = dbUtils.getDatabase().query(
							TableUtils.getTableName(StategeInfo.class), projection, selection,
							selectionArgs, null, null, sortOrder);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		case URL_DOWNLOAD:
			try {
				if(dbUtils.tableIsExist(DownLoadTask.class)) {
					cursor = dbUtils.getDatabase().query(
							TableUtils.getTableName(DownLoadTask.class), projection, selection,
							selectionArgs, null, null, sortOrder);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		if (cursor != null) {
			// The cursor is told when the data under the URI changes.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		} else {
			Log.w(TAG, "no data. URI = " + uri);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		int type = getMatchTableName(uri);
		switch (type) {
		case URL_APPDOWNLOAD:
			try {
				if(dbUtils.tableIsExist(StategeInfo.class)) {
					// endTransaction sits in finally so the transaction is closed even when update
					// throws.
					dbUtils.beginTransaction();
					try {
						count = dbUtils.getDatabase().update(
								TableUtils.getTableName(StategeInfo.class), values, selection,
								selectionArgs);
					} finally {
						dbUtils.endTransaction();
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		case URL_DOWNLOAD:
			try {
				if(dbUtils.tableIsExist(DownLoadTask.class)) {
					dbUtils.beginTransaction();
					try {
						count = dbUtils.getDatabase().update(
								TableUtils.getTableName(DownLoadTask.class), values, selection,
								selectionArgs);
					} finally {
						dbUtils.endTransaction();
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// Observers are told only when rows actually changed.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		} else {
			Log.w(TAG, "update fail. URI = " + uri);
		}
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = -1;
		int type = getMatchTableName(uri);
		switch (type) {
		case URL_APPDOWNLOAD:
			id = dbUtils.save(StategeInfo.class, values);
			break;
		case URL_DOWNLOAD:
			id = dbUtils.save(DownLoadTask.class, values);
			break;
		default:
			break;
		}
		// -1 is read as a failed save, so nothing is notified and null is returned.
		if (id != -1)
			getContext().getContentResolver().notifyChange(uri, null);
		return id == -1 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Stays -1 for an unmatched URI or when the delete throws.
		int count = -1;
		int type = getMatchTableName(uri);
		switch (type) {
		case URL_APPDOWNLOAD:
			try {
				count = dbUtils.delete(StategeInfo.class, selection, selectionArgs);
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		case URL_DOWNLOAD:
			try {
				count = dbUtils.delete(DownLoadTask.class, selection, selectionArgs);
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return count;
	}

	private int getMatchTableName(Uri uri) {
		return mUriMatcher.match(uri);
	}
}
