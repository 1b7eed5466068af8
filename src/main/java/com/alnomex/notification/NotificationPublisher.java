/*
 * Broadcast receiver that takes the Notification parcel and id from the intent extras and hands
 * them to NotificationUtil to post at once.
 */
package com.alnomex.notification;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the notification that {@link NotificationUtil#delayNotification} scheduled.
 */
public class NotificationPublisher extends BroadcastReceiver {

    /**
     * Extra keys; the scheduling intent must put the notification and its id under these same
     * names.
     */
    public static final String NOTIFICATION_ID = "notification-id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // An intent without the notification extra is ignored; a missing id falls back to 0.
        if (notification != null) {
            NotificationUtil.sendNotificationImmidiately(context, notification, intent.getIntExtra(NOTIFICATION_ID, 0));
        }
    }
}
