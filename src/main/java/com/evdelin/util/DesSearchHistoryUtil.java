/*
 * Stores destination search history in a local database, one row per destination type and id along
 * with its latest search time. It can read the rows back ordered by search_time or clear them all.
 */
package com.evdelin.util;

import android.content.Context;
import android.util.Log;

import com.asiainfo.ech.base.db.exception.DbException;
import com.asiainfo.ech.base.db.sqlite.Selector;
import com.asiainfo.ech.base.db.sqlite.WhereBuilder;
import com.asiainfo.ech.base.db.util.DbUtils;
import com.evdelin.model.destination.DesSearchHis;

import java.util.List;

public class DesSearchHistoryUtil {

	private static final String TAG = DesSearchHistoryUtil.class.getSimpleName();
	
	private static DesSearchHistoryUtil instnace;
	
	private DbUtils dbUtils;
	
	/**
	 * The database file "default_db" is kept under Global.DBFILE_PATH, the external storage root.
	 */
	public DesSearchHistoryUtil(Context context) {
		dbUtils = DbUtils.create(context, Global.DBFILE_PATH, "default_db");
	}
	
	/**
	 * The context of the first call opens the database; later calls reuse that instance whatever
	 * context they pass.
	 */
	public static DesSearchHistoryUtil getInstance(Context context) {
		if (instnace == null) {
			synchronized (DesSearchHistoryUtil.class) {
				if (instnace == null) {
					instnace = new DesSearchHistoryUtil(context);
				}
			}
		}
		return instnace;
	}
	
	/**
	 * 有就更新，没有就插入
	 */
	public void insertHistory(DesSearchHis searchHistory) {
		try {
			// An earlier row matches only when both dest_type and dest_id are equal.
			DesSearchHis beforeHis = dbUtils.findFirst(Selector.from(DesSearchHis.class).where(WhereBuilder.b("dest_type", "=", searchHistory.getDest_type())).where(WhereBuilder.b("dest_id", "=", searchHistory.getDest_id())));
			if (beforeHis != null) {
				// Taking the old row's id makes update hit that row, and only its search_time
				// column is written.
				searchHistory.setId(beforeHis.getId());
				dbUtils.update(searchHistory, "search_time");
			} else {
				dbUtils.save(searchHistory);
			}
		} catch (DbException e) {
			e.printStackTrace();
			Log.e(TAG, "目的地搜索新增跟新失败");
		}
	}
	
	/**
	 * 获取保存的搜索历史数据
	 */
	public List<DesSearchHis> getSearchHistory() {
		List<DesSearchHis> searchHis = null;
		try {
			searchHis = dbUtils.findAll(Selector.from(DesSearchHis.class).orderBy("search_time", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Returns null when the query throws, so callers must handle null.
		return searchHis;
	}
	
	
	/**
	 * 清空搜索历史纪录
	 */
	public void clearHistory() {
		try {
			dbUtils.deleteAll(DesSearchHis.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
