/*
 * Checks that the Allergens and Special Offers menu items, and a dish's allergen link, each load
 * the venue's page into the app's web view. The loaded address is read back through page. Venue
 * 101 has both pages. The venue in the second test has no allergen page, so it stays on the venue
 * screen and shows a message.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1400dp")
public class J30WebPagesTest extends AppTest {

    /**
     * The URL last loaded into the current screen's web view, with the venue's id in its query.
     */
    private static String page(AppDriver app) {
        return shadowOf((WebView) app.activity().findViewById(R.id.specialPromoWebView)).getLastLoadedUrl();
    }

    @Test
    public void allergensAndSpecialOffersOpenTheVenuesPages() {
        final AppDriver app = AppDriver.launch().tap("The Crown & Anchor").tap("Later").tap("Open menu").tap("Allergens");
        // The page title and the venue name head the screen's text.
        assertTrue(app.visibleText(), app.visibleText().startsWith("Allergens\nThe Crown & Anchor"));
        assertEquals("http://127.0.0.1:8765/pages/allergens?id=101", page(app));

        app.tap("Open menu").tap("Special Offers");
        assertTrue(app.visibleText(), app.visibleText().startsWith("Special Offers\nThe Crown & Anchor"));
        // This page takes the id as venueId rather than id.
        assertEquals("http://127.0.0.1:8765/pages/specialPromotion?venueId=101", page(app));

        // the allergen link of a dish opens the same page over the menu
        app.tap("Open menu").tap("Order & Pay").tap("Yes, that's right").tap("Inside the bar").tap("Food")
                .tap("Sticky Toffee Pudding").tap("View allergen information");
        // The dish link opens the same allergens address as the menu item.
        assertTrue(app.visibleText(), app.visibleText().startsWith("Allergens\nThe Crown & Anchor"));
        assertEquals("http://127.0.0.1:8765/pages/allergens?id=101", page(app));
    }

    @Test
    public void venueWithoutAllergenPageSaysSo() {
        final AppDriver app = AppDriver.launch().tap("The Old Bell").tap("Later").tap("Open menu").tap("Allergens");
        assertTrue(app.visibleText(), app.visibleText().contains("Allergen information is not available here. Please ask a member of staff."));
        // No new screen opens; the message appears over the venue screen.
        assertEquals(VenueActivity.class, app.activity().getClass());
    }
}
