/*
 * Sends a loyalty card number under loyalty_card to ask for its PIN to be resent. The reply is
 * logged in full, and its detail text is wrapped in a ResetPinResponse.
 */
package com.ixvonor.api.request;

import android.util.Log;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ResetPinResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** requests the pin of the given loyalty card number to be resent. */

public final class ResetLoyaltyPinRequest extends ApiRequest.Obj<ResetPinResponse,iOrderClient<?>> {

    public ResetLoyaltyPinRequest (final String cardNumber) {
        super(new HashMap<String, Object> () {{
            put("loyalty_card",cardNumber);
        }});
    }

    @Override
    public final ResetPinResponse interpret(final iOrderClient<?> pClient, final JSONObject pJSONObject) throws JSONException {
        Log.d("TXD/API8", "response " + pJSONObject.toString());
        // optString returns an empty string when detail is absent, so a response is built even
        // without it.
        String detail = pJSONObject.optString("detail");

        return (new ResetPinResponse(detail));
    }

    @Override
    public final String getMethod() {
        return ("loyaltyResendPin");
    }
}
