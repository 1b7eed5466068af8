/*
 * Actions of the loyalty balance screen's presenter: styles, layout refresh, received points,
 * balance and rewards, and observer registration.
 */
package com.ixvonor.activity.loyalty.mvp.presenter;

import com.ixvonor.api.request.LoyaltyBalanceRequest;

import java.util.List;

public interface LoyaltyBalancePresenter {

    void initStyles();

    void onUpdateLayout(boolean pIsRefresh);

    void onProcessResults(Integer pPoints, Double pBalance, String pCurrencyCode,
                          List<LoyaltyBalanceRequest.LoyaltyReward> pLoyaltyRewards);

    void registerNewObserver();

    void unregisterObserver();
}
