/*
 * Supplies the generic Finder with SettingStore metadata: table tblSettingStores, key column
 * settingStore_id, eight column names and a class name. It also has a factory that builds
 * SettingStore objects on this finder's Accessor, and being abstract it is used through
 * subclasses.
 */
package com.obtavo.model.generated;

import com.obtavo.model.Accessor;
import com.obtavo.model.Finder;

@Deprecated
public abstract class SettingStoreFinder extends Finder<com.obtavo.model.SettingStore>
{
	@Deprecated
    public SettingStoreFinder(Accessor accessor)
    {
        super(accessor);
    }

	@Override
	@Deprecated
    public String[] getColumnNames()
    {
        // Same names and order as the INSERT in the generated SettingStore; a new array is
        // returned each call.
        return new String[]{"settingStore_id", "objectName", "objectId", "settingGroup", "settingValue", "removed", "createdTime", "modifiedTime"};
    }

    @Override
    @Deprecated
    public com.obtavo.model.SettingStore createInstance()
	{
		return new com.obtavo.model.SettingStore(getAccessor());
	}

	@Override
	@Deprecated
	public String getClassName()
	{
		return "SettingStore";
	}

	@Override
	@Deprecated
	public String getPrimaryKeyColumnName()
	{
		return "settingStore_id";
	}

	@Override
	@Deprecated
	public String getTableName()
	{
		return "tblSettingStores";
	}
}
