/*
 * Carries a user update: the constructor copies every entry of the given map into a JSON object
 * under the single data key "user", and interpret builds a LoginUserResponse from the reply's auth
 * token, the returned user object and its email.
 */
package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.LoginUserResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserRequest extends ApiRequest.Obj<LoginUserResponse, iOrderClient<?>> {
	
	public UpdateUserRequest(Map<String, Object> pCredentials) {
		super(new HashMap<String, Object>() {
			{
				put("user", new JSONObject(new HashMap<String, Object>() {
					{
						for (Map.Entry<String, Object> entry : pCredentials.entrySet()) {
							put(entry.getKey(), entry.getValue());
						}
					}
				}));
			}
		});
	}

	@Override
	public final LoginUserResponse interpret(iOrderClient<?> client, JSONObject object) throws JSONException {
		// getString throws JSONException when the token is missing, so a reply without it fails
		// rather than producing a response.
		final String authToken = object.getString("X-Auth-UserToken");
		final JSONObject user = object.optJSONObject("user");
		return new LoginUserResponse(authToken, user.getString("email"), user, false);
	}

	@Override
	public String getMethod() {
		return "putMe";
	}

}
