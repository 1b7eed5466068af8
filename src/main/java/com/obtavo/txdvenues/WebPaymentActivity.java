/*
 * Shows the confirmation dialogs that follow a completed payment, through static helpers that take
 * the calling activity. Order and bill-payment confirmations build a title, a message and a button
 * map, then pass them to onThank, which styles a non-cancelable alert and hands it to the root
 * dialog handler. Carvery confirmations go to their own dialog instead. An order confirmation
 * first schedules a collection reminder, based on the ordering mode and timeslot held by Accessor.
 */
package com.obtavo.txdvenues;

import android.content.DialogInterface;

import androidx.core.util.Pair;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.Basket;
import com.ixvonor.fragment.venue.TimeslotsFragment;
import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.fragments.venue.BottomSheetPaymentFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.alnomex.carvery.CarveryDialog;
import com.alnomex.notification.INotification;
import com.alnomex.notification.NotificationType;

import java.text.ParseException;
import java.util.HashMap;

/**
 * The order confirmations shown once a payment has gone through.
 */
public class WebPaymentActivity extends BaseActivity {

    /** Minutes before a Click & Collect timeslot that the reminder is shown. */
    private static final int COLLECTION_REMINDER_MINUTES = 15;

    /**
     * Builds the message step by step: account "1234" with reference "AB12" gives "Your order
     * number is 1234." and then "Reference: AB12" on a new line. A non-null wait time adds its
     * styled description after a blank line.
     */
    public static void onThankUser(BaseActivity pActivity, String pWaitTime, String pAccountNumber, String pUniqueReference, DialogInterface.OnClickListener pOnContinue, DialogInterface.OnClickListener pOnShare) {
        String lMessage = "Your order number is " + pAccountNumber + ".";
        if (iOrderClient.isValidEntity(pUniqueReference)) lMessage += "\nReference: " + pUniqueReference;
        if (pWaitTime != null) lMessage += "\n\n" + StyleHelper.getInstance().getWaitTimeDescription(pWaitTime);

        // The reminder is scheduled before the dialog appears, whichever button the user later
        // presses.
        onScheduleCollectionReminder(pActivity);

        // Buttons are keyed by the DialogInterface button constant, so each slot holds at most one
        // label and listener.
        final HashMap<Integer, Pair<String, DialogInterface.OnClickListener>> lButtons = new HashMap<>();
        lButtons.put(DialogInterface.BUTTON_POSITIVE, new Pair<>("Continue", pOnContinue));
        lButtons.put(DialogInterface.BUTTON_NEUTRAL, new Pair<>("Share", pOnShare));
        onThank(pActivity, BottomSheetPaymentFragment.MESSAGE_THANKS, lMessage, lButtons);
    }

    public static void onThankPayMyBillUser(BaseActivity pActivity, String pAccountNumber, DialogInterface.OnClickListener pOnContinue) {
        final HashMap<Integer, Pair<String, DialogInterface.OnClickListener>> lButtons = new HashMap<>();
        lButtons.put(DialogInterface.BUTTON_POSITIVE, new Pair<>("Continue", pOnContinue));
        onThank(pActivity, "Thank you for your payment.", "Your payment reference is " + pAccountNumber + ".", lButtons);
    }

    public static void onThankCarverybasketUser(BaseActivity pActivity, String pAccountNumber, CarveryDialog.CarverDialogListener pListener) {
        CarveryDialog.show(pActivity, pAccountNumber, pListener);
    }

    private static void onThank(BaseActivity pActivity, String pTitle, String pMessage, HashMap<Integer, Pair<String, DialogInterface.OnClickListener>> pButtons) {
        final TXDAlertDialogBuilder lBuilder = new TXDAlertDialogBuilder(pActivity);
        // Not cancelable, so the back key and taps outside the dialog do not dismiss it.
        lBuilder.setTitle(pTitle).setMessage(pMessage).setCancelable(false);
        StyleHelper.getInstance().styleAlert(lBuilder);
        RootDialogHandler.getSingleton().show(pActivity, lBuilder, pButtons);
    }

    private static void onScheduleCollectionReminder(BaseActivity pActivity) {
        final String lTimeSlot = Accessor.getCurrent().getCurrentTimeSlot();
        // Returns without scheduling unless the order is Click & Collect and the timeslot passes
        // isValidEntity.
        if (Accessor.getCurrent().getOrderingMode() != Basket.EOrderingMode.CLICK_AND_COLLECT || !iOrderClient.isValidEntity(lTimeSlot)) return;

        final INotification lNotification = NotificationType.CLICK_COLLECT_NOTIFICATION.getiNotification();
        try {
            // The timeslot is parsed with the ISO 8601 format of TimeslotsFragment. A string it
            // cannot parse ends in the catch below, so no reminder is set, but the confirmation
            // still shows.
            lNotification.scheduleNotification(pActivity, lNotification.calculateDelay(TimeslotsFragment.FORMAT_DATE_ISO_8601_TZ.parse(lTimeSlot), COLLECTION_REMINDER_MINUTES));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
