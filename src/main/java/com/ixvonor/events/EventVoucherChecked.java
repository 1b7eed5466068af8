/*
 * Final class holding one DaoVoucher reference, fixed at construction, read by getVoucher.
 */
package com.ixvonor.events;

import com.ixvonor.data.DaoVoucher;

public final class EventVoucherChecked {
    private final DaoVoucher mVoucher;

    public EventVoucherChecked(DaoVoucher pVoucher) {
        this.mVoucher = pVoucher;
    }

    public final DaoVoucher getVoucher() {
        return this.mVoucher;
    }
}
