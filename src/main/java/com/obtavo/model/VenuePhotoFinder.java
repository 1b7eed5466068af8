/*
 * Deprecated finder that builds a VenueImage from a photo object's required id and url plus the
 * owning venue id, throwing JSONException if either key is missing.
 */
package com.obtavo.model;

import com.ixvonor.data.VenueImage;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class VenuePhotoFinder extends com.obtavo.model.generated.VenuePhotoFinder {


    @Deprecated
    public VenuePhotoFinder(Accessor accessor) {
        super(accessor);
    }

    @Deprecated
    public VenueImage createFromJSON(JSONObject json, long venueId) throws JSONException {

        return new VenueImage(json.getLong("id"), json.getString("url"), venueId);

    }

}
