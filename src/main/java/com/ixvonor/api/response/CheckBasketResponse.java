/*
 * Holds the basketables read from a basket check. The constructor stores the given list and the
 * getter returns that same list, without copying it.
 */
package com.ixvonor.api.response;

import com.ixvonor.data.IBasketableVisitor;

import java.util.List;

public final class CheckBasketResponse {

    private final List<IBasketableVisitor.Basketable> mBasketables;

    public CheckBasketResponse(final List<IBasketableVisitor.Basketable> basketables) {
        mBasketables = basketables;
    }

    public final List<IBasketableVisitor.Basketable> getBasketables() {
        return mBasketables;
    }
}
