/*
 * Splits a user's orders into Basket objects and a separate list of failed baskets kept as raw
 * JSONObject values; both lists are stored as given and returned by reference.
 */
package com.ixvonor.api.response;

import com.ixvonor.data.Basket;

import java.util.List;

import org.json.JSONObject;

public final class MyOrdersResponse {

    private final List<Basket> mBaskets;
    private final List<JSONObject> mFailedBaskets;

    public MyOrdersResponse(final List<Basket> baskets,
                            final List<JSONObject> failedBaskets) {
        mBaskets = baskets;
        mFailedBaskets = failedBaskets;
    }

    public final List<Basket> getBaskets() {
        return mBaskets;
    }

    public final List<JSONObject> getFailedBaskets() {
        return mFailedBaskets;
    }
}
