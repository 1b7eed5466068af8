/*
 * Describes one table column and renders it as SQL, either as a definition inside SqlTable's
 * CREATE TABLE statement or as a standalone ALTER TABLE ... ADD COLUMN statement.
 */
package com.obtavo.sql.schema;

public class SqlColumn {
	protected String mName;
	protected String mType;
	protected boolean mIsNotNull;
	protected boolean mIsPrimaryKey;
	
	public SqlColumn(String name, String type, boolean isNotNull) {
		this(name, type, isNotNull, false);
	}
	
	public SqlColumn(String name, String type, boolean isNotNull, boolean isPrimaryKey) {
		this.mName = name;
		this.mType = type;
		this.mIsNotNull = isNotNull;
		this.mIsPrimaryKey = isPrimaryKey;
	}
	
	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public boolean isNotNull() {
		return mIsNotNull;
	}

	public void setIsNotNull(boolean isNotNull) {
		this.mIsNotNull = isNotNull;
	}

	public boolean isPrimaryKey() {
		return mIsPrimaryKey;
	}

	public void setIsPrimaryKey(boolean isPrimaryKey) {
		this.mIsPrimaryKey = isPrimaryKey;
	}

	/**
	 * Appends name, then type, then PRIMARY KEY before NOT NULL; for example, name id, type
	 * INTEGER and both flags set give id INTEGER PRIMARY KEY NOT NULL, with no quoting of name or
	 * type.
	 */
	public void appendColumnDefinitionSql(StringBuilder sb) {
		sb.append(getName());
		sb.append(" ");
		sb.append(getType());
		if (isPrimaryKey()) {
			sb.append(" PRIMARY KEY");
		}
		if (isNotNull()) {
			sb.append(" NOT NULL");
		}
	}
	
	/**
	 * For a table named items and a column note TEXT, this yields ALTER TABLE items ADD COLUMN
	 * note TEXT; only the table's name is used.
	 */
	public String getAddColumnSql(SqlTable table) {
		StringBuilder sb = new StringBuilder();
		sb.append("ALTER TABLE ");
		sb.append(table.getName());
		sb.append(" ADD COLUMN ");
		appendColumnDefinitionSql(sb);
		return sb.toString();
	}

}
