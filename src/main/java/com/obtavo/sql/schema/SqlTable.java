/*
 * Holds a table name and its columns, and builds the CREATE TABLE statement from them, with
 * columns rendered in list order.
 */
package com.obtavo.sql.schema;

public class SqlTable {
	protected String mName;
	protected SqlColumnCollection mColumns;
	
	public SqlTable(String name)
	{
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("name cannot be null or empty");
		}
		this.mName = name;
		this.mColumns = new SqlColumnCollection();
	}
	
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}

	public SqlColumnCollection getColumns() {
		return mColumns;
	}
	public void setColumns(SqlColumnCollection columns) {
		this.mColumns = columns;
	}
	
	public void addColumn(SqlColumn column) {
		getColumns().add(column);
	}
	
	public String getCreateTableSql()
	{
		// An empty list would give the invalid CREATE TABLE t(), so the method throws instead.
		if (getColumns().size() == 0) {
			throw new IllegalStateException("Cannot create table SQL as this table does not have any columns");
		}
		boolean writeSpacer = false;
		StringBuilder sb = new StringBuilder();
		sb.append(" CREATE TABLE ");
		sb.append(getName());
		sb.append("(");
		for (SqlColumn column : getColumns())
		{
			// The flag puts a comma before every column except the first; columns a TEXT and b
			// INTEGER give " CREATE TABLE t(a TEXT, b INTEGER)", leading space included.
			if (writeSpacer == false) {
				writeSpacer = true;
			}
			else {
				sb.append(", ");
			}
			column.appendColumnDefinitionSql(sb);
		}
		sb.append(")");
		return sb.toString();
	}
}
