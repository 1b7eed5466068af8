/*
 * Wraps a single DaoVoucher reference that is set once in the constructor and returned by its
 * getter; a null reference is kept as given.
 */
package com.ixvonor.api.response;

import com.ixvonor.data.DaoVoucher;

public final class CheckVoucherResponse {

    private final DaoVoucher mDaoVoucher;

    public CheckVoucherResponse(final DaoVoucher daoVoucher) {
        mDaoVoucher = daoVoucher;
    }

    public final DaoVoucher getDaoVoucher() {
        return mDaoVoucher;
    }
}
