/*
 * Builds an AztecChoice from one element of a choice group's "choices" array. The choice id is
 * "<groupId>/<sortOrder>", and its content comes from exactly one display record. When "choiceId"
 * is present, a PortionChoiceGroupDisplay is stored and linked as the choice's container;
 * otherwise the choice gets a product display record uid. The method returns null only when
 * "displayRecords" is missing. A wrong record count or a parse failure is logged, and the partly
 * filled choice is still returned.
 */
package com.obtavo.model;

import android.util.Log;

import com.ixvonor.data.AztecChoice;
import com.ixvonor.data.PortionChoiceGroupDisplay;
import com.obtavo.util.Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ChoiceFinder extends com.obtavo.model.generated.ChoiceFinder {

    @Deprecated
    public ChoiceFinder(Accessor accessor) {
        super(accessor);
    }
    /**
     * Creates the Choice object from its JSON representation - where the JSON obj is the inner object of the 'choices' array
     */
    @Deprecated
    public AztecChoice createFromJSON(final JSONObject json, final long choiceGroupId, final int choiceSortOrder) throws JSONException {

        // For example, group 7 and sort order 2 give the id "7/2".
        String choiceId = String.format("%s/%s", choiceGroupId, choiceSortOrder);
        AztecChoice choice = new AztecChoice();
        choice.setId(choiceId);
        choice.setSortOrder(choiceSortOrder);
        choice.setChoiceGroupId(choiceGroupId);

        // Choice content
        if (json.has("displayRecords")) {

            JSONArray displayRecords = json.getJSONArray("displayRecords");
            List<JSONObject> displayRecordsList = Util.arrayJSONToList(displayRecords);

            // Exactly one display record is expected per choice
            if (displayRecordsList.size() == 1) {
                JSONObject joDisplayRecord = displayRecordsList.get(0);
                try {
                    // Both ids must be present and numeric. Otherwise getLong throws and the catch
                    // below logs the record.
                    long rProductDisplayRecordId = joDisplayRecord.getLong("productDisplayRecordId");
                    long rChoiceDisplayRecordId = joDisplayRecord.getLong("choiceDisplayRecordId");



                    // If you have a Choice ID then the choice content is a PHP product
                    if (json.has("choiceId") ) {
                        long phpProductId = json.getLong("choiceId");

                        // For example, choiceId 42 gives the portion id "c/42/0".
                        String phpPortionId = String.format("c/%s/%s",phpProductId, 0);
                        PortionChoiceGroupDisplay portionChoiceGroupDisplay =new PortionChoiceGroupDisplay();
                        portionChoiceGroupDisplay.setId(phpPortionId);
                        portionChoiceGroupDisplay.setPortionId(1); // there's only one portion
                        portionChoiceGroupDisplay.setChoiceGroupDisplayRecordId(rProductDisplayRecordId);

                        // insertOrReplace means reloading the same choice overwrites the earlier
                        // row with the same id instead of adding a duplicate.
                        getAccessor().getDaoSession().getPortionChoiceGroupDisplayDao().insertOrReplace(portionChoiceGroupDisplay);

                        choice.setChoiceGroupContainerId(portionChoiceGroupDisplay.getId());
                        String choiceGroupContainerUid = String.format("%s/%s", phpProductId, rProductDisplayRecordId);

                    }
                    else {
                        // your choice is just a normal product
                        long productId = json.getLong("productId");
                        // the product has no choice id

                        String displayRecordUId = String.format("%s/%s", productId, rProductDisplayRecordId );
                        // For example, product 10 with display record 5 gives the uid "10/5". A
                        // missing productId throws and is handled by the catch below.
                        choice.setDisplayRecordUId(displayRecordUId);
                    }


                }


                catch (Exception ex) {
                    // Any exception, including a missing productId, is logged with the record
                    // indented by 2, and the choice is still returned.
                    Log.e("TXD/API", "Choice with invalid productDisplayRecordId:\n " + joDisplayRecord.toString(2));
                }
            } else {
                // Zero or several records are only logged; the choice is returned without content
                // ids.
                Log.e("TXD/API", "aztec>choiceGroups[" + choiceGroupId + "]>choice[" + choiceSortOrder + "]> JSON has " + displayRecordsList.size() + " display records (expected 1 record)");
            }
        } else {
            Log.e("TXD/API", "aztec>choiceGroups[" + choiceGroupId + "]>choice[" + choiceSortOrder + "]> JSON has no display record node");
            // The only path that returns null, which ChoiceGroupFinder relies on to skip the
            // choice.
            return null;
        }

        return choice;
    }



}
