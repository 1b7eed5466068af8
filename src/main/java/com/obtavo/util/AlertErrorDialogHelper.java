/*
 * Chooses the title and message text for API errors, decides whether an error also needs an alert,
 * and shows that alert through the root dialog handler.
 */
package com.obtavo.util;

import android.app.Activity;

import com.ixvonor.api.APIErrorHandler;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.txdvenues.CoreActivity;

public final class AlertErrorDialogHelper {

    private static final String LOYALTY_ERROR_TITLE = "Your loyalty account is not verified";

    public static String getTitleError(ApiError pError, boolean pIsLoyaltyError) {
        // Loyalty errors get a fixed title, and any other error keeps the server's title.
        return pIsLoyaltyError ? LOYALTY_ERROR_TITLE : pError.getTitle();
    }

    public static String getMessageError(ApiError pError, boolean pIsLoyaltyError) {
        // The loyalty flag does not change the message.
        return pError.getMessage();
    }

    // Connection and loyalty errors are explained by the screen's empty view; any other error also gets an alert.
    public static boolean needToShowAlertErrorDialog(ApiError pError) {
        return pError.getHttpCode() != APIErrorHandler.API_ERROR_NOT_VERIFIED_USER
                && !APIErrorHandler.API_ERROR_MAP.containsKey(pError.getHttpCode());
    }

    public static void createAlertErrorDialog(Activity pActivity, ApiError pError) {
        // Only a CoreActivity can host the dialog, so for any other activity this call does
        // nothing.
        if (pActivity instanceof CoreActivity) {
            RootDialogHandler.getSingleton().show((CoreActivity) pActivity, APIErrorHandler.build(pActivity, pError, null).create());
        }
    }
}
