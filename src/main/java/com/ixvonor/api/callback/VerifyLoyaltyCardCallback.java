/*
 * Receives the outcome of a loyalty card check: a Boolean on success, or an ApiError with the
 * request data on failure. Both handlers take no action.
 */
package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;

import org.json.JSONObject;

public class VerifyLoyaltyCardCallback implements ApiCallback<Boolean> {

    @Override
    public void onRequestResult(iOrderClient client, ApiResponse response, Boolean result) {
    }

    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {
    }
}
