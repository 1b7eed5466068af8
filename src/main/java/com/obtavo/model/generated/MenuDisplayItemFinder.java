package com.obtavo.model.generated;

/**
 * Tells the Finder base which table, key and columns to use for MenuDisplayItem rows.
 */
@Deprecated
public abstract class MenuDisplayItemFinder extends com.obtavo.model.Finder<com.obtavo.model.MenuDisplayItem> {

	/** Deprecated MenuDisplayItemFinder(accessor)
	 * @param accessor
	 */
	@Deprecated
	public MenuDisplayItemFinder(com.obtavo.model.Accessor accessor) 	{
		super(accessor);
	}

	/** Deprecated getTableName()
	 * Gets the table name
	 */
	@Deprecated
	public String getTableName()	{
		return "tblMenuDisplayItems";
	}

	/** Deprecated getPrimaryKeyColumnName()
	 * Gets the primary key column name
	 */
	@Deprecated
	public String getPrimaryKeyColumnName()	{
		// MenuDisplayItemChoice.getMenuDisplayItem filters on this same column name, so renaming
		// it breaks that lookup.
		return "menuDisplayItem_id";
	}

	/** Deprecated getColumnNames()
	 * The column names of this class
	 */
	@Deprecated
	public String[] getColumnNames()	{
		// Each call returns a new array, so a caller that changes it does not affect later calls.
		return new String[] {
			"menuDisplayItem_id",
			"group_id",
			"priority",
			"itemImageUrl",
			"subHeaderText",
			"plainText",
			"product_id",
			"productDefaultPortionType_id",
			"removed",
			"createdTime",
			"modifiedTime",
			"productDisplayRecord_id",
			"itemType",
			"itemHyperlinkMenuId",
			"itemHyperlinkMenuDisplayGroupId",
			"itemHyperlinkMenuDisplayItemId"
		};
	}

	/** Deprecated createInstance()
	 * Create a new instance of this class
	 */
	@Deprecated
	public com.obtavo.model.MenuDisplayItem createInstance()	{
		return new com.obtavo.model.MenuDisplayItem(getAccessor());
	}

	/** Deprecated getClassName()
	 * Gets the name of this object
	 */
	@Deprecated
	public String getClassName()	{
		return "MenuDisplayItem";
	}

}
