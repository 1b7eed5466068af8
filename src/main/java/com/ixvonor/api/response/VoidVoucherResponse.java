/*
 * Records a voided voucher: the basket it belonged to, its code, and the venue and sales area ids,
 * all fixed in the constructor.
 */
package com.ixvonor.api.response;

public final class VoidVoucherResponse {

    /**
     * All three ids are primitive longs and cannot be null; only mVoucherCode can be absent.
     */
    private final long mBasketId;
    private final String mVoucherCode;
    private final long mVenueId;
    private final long mSalesAreaId;

    public VoidVoucherResponse(final long basketId,
                               final String voucherCode,
                               final long venueId,
                               final long salesAreaId) {
        mBasketId = basketId;
        mVoucherCode = voucherCode;
        mVenueId = venueId;
        mSalesAreaId = salesAreaId;
    }

    public final long getBasketId() {
        return mBasketId;
    }

    public final String getVoucherCode() {
        return mVoucherCode;
    }

    public final long getVenueId() {
        return mVenueId;
    }

    public final long getSalesAreaId() {
        return mSalesAreaId;
    }
}
