/*
 * Visitor with one onVisit overload per basket entry type (BasketItem, DaoVoucher, RewardItem);
 * Basketable entries accept a visitor via onVisited and expose grouping, quantity and JSON
 * conversion.
 */
package com.ixvonor.data;

import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public interface IBasketableVisitor {

    void onVisit(BasketItem item);

    void onVisit(DaoVoucher voucher);

    void onVisit(RewardItem reward);

    interface Basketable extends Parcelable {

        void onVisited(IBasketableVisitor visitor);

        long getBasketGroupId();

        String getBasketGroupName();

        int getQuantity();

        BasketItem getBasketItem();

        JSONObject convertToJSON() throws JSONException;
    }
}
