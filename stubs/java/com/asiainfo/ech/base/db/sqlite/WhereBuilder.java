// Stand-in for the in-house framework's (com.asiainfo.ech.base) where clause, written from the app's calls.
package com.asiainfo.ech.base.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * One condition "column op ?" whose value goes to SQLite as a parameter; a null value with = or !=
 * becomes IS NULL or IS NOT NULL.
 */
public class WhereBuilder {

	final String sql;
	final List<String> args = new ArrayList<String>();

	private WhereBuilder(String columnName, String op, Object value) {
		String quoted = "\"" + columnName + "\"";
		if (value == null && "=".equals(op)) {
			sql = quoted + " IS NULL";
		} else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
			sql = quoted + " IS NOT NULL";
		} else {
			sql = quoted + " " + op + " ?";
			args.add(toArg(value));
		}
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder(columnName, op, value);
	}

	static String toArg(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		return String.valueOf(value);
	}
}
