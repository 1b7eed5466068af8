/*
 * Builds, schedules and posts notifications and logs scheduling events. Every notification built
 * here uses one channel id, which createNotificationChannel registers on Android 8 and later; it
 * must have run before notifications can appear there. Delayed notifications are packed into a
 * broadcast intent for NotificationPublisher and armed with an alarm, while immediate ones go
 * straight to the notification manager. Scheduling logs are JSON records tagged with the
 * notification name and the current basket id, sent to Crashlytics as non-fatal reports.
 */
package com.alnomex.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ixvonor.fragment.venue.TimeslotsFragment;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.alnomex.util.CrashlyticsLogerHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtil {

    /**
     * Must match the id of the channel registered in createNotificationChannel; builders using any
     * other id target a channel that is never created here.
     */
    private static final String CHANNEL_ID = "1234";

    public static Notification createNotification(Context context, String title, String text, int icon, PendingIntent intent) {

        // BigTextStyle repeats the text so that the expanded view shows it in full instead of
        // truncating it to one line.
        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(text))
                .setAutoCancel(true);

        // Set the intent that will fire when the user taps the notification
        if (intent !=null){
            builder.setContentIntent(intent);
        }

        return builder.build();
    }

    /**
     * Works like createNotification, but the collapsed and expanded bodies come from the two given
     * layout resources, framed by the system decoration through DecoratedCustomViewStyle.
     */
    public static Notification createCustomNotification(Context context, String title, String text, int icon, PendingIntent intent, int smallLayout, int bigLayout) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), smallLayout);
        RemoteViews bigContentView = new RemoteViews(context.getPackageName(), bigLayout);

        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setCustomContentView(contentView)
                        .setCustomBigContentView(bigContentView)
                        .setAutoCancel(true);

        // Set the intent that will fire when the user taps the notification
        if (intent !=null){
            builder.setContentIntent(intent);
        }

        return builder.build();
    }

    /**
     * futureInMillis is an absolute wall-clock time, because the alarm uses RTC_WAKEUP. The id
     * serves as both the notification id and the broadcast request code, so scheduling again with
     * the same id cancels the earlier pending intent and arms a new alarm.
     */
    public static void delayNotification(Context context, long futureInMillis, Notification notification, int id, boolean isLogSendResult, String notificationName) {
        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent for this id, so the notification
        // extra delivered is the new one.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Failures in getting the alarm service or setting the alarm are only logged, so the
        // notification is then not scheduled and the caller is not told.
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
            }
        } catch (Exception e) {
            Log.e("TXD/API", e.toString());
        }
    }

    /**
     * Formats epoch milliseconds with the time-slot ISO 8601 pattern. If formatting throws, the
     * fixed placeholder text is returned instead.
     */
    private static String getDate(long milliSeconds) {
        String date = "xx";
        try {
            Date dateOfServerTime = new Date(milliSeconds);
            date = TimeslotsFragment.FORMAT_DATE_ISO_8601_TZ.format(dateOfServerTime);
        } catch (Exception ex) {

        }
        return date;
    }

    /**
     * Builds the fields that every log record shares. If reading the basket id fails, the error is
     * logged and the record is returned holding only the type and source.
     */
    private static JSONObject getBaseNotificationInfo(String notificationName) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "notification");
            json.put("source", notificationName);
            json.put("basketId", Accessor.getCurrent().getCurrentBasket().getId());
        } catch (JSONException e) {
            Log.e("TXD/API", e.getMessage());
        } catch (Exception ex) {
            Log.e("TXD/API", ex.getMessage());
        }
        return json;
    }

    /**
     * Adds the exception text to the shared fields and reports the record as a non-fatal
     * exception.
     */
    private static void logNotificationError(Exception e, String notificationName) {
        final JSONObject base = getBaseNotificationInfo(notificationName);
        try {
            base.put("error", e.toString());
        } catch (JSONException ex) {
            Log.d("TXD/API", ex.getMessage());
        }

        CrashlyticsLogerHelper.logNonFatalException(base.toString());
    }

    /**
     * Records the current time as the creation time and the target time as scheduledFor, both as
     * formatted dates.
     */
    private static void logSuccessNotificationSchedule( long toTime, String notificationName) {
        logNotificationSchedule(notificationName, getDate(System.currentTimeMillis()), getDate(toTime));
    }

    public static void logDisabledNotificationSchedule(String notificationName){
        // org.json removes a key that is put with null, so a disabled-notification record carries
        // no created or scheduledFor keys at all.
        logNotificationSchedule(notificationName, null, null);
    }

    private static void logNotificationSchedule(String notificationName, String create, String scheduled) {
        final JSONObject base = getBaseNotificationInfo(notificationName);
        try {
            base.put("created", create);
            base.put("scheduledFor", scheduled);
        } catch (JSONException ex) {
            Log.d("TXD/API", ex.getMessage());
        }

        CrashlyticsLogerHelper.logNonFatalException(base.toString());
    }

    /**
     * Posts at once under the given id, replacing any notification already showing with that id.
     */
    public static void sendNotificationImmidiately(Context context,  Notification notification, int id){

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);

    }


    public static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library

        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.O) {
            String name = context.getResources().getString(R.string.channel_name);
            String description = context.getResources().getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // Registering an existing channel id again does not create a duplicate, so this can
            // safely run on every start.
            notificationManager.createNotificationChannel(channel);
        }
    }
}
