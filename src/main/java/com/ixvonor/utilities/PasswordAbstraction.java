/*
 * Asks the user to confirm their identity, first by fingerprint through Reprint in a dialog, then
 * by the device lock-screen credential. auth records each method it tries in a list and hands that
 * list, with a pass or fail result, to an IAuthenticationListener. Three fingerprint failures or
 * the Cancel button switch to the lock screen. Dismissing the dialog before either has happened
 * reports a failure. The lock-screen path registers a result listener on the CoreActivity under
 * CODE_REQUEST and then launches the system credential screen.
 */
package com.ixvonor.utilities;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;

import com.github.ajalt.reprint.core.AuthenticationFailureReason;
import com.github.ajalt.reprint.core.AuthenticationListener;
import com.github.ajalt.reprint.core.Reprint;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PasswordAbstraction {

    //region Constants/Enums/IntDefs/StringDefs

    public static final String MODE_FINGERPRINT = "fingerprint";
    public static final String MODE_KEYGUARD = "keyguard";
    /**
     * Failed scans are counted for the life of one dialog; the third failure switches to the lock
     * screen.
     */
    private static final int FINGERPRINT_MAX_RETRIES = 3;
    /**
     * The same code both registers the result listener and starts the credential activity, so the
     * two must match.
     */
    public static final Integer CODE_REQUEST = 144;

    //endregion

    //region Interfaces

    public interface IAuthenticationListener{
        public void onAuthenticationResult(List<String> pAuthenticationMethods, boolean pResult);
    }

    //endregion

    //region Static Methods

    private static final boolean isFingerprintEnabled(){
        // Needs both sensor hardware and at least one enrolled fingerprint.
        return Reprint.isHardwarePresent() && Reprint.hasFingerprintRegistered();
    }

    private static final boolean isKeyguardEnabled(Context pContext) {
        // Below Lollipop this returns false without asking the KeyguardManager, so the lock-screen
        // path is treated as unavailable.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            KeyguardManager lKeyguardManager = (KeyguardManager)pContext.getSystemService(Context.KEYGUARD_SERVICE);
            return lKeyguardManager.isKeyguardSecure();
        }
        return false;
    }

    public static final boolean isAbstractionPossible(Context pContext){
        // True when either method can be used, so callers can check this before calling auth.
        return isFingerprintEnabled() || isKeyguardEnabled(pContext);
    }

    //endregion

    //region Variables

    private final CoreActivity mCoreActivity;

    //endregion

    //region Constructor

    public PasswordAbstraction(CoreActivity pCoreActivity) {
        mCoreActivity = pCoreActivity;
    }

    //endregion

    //region Methods

    public final void auth(final String pRequestTitle, final String pRequestReason, final IAuthenticationListener pAuthenticationListener){
        // The callbacks share this list, and methods are appended in the order they are tried; for
        // example, a fallback gives [fingerprint, keyguard].
        final List<String> lAuthenticationMethods = new ArrayList<>();

        if (isFingerprintEnabled()) {
            lAuthenticationMethods.add(MODE_FINGERPRINT);
            // The dialog must be built and shown on the UI thread; runOnUiThread runs the code at
            // once if the caller is already on it.
            getCoreActivity().runOnUiThread(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public final void run() {
                    // buffer
                    final AlertDialog[] lDialogBuffer = {null};
                    final int[] lRetryBuffer = {0};
                    final boolean[] lFingerprintBuffer = {false};

                    // show dialog
                    TXDAlertDialogBuilder.FingerPrintDialog lFingerPrintDialog = new TXDAlertDialogBuilder.FingerPrintDialog(getCoreActivity());
                    lFingerPrintDialog.setAuthenticationListener(new AuthenticationListener() {
                        @Override
                        public final void onSuccess(int helpCode) {
                            // Setting this flag stops the Dismiss handler from reporting a second,
                            // failed result after a success.
                            lFingerprintBuffer[0] = true;
                            pAuthenticationListener.onAuthenticationResult(lAuthenticationMethods, true);
                        }
                        @Override
                        public final void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode) {
                            // On the third failure the count reaches 3, so the lock screen starts,
                            // which adds keyguard to the list, and only then is the dialog
                            // dismissed. The Dismiss handler then sees keyguard in the list and
                            // stays silent.
                            lRetryBuffer[0]++;
                            if(lRetryBuffer[0]  >= FINGERPRINT_MAX_RETRIES){
                                onAuthenticateWithLock(lAuthenticationMethods, pRequestTitle, pRequestReason, pAuthenticationListener);
                                lDialogBuffer[0].dismiss();
                            }
                        }
                    });
                    // The shown dialog is stored so the failure callback can close it; it has a
                    // Cancel button and a dismiss handler.
                    lDialogBuffer[0] = RootDialogHandler.getSingleton().show(getCoreActivity(),
                            lFingerPrintDialog,
                            new HashMap<Integer, Pair<String, DialogInterface.OnClickListener>>() {
                                {
                                    put(DialogInterface.BUTTON_NEGATIVE, new Pair<>("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            // Cancel switches to the lock screen; the button also
                                            // closes the dialog, and the Dismiss handler then
                                            // finds keyguard in the list and reports nothing.
                                            onAuthenticateWithLock(lAuthenticationMethods, pRequestTitle, pRequestReason, pAuthenticationListener);
                                        }
                                    }));
                                    put(RootDialogHandler.BUTTON_DISMISS, new Pair<>("Dismiss", new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            // Stops fingerprint scanning. A failure is reported
                                            // only if the lock screen was not started and no
                                            // fingerprint succeeded, so each path yields one
                                            // result.
                                            Reprint.cancelAuthentication();
                                            if (!lAuthenticationMethods.contains(MODE_KEYGUARD) && !lFingerprintBuffer[0]) {
                                                pAuthenticationListener.onAuthenticationResult(lAuthenticationMethods, false);
                                            }
                                        }
                                    }));
                                }
                            });
                }
            });

        } else {
            // Without a usable fingerprint, the flow goes straight to the lock screen.
            onAuthenticateWithLock(lAuthenticationMethods, pRequestTitle, pRequestReason, pAuthenticationListener);
        }
    }

    private final void onAuthenticateWithLock(final List<String> pAuthenticationMethods,
                                              final String pRequestTitle,
                                              final String pRequestReason,
                                              final IAuthenticationListener pAuthenticationListener) {
        // Keyguard is added before availability is checked, so even a failed result lists it as
        // tried.
        pAuthenticationMethods.add(MODE_KEYGUARD);

        if (PasswordAbstraction.isKeyguardEnabled(getCoreActivity())) {
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                KeyguardManager lKeyguardManager = (KeyguardManager) getCoreActivity().getSystemService(Context.KEYGUARD_SERVICE);
                try {
                    Intent lIntent = lKeyguardManager.createConfirmDeviceCredentialIntent(
                            pRequestTitle,
                            pRequestReason);
                    // The listener is registered before the activity starts so that the result for
                    // CODE_REQUEST reaches it; the result counts as a pass only for RESULT_OK.
                    getCoreActivity().onAnticipateResult(CODE_REQUEST,
                            new CoreActivity.IActivityResultListener() {
                                @Override
                                public final void onActivityResult(int pRequestCode, int pResultCode, Intent pIntent) {
                                    pAuthenticationListener.onAuthenticationResult(pAuthenticationMethods, pResultCode == Activity.RESULT_OK);
                                }
                            });
                    getCoreActivity().startActivityForResult(lIntent, CODE_REQUEST);
                } catch (ActivityNotFoundException | NullPointerException lEx){
                    lEx.printStackTrace();
                    Log.d("TXD/API", "Keyguard authentication failed.");
                    pAuthenticationListener.onAuthenticationResult(pAuthenticationMethods, false);
                }
            }
            else {
                throw new IllegalStateException("Device version not supported!");
            }
        } else {
            // With no secure lock screen, a failure is reported at once.
            pAuthenticationListener.onAuthenticationResult(pAuthenticationMethods, false);
        }
    }

    /**
     * A public entry that goes straight to the lock screen; the caller's list is appended to and
     * passed back in the result.
     */
    public final void onAuthenticateWithKeyGuard(final List<String> pAuthenticationMethods,
                                              final String pRequestTitle,
                                              final String pRequestReason,
                                              final IAuthenticationListener pAuthenticationListener) {
        onAuthenticateWithLock(pAuthenticationMethods, pRequestTitle, pRequestReason, pAuthenticationListener);
    }

    //endregion

    //region Properties

    private final CoreActivity getCoreActivity() {
        return mCoreActivity;
    }

    //endregion
}
