package com.obtavo.model.generated;

/**
 * Tells the Finder base which table, key and columns to use for MenuDisplayItemChoice rows.
 */
@Deprecated
public abstract class MenuDisplayItemChoiceFinder extends com.obtavo.model.Finder<com.obtavo.model.MenuDisplayItemChoice> {

	/** Deprecated MenuDisplayItemChoiceFinder(accessor)
	 * @param accessor
	 */
	@Deprecated
	public MenuDisplayItemChoiceFinder(com.obtavo.model.Accessor accessor) 	{
		super(accessor);
	}

	/** Deprecated getTableName()
	 * Gets the table name
	 */
	@Deprecated
	public String getTableName()	{
		return "tblMenuDisplayItemChoices";
	}

	/** Deprecated getPrimaryKeyColumnName()
	 * Gets the primary key column name
	 */
	@Deprecated
	public String getPrimaryKeyColumnName()	{
		// This column holds the value that appears as "id" in MenuDisplayItemChoice JSON.
		return "menuDisplayItemChoice_id";
	}

	/** Deprecated getColumnNames()
	 * The column names of this class
	 */
	@Deprecated
	public String[] getColumnNames()	{
		// Each call returns a new array. These names must match the columns that
		// MenuDisplayItemChoice reads and writes.
		return new String[] {
			"menuDisplayItemChoice_id",
			"menuDisplayItem_id",
			"product_id",
			"priority",
			"productDisplayRecord_id",
			"choiceDisplayRecord_id",
			"choice_id",
			"removed",
			"createdTime",
			"modifiedTime"
		};
	}

	/** Deprecated createInstance()
	 * Create a new instance of this class
	 */
	@Deprecated
	public com.obtavo.model.MenuDisplayItemChoice createInstance()	{
		// Builds the type from com.obtavo.model, not the class of the same name in this package.
		return new com.obtavo.model.MenuDisplayItemChoice(getAccessor());
	}

	/** Deprecated getClassName()
	 * Gets the name of this object
	 */
	@Deprecated
	public String getClassName()	{
		return "MenuDisplayItemChoice";
	}

}
