package com.ixvonor.api.callback;

import android.util.Pair;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;

import org.json.JSONObject;

/** The result holds whether the card was removed and the server's detail message. */
public class RemoveCardCallback implements ApiCallback<Pair<Boolean, String>> {

    /**
     * Runs on the main thread, only when no error was found; a missing "success" in the answer
     * arrives as true.
     */
    @Override
    public void onRequestResult(iOrderClient client, ApiResponse response, Pair<Boolean, String> result) {
    }

    /**
     * The request holds the method name and its data, but no API credentials.
     */
    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {
    }
}
