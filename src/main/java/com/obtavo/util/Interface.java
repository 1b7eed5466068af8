/*
 * Static UI helpers for hiding the soft keyboard, showing an OK alert, and showing a single
 * progress dialog. The alert is styled and then shown through the root dialog handler. The loading
 * dialog lives in one static field: showLoading(true) replaces any earlier one, and
 * showLoading(false) dismisses it, whichever activity created it.
 */
package com.obtavo.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;

public final class Interface {

    /**
     * Keeps a reference to an activity's dialog until showLoading dismisses it. At most one exists
     * at a time.
     */
    private static ProgressDialog sLoading;

    public static void hideKeyboard(Activity pActivity) {
        View lFocus = pActivity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is done.
        if (lFocus != null) {
            ((InputMethodManager) pActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(lFocus.getWindowToken(), 0);
        }
    }

    public static void showDialog(CoreActivity pCoreActivity, String pTitle, String pMessage, Activity pActivity) {
        showErrorDialog(pCoreActivity, pTitle, pMessage, pActivity, false);
    }

    public static void showErrorDialog(CoreActivity pCoreActivity, String pTitle, String pMessage, final Activity pActivity, final boolean pExit) {
        TXDAlertDialogBuilder lBuilder = new TXDAlertDialogBuilder(pActivity);
        lBuilder.setTitle(pTitle).setMessage(pMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The activity closes after OK only when pExit is true. showDialog always passes
                // false.
                if (pExit) {
                    pActivity.finish();
                }
            }
        });
        StyleHelper.getInstance().styleAlert(lBuilder);
        RootDialogHandler.getSingleton().show(pCoreActivity, lBuilder.create());
    }

    public static void showLoading(boolean pEnable, Activity pActivity) {
        if (sLoading != null) {
            sLoading.dismiss();
            sLoading = null;
        }
        // The dialog is not cancelable, so the back button cannot dismiss it; callers must call
        // showLoading(false).
        if (pEnable) {
            sLoading = new ProgressDialog(pActivity);
            sLoading.setMessage("Loading...");
            sLoading.setCancelable(false);
            StyleHelper.getInstance().setStyledProgressDialog(pActivity, sLoading);
            sLoading.show();
        }
    }
}
