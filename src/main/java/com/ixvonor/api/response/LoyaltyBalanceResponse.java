/*
 * Immutable loyalty balance for a user token and card number: a reward list, a monetary balance
 * with its denomination string, and a points total.
 */
package com.ixvonor.api.response;

import com.ixvonor.api.request.LoyaltyBalanceRequest;

import java.util.List;

public final class LoyaltyBalanceResponse {

    private final String mUserToken;
    private final String mCardNumber;
    /**
     * The element type is the LoyaltyReward class nested in LoyaltyBalanceRequest, so the request
     * and response share one reward type and this file depends on the request package.
     */
    private final List<LoyaltyBalanceRequest.LoyaltyReward> mLoyaltyRewards;
    /**
     * Held as a double, so some amounts are not exact; for example, 0.1 + 0.2 does not equal 0.3.
     * The unit travels separately in mDenomination.
     */
    private final double mMonetaryBalance;
    private final String mDenomination;
    /**
     * Points are an int kept apart from the monetary balance.
     */
    private final int mPoints;

    public LoyaltyBalanceResponse(final String userToken,
                                  final String cardNumber,
                                  final List<LoyaltyBalanceRequest.LoyaltyReward> loyaltyRewards,
                                  final double monetaryBalance,
                                  final String denomination,
                                  final int points) {
        this.mUserToken = userToken;
        this.mCardNumber = cardNumber;
        this.mLoyaltyRewards = loyaltyRewards;
        this.mMonetaryBalance = monetaryBalance;
        this.mDenomination = denomination;
        this.mPoints = points;
    }

    public final String getUserToken() {
        return mUserToken;
    }

    public final String getCardNumber() {
        return mCardNumber;
    }

    public final List<LoyaltyBalanceRequest.LoyaltyReward> getLoyaltyRewards() {
        return mLoyaltyRewards;
    }

    public final double getMonetaryBalance() {
        return mMonetaryBalance;
    }

    public final String getDenomination() {
        return mDenomination;
    }

    public final int getPoints() {
        return mPoints;
    }
}
