/*
 * Registers a user by sending the supplied credentials, plus a Facebook id when one is given,
 * inside a user JSON object. The email is kept from the credentials so that interpret can pair it
 * with the returned token in a LoginUserResponse, built with true as its last argument. The user
 * token is not transmitted with this call.
 */
package com.ixvonor.api.request;

import android.util.Log;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.LoginUserResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterUserRequest extends ApiRequest.Obj<LoginUserResponse,iOrderClient<?>> {

    private final String mEmailAddress;
    private final String mFacebookId;

    public RegisterUserRequest (final Map<String, Object> pCredentials, final String pFacebookId) {

        super(new HashMap<String, Object> () {{

            put("user", new JSONObject(new HashMap<String, Object> () {{
                // Every credential entry is copied unchanged. facebook_user_id is put afterwards,
                // so it replaces a credential key of the same name.
                for(Map.Entry<String,Object> entry:pCredentials.entrySet()) {
                    put(entry.getKey(), entry.getValue());
                }
                // A null or empty Facebook id leaves the key out entirely.
                if (pFacebookId !=null && !pFacebookId.isEmpty()) {
                    put("facebook_user_id",pFacebookId);
                }
            }}));

        }});

        // A missing email key or a null value gives an empty string.
        mEmailAddress = pCredentials.get("email") != null ? pCredentials.get("email").toString() : ("");
        mFacebookId = pFacebookId;
        Log.d("TXD/API", "register user request with " + pFacebookId);

    }

    /** create this response with the session and email, plus the json user object if present */
    @Override
    public final LoginUserResponse interpret(final iOrderClient<?> pClient, final JSONObject pJSONObject) throws JSONException {

        final String session = pJSONObject.getString("X-Auth-UserToken");

        // The user object is optional and becomes null when absent, while the token above is
        // required and throws JSONException if missing.
        JSONObject user = pJSONObject.optJSONObject("user");

        return (new LoginUserResponse(session, getEmailAddress(), user, true));
    }

    private final String getEmailAddress() { return mEmailAddress; }
    private final String getFacebookId() { return (mFacebookId); }

    @Override
    public final String getMethod() {
        return ("postRegisterUser");
    }

    /** registration does not send the user token. */
    @Override
    public final boolean isTransmitUserToken() { return false; }
}
