/*
 * Implements BasketInteractor by adapting the order client's callback classes to the screen's
 * callbacks. Each method wraps the caller's callback in a client callback, which runs the
 * superclass handling and then forwards the payload or ApiError. It sends the request through the
 * iOrderClient held by the activity's TXDApplication, using the current venue from Accessor.
 */
package com.alnomex.basketscreen.mvp.interactor;

import com.ixvonor.api.callback.GetRewardsCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.CheckBasketResponse;
import com.ixvonor.api.response.GetRewardslResponse;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.TXDApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class BasketInteractorImpl implements BasketInteractor {

    @Override
    public void checkBasket(final CheckBasketCallback checkBasketCallback, BaseActivity activity) {
        final com.ixvonor.api.callback.CheckBasketCallback callback = new com.ixvonor.api.callback.CheckBasketCallback() {
            @Override
            public final void onRequestResult(iOrderClient client, ApiResponse response, CheckBasketResponse resp) {
                // The superclass handler runs before the basketables are forwarded, so its
                // processing happens first.
                super.onRequestResult(client, response, resp);
                checkBasketCallback.checkBasketSuccess(resp.getBasketables());
            }

            @Override
            public final void onRequestFailed(JSONObject reason, ApiError error) {
                super.onRequestFailed(reason, error);
                // The ApiError is passed on as is. The JSON reason is not forwarded.
                checkBasketCallback.onError(error);
            }
        };
        // The cast requires the activity's application to be a TXDApplication. The request uses
        // the current venue id and current basket from Accessor.
        try {
            ((TXDApplication) activity.getApplication()).getIOrderClient()
                    .getBaskets(Accessor.getCurrent().getCurrentVenueId(),
                            Accessor.getCurrent().getCurrentBasket(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException from getBaskets reaches the caller only as onJsonError. Neither the
            // success nor the error callback runs then.
            checkBasketCallback.onJsonError();
        }
    }

    @Override
    public void getRewards(RewardsCallback rewardsCallback, BaseActivity activity) {
        final GetRewardsCallback callback = new GetRewardsCallback() {
            @Override
            public final void onRequestResult(final iOrderClient client, final ApiResponse response, final GetRewardslResponse resp) {
                super.onRequestResult(client, response, resp);
                // Forwards the parsed reward list after the superclass handling.
                rewardsCallback.getRewardsSuccess(resp.getRewardItemList());
            }

            @Override
            public final void onRequestFailed(final JSONObject reason, final ApiError error) {
                super.onRequestFailed(reason, error);
                rewardsCallback.onError(error);
            }
        };
        try {
            ((TXDApplication) activity.getApplication()).getIOrderClient()
                    .getRewards(Accessor.getCurrent().getCurrentVenueId(),
                            Accessor.getCurrent().getCurrentSalesArea().getId(), callback);
        } catch (JSONException e) {
            // On JSONException only the stack trace is printed, and rewardsCallback receives no
            // call.
            e.printStackTrace();
        }
    }
}
