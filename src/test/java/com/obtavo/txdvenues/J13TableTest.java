/*
 * Tests table choice at checkout. A basket with food must be sent to a table picked from the
 * server's list before checkout reaches sign-in. A basket with only a drink goes straight to
 * sign-in.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvonor.activity.signup.NativeSignInActivity;
import com.obtavo.model.Accessor;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1000dp")
public class J13TableTest extends AppTest {

    @Test
    public void foodGoesToATableThatTheUserPicksFromTheServersTables() {
        final AppDriver app = J10BasketTest.basketWithPudding().tap("Proceed to Payment (£5.50)");
        assertTrue(app.visibleText().contains("Some items in your basket can only be ordered to a table. Please choose your table."));

        String text = app.tap("Choose table").visibleText();
        assertEquals(TableNumbersActivity.class, app.activity().getClass());
        // The server's tables are listed in number order, from Table 1 to at least Table 12.
        assertTrue(text, text.contains("Table 1\nTable 2") && text.contains("Table 12"));
        text = app.type("Search Tables", "1").visibleText();
        // Searching "1" keeps tables whose name contains 1, so Table 10 stays and Table 5 goes.
        assertTrue(text, text.contains("Table 10") && !text.contains("Table 5"));

        app.tap("Table 10");
        // The chosen number is stored on the basket as the string "10".
        assertEquals("10", Accessor.getCurrent().getCurrentBasket().getTableNumber());
        // and the checkout goes on
        assertEquals(NativeSignInActivity.class, app.activity().getClass());
    }

    @Test
    public void drinksAloneNeedNoTable() {
        final AppDriver app = J10BasketTest.basketWithLager().tap("Proceed to Payment (£4.80)");
        // A lager-only basket needs no table.
        assertFalse(app.visibleText().contains("Please choose your table"));
        assertEquals(NativeSignInActivity.class, app.activity().getClass());
    }
}
