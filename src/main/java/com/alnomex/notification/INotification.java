/*
 * Contract for a scheduled notification: whether it may fire, how its delay is derived from a time
 * and value, scheduling, and its id, icon, texts and type.
 */
package com.alnomex.notification;

import android.content.Context;

import java.util.Date;

public interface INotification {

    boolean canNotify();

    void scheduleNotification(Context context, long delay);

    long calculateDelay(Date time, int value);

    int getNotificationId();

    int getNotificationIcon();

    String getNotificationTitle();

    String getNotificationDescription();

    NotificationType getNotificationType();
}
