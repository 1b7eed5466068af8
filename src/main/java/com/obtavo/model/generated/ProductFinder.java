/*
 * Supplies the generic Finder with Product metadata: table tblProducts, key column product_id,
 * twelve column names and a class name. It also has a factory that builds Products on this
 * finder's Accessor. Being abstract, it is used only through subclasses.
 */
package com.obtavo.model.generated;

import com.obtavo.model.Accessor;
import com.obtavo.model.Finder;

@Deprecated
public abstract class ProductFinder extends Finder<com.obtavo.model.Product>
{
	@Deprecated
    public ProductFinder(Accessor accessor)
    {
        super(accessor);
    }

	@Override
	@Deprecated
    public String[] getColumnNames()
    {
        // A fresh array is built and returned on every call.
        return new String[]{"product_id", "eposName", "division_id", "defaultCourse_id", "name", "description", "showCourseDialog", "isOutOfStock", "minAge", "removed", "createdTime", "modifiedTime"};
    }

    @Override
    @Deprecated
    public com.obtavo.model.Product createInstance()
	{
		return new com.obtavo.model.Product(getAccessor());
	}

	@Override
	@Deprecated
	public String getClassName()
	{
		return "Product";
	}

	@Override
	@Deprecated
	public String getPrimaryKeyColumnName()
	{
		return "product_id";
	}

	@Override
	@Deprecated
	public String getTableName()
	{
		return "tblProducts";
	}
}
