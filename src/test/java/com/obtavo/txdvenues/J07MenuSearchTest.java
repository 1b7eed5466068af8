/*
 * Checks the food menu's search by typing into the field with the hint "Search Food menu" and
 * reading the result list, whose section headers count their matches. The last test also hands the
 * list's adapter its sections directly and reads the view type of each position to check that each
 * header comes before its items.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvonor.data.AztecPortion;
import com.ixvonor.data.MenuDisplayGroupItem;
import com.ixvonor.data.MenuDisplayGroupItemDao;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.adapters.MenuSearchListAdapter;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Config(qualifiers = "w360dp-h1000dp")
public class J07MenuSearchTest extends AppTest {

    @Test
    public void searchFindsProductsByNameAndKeywordAndOpensThem() {
        // type taps the field, settles, sets the text and settles again, so the filtered list is
        // what visibleText reads.
        final AppDriver app = J04OrderingModeTest.orderAndPay().tap("Food").type("Search Food menu", "toffee");
        String text = app.visibleText();
        assertTrue(text, text.contains("Food (1 Match)") && text.contains("Sticky Toffee Pudding") && !text.contains("Classic Burger"));

        // "veg" is no product's name: the Vegetarian keyword finds them
        text = app.type("Search Food menu", "veg").visibleText();
        assertTrue(text, text.contains("Food (2 Matches)") && text.contains("Caesar Salad") && text.contains("Sticky Toffee Pudding"));

        // A query that matches nothing shows "No Results" instead of a section.
        assertTrue(app.type("Search Food menu", "lobster").visibleText().contains("No Results"));

        // Tapping a result's description opens that product, showing its default portion and the
        // price the Add button charges.
        text = app.type("Search Food menu", "toffee").tap("With vanilla ice cream.").visibleText();
        assertTrue(text, text.contains("Regular x 1") && text.contains("Add (£5.50)"));
    }

    @Test
    public void resultsWithoutAPriceAreStillListed() {
        final AppDriver app = J04OrderingModeTest.orderAndPay().tap("Food");
        // Prices are cleared before searching, and "a" matches several products, so both priced
        // and unpriced rows are checked for.
        for (AztecPortion portion : Accessor.getCurrent().getDaoSession().getAztecPortionDao().loadAll()) portion.setPrice(null);
        final String text = app.type("Search Food menu", "a").visibleText();
        assertTrue(text, text.contains("Fish & Chips") && text.contains("Caesar Salad"));
    }

    @Test
    public void theResultListPlacesEachSectionsHeaderBeforeItsItems() {
        final AppDriver app = J04OrderingModeTest.orderAndPay().tap("Food").type("Search Food menu", "veg");
        final RecyclerView list = app.activity().findViewById(R.id.rv_searchmenuitems);
        final MenuSearchListAdapter adapter = (MenuSearchListAdapter) list.getAdapter();
        // -2 marks a header and -1 an item: for "veg" there is one section and its two matches.
        assertEquals(Arrays.asList(-2, -1, -1), types(adapter));

        final ArrayList<ArrayList<MenuDisplayGroupItem>> sections = new ArrayList<>();
        // At most one item is loaded for each id; the middle id gives an empty section, so Mains
        // is expected to count 0.
        for (long id : new long[]{102, -1, 301}) {
            final ArrayList<MenuDisplayGroupItem> items = new ArrayList<>(Accessor.getCurrent().getDaoSession().getMenuDisplayGroupItemDao()
                    .queryBuilder().where(MenuDisplayGroupItemDao.Properties.ItemId.eq(id)).limit(1).list());
            sections.add(items);
        }
        adapter.refresh(new ArrayList<>(Arrays.asList("Starters", "Mains", "Desserts")), sections);
        // Five positions: a header and item for Starters, a lone header for Mains, then a header
        // and item for Desserts.
        assertEquals(Arrays.asList(-2, -1, -2, -2, -1), types(adapter));
        final String text = app.settle().visibleText();
        // The expected text reads "(0 Match)" for the empty section, the same wording as for one
        // match.
        assertTrue(text, text.matches("(?s).*Starters \\(1 Match\\)\nCaesar Salad.*\nMains \\(0 Match\\)\nDesserts \\(1 Match\\)\nSticky Toffee Pudding.*"));
    }

    /**
     * Reads the view type of every adapter position in order, without binding or drawing any row.
     */
    private static List<Integer> types(RecyclerView.Adapter<?> adapter) {
        final List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) types.add(adapter.getItemViewType(i));
        return types;
    }
}
