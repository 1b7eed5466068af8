/*
 * Turns a font name into a system Typeface by matching keywords in it. Each typeface is created
 * once, and later requests for the exact same name are served from a shared static map.
 */
package com.obtavo.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Caches Typefaces by name. The app ships no font assets, so names such as "Roboto-Medium"
 * map onto the system's families and styles.
 */
public final class FontCacheHelper {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private FontCacheHelper() {
    }

    /**
     * Synchronized because every caller shares the same plain HashMap.
     */
    public static synchronized Typeface getFont(AssetManager pAssets, String pName) {
        Typeface lTypeface = CACHE.get(pName);

        if (lTypeface == null) {
            final String lName = pName.toLowerCase(Locale.ROOT);
            // Keywords are tested in this order and the first match wins. For example,
            // "Roboto-MediumItalic" contains "medium" and gets sans-serif-medium. "serif" maps to
            // serif only when "sans" is absent.
            final String lFamily = lName.contains("medium") ? "sans-serif-medium"
                    : lName.contains("light") ? "sans-serif-light"
                    : lName.contains("condensed") ? "sans-serif-condensed"
                    : lName.contains("mono") ? "monospace"
                    : (lName.contains("serif") && !lName.contains("sans")) ? "serif" : "sans-serif";
            // Bold and italic flags are OR-ed together, so "BoldItalic" yields BOLD|ITALIC.
            final int lStyle = (lName.contains("bold") ? Typeface.BOLD : Typeface.NORMAL) | (lName.contains("italic") ? Typeface.ITALIC : Typeface.NORMAL);

            lTypeface = Typeface.create(lFamily, lStyle);
            // The key is the name as given, so "Roboto-Bold" and "roboto-bold" get separate
            // entries even though they resolve alike.
            CACHE.put(pName, lTypeface);
        }

        return lTypeface;
    }
}
