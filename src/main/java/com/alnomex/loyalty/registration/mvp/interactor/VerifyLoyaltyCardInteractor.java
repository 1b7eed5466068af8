/*
 * Declares the contract for asynchronous loyalty-card verification and PIN reset requests. Each
 * request reports back through one callback that carries either a detail string or an API error.
 */
package com.alnomex.loyalty.registration.mvp.interactor;

import com.ixvonor.api.response.ApiError;
import com.obtavo.txdvenues.BaseActivity;

import java.util.Map;

public interface VerifyLoyaltyCardInteractor {

    void verifyLoyalty(boolean isVerifyRequest, BaseActivity activity, Map<String, Object> loyaltyVerifyAttributes, Callback callback);

    void resetPinLoyalty(BaseActivity activity, String username, Callback callback);

    interface Callback {
        void onSuccess(String details);
        void onError(ApiError apiError);
    }

}
