/*
 * Receives the outcome of the add-card call; both handler bodies are empty, so neither a result
 * nor a failure changes any state here.
 */
package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.AddCardResponse;

import org.json.JSONObject;

public class AddCardCallback implements ApiCallback<AddCardResponse> {

    @Override
    public void onRequestResult(iOrderClient client, ApiResponse response, AddCardResponse result) {
    }

    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {
    }
}
