/*
 * Lists the deep links the app recognises, each with the host, path method, launch priority and
 * required query parameters that DeepLinkHelper checks. RESET_PASSWORD requires a token and
 * LOYALTY requires none. UNKNOWN_LINK, with empty strings and priority 0, is the fallback for
 * unmatched paths.
 */
package com.alnomex.deeplink;

import java.util.ArrayList;
import java.util.List;

public enum DeepLinkSupportedType {
    RESET_PASSWORD("user", "resetPassword", 1, new ArrayList<String>() {{add("token");}}),
    LOYALTY("user", "linkLoyaltyCard", 1, new ArrayList<String>()),

    UNKNOWN_LINK("", "", 0, new ArrayList<String>());

    private String uriMethod;
    private int priority;
    private List<String> paramsUri;
    private String uriHost;

    DeepLinkSupportedType(String uriHost, String uriMethod, int priority, List<String> paramsUri) {
        this.uriHost = uriHost;
        this.uriMethod = uriMethod;
        this.priority = priority;
        this.paramsUri = paramsUri;
    }

    public String getUriMethod() {
        return uriMethod;
    }

    public int getPriority() {
        return priority;
    }

    public String getUriHost() {
        return uriHost;
    }

    public List<String> getParamsUri() {
        return paramsUri;
    }

}
