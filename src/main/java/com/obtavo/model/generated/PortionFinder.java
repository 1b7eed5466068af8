/*
 * Describes tblPortions to the generic Finder: the table name, the key column portion_id, the
 * columns to select, and a factory for new Portion objects. The column list matches the names
 * Portion.fillFromCursor reads, so the two must change together.
 */
package com.obtavo.model.generated;

@Deprecated
public abstract class PortionFinder extends com.obtavo.model.Finder<com.obtavo.model.Portion> {

    @Deprecated
    public PortionFinder(final com.obtavo.model.Accessor accessor) {
        super(accessor);
    }

    @Deprecated
    public String[] getColumnNames() {
        // A column dropped from this list is silently skipped by fillFromCursor.
        return new String[] {
                "portion_id",
                "name",
                "supplementPrice",
                "price",
                "product_id",
                "removed",
                "createdTime",
                "modifiedTime",
                "displayRecord_id",
                "portionType_id"
        };
    }

    @Deprecated
    public com.obtavo.model.Portion createInstance() {
        // Creates com.obtavo.model.Portion rather than this package's Portion, bound to the
        // finder's accessor.
        return new com.obtavo.model.Portion(getAccessor());
    }


    @Deprecated
    public String getClassName() {
        return "Portion";
    }

    @Deprecated
    public String getPrimaryKeyColumnName() {
        // Must match the column that Portion.fillFromCursor reads into the id.
        return "portion_id";
    }

    @Deprecated
    public String getTableName() {
        return "tblPortions";
    }
}
