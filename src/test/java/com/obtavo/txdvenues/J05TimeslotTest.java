/*
 * Checks Click & Collect: after the mode and area are chosen, the app lists collection times. The
 * test takes the first line shaped like a time, taps it, and then checks three things. The menus
 * must open, the mode must be stored, and the stored slot must match the tapped line.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvonor.data.Basket;
import com.obtavo.model.Accessor;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@Config(qualifiers = "w360dp-h1000dp")
public class J05TimeslotTest extends AppTest {

    @Test
    public void theChosenCollectionTimeOpensItsMenus() {
        final AppDriver app = J04OrderingModeTest.chooseMode("The Crown & Anchor", "Click & Collect").tap("Inside the bar");
        assertTrue(app.visibleText().contains("Select a Collection Time"));
        // the server offers the times of the next opening hours, whatever the time now
        String slot = null;
        // The pattern needs a comma, a space and an hour:minutes AM or PM at the end of the line,
        // e.g. "Friday, 6:30 PM"; the slot == null test keeps only the first match.
        for (String line : app.visibleText().split("\n")) if (slot == null && line.matches(".*, \\d+:\\d\\d [AP]M")) slot = line;
        assertTrue(app.visibleText(), slot != null);

        final String text = app.tap(slot).visibleText();
        assertTrue(text, text.contains("Available Menus") && text.contains("Food") && text.contains("Drinks"));
        // the wait time is Order & Pay's only
        assertFalse(text, text.contains("Current wait time"));
        assertEquals(Basket.EOrderingMode.CLICK_AND_COLLECT, Accessor.getCurrent().getOrderingMode());
        // The slot is stored as an ISO local date-time string, so parse fails the test on any
        // other shape.
        final LocalDateTime stored = LocalDateTime.parse(Accessor.getCurrent().getCurrentTimeSlot());
        // Formatted as "h:mm a" in the UK locale and upper-cased, a stored 18:30 gives "6:30 PM",
        // which must end the tapped line.
        assertTrue(slot + " / " + stored, slot.endsWith(stored.format(DateTimeFormatter.ofPattern("h:mm a", Locale.UK)).toUpperCase()));
    }
}
