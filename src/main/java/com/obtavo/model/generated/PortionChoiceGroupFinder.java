/*
 * Describes tblPortionChoiceGroups to the generic Finder: the table name, the primary key column,
 * the columns to select, and a factory for empty objects. These column names are exactly the ones
 * PortionChoiceGroup.fillFromCursor looks up.
 */
package com.obtavo.model.generated;

@Deprecated
public abstract class PortionChoiceGroupFinder extends com.obtavo.model.Finder<com.obtavo.model.PortionChoiceGroup> {

    @Deprecated
    public PortionChoiceGroupFinder(final com.obtavo.model.Accessor accessor) {
        super(accessor);
    }

    @Deprecated
    public String[] getColumnNames() {
        // A column left out of this list is never filled by fillFromCursor.
        return new String[] {
                "portionChoiceGroup_id",
                "portionType_id",
                "choiceGroup_id",
                "removed",
                "createdTime",
                "modifiedTime",
                "displayRecord_id",
                "product_id"
        };
    }

    @Deprecated
    public com.obtavo.model.PortionChoiceGroup createInstance() {
        // Builds com.obtavo.model.PortionChoiceGroup, not the class of the same name in this
        // package, sharing this finder's accessor.
        return new com.obtavo.model.PortionChoiceGroup(getAccessor());
    }


    @Deprecated
    public String getClassName() {
        return "PortionChoiceGroup";
    }

    @Deprecated
    public String getPrimaryKeyColumnName() {
        // Must match the column that fillFromCursor reads into the id.
        return "portionChoiceGroup_id";
    }

    @Deprecated
    public String getTableName() {
        return "tblPortionChoiceGroups";
    }
}
