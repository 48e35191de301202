// Stand-in for the in-house framework's (com.asiainfo.ech.base) query builder, written from the app's calls.
package com.asiainfo.ech.base.db.sqlite;

import com.asiainfo.ech.base.db.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on one entity's table; each where() narrows the query further (AND).
 */
public class Selector {

	private final Class<?> entityType;
	private final List<WhereBuilder> wheres = new ArrayList<WhereBuilder>();
	private String orderBy;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public Selector where(WhereBuilder whereBuilder) {
		wheres.add(whereBuilder);
		return this;
	}

	public Selector where(String columnName, String op, Object value) {
		return where(WhereBuilder.b(columnName, op, value));
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBy = "\"" + columnName + "\"" + (desc ? " DESC" : " ASC");
		return this;
	}

	/**
	 * The SELECT statement, with a ? for each value of getArgs().
	 */
	public String toSql() {
		StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(TableUtils.getTableName(entityType)).append('"');
		for (int i = 0; i < wheres.size(); i++) {
			sql.append(i == 0 ? " WHERE " : " AND ").append(wheres.get(i).sql);
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		return sql.toString();
	}

	public String[] getArgs() {
		List<String> args = new ArrayList<String>();
		for (WhereBuilder where : wheres) {
			args.addAll(where.args);
		}
		return args.toArray(new String[args.size()]);
	}
}
