package com.ixvonor.api.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen density whose images the client asks for; images arrive as [{"device": "normal", "url": ...}, ...].
 */
public enum EDisplayType {
    NORMAL;

    /**
     * @return the url for the given display type, else the first url, else null.
     */
    public static String getFilteredUrl(final JSONArray pImages, final EDisplayType pDisplayType) throws JSONException {
        String url = null;
        for (int i = 0; i < pImages.length(); i++) {
            final JSONObject image = pImages.getJSONObject(i);
            // Matching ignores case, so "normal" selects NORMAL. An entry without a device field
            // reads as "" and never matches.
            if (pDisplayType.name().equalsIgnoreCase(image.optString("device")))
                return image.getString("url");
            // Only the first entry that has a url is remembered, as the fallback when no device
            // matches. An empty array yields null.
            if (url == null)
                url = image.optString("url", null);
        }
        return url;
    }
}
