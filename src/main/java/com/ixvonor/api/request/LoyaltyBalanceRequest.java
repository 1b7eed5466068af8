/*
 * Parses a loyalty balance reply into a LoyaltyBalanceResponse. The response holds the user token,
 * the card number, a LoyaltyReward for each entry of rewards, the currency balance with its
 * currency code, and the points balance. The constructor passes no data map to the superclass, so
 * its argument is not sent. LoyaltyReward is an immutable holder, filled once for each reward
 * entry.
 */
package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.LoyaltyBalanceResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyBalanceRequest extends ApiRequest.Obj<LoyaltyBalanceResponse, iOrderClient<?>> {

    public LoyaltyBalanceRequest (final String pValue) {
        // pValue is not stored or put into the request data.
        super();
    }

    @Override
    public final LoyaltyBalanceResponse interpret(final iOrderClient<?> pClient, final JSONObject pJSONObject) throws JSONException {

        // Every value here is read with get*, so any missing key throws JSONException and aborts
        // the whole parse, including a single reward missing one field.
        String sessionId = pJSONObject.getString("X-Auth-UserToken");
        String cardNumber = pJSONObject.getString("cardNumber");
        JSONObject balances = pJSONObject.getJSONObject("balances");
        JSONArray jsonArray = pJSONObject.getJSONArray("rewards");

        List<LoyaltyReward> rewards = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject reward = jsonArray.getJSONObject(i);
            // canBeRedeemed is an integer flag, and only 1 counts as redeemable. So 0, 2 or -1 all
            // give false.
            boolean redeemable = reward.getInt("canBeRedeemed") == 1;
            String name = reward.getString("name");
            String description = reward.getString("description");
            Long id = reward.getLong("id");
            String imageUrl = reward.getString("imageURL");

            rewards.add(new LoyaltyReward(redeemable, name, description, id, imageUrl));
        }
        // Expected shape: balances.currency holds balance as a double and currency as a code
        // string, and balances.points holds balance as an int.
        JSONObject currency = balances.getJSONObject("currency");
        JSONObject points = balances.getJSONObject("points");
        double balance = currency.getDouble("balance");
        String currrency = currency.getString("currency");
        int pointsBalance = points.getInt("balance");

        return new LoyaltyBalanceResponse(sessionId, cardNumber, rewards, balance, currrency, pointsBalance);
    }

    @Override
    public final String getMethod() {
        return ("getLoyaltyBalance");
    }

    /**
     * Value for one reward entry; all fields are final and set only in the constructor.
     */
    public static class LoyaltyReward {
        private final boolean mRedeemable;
        private final String mName;
        private final String mDescription;
        private final Long mId;
        private final String mImageUrl;

        public LoyaltyReward(final boolean mRedeemable, final String mName, final String mDescription, final Long mId, final String mImageUrl) {
            this.mRedeemable = mRedeemable;
            this.mName = mName;
            this.mDescription = mDescription;
            this.mId = mId;
            this.mImageUrl = mImageUrl;
        }

        public final boolean isRedeemable() {
            return mRedeemable;
        }

        public final String getName() {
            return mName;
        }

        public final String getDescription() {
            return mDescription;
        }

        public final Long getId() {
            return mId;
        }

        public final String getImageUrl() {
            return mImageUrl;
        }
    }
}
