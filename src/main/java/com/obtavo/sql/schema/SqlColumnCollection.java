/*
 * Ordered column list that rejects a null column in add and finds a column by exact,
 * case-sensitive name, returning null when none matches.
 */
package com.obtavo.sql.schema;

import java.util.ArrayList;

public class SqlColumnCollection extends ArrayList<SqlColumn>{
	private static final long serialVersionUID = -7725146818405239796L;

	public SqlColumn getByName(String columnName) {
		for (SqlColumn sc : this) {
			if (sc.getName().contentEquals(columnName)) {
				return sc;
			}
		}
		return null;
	}
	
	@Override
	public boolean add(SqlColumn column) {
		if (column == null) {
			throw new IllegalArgumentException("column cannot be null");
		}
		return super.add(column);
	}
}
