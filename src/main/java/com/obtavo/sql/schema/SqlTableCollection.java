/*
 * Ordered list of table definitions that rejects a null table in add and finds a table by exact,
 * case-sensitive name, returning null when none matches.
 */
package com.obtavo.sql.schema;

import java.util.ArrayList;

public class SqlTableCollection extends ArrayList<SqlTable>{
	private static final long serialVersionUID = 2885154032618199053L;

	public SqlTable getByName(String tableName) {
		for (SqlTable table : this) {
			if (table.getName().contentEquals(tableName)) {
				return table;
			}
		}
		return null;
	}
	@Override
	public boolean add(SqlTable table) {
		if (table == null) {
			throw new IllegalArgumentException("table cannot be null");
		}
		return super.add(table);
	}
}
