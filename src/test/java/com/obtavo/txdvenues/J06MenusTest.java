/*
 * Checks the food menu screen by driving the app with AppDriver from the state
 * J04OrderingModeTest.orderAndPay leaves, tapping Food and reading the shown text. One test lists
 * the groups and products, one clears every portion's price and rebinds the list, and one taps a
 * sold-out product and then a link to another menu.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvonor.data.AztecPortion;
import com.obtavo.model.Accessor;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The tall screen lets the list lay out more rows at once, since AppDriver only reads and taps
 * views that are shown.
 */
@Config(qualifiers = "w360dp-h1000dp")
public class J06MenusTest extends AppTest {

    @Test
    public void aMenuShowsItsGroupsAndProducts() {
        final AppDriver app = J04OrderingModeTest.orderAndPay().tap("Food");
        assertEquals(SlidingMenuActivity.class, app.activity().getClass());
        final String text = app.visibleText();
        for (String shown : new String[]{"STARTERS & SALADS", "MAINS", "DESSERTS", "Current wait time: 15 minutes",
                "Classic Burger", "£9.50", "Fish & Chips", "£11.00", "Please tell us about any allergies when you order."}) {
            assertTrue(shown + " in " + text, text.contains(shown));
        }
    }

    @Test
    public void portionsWithoutAPriceLeaveTheMenuShown() {
        final AppDriver app = J04OrderingModeTest.orderAndPay().tap("Food");
        // The prices are cleared on the loaded portions, and the adapter is told to rebind so that
        // its rows are drawn again without them.
        for (AztecPortion portion : Accessor.getCurrent().getDaoSession().getAztecPortionDao().loadAll()) portion.setPrice(null);
        ((RecyclerView) app.activity().findViewById(R.id.rv_menuItems)).getAdapter().notifyDataSetChanged();
        // The message is the text before settle, so a failure shows what the screen held when the
        // rows were rebound.
        assertTrue(app.visibleText(), app.settle().visibleText().contains("Fish & Chips"));
    }

    @Test
    public void soldOutProductsAreRefusedAndLinksOpenOtherMenus() {
        final AppDriver app = J04OrderingModeTest.orderAndPay().tap("Food").tap("Steak & Ale Pie");
        assertTrue(app.visibleText(), app.visibleText().contains("Unfortunately, Steak & Ale Pie is currently out of stock."));

        // OK closes the out-of-stock dialog; the next tap finds the link text on the menu screen.
        app.tap("OK").tap("Fancy a drink?");
        final String text = app.visibleText();
        // visibleText walks the view tree from the top, so its first line is the new screen's
        // title.
        assertTrue(text, text.startsWith("Drinks") && text.contains("BEER") && text.contains("Crisp and cold, 4.2 per cent ABV."));
    }
}
