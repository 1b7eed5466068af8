/*
 * Turns display record JSON into model objects and storage rows. The JSONArray overload upserts
 * DisplayRecord rows through the given database, and the other two updateDisplayRecords overloads
 * only resolve a JSON key down to it, with "displayRecords" as the default key.
 * createProductDisplayRecord builds a data-layer record with a slash-joined uid and writes its
 * keyword join rows through the accessor's DAO session. createChoiceGroupDisplayRecord only fills
 * a record tied to a choice group id. Each of them throws JSONException when a required name or
 * description is absent.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvonor.data.ChoiceGroupDisplayRecord;
import com.ixvonor.data.JoinDisplayRecordToKeyword;
import com.ixvonor.data.JoinDisplayRecordToKeywordDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class DisplayRecordFinder extends com.obtavo.model.generated.DisplayRecordFinder {

    @Deprecated
    public DisplayRecordFinder(Accessor accessor) {
        super(accessor);
    }

    @Deprecated
    public List<DisplayRecord> updateDisplayRecords(JSONObject json, SQLiteDatabase DB) throws JSONException
    {
        return updateDisplayRecords(json, DB, "displayRecords");
    }

    @Deprecated
    public List<DisplayRecord> updateDisplayRecords(JSONObject json, SQLiteDatabase DB, String jsonKey) throws JSONException {
        // getJSONArray throws JSONException when the key is absent or holds a non-array, so
        // nothing is written in that case.
        JSONArray array = json.getJSONArray(jsonKey);
        return updateDisplayRecords(array, DB);
    }

    @Deprecated
    public List<DisplayRecord> updateDisplayRecords(JSONArray array, SQLiteDatabase DB) throws JSONException
    {
        // Create the list of objects to return
        List<DisplayRecord> objects = new ArrayList();

        // Each element is written before the next is read, so an exception midway leaves earlier
        // rows stored and returns no list.
        for(int i = 0; i < array.length(); i++)
        {
            // Each element of the array is expected to be a JSON object
            JSONObject object = (JSONObject)array.get(i);

            long id = -1;

            try
            {
                // A missing or non-numeric id lands in the catch, which logs the whole element
                // indented by two spaces and moves on; the returned list then lacks that element.
                id = object.getLong("id");
            }
            catch(Exception ex)
            {
                // Not a valid id for some reason, so skip this element
                Log.e("TXD/API", "Display record with invalid id "+object.toString(2));
                continue;
            }


            // Whether the row is updated or inserted below depends on isFromDatabase of whatever
            // getById returns for this id.
            DisplayRecord r = getById(id);

            r.setId(id);
            // getString throws on a missing name or description, which aborts the remaining
            // elements.
            r.setName(object.getString("name"));
            r.setDescription(object.getString("description"));

            if(r.isFromDatabase())
                r.update(DB);
            else
                r.insert(DB);

            objects.add(r);
        }

        return objects;
    }

    /**
     * Create a DisplayRecord from JSON
     */
    @Deprecated
    public com.ixvonor.data.DisplayRecord createProductDisplayRecord(JSONObject json, String productUId, Long uidPrefix) throws JSONException
    {
        // Only the keyword join rows below are persisted here; the returned record is left for the
        // caller to store.
        com.ixvonor.data.DisplayRecord rec = new com.ixvonor.data.DisplayRecord();

        long id = -1;

        try
        {
            id = json.getLong("id");
        }
        catch(Exception ex)
        {
            // A missing or non-numeric id yields null before any keyword rows are written.
            return null;
        }

        // Example: uidPrefix 7 and id 42 give "7/42"; a null prefix prints as "null/42".
        String uid = String.format("%s/%s", uidPrefix, id);

        rec.setUid(uid);
        rec.setDisplayRecordId(id);
        rec.setDisplayName(json.getString("name"));
        rec.setDisplayDescription(json.getString("description"));
        rec.setProductUId(productUId);

        if(json.has("keywords")) {
            // Keywords array
            JSONArray karray = json.getJSONArray("keywords");

            // Keyword manager
            JoinDisplayRecordToKeywordDao keywordDao = getAccessor().getDaoSession().getJoinDisplayRecordToKeywordDao();
            int len = karray.length();

            List<JoinDisplayRecordToKeyword> keywords = new ArrayList<JoinDisplayRecordToKeyword>();


            // Each keyword id k gives a join row holding uid "<record uid>/k" (e.g. "7/42/5"), the
            // record uid and k; a repeated k yields the same join uid.
            for(int i = 0; i < len; i++) {
                // Create the join entry
                JoinDisplayRecordToKeyword keyword = new JoinDisplayRecordToKeyword(
                        String.format("%s/%s", uid, karray.getLong(i)), // uid,
                        uid, // UID of display record
                        karray.getLong(i) ); // id of keyword

                keywords.add(keyword);
                // Rows are written as the loop runs, so a non-numeric entry throws after earlier
                // keywords are already stored.
                keywordDao.insertOrReplace(keyword);
            }
        }

        return rec;
    }

    /**
     * Create a DisplayRecord from JSON for a choice group (so a display
     * record with a choice group FK).
     */
    @Deprecated
    public ChoiceGroupDisplayRecord createChoiceGroupDisplayRecord(JSONObject json, long choiceGroupId) throws JSONException
    {
        ChoiceGroupDisplayRecord rec = new ChoiceGroupDisplayRecord();

        long id = -1;

        try
        {
            // On a missing or non-numeric id the stack trace is printed and the record keeps id -1
            // rather than being skipped.
            id = json.getLong("id");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        rec.setId(id);
        rec.setDisplayName(json.getString("name"));
        rec.setDisplayDescription(json.getString("description"));
        rec.setChoiceGroupId(choiceGroupId);

        return rec;
    }
}
