/*
 * Holds a private abstract nested type whose single method fills an instance from a JSON object.
 */
package com.obtavo.model.generated;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ServerTypes
{
	@Deprecated
    private static abstract class ServerType
	{
	    public abstract void fillFromJson(JSONObject pJsonObject) throws JSONException, ParseException;
	}
}
