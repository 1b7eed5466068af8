/*
 * Describes tblSpecialPromotions to the Finder base: its table name, its primary key column and
 * its column list. It also builds SpecialPromotion objects bound to this finder's accessor. The
 * class is abstract, so a subclass has to be used.
 */
package com.obtavo.model.generated;

import com.obtavo.model.Accessor;
import com.obtavo.model.Finder;

@Deprecated
public abstract class SpecialPromotionFinder extends Finder<com.obtavo.model.SpecialPromotion> {

	/**
	 * Creates a new SpecialPromotionFinder.
	 */
	public SpecialPromotionFinder(Accessor accessor) {
		super(accessor);
	}

	public String getTableName() {
		return "tblSpecialPromotions";
	}

	public String getPrimaryKeyColumnName() {
		return "specialPromotion_id";
	}

	/**
	 * Builds a new array on each call, with the same names that fillFromCursor reads.
	 */
	public String[] getColumnNames() {
		return new String[]{
			      "specialPromotion_id", "backgroundColour", "textColour", "title", 
			      "promotionUrl", "venue_id", "removed", "createdTime", "modifiedTime"
		       };
	}

	public com.obtavo.model.SpecialPromotion createInstance() {
		return new com.obtavo.model.SpecialPromotion(this.getAccessor());
	}

	public String getClassName() {
		return "SpecialPromotion";
	}

}
