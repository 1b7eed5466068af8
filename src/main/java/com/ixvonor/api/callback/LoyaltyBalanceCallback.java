/*
 * On a loyalty balance result, stores the user token and card number from the response in the
 * client's preferences; a failure is ignored.
 */
package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.LoyaltyBalanceResponse;

import org.json.JSONObject;

public class LoyaltyBalanceCallback implements ApiCallback<LoyaltyBalanceResponse> {

    @Override
    public void onRequestResult(iOrderClient client, ApiResponse response, LoyaltyBalanceResponse result) {
        // Overwrites any token and loyalty code already stored with the values from this result.
        client.getPreferences().setXAuthToken(result.getUserToken());
        client.getPreferences().setLoyaltyCode(result.getCardNumber());
    }

    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {
    }
}
