package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1000dp")
public class J14LocationTest extends AppTest {

    private static final String PROMPT = "Do you want to Order & Pay at The Crown & Anchor in London?\n"
            + "We could not find your location. Please make sure you are at the venue before you order.";

    @Test
    public void theUserConfirmsBeingAtTheVenueBeforePaying() {
        final AppDriver app = J10BasketTest.basketWithLager().tap("Proceed to Payment (£4.80)").tap("Continue as guest");
        assertTrue(app.visibleText(), app.visibleText().contains(PROMPT));

        // not there: no payment
        String text = app.tap("Cancel").visibleText();
        assertEquals(BasketActivity.class, app.activity().getClass());
        assertFalse(text, text.contains("Pay by card"));

        // asked again on the next try
        assertTrue(app.tap("Proceed to Payment (£4.80)").visibleText().contains(PROMPT));
        assertTrue(app.tap("Proceed").visibleText().contains("Pay by card"));
    }
}
