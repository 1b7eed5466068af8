/*
 * Describes tblVenues to the Finder base with its table name, its venue_id primary key and its 33
 * column names. It creates Venue objects on this finder's accessor. The class is abstract and has
 * to be subclassed.
 */
package com.obtavo.model.generated;

import com.obtavo.model.Accessor;
import com.obtavo.model.Finder;

@Deprecated
public abstract class VenueFinder extends Finder<com.obtavo.model.Venue> {

	/**
	 * Creates a new VenueFinder.
	 */
	public VenueFinder(Accessor accessor) {
		super(accessor);
	}

	public String getTableName() {
		return "tblVenues";
	}

	public String getPrimaryKeyColumnName() {
		// SpecialPromotion and VenuePhoto use this same column name to point at a venue.
		return "venue_id";
	}

	public String[] getColumnNames() {
		// A fresh array is built on each call, so a caller that changes it does not affect later
		// calls.
		return new String[]{
			      "venue_id", "name", "addressLine1", "addressLine2", 
			      "addressLine3", "town", "county", "postcode", 
			      "bookmarkedDate", "aboutText", "canOrderFood", "emailAddress", 
			      "feedbackUrl", "latitude", "longitude", "managerName", 
			      "telephoneNumber", "url", "referenceLocation", "headerImageUrl", 
			      "removed", "createdTime", "modifiedTime", "isFavourite", 
			      "lastLoadedBannersTime", "GeocodeLocation", "isComingSoon", "thumbnailURL", 
			      "rearMenuId", "facebookURL", "twitterHandle", "instagramUsername", 
			      "countryCode"
		       };
	}

	public com.obtavo.model.Venue createInstance() {
		return new com.obtavo.model.Venue(this.getAccessor());
	}

	public String getClassName() {
		return "Venue";
	}

}
