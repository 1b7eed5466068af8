/*
 * Covers the basket screen. basketWith and its two fixed variants put one product into an Order &
 * Pay basket at the Crown & Anchor's bar and open Basket; other test classes start from these. One
 * test changes the quantity, deletes the item and checks the server-priced total. The other edits
 * a line's choices from the basket.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtavo.model.Accessor;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1000dp")
public class J10BasketTest extends AppTest {

    /** Order & Pay at the Crown & Anchor's bar: a product (tapped by its description) added from a menu, then the basket. */
    static AppDriver basketWith(String menu, String product, String add) {
        // add must be the exact Add button label with its price, or the tap finds nothing.
        return J04OrderingModeTest.orderAndPay().tap(menu).tap(product).tap(add).tap("Basket");
    }

    static AppDriver basketWithPudding() {
        return basketWith("Food", "With vanilla ice cream.", "Add (£5.50)");
    }

    static AppDriver basketWithLager() {
        return basketWith("Drinks", "Crisp and cold, 4.2 per cent ABV.", "Add (£4.80)");
    }

    @Test
    public void theUserChangesTheQuantityAndDeletesTheItemAndTheServerPricesTheBasket() {
        final AppDriver app = basketWithPudding();
        assertEquals(BasketActivity.class, app.activity().getClass());
        // the server checked the basket: its total is on the button
        String text = app.visibleText();
        // The total on the button is the pudding's single price, £5.50.
        assertTrue(text, text.contains("1 x Sticky Toffee Pudding") && text.contains("Proceed to Payment (£5.50)"));

        text = app.tap("Edit").tap("Increase quantity").tap("Done").visibleText();
        // Quantity 2 doubles the total: 2 × £5.50 = £11.00.
        assertTrue(text, text.contains("2 x Sticky Toffee Pudding") && text.contains("Proceed to Payment (£11.00)"));
        // The model line holds the same quantity as the screen.
        assertEquals(2, Accessor.getCurrent().getCurrentBasket().getItems().get(0).getQuantity());

        // deleting with nothing selected offers to empty the basket
        text = app.tap("Edit").tap("Delete").visibleText();
        assertTrue(text, text.contains("Are you sure you want to delete all items?"));
        // Cancel then Done leaves the basket as it was.
        app.tap("Cancel").tap("Done");

        // Tapping the line's portion text opens its actions.
        text = app.tap("Regular").tap("Delete item").visibleText();
        // The confirmation counts quantity, so one line of 2 is "these 2 items".
        assertTrue(text, text.contains("Are you sure you want to delete these 2 items?"));
        text = app.tap("Delete").visibleText();
        // An empty basket offers Check Prices in place of payment.
        assertTrue(text, text.contains("Your basket is empty") && text.contains("Check Prices"));
        assertTrue(Accessor.getCurrent().getCurrentBasket().getItems().isEmpty());
    }

    @Test
    public void theUserEditsTheChoicesOfAnItem() {
        final AppDriver app = J04OrderingModeTest.orderAndPay().tap("Food").tap("Beef patty, lettuce, tomato and pickles in a brioche bun, with fries.")
                .tap("Add (£9.50)").tap("Add Classic Burger(£9.50)").tap("No thanks").tap("Basket");
        // A basket line shows quantity and name, then portion and choices, then price, each on its
        // own text line.
        assertTrue(app.visibleText(), app.visibleText().contains("1 x Classic Burger\nRegular, Ketchup.\n£9.50"));

        // Adding Cheddar raises the line from £9.50 to £10.50; Amend updates the same line and
        // returns to BasketActivity.
        final String text = app.tap("1 x Classic Burger").tap("Edit item").tap("Cheddar").tap("Amend Classic Burger(£10.50)").visibleText();
        assertEquals(BasketActivity.class, app.activity().getClass());
        assertTrue(text, text.contains("1 x Classic Burger\nRegular, Ketchup, Cheddar.\n£10.50") && text.contains("Proceed to Payment (£10.50)"));
    }
}
