/*
 * Describes tblChoices to the generic Finder: its table, its primary key choice_id, its column
 * list, and how to create an empty Choice bound to the finder's accessor.
 */
package com.obtavo.model.generated;

import com.obtavo.model.Accessor;
import com.obtavo.model.Finder;

@Deprecated
public abstract class ChoiceFinder extends Finder<com.obtavo.model.Choice> {

	@Deprecated
	public ChoiceFinder(Accessor accessor) {
		super(accessor);
	}
	
	/**
	 * The names must match the columns Choice reads in fillFromCursor and writes in insert.
	 */
	@Deprecated
	public String[] getColumnNames() {
		return new String[] {"choice_id", "choiceGroup_id", "product_id", "removed", "createdTime", "modifiedTime", "productDisplayRecord_id", "choiceGroupDisplayRecord_id"};
	}

	@Deprecated
	public com.obtavo.model.Choice createInstance() {
		return new com.obtavo.model.Choice(getAccessor());
	}
	
	@Deprecated
	public String getClassName() {
		return "Choice";
	}
	@Deprecated
	public String getPrimaryKeyColumnName() {
		return "choice_id";
	}
	
	@Deprecated
	public String getTableName() {
		return "tblChoices";
	}
}
