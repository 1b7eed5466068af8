/*
 * Builds a styled prompt that always has a positive button. The second button is labelled with the
 * negative text but placed in the neutral slot, and only when listenerNeutral is non-null. A
 * cancel listener is attached and the dialog is shown through RootDialogHandler.
 */
package com.alnomex.util;

import android.content.DialogInterface;

import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;

public class DialogHelper {

	public static final void onShouldPromptUser(CoreActivity context,
			String title, String message, String positive, String negative,
			DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener listenerNeutral,
			DialogInterface.OnCancelListener onCancelListener) {
		TXDAlertDialogBuilder promptPopupDialog = new TXDAlertDialogBuilder(context);
		promptPopupDialog.setTitle(title);
		promptPopupDialog.setMessage(message);
		promptPopupDialog.setPositiveButton(positive, listener);
		if (listenerNeutral != null)
			promptPopupDialog.setNeutralButton(negative, listenerNeutral);

		promptPopupDialog.setOnCancelListener(onCancelListener);

		StyleHelper.getInstance().styleAlert(promptPopupDialog);

		RootDialogHandler.getSingleton().show(context, promptPopupDialog.create());
	}
}
