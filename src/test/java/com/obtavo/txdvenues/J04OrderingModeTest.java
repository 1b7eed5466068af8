/*
 * Tests choosing an ordering mode on a Robolectric-driven app, checking both the screen text and
 * the mode held in Accessor.getCurrent(). chooseMode launches the app, taps the venue, "Later" and
 * the menu entry for a mode, then confirms the prompt that names the mode and venue. orderAndPay
 * builds on it for the Crown & Anchor's bar. The other test classes in this package start from
 * these two helpers.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvonor.data.Basket;
import com.obtavo.model.Accessor;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Robolectric runs every test class here on the same 360 by 1000 dp screen configuration.
 */
@Config(qualifiers = "w360dp-h1000dp")
public class J04OrderingModeTest extends AppTest {

    /** Launches the app, opens the venue and picks the ordering mode from its rear menu. */
    static AppDriver chooseMode(String venue, String mode) {
        final AppDriver app = AppDriver.launch().tap(venue).tap("Later").tap("Open menu").tap(mode);
        // The full visible text is the assertion message, so a failure shows what was on screen
        // instead of the prompt.
        assertTrue(app.visibleText(), app.visibleText().contains("Do you want to " + mode + " at " + venue));
        // The confirmed driver is returned unfinished, so callers chain the next tap, such as the
        // area to order in.
        return app.tap("Yes, that's right");
    }

    /** Order & Pay at the Crown & Anchor's bar: the menus of the bar. */
    static AppDriver orderAndPay() {
        return chooseMode("The Crown & Anchor", "Order & Pay").tap("Inside the bar");
    }

    @Test
    public void orderAndPayShowsTheMenusAndPayMyBillTheTables() {
        AppDriver app = orderAndPay();
        String text = app.visibleText();
        assertTrue(text, text.contains("Available Menus") && text.contains("Food") && text.contains("Drinks")
                && text.contains("Current wait time: 15 minutes"));
        // The mode is checked in the model as well as on screen.
        assertEquals(Basket.EOrderingMode.ORDER_AND_PAY, Accessor.getCurrent().getOrderingMode());

        // Switching mode from the same menu asks for confirmation again.
        app.tap("Open menu").tap("Pay My Bill");
        assertTrue(app.visibleText().contains("Do you want to Pay My Bill at The Crown & Anchor"));
        text = app.tap("Yes, that's right").visibleText();
        // Once Pay My Bill is confirmed, a table question replaces the menus.
        assertTrue(text, text.contains("Which table are you at?"));
        assertEquals(Basket.EOrderingMode.PAY_MY_BILL, Accessor.getCurrent().getOrderingMode());
    }

    @Test
    public void modesFollowTheVenuesServicesAndTheUserCanGoElsewhere() {
        // the Red Lion offers no Pay My Bill
        AppDriver app = AppDriver.launch().tap("The Red Lion").tap("Later").tap("Open menu");
        // The menu lists only the modes the venue offers, so Click & Collect is present and Pay My
        // Bill is absent.
        assertTrue(app.visibleText().contains("Click & Collect"));
        assertFalse(app.visibleText().contains("Pay My Bill"));

        // Leaving from the confirmation returns to the nearby venue list without confirming the
        // mode.
        app.tap("Order & Pay").tap("Choose another Pub");
        assertEquals(NearbyVenueListActivity.class, app.activity().getClass());
    }
}
