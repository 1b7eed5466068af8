package com.ixvonor.api.response;

public final class BrainTreePaymentResponse {

    private String mAccountNumber;
    private String mUniqueReference;
    private String mWaitTime;
    private boolean success;

    public BrainTreePaymentResponse(String nonce, String deviceData, String amount) {
        mAccountNumber = nonce;
        mUniqueReference = deviceData;
        mWaitTime = amount;
    }

    public BrainTreePaymentResponse(boolean success, String nonce) {
        this.success = success;
        this.mAccountNumber = nonce;
    }

    public final String getAccountNumber() {
        return mAccountNumber;
    }

    public final String getUniqueReference() {
        return mUniqueReference;
    }

    public final String getWaitTime() {
        return mWaitTime;
    }

    public boolean isSuccess() {
        return success;
    }
}
