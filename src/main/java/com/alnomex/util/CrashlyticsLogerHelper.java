package com.alnomex.util;

import android.util.Log;

/**
 * Records a non-fatal problem with its stack trace.
 */
public class CrashlyticsLogerHelper {

    public static void logNonFatalException(String message) {
        // The exception is never thrown; it only puts the caller's stack trace into the log.
        Log.e("TXD/NonFatal", message, new Exception(message));
    }
}
