/*
 * Receives the outcome of the check-basket call; its result and failure handlers have empty
 * bodies, so nothing is stored or shown here.
 */
package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.CheckBasketResponse;

import org.json.JSONObject;

public class CheckBasketCallback implements ApiCallback<CheckBasketResponse> {

    @Override
    public void onRequestResult(iOrderClient client, ApiResponse response, CheckBasketResponse result) {
    }

    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {
    }
}
