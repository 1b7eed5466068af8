/*
 * Fetches the current user with no parameters and builds a LoginUserResponse through the static
 * createLoginResponse, which other callers can reuse with their own registration flag.
 */
package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.LoginUserResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for the API.
 */
public final class GetUserRequest extends ApiRequest.Obj<LoginUserResponse, iOrderClient<?>> {

  /**
   * Constructs a new GetUserRequest.
   *
   *
   */
  public GetUserRequest() {
    super();
  }

  @Override
  public final String getMethod() {
    return "getUser";
  }

  @Override
  public final LoginUserResponse interpret(iOrderClient<?> pClient, JSONObject json) throws JSONException {
    // A plain fetch always reports that the user did not register.
    return GetUserRequest.createLoginResponse(json, false);
  }

  public static final LoginUserResponse createLoginResponse(final JSONObject pJSON, final boolean pUserDidRegister) throws JSONException {
    // If the reply has no "user" object, jUser is null and the next line throws
    // NullPointerException. The token is optional and becomes null when absent, while "email" is
    // required.
    JSONObject jUser = pJSON.optJSONObject("user");
    return new LoginUserResponse(pJSON.optString("X-Auth-UserToken", null), jUser.getString("email"), jUser, pUserDidRegister);
  }

}
