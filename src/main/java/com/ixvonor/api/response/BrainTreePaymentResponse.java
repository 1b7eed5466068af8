/*
 * Payment result with two construction paths: one fills the account number, unique reference and
 * wait time, and the other fills a success flag and the account number.
 */
package com.ixvonor.api.response;

public final class BrainTreePaymentResponse {

    private String mAccountNumber;
    private String mUniqueReference;
    private String mWaitTime;
    /**
     * Stays false after the three-argument constructor, while the reference and wait time stay
     * null after the two-argument one, so readers must know which constructor the producer used.
     */
    private boolean success;

    public BrainTreePaymentResponse(String accountNumber, String uniqueReference, String waitTime) {
        mAccountNumber = accountNumber;
        mUniqueReference = uniqueReference;
        mWaitTime = waitTime;
    }

    public BrainTreePaymentResponse(boolean success, String accountNumber) {
        this.success = success;
        this.mAccountNumber = accountNumber;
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
