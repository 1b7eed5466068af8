/*
 * Holds no fields and no stored state: toJson and getClassName return null, while
 * fillFromJsonObject, fillFromCursor and delete do nothing. Callers that serialise, load or name
 * objects through the base type must therefore accept null or a no-op from this type.
 */
package com.obtavo.model.generated;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class BasketResponse
    extends XsObject
{
    // ------------------------------------------------------------
    // constructor
    // ------------------------------------------------------------
    @Deprecated
    public BasketResponse( com.obtavo.model.Accessor accessor )
    {
        super( accessor );
    }
    // ------------------------------------------------------------
    // JSON
    // ------------------------------------------------------------
    @Override
    @Deprecated
    public JSONObject toJson()
    {
        // Callers must check for null before using the result, since no JSON object is built.
        return null;
    }
    @Override
    @Deprecated
    public void fillFromJsonObject( JSONObject json )
        throws JSONException,
            java.text.ParseException
    {
    }
    // ------------------------------------------------------------
    // fillFromCursor
    // ------------------------------------------------------------
    @Override
    @Deprecated
    public void fillFromCursor( android.database.Cursor cursor )
    {
    }
    // ------------------------------------------------------------
    // delete
    // ------------------------------------------------------------
    @Override
    @Deprecated
    public void delete( android.database.sqlite.SQLiteDatabase db )
    {
    }
    // ------------------------------------------------------------
    // getClassName
    // ------------------------------------------------------------
    @Override
    @Deprecated
    public String getClassName()
    {
        // Returns null, whereas BasketItem returns its own name; code that compares class names
        // must allow for null.
        return null;
    }
}
