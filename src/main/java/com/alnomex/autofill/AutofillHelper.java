/*
 * Wraps Android's AutofillManager so callers can check whether autofill is supported and enabled,
 * ask the framework to autofill a view, and send the user to the system screen for choosing an
 * autofill service. Each manager lookup goes through getAutofillManager, which returns null below
 * Android O, so requestAutofill does nothing and isAutofillEnabled returns false on older devices.
 * OpenAutoFillSettingsListener lets a dialog button call openAutoFillSettings, and AUTO_FILL_MAP
 * gives the autofill hint for each form-field key.
 */
package com.alnomex.autofill;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.autofill.AutofillManager;

import com.obtavo.txdvenues.CoreActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for autofill
 * <p>
 * AUTO_FILL_MAP maps form field keys to the hints used with {@link View#setAutofillHints(String...)}
 */
public class AutofillHelper {
	public static void requestAutofill(Context context, View view) {
		AutofillManager manager = getAutofillManager(context);
		// A null manager, from an old API level or a missing service, makes this call a silent
		// no-op.
		if (manager != null) manager.requestAutofill(view);
	}

	public static boolean isAutofillEnabled(final Context context) {
		// The version check runs first so the manager is never looked up below Android O.
		if (isAutofillSupport() == false) {
			return false;
		}
		AutofillManager manager = getAutofillManager(context);
		// A null manager counts as disabled.
		return manager != null ? manager.isEnabled() : false;
	}

	public static boolean isAutofillSupport() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}

	private static AutofillManager getAutofillManager(final Context context) {
		// AutofillManager exists only from API 26, so the class-based lookup is guarded here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return context.getSystemService(AutofillManager.class);
		}
		return null;
	}

	public static void openAutoserviceDialog(CoreActivity activity) {
	}

	static void openAutoFillSettings(final Activity activity) {
		Intent intentToActionSettings;
		intentToActionSettings = new Intent(Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE);
		// The intent's data names this app's own package.
		Uri uri = Uri.parse("package:" + activity.getPackageName());
		intentToActionSettings.setData(uri);
		activity.startActivity(intentToActionSettings);
	}

	/**
	 * Both name keys share the same generic name hint. The map is wrapped as unmodifiable, so any
	 * later put throws UnsupportedOperationException.
	 */
	public static final Map<String, String> AUTO_FILL_MAP =
			Collections.unmodifiableMap(new HashMap<String, String>() {
				{
					put("last_name", View.AUTOFILL_HINT_NAME);
					put("email", View.AUTOFILL_HINT_EMAIL_ADDRESS);
					put("first_name", View.AUTOFILL_HINT_NAME);
				}
			});

	/**
	 * Ignores which button was pressed and opens the autofill settings for the held activity.
	 */
	static final class OpenAutoFillSettingsListener implements DialogInterface.OnClickListener {

		final CoreActivity activity;

		OpenAutoFillSettingsListener(CoreActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			AutofillHelper.openAutoFillSettings(activity);
		}
	}
}
