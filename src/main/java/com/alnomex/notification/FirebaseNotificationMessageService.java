/*
 * Turns each incoming push message into an immediate notification. It is titled with the app name,
 * its text is the "message" entry of the message data, and a tap reopens the start activity.
 */
package com.alnomex.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.StartActivity;

public class FirebaseNotificationMessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("TXD/API","receive msg" + remoteMessage.getData() );
        if (remoteMessage.getData()!=null) {
            Notification notification = NotificationUtil.createNotification(getApplicationContext(), getResources().getString(R.string.app_name),
                    remoteMessage.getData().get("message"), R.mipmap.ic_launcher, getOrderIntent(this));

            // Every push uses the fixed id 123, so each new message replaces the previous one if
            // it is still showing.
            NotificationUtil.sendNotificationImmidiately(getApplicationContext(), notification, 123);
        }
    }

    private PendingIntent getOrderIntent(Context context) {
        Intent notificationIntent = new Intent(context, StartActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing start activity forward and delivers the
        // intent to it, instead of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return PendingIntent.getActivity(context, 0, notificationIntent, 0);
    }

}
