// Stand-in for the in-house framework's (com.asiainfo.ech.base) table naming, written from the app's calls.
package com.asiainfo.ech.base.db.table;

import com.asiainfo.ech.base.db.annotation.Table;

public class TableUtils {

	/**
	 * The @Table name of the entity class, or its simple name.
	 */
	public static String getTableName(Class<?> entityType) {
		Table table = entityType.getAnnotation(Table.class);
		return table != null ? table.name() : entityType.getSimpleName();
	}
}
