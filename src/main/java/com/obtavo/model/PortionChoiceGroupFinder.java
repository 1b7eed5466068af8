/*
 * Builds a PortionChoiceGroupDisplay from one choice JSON entry, keyed by the parent portion's
 * unique id and the entry's position. When displayRecordId is 1 it substitutes the first display
 * record of the referenced choice group.
 */
package com.obtavo.model;

import android.util.Log;

import com.ixvonor.data.AztecChoiceGroup;
import com.ixvonor.data.PortionChoiceGroupDisplay;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PortionChoiceGroupFinder extends com.obtavo.model.generated.PortionChoiceGroupFinder {

    public PortionChoiceGroupFinder(Accessor a) {
        super(a);
    }

    public PortionChoiceGroupDisplay createFromJSON(JSONObject jsonObject, long venueId, String portionUId, int choiceIndex) throws JSONException {

        // For example, portion key "12/5/40" and index 2 give "12/5/40/2".
        String uniqueId = String.format("%s/%s", portionUId, choiceIndex);

        PortionChoiceGroupDisplay pcgd = new PortionChoiceGroupDisplay();
        pcgd.setId(uniqueId);
        // portionId is required and throws to the caller; the display record lookup below catches
        // its own failures.
        pcgd.setPortionId(jsonObject.getInt("portionId"));
        pcgd.setPortionUId(portionUId);

        try {

            long choiceId = jsonObject.getLong("displayRecordId");
            long pChoiceId = jsonObject.getLong("choiceId");

            if (choiceId == 1) {

                //take the display record from the choice group itself...
                AztecChoiceGroup choiceGroup = this.getAccessor().getDaoSession().getAztecChoiceGroupDao().loadByRowId(pChoiceId);

                if (choiceGroup.getDisplayRecordList().size() > 0){
                    choiceId = choiceGroup.getDisplayRecordList().get(0).getId();
                } else {
                    throw new JSONException("PortionChoiceGroup[" + pChoiceId + "] with invalid displayRecordId");
                }

            }

            pcgd.setChoiceGroupDisplayRecordId(choiceId);

        } catch (Exception ex) {
            // Any failure here, including a missing choice group or an empty record list, leaves
            // the display record id unset but still returns the object.
            ex.printStackTrace();
            Log.e("TXD/API", "PortionChoiceGroup with invalid displayRecordId " + jsonObject.toString(2));
        }


        return pcgd;

    }
}
