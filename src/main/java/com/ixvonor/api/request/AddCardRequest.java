/*
 * Builds the addCard call from a nonce, a default flag and a venue, and turns the reply into an
 * AddCardResponse.
 */
package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.AddCardResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Vaults the card behind a payment nonce for the signed in user. */
public final class AddCardRequest extends ApiRequest.Obj<AddCardResponse, iOrderClient<?>> {

    public AddCardRequest(final String pNonce, final boolean pMakeDefault, final long pVenueId) {
        super(new HashMap<String, Object>() {{
            put("nonce", pNonce);
            put("makeDefault", pMakeDefault);
            put("venueId", pVenueId);
            // The same venue id is sent under both venueId and siteId.
            put("siteId", pVenueId);
        }});
    }

    @Override
    public final AddCardResponse interpret(final iOrderClient<?> pClient, final JSONObject pJSONObject) throws JSONException {
        // A reply without "success" counts as success, and a missing "token" gives null. For
        // example, {} gives (true, null).
        return new AddCardResponse(pJSONObject.optBoolean("success", true), pJSONObject.optString("token", null));
    }

    @Override
    public final String getMethod() {
        return "addCard";
    }
}
