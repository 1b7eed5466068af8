// Stand-in for Google Pay's transaction info (play-services-wallet, not served); Google Pay itself is not available here.
package com.google.android.gms.wallet;

public final class TransactionInfo {

    private String mTotalPrice;
    private int mTotalPriceStatus;
    private String mCurrencyCode;

    public static Builder newBuilder() {
        return new TransactionInfo().new Builder();
    }

    public String getTotalPrice() {
        return mTotalPrice;
    }

    public int getTotalPriceStatus() {
        return mTotalPriceStatus;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public final class Builder {

        public Builder setTotalPrice(String totalPrice) {
            mTotalPrice = totalPrice;
            return this;
        }

        public Builder setTotalPriceStatus(int totalPriceStatus) {
            mTotalPriceStatus = totalPriceStatus;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            mCurrencyCode = currencyCode;
            return this;
        }

        /**
         * Nothing is checked here, while Google Pay's build() requires a currency code.
         */
        public TransactionInfo build() {
            return TransactionInfo.this;
        }
    }
}
