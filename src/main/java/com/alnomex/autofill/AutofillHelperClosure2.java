package com.alnomex.autofill;

import android.content.DialogInterface;

import com.obtavo.txdvenues.CoreActivity;

final class AutofillHelperClosure2 implements DialogInterface.OnClickListener {

	final CoreActivity activity;

	AutofillHelperClosure2(CoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AutofillHelper.openAutoFillSettings(activity);
	}
}
