package com.ixvonor.types;

/**
 * Voucher fields, each mapped to the key name used for it in the API.
 */
public enum EVoucher implements IApiEquivalent {

    //region Elements

    ENTITY_CODE("entityCode"),
    DISCOUNT_CODE("discountCode"),
    PAYMENT_METHOD("paymentMethodId");

    //endregion

    //region Constructor

    EVoucher(String pApiEquivalent) {
        mApiEquivalent = pApiEquivalent;
    }

    //endregion

    //region Variables

    private final String mApiEquivalent;

    //endregion

    //region Interface Implementation - IApiEquivalent

    @Override
    public String getApiEquivalent() {
        return mApiEquivalent;
    }

    //endregion
}
