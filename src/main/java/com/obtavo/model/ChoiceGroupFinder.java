/*
 * Parses one choice group JSON object into an AztecChoiceGroup. As it does so, it writes the
 * group's display records, group-to-record join rows and choices to the DAO session with
 * insertOrReplace. Display records and choices are built by the DisplayRecords and Choices
 * finders. Choices are indexed in JSON order, and null ones are skipped. The returned group holds
 * its id, name and count limits.
 */
package com.obtavo.model;

import com.ixvonor.data.AztecChoice;
import com.ixvonor.data.AztecChoiceGroup;
import com.ixvonor.data.ChoiceGroupDisplayRecord;
import com.ixvonor.data.JoinChoiceGroupToDisplayRecord;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ChoiceGroupFinder extends com.obtavo.model.generated.ChoiceGroupFinder {

   public ChoiceGroupFinder(Accessor accessor) {
       super(accessor);
   }

    /**
     * Creates the choice group from JSON and stores its display records and choices
     */
    public AztecChoiceGroup createFromJSON(JSONObject json) throws JSONException {

        AztecChoiceGroup choiceGroup = new AztecChoiceGroup();
        // Both "id" and "name" are required; getLong and getString throw JSONException without
        // them.
        long choiceGroupId = json.getLong("id");
        choiceGroup.setId(choiceGroupId);

        choiceGroup.setName(json.getString("name"));

        // Process min/max count for choice group
        if(json.has("maximum") || json.has("minimum") || json.has("inclusive")) {
            choiceGroup.setInclusive(json.optInt("inclusive", 0));
            choiceGroup.setMinimum(json.optInt("minimum", 0));
            choiceGroup.setMaximum(json.optInt("maximum", -1));

        }
        else {
            choiceGroup.setInclusive(json.optInt("inclusive", 0));
            choiceGroup.setMinimum(json.optInt("minimum", 1));
            choiceGroup.setMaximum(json.optInt("maximum", 1));
        }

        // Process default choices
        JSONArray defaultChoiceIds = json.optJSONArray("defaults");

        // Holds the product ids listed under "defaults"; it stays empty when that array is absent.
        List<Long> defaults = new ArrayList<>();
        if (defaultChoiceIds != null) {
            for (int i = 0; i < defaultChoiceIds.length(); i++) {
                defaults.add(defaultChoiceIds.getLong(i));
            }
        }

        // populate displayRecords
        JSONArray choiceDisplayRecords = json.getJSONArray("displayRecords");
        List<ChoiceGroupDisplayRecord> choiceGroupDisplayRecords = new ArrayList<>();
        List<JoinChoiceGroupToDisplayRecord> joinChoiceGroupToDisplayRecords = new ArrayList<>();
        List<JSONObject> cdRecords = Util.arrayJSONToList(choiceDisplayRecords);
        for (JSONObject joDisplayRecord : cdRecords) {
            // The DisplayRecords finder builds each record for this group id, and it is saved
            // before its join row.
            ChoiceGroupDisplayRecord choiceDisplayRecord = getAccessor().getDisplayRecords().createChoiceGroupDisplayRecord(joDisplayRecord , choiceGroupId);

            choiceGroupDisplayRecords.add(choiceDisplayRecord);
            // add to DB
            getAccessor().getDaoSession().getChoiceGroupDisplayRecordDao().insertOrReplace(choiceDisplayRecord);

            // create linking many-to-many records

            // 1:N cgDisplayRecord (Choice group) -> choiceGroup (N)

            JoinChoiceGroupToDisplayRecord choiceGroupToDisplayRecord = new JoinChoiceGroupToDisplayRecord(String.format("%s/%s", choiceGroupId, choiceDisplayRecord.getId()), choiceGroupId, choiceDisplayRecord.getId() );
            // The join id is "<groupId>/<displayRecordId>", for example "7/15", so reloading
            // replaces the existing join row instead of adding a duplicate.
            joinChoiceGroupToDisplayRecords.add(choiceGroupToDisplayRecord);
            getAccessor().getDaoSession().getJoinChoiceGroupToDisplayRecordDao().insertOrReplace(choiceGroupToDisplayRecord);

        }

        // Populate choices
        List<AztecChoice> choices = new ArrayList<AztecChoice>();
        JSONArray jaChoices = json.getJSONArray("choices");

        List<JSONObject> choicesJson = Util.arrayJSONToList(jaChoices);
        int choiceIndex = 0;
        for (JSONObject joChoiceJson : choicesJson) {
            // choiceIndex becomes the choice's sort order and part of its "<groupId>/<index>" id.
            AztecChoice choice = getAccessor().getChoices().createFromJSON(joChoiceJson, choiceGroupId, choiceIndex);

            // Set if default
            if (joChoiceJson.has("productId")) {
                // Defaults are matched by productId only, so a choice described by "choiceId"
                // alone is never marked default.
                final long productId = joChoiceJson.getLong("productId");
                Long defChoiceId = new Long(productId);
                if (defaults.contains(defChoiceId)) {
                    choice.setIsDefault(true);
                }
            }

            // Null choices are skipped without using up an index. For example, if the second of
            // three has no display records, the third gets index 1.
            if (choice != null) {
                choiceIndex++;
                choices.add(choice);
                // never forget to insert to DB, with a replace on
                getAccessor().getDaoSession().getAztecChoiceDao().insertOrReplace(choice);
            }


        }

        return choiceGroup;
    }
}
