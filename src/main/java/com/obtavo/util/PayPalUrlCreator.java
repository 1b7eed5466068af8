package com.obtavo.util;

import android.net.Uri;

public final class PayPalUrlCreator {

    // Link that asks the payer's friends to send their share by PayPal: amount is the plain number of the formatted total.
    public static String createUrlSplitPayPal(String pBaseUrl, String pFormattedTotal, String pVenueName, String pCurrencyCode, String pBusiness) {
        return Uri.parse(pBaseUrl).buildUpon()
                .appendQueryParameter("business", pBusiness)
                .appendQueryParameter("item_name", pVenueName)
                .appendQueryParameter("amount", toAmount(pFormattedTotal))
                .appendQueryParameter("currency_code", pCurrencyCode)
                .build().toString();
    }

    private static String toAmount(String pFormattedTotal) {
        // A comma after the last dot is a decimal mark unless it ends in exactly three digits with
        // no dot. "12,50" gives "12.50", "1.234,50" gives "1234.50", "1,234" gives "1234".
        String lAmount = pFormattedTotal.replaceAll("[^0-9.,]", "");
        if (lAmount.lastIndexOf(',') > lAmount.lastIndexOf('.')
                && (lAmount.indexOf('.') >= 0 || lAmount.length() - lAmount.lastIndexOf(',') != 4)) {
            return lAmount.replace(".", "").replace(',', '.');
        }
        return lAmount.replace(",", "");
    }
}
