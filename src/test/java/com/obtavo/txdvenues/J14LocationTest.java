/*
 * Tests the distance prompt at checkout. Before each test, fine and coarse location are granted.
 * locate feeds a GPS fix to Robolectric's LocationManager shadow and settles the app. checkoutFrom
 * takes a guest through a lager checkout at the Crown & Anchor. It feeds the same fix again
 * wherever the app may read it. From far away the user must confirm before paying; at the venue
 * the card screen follows straight on.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1000dp")
public class J14LocationTest extends AppTest {

    /**
     * Latitude and longitude pairs; from MANCHESTER the prompt reports 164.2 miles, while CROWN is
     * close enough for no prompt.
     */
    private static final double[] CROWN = {51.5081, -0.0759}, MANCHESTER = {53.4808, -2.2426};

    @Before
    public void locationOn() {
        // @Before runs before each test, so both permissions are granted before the app is
        // launched.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The device finds itself at {@code where}, for the app if it is looking. */
    private static AppDriver locate(AppDriver app, double[] where) {
        final Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(where[0]);
        location.setLongitude(where[1]);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Settling after the fix lets the app act on it before the next tap.
        return app.settle();
    }

    /** A pint of lager at the Crown & Anchor's bar, from {@code where}, checked out as a guest. */
    private static AppDriver checkoutFrom(double[] where) {
        final AppDriver app = locate(AppDriver.launch(), where).tap("The Crown & Anchor").tap("Later").tap("Open menu").tap("Order & Pay");
        // The mode confirmation may or may not appear at this location; it is answered only when
        // the area choice is not yet on screen.
        if (!locate(app, where).visibleText().contains("Inside the bar")) {
            app.tap("Yes, that's right");
        }
        app.tap("Inside the bar").tap("Drinks").tap("Crisp and cold, 4.2 per cent ABV.").tap("Add (£4.80)").tap("Basket")
                .tap("Proceed to Payment (£4.80)").tap("Continue as guest");
        // The fix is fed once more after Continue as guest, where the distance check takes place.
        return locate(app, where);
    }

    @Test
    public void farFromTheVenueTheUserConfirmsBeforePaying() {
        final AppDriver app = checkoutFrom(MANCHESTER);
        final String prompt = "Do you want to Order & Pay at The Crown & Anchor in London?\nYou appear to be 164.2 miles from The Crown & Anchor in London.";
        assertTrue(app.visibleText(), app.visibleText().contains(prompt));

        // not there: no payment
        String text = app.tap("Cancel").visibleText();
        // Cancel returns to BasketActivity without reaching the card screen.
        assertEquals(BasketActivity.class, app.activity().getClass());
        assertFalse(text, text.contains("Pay by card"));

        // asked again on the next try
        assertTrue(locate(app.tap("Proceed to Payment (£4.80)"), MANCHESTER).visibleText().contains(prompt));
        // Proceed accepts the prompt and opens the payment sheet.
        assertTrue(app.tap("Proceed").visibleText().contains("Pay by card"));
    }

    @Test
    public void atTheVenueTheUserGoesStraightToPayment() {
        final String text = checkoutFrom(CROWN).visibleText();
        assertFalse(text, text.contains("Do you want to Order & Pay"));
        assertTrue(text, text.contains("Pay by card"));
    }
}
