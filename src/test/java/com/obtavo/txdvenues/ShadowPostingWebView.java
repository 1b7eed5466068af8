package com.obtavo.txdvenues;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/** A WebView's post as a device's makes it: the posted URL becomes the page's, and its body goes to the page's server (Robolectric's WebView drops both). */
@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {

    /** The body of the post that loads the current page; null for a plain load. */
    byte[] postData;

    @Implementation
    protected void postUrl(String url, byte[] data) {
        // postData is set after the load, because the headers overload clears it.
        loadUrl(url);
        postData = data;
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        // A plain load replaces any posted page, so its body no longer applies.
        postData = null;
    }
}
