/*
 * Receives the outcome of the rewards call; its result and failure handlers are empty, so the
 * response changes no state in this class.
 */
package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.GetRewardslResponse;

import org.json.JSONObject;

public class GetRewardsCallback implements ApiCallback<GetRewardslResponse> {

    @Override
    public void onRequestResult(iOrderClient client, ApiResponse response, GetRewardslResponse result) {
    }

    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {
    }
}
