package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Fetches the form configurations (register, editUser, linkLoyaltyAccount); the answer is passed on as it is. */
public final class SignUpConfigRequest extends ApiRequest.Obj<JSONObject, iOrderClient<?>> {

    @Override
    public final JSONObject interpret(final iOrderClient<?> pClient, final JSONObject pJSONObject) throws JSONException {
        // The answer is passed on as it is, after iOrderClient has already checked it for server
        // errors.
        return pJSONObject;
    }

    @Override
    public final String getMethod() {
        return "getSignUpConfig";
    }
}
