/*
 * Schedules a local reminder for click-and-collect orders; tapping it opens the venue screen on
 * its orders section. The title is a styled template filled with the current venue name, and an
 * empty result disables scheduling and logs that decision. Scheduling passes the built
 * notification and its trigger time to NotificationUtil, along with the id and logging flag taken
 * from this class's notification type.
 */
package com.alnomex.notification;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.VenueActivity;
import com.obtavo.txdvenues.prefs.StyleHelper;

import java.util.Date;

public class ClickAndCollectNotification implements INotification {

    private final static int CLICK_COLLECT_NOTIFICATION_ICON = R.drawable.bt_ic_amex;

    @Override
    public boolean canNotify() {
        // An empty formatted title is what switches this notification off.
        if (getNotificationTitle().length() == 0) {
            NotificationUtil.logDisabledNotificationSchedule(getNotificationType().getNotificationName());
            return false;
        }
        return true;
    }

    @Override
    public void scheduleNotification(Context context, long delay) {
        if (canNotify()) {
            final PendingIntent orderIntent = getOrderIntent(context);
            NotificationUtil.delayNotification(context, delay, NotificationUtil.createNotification(context, getNotificationTitle(),
                    getNotificationDescription(), CLICK_COLLECT_NOTIFICATION_ICON, orderIntent), getNotificationId(), getNotificationType().isLogSendResult(), getNotificationType().getNotificationName());
        }
    }

    /**
     * Returns an absolute epoch time that lies value minutes before time. For example, 15 minutes
     * gives time minus 900000 ms. scheduleNotification hands its delay straight to an RTC alarm,
     * so it expects this absolute form. The product is computed in int, so value must stay below
     * 35792 for the result to fit.
     */
    @Override
    public long calculateDelay(Date time, int value) {
        // value is in minutes
        return (time.getTime() - value * 60 * 1000);
    }

    private PendingIntent getOrderIntent(Context context) {
        Intent notificationIntent = new Intent(context, VenueActivity.class);
        // The "fragment" extra carries the section name to VenueActivity.
        notificationIntent.putExtra("fragment", "myOrders");

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adding the parent stack gives the opened activity a back stack, so Back leads to its
        // declared parent rather than out of the app.
        stackBuilder.addNextIntentWithParentStack(notificationIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
        // extras on each call.
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    @Override
    public int getNotificationId() {
        return getNotificationType().getNotificationId();
    }

    @Override
    public int getNotificationIcon() {
        return CLICK_COLLECT_NOTIFICATION_ICON;
    }

    @Override
    public String getNotificationTitle() {
        return String.format(StyleHelper.getInstance().getNotificationClickAndCollectTitle(), Accessor.getCurrent().getCurrentVenue().getName());
    }

    @Override
    public String getNotificationDescription() {
        return StyleHelper.getInstance().getNotificationClickAndCollectDescription();
    }

    @Override
    public NotificationType getNotificationType() {
        return NotificationType.CLICK_COLLECT_NOTIFICATION;
    }


}
