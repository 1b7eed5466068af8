/*
 * Checks the two ways the app shows notifications: a push message handed to its messaging service,
 * and a reminder alarm set after a Click & Collect order. Both are read from the shadow
 * notification manager through shown, and title joins each notification's title and text into one
 * string for comparison. The reminder test places a real order through the UI, reads the scheduled
 * alarm, fires it by hand and follows the notification back into the app. Tapping a notification
 * is simulated by sending its content intent and letting the app settle.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alnomex.notification.FirebaseNotificationMessageService;
import com.google.firebase.messaging.RemoteMessage;
import com.obtavo.stub.OrderingServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

@Config(qualifiers = "w360dp-h1400dp")
public class J34NotificationsTest extends AppTest {

    /**
     * All notifications posted so far; the tests read the first one.
     */
    private static List<Notification> shown() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String title(Notification n) {
        // Title and text are joined by a newline so that one expected string can be matched; a
        // missing part shows up as the text null.
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\n" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void pushMessageIsShownAndOpensTheApp() throws Exception {
        final AppDriver app = AppDriver.launch().tap("The Crown & Anchor").tap("Later");
        // Firebase hands the message to the app's messaging service
        Robolectric.setupService(FirebaseNotificationMessageService.class)
                .onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("message", "Happy hour starts at 5pm").build());
        // One message gives exactly one notification, titled with the app's name and carrying the
        // message's data entry as its text.
        assertEquals(1, shown().size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name) + "\nHappy hour starts at 5pm", title(shown().get(0)));

        // Sending the content intent acts as a tap on the notification.
        shown().get(0).contentIntent.send();
        app.settle();
        // The push notification reopens the app at its start screen.
        assertEquals(StartActivity.class, app.activity().getClass());
    }

    @Test
    public void clickAndCollectOrderRemindsBeforeTheCollectionTime() throws Exception {
        final AppDriver app = AppDriver.launch().tap("The Crown & Anchor").tap("Later").tap("Open menu").tap("Click & Collect")
                .tap("Yes, that's right").tap("Inside the bar");
        // the first collection time offered, today's or tomorrow's
        final java.util.regex.Matcher slot = java.util.regex.Pattern.compile("(Today|Tomorrow), (\\d{1,2}:\\d{2} [AP]M)").matcher(app.visibleText());
        assertTrue(app.visibleText(), slot.find());
        final boolean today = slot.group(1).equals("Today");
        // Locale.US makes AM and PM parse, and h accepts one-digit hours such as 7.
        final java.time.LocalTime time = java.time.LocalTime.parse(slot.group(2), java.time.format.DateTimeFormatter.ofPattern("h:mm a", java.util.Locale.US));
        // The whole slot text, such as Today, 6:30 PM, is tapped to choose the slot.
        app.tap(slot.group()).tap("Food").tap("Sticky Toffee Pudding").tap("Add (\u00a35.50)")
                .tap("Basket").tap("Proceed to Payment (\u00a35.50)").type("Email Address", "alice@example.com").type("Password", "Password1").tap("Sign in").tap("Continue");
        // past the location check and the rewards offer
        app.tap("Proceed").back().tap("Proceed to Payment (\u00a35.50)").tap("Pay by card");
        // The server is told to approve payments before the card is submitted, so the order goes
        // through.
        OrderingServer.start().setPaymentsApproved(true);
        app.type("Card number", "4111111111111111").type("Expiry date (MMYY)", "1230").type("CVV (3 digit security code)", "123").tap("Pay \u00a35.50");
        assertTrue(app.visibleText(), app.visibleText().contains("Thank you for your order."));

        final ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        final ShadowAlarmManager.ScheduledAlarm reminder = alarms.peekNextScheduledAlarm();
        // The reminder falls due 15 minutes before the slot, on the slot's day, in the device's
        // time zone: a Today, 6:30 PM slot gives today at 18:15.
        assertEquals(LocalDate.now().plusDays(today ? 0 : 1).atTime(time.minusMinutes(15)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), reminder.getTriggerAtMs());
        // Nothing is shown until the alarm fires.
        assertTrue(shown().isEmpty());

        // Firing by hand runs the alarm's intent at once instead of waiting for its time.
        alarms.fireAlarm(reminder);
        app.settle();
        assertEquals("Your order at The Crown & Anchor\nYour order will soon be ready to collect.", title(shown().get(0)));
        shown().get(0).contentIntent.send();
        app.settle();
        assertEquals(VenueActivity.class, app.activity().getClass());
        // The reminder opens the venue screen with the new order listed under My Orders.
        assertTrue(app.visibleText(), app.visibleText().contains("My Orders\nClick & Collect order at The Crown & Anchor"));
    }
}
