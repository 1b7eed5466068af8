/*
 * Lists the notification kinds, each with a name used in logs, a handler instance, whether send
 * results are logged, and a system notification id. ClickAndCollectNotification reads its id and
 * name from here while this enum holds its instance, so the two refer to each other.
 */
package com.alnomex.notification;

public enum NotificationType {
    CLICK_COLLECT_NOTIFICATION("clickAndCollect", new ClickAndCollectNotification(), true, 100);

    private String notificationName;
    private INotification iNotification;
    private boolean logSendResult;
    private int notificationId;

    NotificationType(String notificationName, INotification iNotification, boolean logSendResult, int notificationId) {
        this.notificationName = notificationName;
        this.iNotification = iNotification;
        this.logSendResult = logSendResult;
        this.notificationId = notificationId;
    }

    public String getNotificationName() {
        return notificationName;
    }

    public INotification getiNotification() {
        return iNotification;
    }

    public boolean isLogSendResult() {
        return logSendResult;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
