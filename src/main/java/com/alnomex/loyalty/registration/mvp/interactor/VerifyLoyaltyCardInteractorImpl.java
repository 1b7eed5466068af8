/*
 * Connects the loyalty verification and PIN-reset contract to the application's order client. Each
 * method wraps the caller's callback in a client-specific request callback. That request callback
 * runs its superclass handling first, then forwards the outcome: success as a detail string,
 * failure as the API error. The order client is reached by casting the activity's application
 * object, so the activity must belong to that application class.
 */
package com.alnomex.loyalty.registration.mvp.interactor;

import com.ixvonor.api.callback.ResetLoyaltyPinCallback;
import com.ixvonor.api.callback.VerifyLoyaltyCardCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.ResetPinResponse;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.TXDApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyLoyaltyCardInteractorImpl implements VerifyLoyaltyCardInteractor {

    @Override
    public void verifyLoyalty(boolean isVerifyRequest, BaseActivity activity, Map<String, Object> loyaltyVerifyAttributes, final Callback callback) {
        final VerifyLoyaltyCardCallback requestCallback = new VerifyLoyaltyCardCallback() {

            @Override
            public final void onRequestResult(iOrderClient client, ApiResponse response,
                                              Boolean isSuccess) {
                super.onRequestResult(client, response, isSuccess);

                // A result whose success flag is false calls neither callback method, so the
                // caller is not told anything in that case.
                if (isSuccess) {
                    callback.onSuccess("");
                }
            }

            @Override
            public final void onRequestFailed(JSONObject jsonObject, ApiError apiError) {
                super.onRequestFailed(jsonObject, apiError);
                callback.onError(apiError);
            }

        };
        // If building the request throws a JSON exception, the exception is only printed. Neither
        // callback method runs, so the caller never receives a result.
        try {
            ((TXDApplication) activity.getApplication()).getIOrderClient().verifyLoyaltyCard(isVerifyRequest, loyaltyVerifyAttributes, requestCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetPinLoyalty(BaseActivity activity, String loyaltyCardNumber, final Callback callback) {
        final ResetLoyaltyPinCallback requestCallback = new ResetLoyaltyPinCallback() {

            @Override
            public final void onRequestResult(iOrderClient client, ApiResponse response,
                                              ResetPinResponse resetPinResponse) {
                super.onRequestResult(client, response, resetPinResponse);

                // The success detail is the reset response's detail message, forwarded unchanged.
                callback.onSuccess(resetPinResponse.getDetailMessage());
            }

            @Override
            public final void onRequestFailed(JSONObject jsonObject, ApiError apiError) {
                super.onRequestFailed(jsonObject, apiError);

                callback.onError(apiError);
            }
        };
        // As with verification, a JSON exception here is printed and the callback is never
        // invoked.
        try {
            ((TXDApplication) activity.getApplication()).getIOrderClient().resetLoyaltyPin(loyaltyCardNumber, requestCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
