/*
 * After a BrainTree payment succeeds, stores the server's wait time in the shared app model;
 * nothing else from the response is used.
 */
package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.BrainTreePaymentResponse;
import com.obtavo.model.Accessor;

import org.json.JSONObject;

public class BrainTreePaymentCallback implements ApiCallback<BrainTreePaymentResponse> {

    @Override
    public void onRequestResult(iOrderClient orderClient, ApiResponse response, BrainTreePaymentResponse apiResponse) {
        try {
            // The wait time arrives as text. If it passes the validity check but is not a whole
            // number, such as "5.5", parsing fails, the stack trace is printed and the previous
            // wait time stays.
            if (iOrderClient.isValidEntity(apiResponse.getWaitTime()))
                Accessor.getCurrent().setWaitTime(Integer.parseInt(apiResponse.getWaitTime()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {

    }
}
