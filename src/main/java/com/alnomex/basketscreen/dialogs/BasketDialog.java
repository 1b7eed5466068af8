/*
 * Shows the basket screen's alert dialogs through BaseDialogHelper using fixed texts, and passes
 * button taps to small callback interfaces supplied by the caller. The two-button dialogs go
 * through openBaseDialog. That method wires the negative label to IDialog.onNeutralClicked and the
 * positive label to onPositiveClicked, so callers react only through those two methods.
 */
package com.alnomex.basketscreen.dialogs;

import android.content.DialogInterface;

import com.obtavo.APIError;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.CoreActivity;
import com.alnomex.util.BaseDialogHelper;

public class BasketDialog {

	public static void showChooseFromMenuDialog(CoreActivity activity) {
		BaseDialogHelper.openDialog(activity, "",
				"Please choose something from our menus before selecting a %s.",
				"OK");
	}

	public static void showOrderIssueDialog(CoreActivity activity, final IDialogSimple simpleDialog) {
		BaseDialogHelper.openDialog(
				activity,
				"Order Issue",
				"Sorry there was an issue placing your order, please try again.",
				"Continue",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						simpleDialog.onButtonClicked();
					}
				});
	}

	/**
	 * Title and message come straight from the APIError, which must be non-null.
	 */
	public static void showErrorDialog(CoreActivity activity, APIError apiError) {
		BaseDialogHelper.openDialog(activity, apiError.getTitle(), apiError.getMessage(), "OK");
	}

	public static void showTurnOnLocationDialog(CoreActivity activity, IDialog dialog) {
		// The title includes the current venue's name, so Accessor must have a current venue set.
		// This overload leaves the dialog cancelable.
		openBaseDialog(activity, String.format("Would you like to place an order at %s?", Accessor.getCurrent().getCurrentVenue().getName()), "Please turn on location services.", dialog, "Cancel", "Settings");
	}
	public static void showSessionExpiredDialog(CoreActivity activity, IDialog iDialog) {
		// Not cancelable, so the user has to choose either clearing or reviewing the basket.
		openBaseDialog(activity, false, "Continue with your order?", "Your basket has timed out due to inactivity. Would you like to continue with your order?",iDialog, "Clear basket", "Review basket");
	}

	/**
	 * The negative button label is passed with a listener that calls onNeutralClicked, not a
	 * separate negative callback.
	 */
	private static void openBaseDialog(CoreActivity activity, boolean isCancelable, String title, String message, final IDialog iDialog, String negative, String positive) {
		BaseDialogHelper.openDialog(activity, isCancelable, title, message, negative,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						iDialog.onNeutralClicked();
					}
				}, positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						iDialog.onPositiveClicked();
					}
				},  false);
	}

	/**
	 * Defaults isCancelable to true for dialogs that the user may dismiss.
	 */
	private static void openBaseDialog(CoreActivity activity, String title, String message, final IDialog iDialog, String negative, String positive) {
		openBaseDialog(activity, true, title, message, iDialog, negative, positive);
	}

	/**
	 * Callback for the two-button dialogs. onNeutralClicked handles the negative (left) label.
	 */
	public interface IDialog {
		void onPositiveClicked();
		void onNeutralClicked();
	}
	/**
	 * Callback for a dialog with a single button.
	 */
	public interface IDialogSimple {
		void onButtonClicked();
	}
}
