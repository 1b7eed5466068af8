/*
 * Immutable snapshot of ordering availability: a venue id, an optional menu id, two ordering flags
 * and a wait time.
 */
package com.ixvonor.api.response;

public final class AvailabilityResponse {

    private final long mVenueId;
    /**
     * A boxed Long, so the menu id may be null.
     */
    private final Long mMenuId;
    /**
     * Boxed, so unlike mCanPlaceOrder it can be null; using isCanOrder() directly in an if
     * statement unboxes it and throws NullPointerException when the value is null.
     */
    private final Boolean mCanOrder;
    private final boolean mCanPlaceOrder;
    private final int mWaitTime;

    public AvailabilityResponse(final long venueId,
                                final Long menuId,
                                final Boolean canOrder,
                                final boolean canPlaceOrder,
                                final int waitTime) {
        mVenueId = venueId;
        mMenuId = menuId;
        mCanOrder = canOrder;
        mCanPlaceOrder = canPlaceOrder;
        mWaitTime = waitTime;
    }

    public final long getVenueId() {
        return mVenueId;
    }

    public final Long getMenuId() {
        return mMenuId;
    }

    public final Boolean isCanOrder() {
        return mCanOrder;
    }

    public final boolean isCanPlaceOrder() {
        return mCanPlaceOrder;
    }

    public final int getWaitTime() {
        return mWaitTime;
    }
}
