/*
 * Immutable, final pairing of a basket id and a voucher code, both set once by the constructor and
 * read back through getters.
 */
package com.ixvonor.events;

public final class EventVoucherVoided {

    public EventVoucherVoided(long basketId, String voucherCode) {
        this.mBasketId = basketId;
        this.mVoucherCode = voucherCode;
    }

    private final long mBasketId;

    private final String mVoucherCode;

    public final long getBasketId() {
        return this.mBasketId;
    }

    public final String getVoucherCode() {
        return this.mVoucherCode;
    }
}
