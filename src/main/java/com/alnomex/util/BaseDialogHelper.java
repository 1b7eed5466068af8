/*
 * Each shorter openDialog overload forwards to the nine-argument version with defaults: cancelable
 * true, no neutral button and no Cancel button unless requested. That version builds a
 * TXDAlertDialogBuilder and adds only the buttons whose labels are non-null, then styles it
 * through StyleHelper and shows it via RootDialogHandler. For example, openDialog(ctx, "T", "M",
 * "OK") gives a cancelable dialog with a single OK button whose listener is null.
 */
package com.alnomex.util;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;

public class BaseDialogHelper {

	public static void openDialog(CoreActivity context, String title, String message, String positiveMessage) 
	{		
		openDialog(context, title, message, null, null, positiveMessage, null, false);
	}
	
	public static void openDialog(CoreActivity context, String title, String message, String positiveMessage, OnClickListener listener) 
	{
		openDialog(context, title, message, null, null, positiveMessage, listener, false);
	}
	
	public static void openDialog(CoreActivity context, String title, String message, String positiveMessage, OnClickListener listener, boolean isCancel) 
	{
		openDialog(context, title, message, null, null, positiveMessage, listener, isCancel);
	}
	
	/**
	 * Argument order differs from the others: the neutral label comes last. The neutral button
	 * here only dismisses the dialog.
	 */
	public static void openDialog(CoreActivity context, String title, String message, String positiveMessage, final OnClickListener listener, String neutralMessage)
	{
		openDialog(context, title, message, neutralMessage, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
			}
		},
		positiveMessage, listener, false);

	}
	
	public static void openDialog(CoreActivity context, String title, String message, String neutralMessage, OnClickListener neutralListener, String positiveMessage, OnClickListener listener, boolean isCancel) 
	{
		openDialog(context, true, title, message, neutralMessage, neutralListener, positiveMessage, listener, isCancel);
	}
	
	/**
	 * cancelable is passed to setCancelable, while isCancel adds a negative "Cancel" button with
	 * no listener. Both must be chosen independently.
	 */
	public static void openDialog(CoreActivity context, boolean cancelable, String title, String message, String neutralMessage, OnClickListener neutralListener, String positiveMessage, OnClickListener listener, boolean isCancel) 
	{
		TXDAlertDialogBuilder builder = new TXDAlertDialogBuilder(context);
		builder.setTitle(title).setCancelable(cancelable).setMessage(message);
		
		if (neutralMessage != null)
			builder.setNeutralButton(neutralMessage, neutralListener);
		
		if (positiveMessage != null)
			builder.setPositiveButton(positiveMessage, listener);
		
		if (isCancel)
			builder.setNegativeButton("Cancel", null);
		
		builder.create();

		// Styling is applied to the builder before the final create call, so the dialog that is
		// shown carries the style.
		StyleHelper.getInstance().styleAlert(builder);

		RootDialogHandler.getSingleton().show(context, builder.create());
	}
}
