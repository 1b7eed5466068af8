/*
 * Upserts one menu display item choice from JSON through a SQLiteDatabase the caller supplies.
 * createFromJSON looks up a record by menu display item id and choice display record id, copies
 * the JSON values onto the object it gets back, then updates or inserts it.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class MenuDisplayItemChoiceFinder extends com.obtavo.model.generated.MenuDisplayItemChoiceFinder {

    @Deprecated
    public MenuDisplayItemChoiceFinder(Accessor oAccessor)
    {
        super(oAccessor);
    }

    @Deprecated
    public MenuDisplayItemChoice createFromJSON(JSONObject oJSONObject, long menuDisplayItemId, SQLiteDatabase oSQLiteDatabase) throws JSONException {
        //Create local variables for readability
        JSONObject oJSONdisplayRecords = oJSONObject.getJSONObject("displayRecords");
        long choiceDisplayRecordId = oJSONdisplayRecords.getLong("choiceDisplayRecordId");
        //Find mdic
        ExpressionCollection<Filter> filters = new ExpressionCollection<Filter>();
        filters.add(new Filter("menuDisplayItem_id", 1, menuDisplayItemId));
        filters.add(new Filter("choiceDisplayRecord_id", 1, choiceDisplayRecordId));
        // The same filters go both to filters() and to getFirst; the returned object is used
        // directly.
        MenuDisplayItemChoice oMenuDisplayItemChoice = getAccessor().getMenuDisplayItemChoices().filters(filters).getFirst(filters);
        //Assign values from the JSON to the object created or fetched from the database
        oMenuDisplayItemChoice.setMenuDisplayItemId(menuDisplayItemId);
        oMenuDisplayItemChoice.setProductId(oJSONObject.getLong("productId"));
        // An empty displayOrderId gives priority 0; "7" gives 7; a non-numeric string throws
        // NumberFormatException.
        oMenuDisplayItemChoice.setPriority(oJSONObject.getString("displayOrderId").equalsIgnoreCase("") ? 0 : Long.parseLong(oJSONObject.getString("displayOrderId")));
        oMenuDisplayItemChoice.setProductDisplayRecordId(oJSONdisplayRecords.getLong("productDisplayRecordId"));
        oMenuDisplayItemChoice.setChoiceDisplayRecordId(choiceDisplayRecordId);
        //Update or create

        if (oMenuDisplayItemChoice.isFromDatabase())
            oMenuDisplayItemChoice.update(oSQLiteDatabase);
        else
            oMenuDisplayItemChoice.insert(oSQLiteDatabase);
        return oMenuDisplayItemChoice;

    }
}
