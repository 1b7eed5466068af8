/*
 * Supplies the generic Finder with SalesArea metadata: table tblSalesAreas, key column
 * salesArea_id, seven column names and a class name. It also has a factory that builds SalesArea
 * objects on this finder's Accessor, and being abstract it is used through subclasses.
 */
package com.obtavo.model.generated;

import com.obtavo.model.Accessor;
import com.obtavo.model.Finder;

@Deprecated
public abstract class SalesAreaFinder extends Finder<com.obtavo.model.SalesArea>
{
	@Deprecated
    public SalesAreaFinder(Accessor accessor)
    {
        super(accessor);
    }

	@Override
	@Deprecated
    public String[] getColumnNames()
    {
        // Same names and order as the INSERT in the generated SalesArea.
        return new String[]{"salesArea_id", "name", "venue_id", "removed", "createdTime", "modifiedTime", "waitTime"};
    }

    @Override
    @Deprecated
    public com.obtavo.model.SalesArea createInstance()
	{
		return new com.obtavo.model.SalesArea(getAccessor());
	}

	@Override
	@Deprecated
	public String getClassName()
	{
		return "SalesArea";
	}

	@Override
	@Deprecated
	public String getPrimaryKeyColumnName()
	{
		return "salesArea_id";
	}

	@Override
	@Deprecated
	public String getTableName()
	{
		return "tblSalesAreas";
	}
}
