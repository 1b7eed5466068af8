/*
 * Supplies the generic Finder with tblChoiceGroups, its key choiceGroup_id, its five columns, and
 * a factory for empty ChoiceGroup objects on the finder's accessor.
 */
package com.obtavo.model.generated;

import com.obtavo.model.Accessor;
import com.obtavo.model.Finder;

@Deprecated
public abstract class ChoiceGroupFinder extends Finder<com.obtavo.model.ChoiceGroup> {

	@Deprecated
	public ChoiceGroupFinder(Accessor accessor) {
		super(accessor);
	}
	
	/**
	 * Must match the names ChoiceGroup reads in fillFromCursor and writes in insert.
	 */
	@Deprecated
	public String[] getColumnNames() {
		return new String[] {"choiceGroup_id", "name", "removed", "createdTime", "modifiedTime"};
	}

	@Deprecated
	public com.obtavo.model.ChoiceGroup createInstance() {
		return new com.obtavo.model.ChoiceGroup(getAccessor());
	}
	
	@Deprecated
	public String getClassName() {
		return "ChoiceGroup";
	}
	@Deprecated
	public String getPrimaryKeyColumnName() {
		return "choiceGroup_id";
	}
	
	@Deprecated
	public String getTableName() {
		return "tblChoiceGroups";
	}
}
