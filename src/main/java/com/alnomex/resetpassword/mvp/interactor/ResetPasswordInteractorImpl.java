/*
 * Forwards both requests to the order client it is given; the password rules are read from the
 * sign-up config.
 */
package com.alnomex.resetpassword.mvp.interactor;

import com.ixvonor.api.callback.ApiCallback;
import com.ixvonor.api.iOrderClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordInteractorImpl implements ResetPasswordInteractor {

    @Override
    public void getPasswordConfig(iOrderClient client, ApiCallback<JSONObject> callback) {
        try {
            client.getSignUpConfig(callback);
        } catch (JSONException e) {
            // On JSONException only the trace is printed and the callback is never invoked;
            // sendPasswordToApi below behaves the same way.
            e.printStackTrace();
        }
    }

    @Override
    public void sendPasswordToApi(iOrderClient client, String newPassword, String token, ApiCallback<Boolean> callback) {
        try {
            client.onChangePassword(newPassword, token, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
