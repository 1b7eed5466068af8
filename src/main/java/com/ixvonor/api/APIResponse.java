/*
 * Holds the APIError and parsed JSON body that APIAsyncTask gives its callback; APIAsyncTask sets
 * the data to null on every failure path.
 */
package com.ixvonor.api;

import com.obtavo.APIError;

import org.json.JSONObject;

public class APIResponse
{
    private JSONObject mResult = null;
    private APIError mError = null;

    public APIResponse(APIError error, JSONObject result)
    {
        mError = error;
        mResult = result;
    }

    public JSONObject getData()
    {
        return mResult;
    }
    public APIError getError()
    {
        return mError;
    }
}
