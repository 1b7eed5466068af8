package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.LoginUserResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** login request, either by email and password or by a facebook user id. */
public final class LoginRequest extends ApiRequest.Obj<LoginUserResponse, iOrderClient<?>> {


    /** supply credentials, sent inside a <code>user</code> object with keys email & password
     * @param pEmailAddress : required.
     * @param pPassword : required. */
    public LoginRequest (final String pEmailAddress, final String pPassword) {

        super(new HashMap<String, Object>() {{
            put("user", new JSONObject(new HashMap<String, Object>() {{
                put("email",pEmailAddress);
                put("password",pPassword);
            }}));
        }});


    }

    public LoginRequest (final JSONObject pFacebookObject) {
        super (new HashMap<String, Object> () {{
            put("user", new JSONObject(new HashMap<String, Object> () {{
                // optString gives "" when "id" is absent, so the request is still built, with an
                // empty facebook_user_id.
                put("facebook_user_id", pFacebookObject.optString("id").toString ());
            }}));
        }});
    }

    /** interpret login user response by the shared util method which builds this response.
     * @return the login response. */
    @Override
    public final LoginUserResponse interpret(final iOrderClient<?> pClient, final JSONObject pJSONObject) throws JSONException {
        // Parsing is shared with GetUserRequest, so both requests build the login response the
        // same way.
        return (GetUserRequest.createLoginResponse(pJSONObject,false));
    }

    /** give api call method name. */
    @Override
    public final String getMethod() {
        // Both constructors call the same method; only the contents of "user" differ.
        return ("postLoginEmail");
    }


}
