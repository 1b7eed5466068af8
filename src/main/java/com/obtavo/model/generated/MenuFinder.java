package com.obtavo.model.generated;

/**
 * Tells the Finder base which table, key and columns to use for Menu rows.
 */
@Deprecated
public abstract class MenuFinder extends com.obtavo.model.Finder<com.obtavo.model.Menu> {

	/** Deprecated MenuFinder(accessor)
	 * @param accessor
	 */
	@Deprecated
	public MenuFinder(com.obtavo.model.Accessor accessor) 	{
		super(accessor);
	}

	/** Deprecated getTableName()
	 * Gets the table name
	 */
	@Deprecated
	public String getTableName()	{
		return "tblMenus";
	}

	/** Deprecated getPrimaryKeyColumnName()
	 * Gets the primary key column name
	 */
	@Deprecated
	public String getPrimaryKeyColumnName()	{
		// The primary key is menu_id, and menu_uid is a separate, ordinary column in the list
		// below.
		return "menu_id";
	}

	/** Deprecated getColumnNames()
	 * The column names of this class
	 */
	@Deprecated
	public String[] getColumnNames()	{
		// Each call returns a new array. createdTime, lastModifiedTime and modifiedTime are three
		// distinct columns.
		return new String[] {
			"menu_id",
			"name",
			"description",
			"priority",
			"canOrder",
			"createdTime",
			"lastModifiedTime",
			"imageUrl",
			"showLabel",
			"salesArea_id",
			"removed",
			"modifiedTime",
			"menu_uid"
		};
	}

	/** Deprecated createInstance()
	 * Create a new instance of this class
	 */
	@Deprecated
	public com.obtavo.model.Menu createInstance()	{
		return new com.obtavo.model.Menu(getAccessor());
	}

	/** Deprecated getClassName()
	 * Gets the name of this object
	 */
	@Deprecated
	public String getClassName()	{
		return "Menu";
	}

}
