/*
 * Each constant pairs a full-number regex with display data: icon and security-code name
 * resources, the allowed number length range and the security-code length. MAESTRO alone also has
 * a looser prefix regex. forCardNumber picks the type from the digits entered, and getSpaceIndices
 * gives where grouping spaces go.
 */
package com.ixvonor.utilities;

import com.obtavo.txdvenues.R;

import java.util.regex.Pattern;

// The card types recognised from a card number, as in Braintree's card form.
public enum CardType {

    VISA("^4\\d*", R.drawable.bt_ic_visa, 16, 16, 3, R.string.bt_cvv, null),
    MASTERCARD("^(5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[0-1]|2720)\\d*", R.drawable.bt_ic_mastercard, 16, 16, 3, R.string.bt_cvc, null),
    DISCOVER("^(6011|65|64[4-9]|622)\\d*", R.drawable.bt_ic_discover, 16, 16, 3, R.string.bt_cid, null),
    AMEX("^3[47]\\d*", R.drawable.bt_ic_amex, 15, 15, 4, R.string.bt_cid, null),
    DINERS_CLUB("^(36|38|30[0-5])\\d*", R.drawable.bt_ic_diners_club, 14, 14, 3, R.string.bt_cvv, null),
    JCB("^35\\d*", R.drawable.bt_ic_jcb, 16, 16, 3, R.string.bt_cvv, null),
    /**
     * The fallback ^6\d* claims any number starting with 6 that no full pattern matched.
     */
    MAESTRO("^(5018|5020|5038|5[6-9]|6020|6304|6703|6759|676[1-3])\\d*", R.drawable.bt_ic_maestro, 12, 19, 3, R.string.bt_cvc, "^6\\d*"),
    UNIONPAY("^62\\d*", R.drawable.bt_ic_unionpay, 16, 19, 3, R.string.bt_cvn, null),
    /**
     * With no pattern, UNKNOWN is reached only as forCardNumber's default.
     */
    UNKNOWN(null, R.drawable.bt_ic_unknown, 12, 19, 3, R.string.bt_cvv, null);

    /**
     * Offsets 4 and 10 split a 15-digit AMEX number 4-6-5; the default offsets split 16 digits
     * 4-4-4-4.
     */
    private static final int[] AMEX_SPACE_INDICES = {4, 10};
    private static final int[] DEFAULT_SPACE_INDICES = {4, 8, 12};

    private final Pattern mPattern;
    private final Pattern mRelaxedPrefixPattern;
    private final int mFrontResource;
    private final int mMinCardLength;
    private final int mMaxCardLength;
    private final int mSecurityCodeLength;
    private final int mSecurityCodeName;

    CardType(String regex, int frontResource, int minCardLength, int maxCardLength, int securityCodeLength,
             int securityCodeName, String relaxedPrefixRegex) {
        // A null regex leaves the pattern null, and forCardNumber skips null patterns.
        mPattern = regex == null ? null : Pattern.compile(regex);
        mRelaxedPrefixPattern = relaxedPrefixRegex == null ? null : Pattern.compile(relaxedPrefixRegex);
        mFrontResource = frontResource;
        mMinCardLength = minCardLength;
        mMaxCardLength = maxCardLength;
        mSecurityCodeLength = securityCodeLength;
        mSecurityCodeName = securityCodeName;
    }

    // The first type whose pattern matches; failing that, whose relaxed prefix matches; else UNKNOWN.
    public static CardType forCardNumber(String cardNumber) {
        // Declaration order decides overlaps, because the first match wins: "6221" is DISCOVER
        // (622) and "6211" is UNIONPAY. matches() needs the whole string to be digits, so "4111
        // 1111" fails VISA because of the space.
        for (CardType lType : values()) {
            if (lType.mPattern != null && lType.mPattern.matcher(cardNumber).matches()) {
                return lType;
            }
        }
        // Reached only when every full pattern fails. For example, "6" alone is too short for
        // DISCOVER or UNIONPAY, so the relaxed ^6\d* returns MAESTRO.
        for (CardType lType : values()) {
            if (lType.mRelaxedPrefixPattern != null && lType.mRelaxedPrefixPattern.matcher(cardNumber).matches()) {
                return lType;
            }
        }
        // An empty string lands here, since every pattern needs at least one leading digit.
        return UNKNOWN;
    }

    public int getFrontResource() {
        return mFrontResource;
    }

    public int getSecurityCodeName() {
        return mSecurityCodeName;
    }

    public int getSecurityCodeLength() {
        return mSecurityCodeLength;
    }

    public int getMinCardLength() {
        return mMinCardLength;
    }

    public int getMaxCardLength() {
        return mMaxCardLength;
    }

    public int[] getSpaceIndices() {
        // The same shared array instance is returned on every call.
        return this == AMEX ? AMEX_SPACE_INDICES : DEFAULT_SPACE_INDICES;
    }
}
