/*
 * Base finder that adds lazily fetched preferences, a method returning a clone with replaced
 * filters, and a parser that turns an error-shaped API response into an APIError.
 */
package com.obtavo.model;

import com.obtavo.APIError;
import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.txdvenues.prefs.Preferences;

import org.json.JSONObject;

@Deprecated
public abstract class Finder<ObjectType extends XsObject> extends com.obtavo.model.generated.Finder<ObjectType> {

    /**
     * Cache filled by getPrefs on first use; null until then.
     */
    @Deprecated
    protected Preferences _Preferences = null;

    @Deprecated
    public Finder(Accessor a)
    {
        super(a);
    }

    @Deprecated
    public Preferences getPrefs()
    {
        // Fetched once from the accessor and reused; a null result is asked for again on each
        // call.
        if(_Preferences == null)
        {
            _Preferences = getAccessor().getPreferences();
        }

        return _Preferences;
    }

    @Deprecated
    public Finder<ObjectType> filters(ExpressionCollection<Filter> filters)
    {
        // The new filter collection is set on the object clone() returns, which goes back to the
        // caller for chaining.
        Finder<ObjectType> result = (Finder<ObjectType>)this.clone();
        result.mFilters = filters;

        return result;
    }

    @Deprecated
    public APIError getAPIErrorFromJSONObject(JSONObject json)
    {
        APIError error = null;

        try
        {
            // Only a string response equal to "error" in any case counts; any other JSON returns
            // null, meaning no error.
            if(json.has("response")  && json.get("response") instanceof String && json.getString("response").equalsIgnoreCase("error"))
            {
                // detail wins over message: {"response":"ERROR","message":"m"} gives APIError(0,
                // "m"), and adding "detail":"d" gives "d"; code stays 0 when absent.
                String detail = json.optString("detail", null);
                int code = 0;

                if(json.has("code"))
                    code = json.getInt("code");

                String message = detail == null ? json.getString("message") : detail;

                error = new APIError(code, message);
            }

        }
        catch(NullPointerException ex)
        {
            // A null json throws here and is reported as a lost connection.
            ex.printStackTrace();
            error = APIError.noInternetConnectionError();
        }
        catch(Exception ex)
        {
            // Any other failure, such as a missing message with no detail or a non-integer code,
            // becomes a JSON encoding error.
            ex.printStackTrace();
            error = APIError.jsonEncodingError();
        }

        return error;
    }
}
