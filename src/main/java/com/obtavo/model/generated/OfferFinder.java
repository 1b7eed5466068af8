package com.obtavo.model.generated;

/**
 * Finder for the tblOffers table.
 **/
@Deprecated
public abstract class OfferFinder extends com.obtavo.model.Finder<com.obtavo.model.Offer> {

    /**
     * Construct a new OfferFinder
     *
     * @param accessor
     */
    @Deprecated
	public OfferFinder(com.obtavo.model.Accessor accessor) {
        super(accessor);
    }

    /**
     * Get the table name (tbl## format)
     */
    @Deprecated
	public String getTableName() {
        return "tblOffers";
    }
    
    
	/**
	 * Get the class name
	 * 
	 * @return The class name (without package prefix)
	 */
    @Deprecated
	public String getClassName() {
		return "Offer";
	}

    /**
     * Get the primary key column name
     */
    @Deprecated
	public String getPrimaryKeyColumnName() {
		return "offer_id";
    }
    
    /**
     * Get the column names
     */
    @Deprecated
	public String[] getColumnNames() {
		// These names must match the columns read in Offer.fillFromCursor and written by insert
		// and update. offer_id comes first as the primary key.
		return new String[] {"offer_id", "title", "imageUrl", "startTime", "endTime", "entityCode", "priority", "showLabel", "venue_id", "description", "terms", "removed", "createdTime", "modifiedTime"};
	}

    /**
     * Create a new object instance
     */
	@Deprecated
	public com.obtavo.model.Offer createInstance() {
		// This builds com.obtavo.model.Offer, not the generated class in this package, and shares
		// this finder's accessor.
		return new com.obtavo.model.Offer(getAccessor());
	}
    
}
