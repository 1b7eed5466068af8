package com.obtavo.model.generated;

/**
 * Finder for the tblOpeningTimes table.
 **/
@Deprecated
public abstract class OpeningTimeFinder extends com.obtavo.model.Finder<com.obtavo.model.OpeningTime> {

    /**
     * Construct a new OpeningTimeFinder
     *
     * @param accessor
     */
    @Deprecated
	public OpeningTimeFinder(com.obtavo.model.Accessor accessor) {
        super(accessor);
    }

    /**
     * Get the table name (tbl## format)
     */
    @Deprecated
	public String getTableName() {
        return "tblOpeningTimes";
    }
    
    
	/**
	 * Get the class name
	 * 
	 * @return The class name (without package prefix)
	 */
    @Deprecated
	public String getClassName() {
		return "OpeningTime";
	}

    /**
     * Get the primary key column name
     */
    @Deprecated
	public String getPrimaryKeyColumnName() {
		return "openingTime_id";
    }
    
    /**
     * Get the column names
     */
    @Deprecated
	public String[] getColumnNames() {
		// These names must match the columns read in OpeningTime.fillFromCursor and written by
		// insert and update. openingTime_id comes first as the primary key.
		return new String[] {"openingTime_id", "shortLabel", "label", "openingTime", "closingTime", "isClosed", "isSpecialDate", "venue_id", "removed", "createdTime", "modifiedTime"};
	}

    /**
     * Create a new object instance
     */
	@Deprecated
	public com.obtavo.model.OpeningTime createInstance() {
		// This builds com.obtavo.model.OpeningTime, not the generated class in this package, and
		// shares this finder's accessor.
		return new com.obtavo.model.OpeningTime(getAccessor());
	}
    
}
