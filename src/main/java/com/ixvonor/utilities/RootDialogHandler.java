/*
 * Shows dialogs for a CoreActivity only while it is neither finishing nor destroyed. Each dialog
 * shown gets a shutdown task that dismisses it when the activity shuts down. AppCompat
 * AlertDialogs shown through the handler are tracked in a list until dismissed, so
 * dismissAllAlertDialogs can close them together. The builder overload maps button ids to labels
 * and listeners, using BUTTON_DISMISS for the dismiss event. If showing fails, the exception is
 * caught and the method returns null or false.
 */
package com.ixvonor.utilities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;

import com.ixvonor.dialog.LightDialog;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class RootDialogHandler {

    //region Constants/Enums/IntDefs/StringDefs

    /**
     * Called when a dialog is dismissed. Its id will be {@link #BUTTON_DISMISS}
     */
    public static final int BUTTON_DISMISS = -503;

    //endregion

    //region Singleton Logic

    private static RootDialogHandler INSTANCE_HANDLER_DIALOG;

    /**
     * The instance is created on the first call, and all later callers share it along with its
     * tracked dialog list.
     */
    public static final RootDialogHandler getSingleton(){
        if(INSTANCE_HANDLER_DIALOG == null){
            INSTANCE_HANDLER_DIALOG = new RootDialogHandler();
        }
        return INSTANCE_HANDLER_DIALOG;
    }

    private RootDialogHandler() {
    }

    //endregion

    //region Variables

    private ArrayList<AlertDialog> mShownDialogs = new ArrayList<>();

    //region Public Methods

    public final AlertDialog show(final CoreActivity pCoreActivity, TXDAlertDialogBuilder pBuilder, Map<Integer, Pair<String, DialogInterface.OnClickListener>> pCallbacks) {
        // Each map key picks the builder slot for its label and listener; keys other than the
        // three buttons and BUTTON_DISMISS are ignored.
        for(final Map.Entry<Integer, Pair<String, DialogInterface.OnClickListener>> lEntry : pCallbacks.entrySet()){
            switch (lEntry.getKey()){
                case DialogInterface.BUTTON_POSITIVE:
                    pBuilder.setPositiveButton(lEntry.getValue().first, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // The listener runs while holding this handler's lock, so callbacks
                            // routed through the handler never overlap.
                            synchronized (RootDialogHandler.this){
                                lEntry.getValue().second.onClick(dialog, which);
                            }
                        }
                    });
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    pBuilder.setNegativeButton(lEntry.getValue().first, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            synchronized (RootDialogHandler.this){
                                lEntry.getValue().second.onClick(dialog, which);
                            }
                        }
                    });
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    pBuilder.setNeutralButton(lEntry.getValue().first, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            synchronized (RootDialogHandler.this){
                                lEntry.getValue().second.onClick(dialog, which);
                            }
                        }
                    });
                    break;
                // The label of the dismiss entry is not used. Its listener receives BUTTON_DISMISS
                // as the button id, and the dialog is then dropped from the tracked list.
                case BUTTON_DISMISS:
                    pBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public final void onDismiss(DialogInterface dialog) {
                            synchronized (RootDialogHandler.this){
                                lEntry.getValue().second.onClick(dialog, BUTTON_DISMISS);
                            }
                            onDismissed((AlertDialog) dialog);
                        }
                    });
                    break;
                default:
            }
        }
        // if we don't have a dismiss
        if(pCallbacks.get(BUTTON_DISMISS) == null){
            pBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDismissed((AlertDialog) dialog);
                }
            });
        }
        // Passing true stops the private show from replacing the dismiss listener already set on
        // the builder.
        return show(pCoreActivity, pBuilder.create(), true);
    }

    public final LightDialog show(final CoreActivity pCoreActivity, final LightDialog pLightDialog) {
        // For a finishing or destroyed activity, this returns null without showing anything.
        if(!pCoreActivity.isFinishing() && !pCoreActivity.isDestroyed()) {
            // Adding to the shutdown collection is done under that collection's own lock.
            synchronized (pCoreActivity.getShutdowns()) {
                // dismiss the dialog when the activity shuts down
                pCoreActivity.getShutdowns().add(new Runnable() {
                    @Override
                    public void run() {
                        if (pLightDialog.isVisible()) {
                            pLightDialog.dismiss();
                        }
                    }
                });
            }
            try {
                // The fragment is added under the tag "dialog"; any exception from show makes the
                // method return null.
                pLightDialog.show(pCoreActivity.getSupportFragmentManager(), "dialog");
            } catch (Exception e){
                e.printStackTrace();
                return null;
            }
            return pLightDialog;
        }
        return null;
    }

    /**
     * This variant always installs its own dismiss listener, replacing any listener already on the
     * dialog.
     */
    public final AlertDialog show(final CoreActivity pCoreActivity, final AlertDialog pAlertDialog) {
        return show(pCoreActivity, pAlertDialog, false);
    }

    private final AlertDialog show(final CoreActivity pCoreActivity, final AlertDialog pAlertDialog, boolean hasDismissListener) {
        if(!pCoreActivity.isFinishing() && !pCoreActivity.isDestroyed()) {

            synchronized (pCoreActivity.getShutdowns()) {
                // dismiss the dialog when the activity shuts down
                pCoreActivity.getShutdowns().add(new Runnable() {
                    @Override
                    public final void run() {
                        if (pAlertDialog.isShowing()) {
                            pAlertDialog.dismiss();
                        }
                    }
                });
            }
            // The builder path has already wired removal into its dismiss listener, so only a bare
            // dialog gets one here.
            if(!hasDismissListener) {
                pAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onDismissed((AlertDialog) dialog);
                    }
                });
            }
            // showDialog adds the dialog to the tracked list only after show succeeds.
            return showDialog(pAlertDialog);
        }
        return null;
    }

    /**
     * Shows a framework {@link android.app.AlertDialog}.
     */
    public final android.app.AlertDialog show(final CoreActivity pCoreActivity, final android.app.AlertDialog pAlertDialog) {
        // Framework dialogs are not added to the tracked list, so dismissAllAlertDialogs does not
        // close them.
        if(!pCoreActivity.isFinishing() && !pCoreActivity.isDestroyed()) {

            synchronized (pCoreActivity.getShutdowns()) {
                // dismiss the dialog when the activity shuts down
                pCoreActivity.getShutdowns().add(new Runnable() {
                    @Override
                    public final void run() {
                        if (pAlertDialog.isShowing()) {
                            pAlertDialog.dismiss();
                        }
                    }
                });
            }
            try {
                pAlertDialog.show();
            } catch (Exception e){
                e.printStackTrace();
                return null;
            }
            return pAlertDialog;
        }
        return null;
    }

    /**
     * Returns true when the picker was shown and false otherwise; like framework dialogs, date
     * pickers are not tracked.
     */
    public final boolean show(final CoreActivity pCoreActivity, final DatePickerDialog pAlertDialog) {
        if(!pCoreActivity.isFinishing() && !pCoreActivity.isDestroyed()) {

            synchronized (pCoreActivity.getShutdowns()) {
                // dismiss the dialog when the activity shuts down
                pCoreActivity.getShutdowns().add(new Runnable() {
                    @Override
                    public final void run() {
                        if (pAlertDialog.isShowing()) {
                            pAlertDialog.dismiss();
                        }
                    }
                });
            }
            try {
                pAlertDialog.show();
            } catch (Exception e){
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    //endregion

    //region Private Methods

    private AlertDialog showDialog(AlertDialog pDialog) {
        try {
            pDialog.show();
            // Adding after show means a dialog whose show threw is never tracked.
            mShownDialogs.add(pDialog);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return pDialog;
    }

    //endregion

    //region Public Methods

    public void onDismissed(AlertDialog pDialog) {
        // Removing a dialog that is not in the list does nothing.
        mShownDialogs.remove(pDialog);
    }

    public void dismissAllAlertDialogs() {
        // Entries are removed through the iterator while looping, which leaves the list empty
        // afterwards.
        for (Iterator<AlertDialog> pDialogIterator = mShownDialogs.iterator();
             pDialogIterator.hasNext(); ){
            AlertDialog lDialog = pDialogIterator.next();

            lDialog.dismiss();
            pDialogIterator.remove();
        }
    }

    //endregion
}
