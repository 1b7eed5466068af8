/*
 * Adds products to the basket through the portion and choice screens, then checks the basket
 * model. The lines helper keeps the basket items that have no parent id; choices hang under them
 * as children. The first test adds a burger with a sauce and an extra, then answers the drink
 * offer. The second covers three more cases: an age notice with portions and quantity, a repeat
 * add that merges into the same line, and a required choice.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnomex.choices.PortionChoiceSelectionNewActivity;
import com.ixvonor.data.BasketItem;
import com.obtavo.model.Accessor;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@Config(qualifiers = "w360dp-h1000dp")
public class J09AddToBasketTest extends AppTest {

    @Test
    public void aBurgerWithItsChoicesGoesIntoTheBasketAndADrinkIsOffered() {
        final AppDriver app = J04OrderingModeTest.orderAndPay().tap("Food").tap("Classic Burger").tap("Add (£9.50)");
        // A product with choices opens PortionChoiceSelectionNewActivity instead of going straight
        // into the basket.
        assertEquals(PortionChoiceSelectionNewActivity.class, app.activity().getClass());
        assertTrue(app.visibleText().contains("Choose a sauce") && app.visibleText().contains("Add extras"));

        // The two choices raise the button from £9.50 to £11.00; the button label includes the new
        // price.
        app.tap("Mayonnaise").tap("Smoked Bacon").tap("Add Classic Burger(£11.00)");
        final String text = app.visibleText();
        assertEquals(SlidingMenuActivity.class, app.activity().getClass());
        assertTrue(text, text.contains("Classic Burger (Regular) added to your order") && text.contains("Add a drink") && text.contains("Cola"));

        final List<BasketItem> items = lines();
        assertEquals(1, items.size());
        assertEquals("Classic Burger", items.get(0).getDisplayRecord().getDisplayName());
        // the sauce that came with it is kept as taken off (-1)
        final List<String> choices = new ArrayList<>();
        for (BasketItem child : items.get(0).getChildren()) choices.add(child.getDisplayRecord().getDisplayName() + " " + child.getQuantity());
        // There are exactly three children: the sauce that came with the burger at quantity -1,
        // and the two picked choices at 1.
        assertTrue(choices.toString(), choices.size() == 3 && choices.containsAll(Arrays.asList("Ketchup -1", "Mayonnaise 1", "Smoked Bacon 1")));

        // No thanks dismisses the drink offer.
        assertFalse(app.tap("No thanks").visibleText().contains("Add a drink"));
    }

    @Test
    public void portionsQuantitiesAgeAndRequiredChoicesAreHonoured() {
        final AppDriver app = J04OrderingModeTest.orderAndPay().tap("Drinks").tap("WINE & SOFT DRINKS").tap("Smooth Merlot.");
        final Calendar adult = Calendar.getInstance();
        // The age limit is 18 years back from today, formatted "d MMMM yyyy" in the UK locale as a
        // day, a full month name and a four-digit year.
        adult.add(Calendar.YEAR, -18);
        String text = app.visibleText();
        assertTrue(text, text.contains("You must be born on or before " + new SimpleDateFormat("d MMMM yyyy", Locale.UK).format(adult.getTime())));
        assertTrue(text, text.contains("175ml") && text.contains("Bottle") && text.contains("£19.50"));

        // 250ml at quantity 2 costs £14.00, i.e. £7.00 each.
        app.tap("250ml").tap("Increase quantity").tap("Add (£14.00)");
        // the same portion again adds to its line
        app.tap("Smooth Merlot.").tap("250ml").tap("Add (£7.00)");
        // The repeated portion merges into the line: one line, portion type id 2, quantity 2 + 1 =
        // 3.
        assertEquals(1, lines().size());
        assertEquals(2, lines().get(0).getPortionTypeId());
        assertEquals(3, lines().get(0).getQuantity());

        // a tonic must be chosen with the gin
        text = app.tap("A double measure with tonic.").tap("Add (£8.25)").tap("Add Gin & Tonic(£8.25)").visibleText();
        // Adding without the required tonic is refused with a message naming the choice group and
        // how many to pick.
        assertTrue(text, text.contains("Please select 1 side from Choose your tonic"));
        // Elderflower Tonic raises the price from £8.25 to £8.75.
        app.tap("Select Choice").tap("Elderflower Tonic").tap("Add Gin & Tonic(£8.75)");
        assertEquals(2, lines().size());
        // The gin is the second line, and the tonic is its first child.
        assertEquals("Elderflower Tonic", lines().get(1).getChildren().get(0).getDisplayRecord().getDisplayName());
    }

    /** The basket's lines, without the choices. */
    private static List<BasketItem> lines() {
        final List<BasketItem> lines = new ArrayList<>();
        // Choices carry a parent id, so a null parent id selects only lines, kept in getItems
        // order.
        for (BasketItem item : Accessor.getCurrent().getCurrentBasket().getItems()) if (item.getParentId() == null) lines.add(item);
        return lines;
    }
}
