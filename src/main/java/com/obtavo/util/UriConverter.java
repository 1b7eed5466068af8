package com.obtavo.util;

import android.net.Uri;

public final class UriConverter {

    private static final String URI_SPECIAL = "iorder://menu/special";

    public static String validateUriProtocol(String pUrl) {
        return Uri.parse(pUrl).getScheme() == null ? "http://" + pUrl : pUrl;
    }

    public static Uri convertIntoIOrderUriSpecial(String pUrl) {
        // The address is encoded into the single "url" query parameter of the special-menu link.
        return Uri.parse(URI_SPECIAL).buildUpon().appendQueryParameter("url", pUrl).build();
    }

    // A page without a title shows its address: drop the scheme, "www." and a trailing slash.
    public static String getDisplayUri(String pTitle) {
        return pTitle.replaceFirst("^(?i)(https?://)?(www\\.)?", "").replaceFirst("/$", "");
    }
}
