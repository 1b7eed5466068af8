/*
 * Describes tblDisplayRecords to the generic Finder: its primary key displayRecord_id, its ten
 * columns in the order DisplayRecord.insert writes them, and a factory that builds DisplayRecord
 * instances sharing this finder's accessor. The column names match those that fillFromCursor looks
 * up.
 */
package com.obtavo.model.generated;

/**
 * DisplayRecordFinder
 */

@Deprecated
public abstract class DisplayRecordFinder extends com.obtavo.model.Finder<com.obtavo.model.DisplayRecord> {
    @Deprecated
    public DisplayRecordFinder(com.obtavo.model.Accessor accessor) {
        super(accessor);
    }

    @Deprecated
    public String[] getColumnNames() {
        return new String[]{"displayRecord_id", "name", "description", "imageUrl", "product_id", "choice_id", "choiceGroup_id", "removed", "createdTime", "modifiedTime"};
    }

    @Deprecated
    public com.obtavo.model.DisplayRecord createInstance(){
        return new com.obtavo.model.DisplayRecord(this.getAccessor());
    }

    @Deprecated
    public String getClassName() {
        return "DisplayRecord";
    }

    @Deprecated
    public String getPrimaryKeyColumnName() {
        return "displayRecord_id";
    }

    @Deprecated
    public String getTableName() {
        return "tblDisplayRecords";
    }

}
