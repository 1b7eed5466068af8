/*
 * What the loyalty balance screen offers its presenter: toolbar, styling, points, balance, rewards
 * list, an empty state with optional button, logo and rewards list, the refresh indicator, and
 * running work on the UI thread.
 */
package com.ixvonor.activity.loyalty.mvp.view;

import com.ixvonor.api.request.LoyaltyBalanceRequest;

import java.util.List;

public interface LoyaltyBalanceView {

    void onShowEmptyView(String pTitle, String pSubtitle, boolean pShowButton,
                         boolean pShowLogo, boolean pShowLoyaltyRewardsList);

    void setSwipeLayoutRefresh(boolean pIsRefresh);

    void setToolbar(String pTitle);

    void setLayoutManager();

    void setStyledPointsAndBalanceSection(String pLoyaltyPointsWording);

    void setStyledBackground();

    void setLoyaltyPoints(String pPoints);

    void setLoyaltyBalance(String pBalance);

    void setLoyaltyRewardsList(List<LoyaltyBalanceRequest.LoyaltyReward> pLoyaltyRewards);

    void onHideEmptyView();

    void runOnUiThread(Runnable pRunnable);
}
