// Stand-in for the in-house framework's (com.asiainfo.ech.base) SQLite mapper, written from the app's calls.
package com.asiainfo.ech.base.db.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.asiainfo.ech.base.db.annotation.Column;
import com.asiainfo.ech.base.db.annotation.Id;
import com.asiainfo.ech.base.db.annotation.Transient;
import com.asiainfo.ech.base.db.exception.DbException;
import com.asiainfo.ech.base.db.sqlite.Selector;
import com.asiainfo.ech.base.db.table.TableUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stores entities in the SQLite database dir/name, one table per class, made when first written.
 * A table's columns are the class's fields of plain types (numbers, boolean, String), named by
 * @Column or by the field, less static fields and @Transient ones; the id is the @Id field or the
 * field named "id", given by the database when it is an int or a long.
 */
public class DbUtils {

	private static final Map<String, DbUtils> instances = new HashMap<String, DbUtils>();
	private static final Set<Class<?>> PLAIN_TYPES = new HashSet<Class<?>>(Arrays.<Class<?>> asList(int.class, Integer.class,
			long.class, Long.class, short.class, Short.class, byte.class, Byte.class, float.class, Float.class, double.class,
			Double.class, boolean.class, Boolean.class, String.class));

	private final SQLiteDatabase database;
	private final Set<String> tables = new HashSet<String>();
	private final ReentrantLock lock = new ReentrantLock();

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Opens (or makes) dir/dbName; one instance per file.
	 */
	public static synchronized DbUtils create(Context context, String dbDir, String dbName) {
		File file = new File(dbDir, dbName);
		String key = file.getAbsolutePath();
		DbUtils dbUtils = instances.get(key);
		if (dbUtils == null || !dbUtils.database.isOpen()) {
			file.getParentFile().mkdirs();
			dbUtils = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
			instances.put(key, dbUtils);
		}
		return dbUtils;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * Keeps other callers' begin/end blocks out until endTransaction; it opens no SQLite
	 * transaction, so what the block writes stays written.
	 */
	public void beginTransaction() {
		lock.lock();
	}

	public void endTransaction() {
		lock.unlock();
	}

	public boolean tableIsExist(Class<?> entityType) throws DbException {
		try {
			return tableExists(TableUtils.getTableName(entityType));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void save(Object entity) throws DbException {
		try {
			insert(entity);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		try {
			database.beginTransaction();
			try {
				for (Object entity : entities) {
					insert(entity);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Inserts the values as they are into the entity's table; the new row's id, or -1.
	 */
	public long save(Class<?> entityType, ContentValues values) {
		TableInfo info = TableInfo.of(entityType);
		createTableIfNotExist(info);
		return database.insert(info.name, null, values);
	}

	/**
	 * Writes the given columns (all when none are given) of the row with the entity's id.
	 */
	public void update(Object entity, String... columnNames) throws DbException {
		TableInfo info = TableInfo.of(entity.getClass());
		if (info.id == null) {
			throw new DbException("no id in " + entity.getClass().getName());
		}
		try {
			createTableIfNotExist(info);
			ContentValues values = columnNames != null && columnNames.length > 0
					? info.values(entity, new HashSet<String>(Arrays.asList(columnNames))) : info.values(entity);
			values.remove(info.id.name);
			database.update(info.name, values, "\"" + info.id.name + "\" = ?", new String[] { String.valueOf(info.id.get(entity)) });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null, null);
	}

	/**
	 * Deletes the rows that match; the number deleted (0 when the table does not exist yet).
	 */
	public int delete(Class<?> entityType, String whereClause, String[] whereArgs) throws DbException {
		try {
			String name = TableUtils.getTableName(entityType);
			if (!tableExists(name)) {
				return 0;
			}
			return database.delete(name, whereClause, whereArgs);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		return findFirst(Selector.from(entityType));
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> found = query(selector, " LIMIT 1");
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * The matching entities; an empty list when the table does not exist yet.
	 */
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, "");
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws DbException {
		List<T> result = new ArrayList<T>();
		TableInfo info = TableInfo.of(selector.getEntityType());
		try {
			if (!tableExists(info.name)) {
				return result;
			}
			Cursor cursor = database.rawQuery(selector.toSql() + limit, selector.getArgs());
			try {
				while (cursor.moveToNext()) {
					result.add((T) info.read(cursor));
				}
			} finally {
				cursor.close();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
		return result;
	}

	private void insert(Object entity) throws DbException {
		TableInfo info = TableInfo.of(entity.getClass());
		createTableIfNotExist(info);
		ContentValues values = info.values(entity);
		boolean newId = false;
		if (info.autoId) {
			Object id = info.id.get(entity);
			if (id == null || ((Number) id).longValue() == 0) {
				values.remove(info.id.name);
				newId = true;
			}
		}
		long rowId = database.insertOrThrow(info.name, null, values);
		if (newId) {
			info.id.set(entity, rowId);
		}
	}

	private synchronized boolean tableExists(String name) {
		if (tables.contains(name)) {
			return true;
		}
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { name });
		try {
			if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
				tables.add(name);
				return true;
			}
			return false;
		} finally {
			cursor.close();
		}
	}

	private synchronized void createTableIfNotExist(TableInfo info) {
		if (tableExists(info.name)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(info.name).append("\" (");
		for (int i = 0; i < info.columns.size(); i++) {
			ColumnField column = info.columns.get(i);
			sql.append(i == 0 ? "" : ", ").append('"').append(column.name).append("\" ").append(column.sqlType());
			if (column == info.id && info.autoId) {
				sql.append(" PRIMARY KEY AUTOINCREMENT");
			}
		}
		database.execSQL(sql.append(')').toString());
		tables.add(info.name);
	}

	/**
	 * A stored field and its column.
	 */
	private static class ColumnField {
		final String name;
		final Field field;

		ColumnField(String name, Field field) {
			this.name = name;
			this.field = field;
			field.setAccessible(true);
		}

		String sqlType() {
			Class<?> type = field.getType();
			if (type == String.class) {
				return "TEXT";
			}
			if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
				return "REAL";
			}
			return "INTEGER";
		}

		Object get(Object entity) throws DbException {
			try {
				return field.get(entity);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		void set(Object entity, long rowId) throws DbException {
			try {
				Class<?> type = field.getType();
				if (type == int.class || type == Integer.class) {
					field.set(entity, Integer.valueOf((int) rowId));
				} else {
					field.set(entity, Long.valueOf(rowId));
				}
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		void put(ContentValues values, Object entity) throws DbException {
			Object value = get(entity);
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof Boolean) {
				values.put(name, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof String) {
				values.put(name, (String) value);
			} else if (value instanceof Float || value instanceof Double) {
				values.put(name, ((Number) value).doubleValue());
			} else {
				values.put(name, ((Number) value).longValue());
			}
		}

		/**
		 * Sets the field from the cursor's column; a missing or NULL column leaves the field as it is.
		 */
		void read(Cursor cursor, Object entity) throws IllegalAccessException {
			int index = cursor.getColumnIndex(name);
			if (index < 0 || cursor.isNull(index)) {
				return;
			}
			Class<?> type = field.getType();
			Object value;
			if (type == String.class) {
				value = cursor.getString(index);
			} else if (type == int.class || type == Integer.class) {
				value = cursor.getInt(index);
			} else if (type == long.class || type == Long.class) {
				value = cursor.getLong(index);
			} else if (type == short.class || type == Short.class) {
				value = cursor.getShort(index);
			} else if (type == byte.class || type == Byte.class) {
				value = (byte) cursor.getInt(index);
			} else if (type == float.class || type == Float.class) {
				value = cursor.getFloat(index);
			} else if (type == double.class || type == Double.class) {
				value = cursor.getDouble(index);
			} else {
				value = cursor.getInt(index) != 0;
			}
			field.set(entity, value);
		}
	}

	/**
	 * The table of an entity class: its name, columns and id.
	 */
	private static class TableInfo {
		private static final Map<Class<?>, TableInfo> infos = new HashMap<Class<?>, TableInfo>();

		final Class<?> type;
		final String name;
		final List<ColumnField> columns = new ArrayList<ColumnField>();
		ColumnField id;
		boolean autoId;

		private TableInfo(Class<?> type) {
			this.type = type;
			this.name = TableUtils.getTableName(type);
			ColumnField namedId = null;
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
							|| field.getAnnotation(Transient.class) != null || !PLAIN_TYPES.contains(field.getType())) {
						continue;
					}
					Id idAnnotation = field.getAnnotation(Id.class);
					Column column = field.getAnnotation(Column.class);
					String columnName = field.getName();
					if (idAnnotation != null && idAnnotation.column().length() > 0) {
						columnName = idAnnotation.column();
					} else if (column != null) {
						columnName = column.column();
					}
					ColumnField columnField = new ColumnField(columnName, field);
					columns.add(columnField);
					if (idAnnotation != null) {
						id = columnField;
					} else if (field.getName().equals("id")) {
						namedId = columnField;
					}
				}
			}
			if (id == null) {
				id = namedId;
			}
			if (id != null) {
				Class<?> idType = id.field.getType();
				autoId = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
			}
		}

		static synchronized TableInfo of(Class<?> type) {
			TableInfo info = infos.get(type);
			if (info == null) {
				info = new TableInfo(type);
				infos.put(type, info);
			}
			return info;
		}

		ContentValues values(Object entity) throws DbException {
			return values(entity, null);
		}

		/**
		 * The entity's column values, only those named when names is not null.
		 */
		ContentValues values(Object entity, Set<String> names) throws DbException {
			ContentValues values = new ContentValues();
			for (ColumnField column : columns) {
				if (names == null || names.contains(column.name)) {
					column.put(values, entity);
				}
			}
			return values;
		}

		Object read(Cursor cursor) throws DbException {
			try {
				Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				Object entity = constructor.newInstance();
				for (ColumnField column : columns) {
					column.read(cursor, entity);
				}
				return entity;
			} catch (ReflectiveOperationException e) {
				throw new DbException(e);
			}
		}
	}
}
