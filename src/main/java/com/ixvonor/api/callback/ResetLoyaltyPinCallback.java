/*
 * Receives the outcome of a loyalty PIN reset: a ResetPinResponse on success, or an ApiError with
 * the request data on failure. Both handlers take no action.
 */
package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.ResetPinResponse;

import org.json.JSONObject;

public class ResetLoyaltyPinCallback implements ApiCallback<ResetPinResponse> {

    @Override
    public void onRequestResult(iOrderClient client, ApiResponse response, ResetPinResponse result) {
    }

    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {
    }
}
