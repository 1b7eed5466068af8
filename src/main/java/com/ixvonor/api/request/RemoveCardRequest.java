/*
 * Builds the removeCard call from a vaulted card's payment method token and a venue, which is sent
 * as both venueId and siteId.
 */
package com.ixvonor.api.request;

import android.util.Pair;

import com.ixvonor.api.iOrderClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Removes a vaulted card; the result holds whether it was removed and the server's detail message. */
public final class RemoveCardRequest extends ApiRequest.Obj<Pair<Boolean, String>, iOrderClient<?>> {

    public RemoveCardRequest(final String pPaymentMethodToken, final long pVenueId) {
        super(new HashMap<String, Object>() {{
            put("paymentMethodToken", pPaymentMethodToken);
            put("venueId", pVenueId);
            put("siteId", pVenueId);
        }});
    }

    @Override
    public final Pair<Boolean, String> interpret(final iOrderClient<?> pClient, final JSONObject pJSONObject) throws JSONException {
        // A missing "success" reads as true and a missing "detail" as an empty string, so a bare
        // {} reply gives (true, "").
        return new Pair<>(pJSONObject.optBoolean("success", true), pJSONObject.optString("detail", ""));
    }

    @Override
    public final String getMethod() {
        return "removeCard";
    }
}
