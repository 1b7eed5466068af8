// Stand-in for Google Pay's constants (play-services-wallet, not served).
package com.google.android.gms.wallet;

public final class WalletConstants {
    public static final int TOTAL_PRICE_STATUS_FINAL = 3;
}
