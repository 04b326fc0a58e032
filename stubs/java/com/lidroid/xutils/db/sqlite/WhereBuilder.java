// Stand-in for the WHERE clause builder of an outside library's ORM (xUtils WhereBuilder); values stay bind parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		if (sql.length() > 0) {
			sql.append(" AND ");
		}
		sql.append('"').append(column).append("\" ");
		if (value == null) {
			sql.append("=".equals(op) ? "IS NULL" : "IS NOT NULL");
		} else {
			sql.append(op).append(" ?");
			args.add(String.valueOf(value));
		}
		return this;
	}

	/** The clause, with a ? for each value. */
	public String getSql() {
		return sql.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
