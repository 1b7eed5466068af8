/*
 * Validates and classifies incoming deep links against the DeepLinkSupportedType table, and
 * fetches them from Firebase Dynamic Links. Each public lookup first passes the link through
 * getIorderUri, so a link that wraps a nested mobileOrderingUrl is judged by that inner URI.
 * Validation matches the scheme, the host, the slash-stripped path and the required query
 * parameters. Classification matches the path alone. getDeepLinkUrl hands the fetched link, or
 * null, to a DeepLinkListener callback.
 */
package com.alnomex.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.alnomex.util.CrashlyticsLogerHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Set;

public class DeepLinkHelper {

    /**
     * Callback for getDeepLinkUrl; one of its two methods fires for each fetch, depending on
     * whether the task succeeds or fails.
     */
    public interface DeepLinkListener {

        void onReceiveDeepLink(Uri deepLink);

        void onFailReceiveDeepLink();
    }

    /**
     * Despite the name, returns true when the resolved link matches any constant of
     * DeepLinkSupportedType under the "iorder" scheme, not only the reset-password one; a null or
     * empty link gives false.
     */
    public static boolean isValidateResetPasswordLink(final Uri deepLink) {
        if (deepLink!=null && deepLink.toString().length()>0) {
            DeepLinkSupportedType[] deepLinkSupportedTypes = DeepLinkSupportedType.values();
            Uri iOrderUrl = getIorderUri(deepLink);
            for (DeepLinkSupportedType deepLinkSupportedType : deepLinkSupportedTypes) {
                if (isValidateDeepLink(iOrderUrl, "iorder", deepLinkSupportedType)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void logInvalidUrl(Uri deepLink) {
        CrashlyticsLogerHelper.logNonFatalException("DEEP LINK validation exception: " + deepLink);
        Log.d("TXD/API", "invalidate deep link " + deepLink);
    }

    /**
     * A link passes only if its scheme and host match case-insensitively, its path with every
     * slash removed equals the type's method (so "/resetPassword/" matches "resetPassword"), and
     * every required parameter is present with a non-empty value.
     */
    private static boolean isValidateDeepLink(final Uri deepLink, String scheme, DeepLinkSupportedType supportedType) {
        if (deepLink!=null) {

            boolean isValidate = false;
            if (deepLink.getScheme()!=null && deepLink.getScheme().equalsIgnoreCase(scheme)) {
                if (deepLink.getHost()!=null && deepLink.getHost().equalsIgnoreCase(supportedType.getUriHost())) {
                    if (deepLink.getPath().replace("/","").equalsIgnoreCase(supportedType.getUriMethod())) {
                        isValidate = true;
                    }
                }
            }

            // Starts as true, so a type with no required parameters, such as LOYALTY, passes this
            // step; the loop stops at the first missing or empty parameter.
            boolean isContainAllParams = true;
            Set<String> queries = deepLink.getQueryParameterNames();
            for (String param: supportedType.getParamsUri()) {
                isContainAllParams = queries.contains(param.toLowerCase()) && (queries.contains(param.toLowerCase()) && deepLink.getQueryParameter(param.toLowerCase()).length()!=0);
                if (!isContainAllParams) break;
            }
            isValidate = isValidate && isContainAllParams;
            return isValidate;
        }
        Log.d("TXD/API", "deep link  " + deepLink);
        return false;
    }

    /**
     * Reads the parameter from the resolved inner URI when there is one. A null link yields an
     * empty string, while an absent parameter yields getQueryParameter's null.
     */
    public static String getParam(String queryParam, Uri deepLink) {
        if (deepLink!=null) {
            Uri iOrderUrl = getIorderUri(deepLink);
            return iOrderUrl.getQueryParameter(queryParam);
        } else {
            return "";
        }
    }

    /**
     * When the link carries a non-empty mobileOrderingUrl query parameter, its decoded value is
     * parsed and returned in place of the outer link; otherwise, or if parsing throws, the outer
     * link itself is used.
     */
    private static Uri getIorderUri(final Uri deepLink) {
        String iOrderUrl = deepLink.getQueryParameter("mobileOrderingUrl");
        if(iOrderUrl != null && iOrderUrl.length()>0) {
            try {
                return Uri.parse(iOrderUrl);
            } catch (Exception e) {
                Log.e("TXD/API", e.getMessage());
                return deepLink;
            }
        } else return deepLink;
    }

    /**
     * Matches on the slash-stripped path only, ignoring scheme and host, and returns the first
     * constant in declaration order; anything unmatched falls back to UNKNOWN_LINK.
     */
    public static DeepLinkSupportedType getDeepLinkType(Uri deeplink) {
        DeepLinkSupportedType[] deepLinkSupportedTypes = DeepLinkSupportedType.values();
        Uri iOrderUrl = getIorderUri(deeplink);
        for (DeepLinkSupportedType deepLinkSupportedType : deepLinkSupportedTypes) {
            if (deepLinkSupportedType.getUriMethod().equalsIgnoreCase(iOrderUrl.getPath().replace("/",""))) {
                return deepLinkSupportedType;
            }
        }
        return DeepLinkSupportedType.UNKNOWN_LINK;
    }

    public static int getDeepLinkPriority(Uri deeplink) {
        return getDeepLinkType(deeplink).getPriority();
    }

    /**
     * Both listeners are registered with the activity, so the Tasks API drops them when that
     * activity stops.
     */
    public static void getDeepLinkUrl(final Activity activity, Intent intent, final DeepLinkListener listener) {
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        // A successful fetch with no pending link still calls onReceiveDeepLink,
                        // passing null.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        listener.onReceiveDeepLink(deepLink);
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("TXD/DL", "failure  " + e.getMessage());
                        listener.onFailReceiveDeepLink();
                    }
                });
    }
}
