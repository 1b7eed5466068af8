/*
 * Sends a new password together with a reset token to the server's reset-by-token method and
 * reports success.
 */
package com.ixvonor.api.request;

import android.util.Log;

import com.ixvonor.api.iOrderClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest extends ApiRequest.Obj<Boolean, iOrderClient<?>> {

    public ChangePasswordRequest(final String pNewPassword, final String pRequestToken) {
        super(
                new HashMap<String, Object>() {{
                    put("newPassword", pNewPassword);
                    put("token", pRequestToken);
                }}
        );
    }

    /* (non-Javadoc)
     * @see com.ixvonor.api.request.ApiRequest#getMethod()
     */
    @Override
    public final String getMethod() {
        // The server function name; the payload keys are "newPassword" and "token".
        return "resetPasswordByToken";
    }

    @Override
    public final Boolean interpret(final iOrderClient<?> pClient, final JSONObject pResponse) throws JSONException {
        // Returns TRUE for any parsed reply; the content is only logged at debug level and never
        // checked.
        Log.d("TXD/API", "received response "+pResponse);
        return Boolean.TRUE;
    }
}
