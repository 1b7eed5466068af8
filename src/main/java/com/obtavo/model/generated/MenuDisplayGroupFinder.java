/*
 * Describes tblMenuDisplayGroups to the generic Finder: its columns, primary key and table name.
 * It also supplies blank MenuDisplayGroup instances bound to this finder's accessor.
 */
package com.obtavo.model.generated;

@Deprecated
public abstract class MenuDisplayGroupFinder extends com.obtavo.model.Finder<com.obtavo.model.MenuDisplayGroup> {

  @Deprecated
  public MenuDisplayGroupFinder(com.obtavo.model.Accessor accessor) {
    super(accessor);
  }

  @Deprecated
  @Override
  public String[] getColumnNames() {
    // These names match the columns that MenuDisplayGroup.fillFromCursor reads and insert writes.
    return new String[]{
        "menuDisplayGroup_id",
        "groupName",
        "priority",
        "menu_id",
        "removed",
        "createdTime",
        "modifiedTime"
    };
  }

  @Deprecated
  @Override
  public com.obtavo.model.MenuDisplayGroup createInstance() {
    return new com.obtavo.model.MenuDisplayGroup(getAccessor());
  }

  @Deprecated
  @Override
  public String getClassName() {
    return "MenuDisplayGroup";
  }

  @Deprecated
  @Override
  public String getPrimaryKeyColumnName() {
    return "menuDisplayGroup_id";
  }

  @Deprecated
  @Override
  public String getTableName() {
    return "tblMenuDisplayGroups";
  }
}
