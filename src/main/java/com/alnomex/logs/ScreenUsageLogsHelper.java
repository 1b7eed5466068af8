package com.alnomex.logs;

import android.content.Context;
import android.net.Uri;

public class ScreenUsageLogsHelper {

    /**
     * Log events with form of menu, screen and local action, e.g.
     * RearMenu_about
     * RearMenu_about_us
     * RearMenu_info_terms
     */
    public static void openUrl(Context context, Uri validUrl) {
        // For host "about" and path "/us", this gives "RearMenu_about_us". A URI without a host
        // puts "null" into the label.
        String logText = "RearMenu_" + validUrl.getHost();
        for (String nextPath : validUrl.getPathSegments()) {
            logText += "_" + nextPath;
        }
        FirebaseAnalyticsLogs.logEventRegister(context, logText, 1);
    }
}
