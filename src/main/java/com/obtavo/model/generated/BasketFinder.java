/*
 * Tells the generic Finder how to query tblBaskets: which columns to select, that basket_id is the
 * key, and how to create a Basket bound to the same accessor for each row.
 */
package com.obtavo.model.generated;

import com.obtavo.model.Accessor;
import com.obtavo.model.Finder;

@Deprecated
abstract public class BasketFinder extends Finder<com.obtavo.model.Basket>
{
	@Deprecated
	public BasketFinder(Accessor accessor)
	{
		super(accessor);
	}

	
	@Override
	@Deprecated
	public String[] getColumnNames()
	{
		// Basket.fillFromCursor reads these columns by name, so their order here does not affect
		// loading.
		String[] result = {
			"basket_id",
			"areaTable_id",
			"createdTime",
			"salesArea_id",
			"tableName",
			"removed",
			"modifiedTime" 
		};
		
		return result;
	}

	@Override
	@Deprecated
	public com.obtavo.model.Basket createInstance()
	{
		com.obtavo.model.Basket result = new com.obtavo.model.Basket(getAccessor());
		return result;
	}

	@Override
	@Deprecated
	public String getClassName()
	{
		return "Basket";
	}

	@Override
	@Deprecated
	public String getPrimaryKeyColumnName()
	{
		return "basket_id";
	}

	@Override
	@Deprecated
	public String getTableName()
	{
		return "tblBaskets";
	}
}
