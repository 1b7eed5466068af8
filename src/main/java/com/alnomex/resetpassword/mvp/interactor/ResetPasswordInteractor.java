/*
 * Calls the order client for the password rules config and to submit a new password with its reset
 * token.
 */
package com.alnomex.resetpassword.mvp.interactor;

import com.ixvonor.api.callback.ApiCallback;
import com.ixvonor.api.iOrderClient;

import org.json.JSONObject;

public interface ResetPasswordInteractor {

    void getPasswordConfig(iOrderClient client, ApiCallback<JSONObject> callback);

    void sendPasswordToApi(iOrderClient client, String newPassword, String token, ApiCallback<Boolean> callback);
}
