/*
 * Describes tblVenuePhotos to the Finder base with its table name, its venuePhoto_id primary key
 * and its six columns. It creates VenuePhoto objects on this finder's accessor. Being abstract, it
 * needs a subclass.
 */
package com.obtavo.model.generated;

import com.obtavo.model.Accessor;
import com.obtavo.model.Finder;

@Deprecated
public abstract class VenuePhotoFinder extends Finder<com.obtavo.model.VenuePhoto> {

	/**
	 * Creates a new VenuePhotoFinder.
	 */
	public VenuePhotoFinder(Accessor accessor) {
		super(accessor);
	}

	public String getTableName() {
		return "tblVenuePhotos";
	}

	public String getPrimaryKeyColumnName() {
		return "venuePhoto_id";
	}

	public String[] getColumnNames() {
		// The names match those read by VenuePhoto.fillFromCursor, and a new array is built on
		// each call.
		return new String[]{
			      "venuePhoto_id", "photoUrl", "venue_id", "removed", 
			      "createdTime", "modifiedTime"
		       };
	}

	public com.obtavo.model.VenuePhoto createInstance() {
		return new com.obtavo.model.VenuePhoto(this.getAccessor());
	}

	public String getClassName() {
		return "VenuePhoto";
	}

}
