/*
 * Contract between the loyalty presenter and its data source: one asynchronous balance fetch that
 * reports to a callback, plus getters for the screen's display strings.
 */
package com.ixvonor.activity.loyalty.mvp.interactor;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.request.LoyaltyBalanceRequest;

import java.util.List;

public interface LoyaltyBalanceInteractor {

    void getLoyaltyBalance(iOrderClient pIOrderClient, LoyaltyBalanceInteractorCallback pLoyaltyBalanceInteractorCallback);

    String getEmptyLoyaltyRewardsText();

    String getEmptyLoyaltyRewardsTitle();

    String getEmptyLoyaltyRewardsSubtitle();

    String getLoyaltyCardToolbarTitle();

    String getLoyaltyPointsPhrase();

    /**
     * Receives the outcome of a balance fetch; points and balance may arrive null, and the
     * presenter then shows zero.
     */
    interface LoyaltyBalanceInteractorCallback {

        void onSuccess(Integer pPoints, Double pBalance, String pCurrencyCode,
                       List<LoyaltyBalanceRequest.LoyaltyReward> pLoyaltyRewards);

        void onError();
    }

}
