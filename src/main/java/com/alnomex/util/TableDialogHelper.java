/*
 * Builds the two table prompts that go through DialogHelper, worded with the table phrase from
 * StyleHelper. The first checks the basket's table number: if it is valid, the prompt asks whether
 * the user is still at that table; if not, it asks whether to choose one. The second asks the user
 * to pick a table because some basket items need one.
 */
package com.alnomex.util;

import android.content.DialogInterface;

import com.ixvonor.api.iOrderClient;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.prefs.StyleHelper;

public class TableDialogHelper {

	public static void onShouldPromptUserStillInTable(CoreActivity context,
			DialogInterface.OnClickListener stillInTable,
			DialogInterface.OnClickListener chooseNewTable,
			DialogInterface.OnCancelListener onCancelListener) {
		String lTable = Accessor.getCurrent().getCurrentBasket().getTableNumber();
		String lPhrase = StyleHelper.getInstance().getTableLowerCasePhrase();
		if (iOrderClient.isValidEntity(lTable)) {
			DialogHelper.onShouldPromptUser(context, StyleHelper.getInstance().getTablePhrase() + " " + lTable,
					String.format("Are you still at %s %s?", lPhrase, lTable), "Yes", "Choose new " + lPhrase,
					stillInTable, chooseNewTable, onCancelListener);
		} else {
			// With no valid table, the stillInTable listener is the one given for "Continue
			// without", so callers handle both outcomes in that one listener.
			DialogHelper.onShouldPromptUser(context, StyleHelper.getInstance().getTablePhrase() + " Number",
					String.format("Would you like to choose a %s for your order?", lPhrase), "Continue without", "Choose " + lPhrase,
					stillInTable, chooseNewTable, onCancelListener);
		}
	}

	public static void onShouldPromptUserToPickTable(CoreActivity context, DialogInterface.OnClickListener chooseNewTable) {
		String lPhrase = StyleHelper.getInstance().getTableLowerCasePhrase();
		// Only the "Choose" label is given, in the first button slot, paired with chooseNewTable;
		// the second label, the second listener and the cancel listener are null.
		DialogHelper.onShouldPromptUser(context, StyleHelper.getInstance().getTablePhrase() + " Number",
				String.format("Some items in your basket can only be ordered to a %s. Please choose your %s.", lPhrase, lPhrase),
				"Choose " + lPhrase, null, chooseNewTable, null, null);
	}
}
