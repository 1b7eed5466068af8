/*
 * Supplies the generic Finder with what it needs to query tblAreaTables: the columns to select,
 * the areaTable_id key column, and a factory that creates AreaTable objects bound to the same
 * accessor.
 */
package com.obtavo.model.generated;

import com.obtavo.model.Accessor;
import com.obtavo.model.Finder;

@Deprecated
abstract public class AreaTableFinder extends Finder<com.obtavo.model.AreaTable>
{
	@Deprecated
	public AreaTableFinder(Accessor accessor)
	{
		super(accessor);
	}

	
	@Override
	@Deprecated
	public String[] getColumnNames()
	{
		// AreaTable.fillFromCursor looks these columns up by name, so their order here does not
		// matter to it.
		String[] result = {
			"areaTable_id",
			"salesArea_id",
			"tableNumber",
			"removed",
			"createdTime",
			"modifiedTime" 
		};
		
		return result;
	}

	@Override
	@Deprecated
	public com.obtavo.model.AreaTable createInstance()
	{
		com.obtavo.model.AreaTable result = new com.obtavo.model.AreaTable(getAccessor());
		return result;
	}

	@Override
	@Deprecated
	public String getClassName()
	{
		return "AreaTable";
	}

	@Override
	@Deprecated
	public String getPrimaryKeyColumnName()
	{
		return "areaTable_id";
	}

	@Override
	@Deprecated
	public String getTableName()
	{
		return "tblAreaTables";
	}
}
