/*
 * Matches texts regardless of case and accents by folding both sides before comparing.
 */
package com.obtavo.util;

import java.text.Normalizer;
import java.util.Locale;

// Compares texts ignoring case and accents.
public final class StringComparator {

    public static boolean contains(String pNeedle, String pHaystack) {
        return fold(pHaystack).contains(fold(pNeedle));
    }

    public static boolean equals(String pFirst, String pSecond) {
        return fold(pFirst).equals(fold(pSecond));
    }

    private static String fold(String pText) {
        // NFD splits "É" into E plus a combining accent, the mark regex strips the accent, and
        // lowercasing leaves "e".
        return Normalizer.normalize(pText, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ENGLISH);
    }
}
