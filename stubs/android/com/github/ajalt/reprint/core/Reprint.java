// Stand-in for the Reprint fingerprint library (not served): this device has no fingerprint hardware.
package com.github.ajalt.reprint.core;

import android.content.Context;

public class Reprint {

    public interface RestartPredicate {
    }

    public static void initialize(Context context) {
    }

    /**
     * Fixed false whatever the device has; the library reports the real hardware.
     */
    public static boolean isHardwarePresent() {
        return false;
    }

    public static boolean hasFingerprintRegistered() {
        return false;
    }

    public static void authenticate(AuthenticationListener listener, RestartPredicate restartPredicate) {
        listener.onFailure(AuthenticationFailureReason.NO_HARDWARE, true, "Fingerprint authentication is not available on this device.", 0, 0);
    }

    public static void cancelAuthentication() {
    }
}
