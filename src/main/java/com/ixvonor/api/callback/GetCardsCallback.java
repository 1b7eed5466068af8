/*
 * Receives the outcome of the get-cards call; both handlers have empty bodies, so neither a result
 * nor a failure has any effect here.
 */
package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.GetCardsResponse;

import org.json.JSONObject;

public class GetCardsCallback implements ApiCallback<GetCardsResponse> {

    @Override
    public void onRequestResult(iOrderClient client, ApiResponse response, GetCardsResponse result) {
    }

    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {
    }
}
