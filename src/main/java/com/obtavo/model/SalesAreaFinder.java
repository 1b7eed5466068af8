package com.obtavo.model;

import com.ixvonor.data.AztecSalesArea;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use this class to facilitate searching of the SalesArea model table.
 */
@Deprecated
public class SalesAreaFinder extends com.obtavo.model.generated.SalesAreaFinder {

    /**
     * Creates a new finder for executing data access.
     * @param a The Accessor for the database in question.
     */
    @Deprecated
    public SalesAreaFinder(Accessor a) {
        super(a);
    }

    @Deprecated
    public AztecSalesArea createFromJSON(JSONObject json, long venueId) throws JSONException {
        // "id", "name" and "friendly" must be present or JSONException is thrown. The fourth
        // argument is always 20 and is not read from the JSON.
        return new AztecSalesArea(json.getLong("id"), json.getString("name"), json.getString("friendly"), 20, venueId);
    }

}
