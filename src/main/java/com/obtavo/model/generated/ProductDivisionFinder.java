/*
 * Tells the Finder base which table, primary key and columns back ProductDivision, and how to
 * create a new instance bound to this finder's accessor.
 */
package com.obtavo.model.generated;

@Deprecated
public abstract class ProductDivisionFinder extends com.obtavo.model.Finder<com.obtavo.model.ProductDivision> {

    @Deprecated
    public ProductDivisionFinder(com.obtavo.model.Accessor accessor) {
        super(accessor);
    }

    @Override
    @Deprecated
    public String[] getColumnNames() {
        // These are the same six columns, in the same order, that ProductDivision.insert writes
        // and fillFromCursor reads, with the key column first.
        return new String[]{"productDivision_id",
                "canPayOnBarAccount",
                "canSaveOnBarAccount",
                "removed",
                "createdTime",
                "modifiedTime"
        };
    }

    @Override
    @Deprecated
    public com.obtavo.model.ProductDivision createInstance() {
        return new com.obtavo.model.ProductDivision(getAccessor());
    }

    @Override
    @Deprecated
    public String getClassName() {
        return "ProductDivision";
    }

    @Override
    @Deprecated
    public String getPrimaryKeyColumnName() {
        return "productDivision_id";
    }

    @Override
    @Deprecated
    public String getTableName() {
        return "tblProductDivisions";
    }
}
