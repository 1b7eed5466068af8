/*
 * Builds an AztecPortion from a product's portion JSON and, for each of its choices, creates and
 * immediately stores a PortionChoiceGroupDisplay through the choice group finder. The portion
 * itself is returned unsaved for the caller to store.
 */
package com.obtavo.model;

import android.util.Log;

import com.ixvonor.data.AztecPortion;
import com.ixvonor.data.PortionChoiceGroupDisplay;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PortionFinder extends com.obtavo.model.generated.PortionFinder {

    public PortionFinder(Accessor a) {
        super(a);
    }

    public AztecPortion createFromJSON(JSONObject jsonObject, long venueId, String productUId) throws JSONException {

        int portionId = jsonObject.getInt("id");
        // Keyed as productUId/id, e.g. "12/5" and portion 40 give "12/5/40", which becomes the
        // prefix for its choice keys.
        String portionUId = String.format("%s/%s", productUId, portionId);

        AztecPortion p = new AztecPortion();
        p.setId(portionUId);
        p.setName(jsonObject.getString("name"));
        p.setPortionId(portionId);
        p.setProductUId(productUId);

        // Without a price the portion is still returned with its price unset, and only an error is
        // logged.
        if (jsonObject.has("price")) {
            p.setPrice((float)jsonObject.getDouble("price"));
        } else {
            Log.e("TXD/API", "Portion with invalid data (NO Price) [" + venueId + "] " + jsonObject.toString());
        }

        if (jsonObject.has("supplementPrice")) p.setSupplementPrice((float) jsonObject.getDouble("supplementPrice"));

        List<PortionChoiceGroupDisplay> choices = new ArrayList<>();

        int choiceIndex = 0;

        for (JSONObject choiceJSON : Util.arrayJSONToList(jsonObject.getJSONArray("choices"))) {

            PortionChoiceGroupDisplay pc = getAccessor().getPortionChoiceGroups().createFromJSON(choiceJSON, venueId, portionUId, choiceIndex);
            // Counts entries in array order from 0, giving each choice its key suffix.
            choiceIndex++;

            choices.add(pc);
            this.getAccessor().getDaoSession().getPortionChoiceGroupDisplayDao().insertOrReplace(pc);

        }

        return p;

    }

}
