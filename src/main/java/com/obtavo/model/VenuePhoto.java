/*
 * Deprecated model class that only passes its Accessor to its generated base.
 */
package com.obtavo.model;

@Deprecated
public class VenuePhoto extends com.obtavo.model.generated.VenuePhoto {

    @Deprecated
    public VenuePhoto(Accessor accessor) {
        super(accessor);
    }


}
