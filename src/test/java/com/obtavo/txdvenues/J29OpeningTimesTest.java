/*
 * Checks the venue's opening-times list, its special dates, and which weekday is set in bold. It
 * also checks the retry offered when the server can't be reached. bold finds a row by its exact
 * text through find, a depth-first walk of the view tree, and then reads the row's typeface. The
 * expected bold day comes from the device clock, so the test holds on any day of the week.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavo.stub.OrderingServer;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

@Config(qualifiers = "w360dp-h1400dp")
public class J29OpeningTimesTest extends AppTest {

    private static boolean bold(AppDriver app, String text) {
        final Typeface face = find(app.activity().findViewById(R.id.lstOpeningTimes), text).getTypeface();
        // A row with no typeface counts as not bold; the style must equal BOLD exactly, so bold
        // italic would not count.
        return face != null && face.getStyle() == Typeface.BOLD;
    }

    /**
     * Returns the first TextView, in depth-first order, whose whole text equals the string, or
     * null if none does, in which case bold throws and the test fails.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        // The loop condition re-checks instanceof on each round, so a non-matching leaf view skips
        // the loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void weekAndSpecialDatesAreShownWithTodayInBold() {
        final AppDriver app = AppDriver.launch().tap("The Crown & Anchor").tap("Later").tap("Open menu").tap("Opening Times");
        final String text = app.visibleText();
        assertTrue(text, text.contains("Opening Times") && text.contains("Monday\n11:00 - 23:00") && text.contains("Friday\n11:00 - 00:30")
                && text.contains("Sunday\n12:00 - 22:30") && text.contains("25 December\nClosed (Christmas Day)")
                && text.contains("1 January\n12:00 - 18:00 (New Year's Day)"));
        // Locale.UK gives full English day names such as Monday, matching the list's rows.
        final String today = LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.UK);
        final String other = LocalDate.now().plusDays(1).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.UK);
        assertTrue(today, bold(app, today));
        // The next day stands in for any other weekday: it must not be bold.
        assertEquals(other, false, bold(app, other));
    }

    @Test
    public void unreachableServerOffersARetry() {
        final AppDriver app = AppDriver.launch().tap("The Crown & Anchor").tap("Later").tap("Open menu");
        // Starting the server and stopping it at once leaves nothing listening, so the next fetch
        // fails.
        OrderingServer.start().stop();
        app.tap("Opening Times");
        assertTrue(app.visibleText(), app.visibleText().contains("Retry"));
        // Once the server is back, Retry reloads the list.
        OrderingServer.start();
        app.tap("Retry");
        assertTrue(app.visibleText(), app.visibleText().contains("Monday\n11:00 - 23:00"));
    }
}
