/*
 * Sends analytics events through Firebase Analytics, using one instance cached in a static field
 * for every method. Callers pass either an ILogType, whose label becomes the event name, or a raw
 * label, together with a number. Two private builders turn these into event parameters. The
 * counter form sets item id and name to the label and stores the value as text. The typed form
 * stores the value as a double under VALUE and under a named key.
 */
package com.alnomex.logs;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alnomex.crashlytics.FirebaseCrashlyticsHelper;

public class FirebaseAnalyticsLogs {

    /**
     * Starts null and is filled on the first call to getFirebaseAnalytics.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The instance is obtained from the context of the first call; contexts passed later are not
     * used once it is cached.
     */
    private static FirebaseAnalytics getFirebaseAnalytics(Context context) {
        if (mFirebaseAnalytics == null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        return mFirebaseAnalytics;
    }

    public static void logEventRegister(Context context, ILogType logType, long value) {
        getFirebaseAnalytics(context).logEvent(logType.getLogLabel(), getBundle(logType.getLogLabel(), value));
    }

    public static void logEventRegister(Context context, String label, long value) {
        getFirebaseAnalytics(context).logEvent(label, getBundle(label, value));
    }

    /**
     * log for time spent on event
     */
    public static void logEventRegisterTimeStamp(Context context, ILogType logType, long value) {
        // The long value widens to double; value 3 gives content type "usertime", VALUE 3.0 and
        // "session_journey_time" 3.0.
        getFirebaseAnalytics(context).logEvent(logType.getLogLabel(), getBundle("session_journey_time", "usertime", value));
    }

    /**
     * For single log of a sign up time value
     */
    public static void logTimeValue(Context context, ILogType logType, long value) {
        // Here the value is stored under the "sign_up_time" key, with "time" as the content type.
        getFirebaseAnalytics(context).logEvent(logType.getLogLabel(), getBundle("sign_up_time", "time", value));
    }

    public static void logEventRegisterRatingValue(Context context, ILogType logType, double value) {
        getFirebaseAnalytics(context).logEvent(logType.getLogLabel(), getBundle("rating_value", "rate", value));
    }

    public static void logCrashData(Context context, Bundle bundle) {
        // The caller's bundle is sent as it is, under the crash label from
        // FirebaseCrashlyticsHelper.
        getFirebaseAnalytics(context).logEvent(FirebaseCrashlyticsHelper.CRASH_LOG_LABEL, bundle);
    }

    private static Bundle getBundle(String label, long value) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, label);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, label);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "event");
        // The value is stored as text, so 1 becomes "1".
        bundle.putString(FirebaseAnalytics.Param.VALUE, "" + value);
        return bundle;
    }

    private static Bundle getBundle(String label, String type, double value) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        // The label is used as a parameter key, which repeats the value under a name of its own.
        bundle.putDouble(label, value);
        return bundle;
    }


}
