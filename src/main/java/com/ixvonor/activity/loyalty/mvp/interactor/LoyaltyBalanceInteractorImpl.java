/*
 * Fetches the loyalty balance through the order client, turns the result into calls on the
 * interactor callback, and reads the screen's text from the StyleHelper singleton. The request
 * uses the auth token from the current Accessor's preferences. A successful response forwards
 * points, monetary balance, denomination and rewards. A failed request, or a JSONException thrown
 * by the client call, reports onError.
 */
package com.ixvonor.activity.loyalty.mvp.interactor;

import android.util.Log;

import com.ixvonor.api.callback.LoyaltyBalanceCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.LoyaltyBalanceResponse;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.prefs.StyleHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyBalanceInteractorImpl implements LoyaltyBalanceInteractor {

    @Override
    public void getLoyaltyBalance(iOrderClient pIOrderClient, final LoyaltyBalanceInteractorCallback pLoyaltyBalanceInteractorCallback) {

         // Adapts the API callback to the interactor callback; both overrides call super first, so
         // the base class handling runs before the result is forwarded.
         LoyaltyBalanceCallback loyaltyBalanceCallback = new LoyaltyBalanceCallback() {
            @Override
            public final void onRequestResult(iOrderClient pIOrderClient, ApiResponse pApiResponse, LoyaltyBalanceResponse pLoyaltyBalanceResponse) {
                super.onRequestResult(pIOrderClient, pApiResponse, pLoyaltyBalanceResponse);
                pLoyaltyBalanceInteractorCallback.onSuccess(
                        pLoyaltyBalanceResponse.getPoints(),
                        pLoyaltyBalanceResponse.getMonetaryBalance(),
                        pLoyaltyBalanceResponse.getDenomination(),
                        pLoyaltyBalanceResponse.getLoyaltyRewards());
            }

            @Override
            public final void onRequestFailed(JSONObject pJsonObject, ApiError pApiError) {
                super.onRequestFailed(pJsonObject, pApiError);
                Log.d("TXD/API", "request failed @ " + pJsonObject);
                pLoyaltyBalanceInteractorCallback.onError();
            }
        };

        // A JSONException from the client call is reported through onError right here, on the
        // caller's thread, rather than through the API callback.
        try {
            pIOrderClient.getLoyaltyBalance(
                    Accessor.getCurrent()
                            .getPreferences()
                            .getXAuthToken(),
                    loyaltyBalanceCallback
            );
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("TXD/API", e.getMessage());
            pLoyaltyBalanceInteractorCallback.onError();
        }
    }

    @Override
    public String getEmptyLoyaltyRewardsText() {
        return StyleHelper.getInstance().getEmptyLoyaltyRewardsText();
    }

    @Override
    public String getEmptyLoyaltyRewardsTitle() {
        return StyleHelper.getInstance().getEmptyLoyaltyRewardsTitle();
    }

    @Override
    public String getEmptyLoyaltyRewardsSubtitle() {
        return StyleHelper.getInstance().getEmptyLoyaltyRewardsSubtitle();
    }

    /**
     * The toolbar title is taken from StyleHelper's view-balance button title, not from a separate
     * toolbar string.
     */
    @Override
    public String getLoyaltyCardToolbarTitle() {
        return StyleHelper.getInstance().getLoyaltyCardViewBalanceButtonTitle();
    }

    /**
     * Prefixes the configured phrase, so a phrase of "Points" yields "Current Points".
     */
    @Override
    public String getLoyaltyPointsPhrase() {
        return "Current " + StyleHelper.getInstance().getLoyaltyPointsPhrase();
    }
}
