/*
 * Maps one division JSON row to an AztecDivision with its id and two bar account flags.
 */
package com.obtavo.model;

import com.ixvonor.data.AztecDivision;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ProductDivisionFinder extends com.obtavo.model.generated.ProductDivisionFinder{

    public ProductDivisionFinder(Accessor a) {
        super(a);
    }

    public AztecDivision createFromJSON(JSONObject divisionRow) throws JSONException {

        AztecDivision d = new AztecDivision();
        d.setId(divisionRow.getLong("id"));

        // Each flag is set only when its key is present and is true only for YES in any letter
        // case; otherwise the entity keeps its default.
        if (divisionRow.has("canPayOnBarAccount")) d.setCanPayOnBarAccount(divisionRow.getString("canPayOnBarAccount").equalsIgnoreCase("YES"));
        if (divisionRow.has("canSaveOnBarAccount")) d.setCanSaveOnBarAccount(divisionRow.getString("canSaveOnBarAccount").equalsIgnoreCase("YES"));

        return d;

    }
}
