/*
 * Covers the favourite-venues feature: the "add as favourite" prompt shown when a venue is first
 * opened, the favourites list, adding from an empty list, editing and deleting. Favourites and
 * prompt answers outlive a fresh AppDriver.launch() within a test, so several tests launch again
 * to check what a later visit shows. Deletion is also checked in the local database through the
 * favourite DAO.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.obtavo.model.Accessor;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The taller 1400dp screen gives the lists more room to be read by visibleText().
 */
@Config(qualifiers = "w360dp-h1400dp")
public class J25FavouritesTest extends AppTest {

    /**
     * The prompt wording holds the venue name, so it applies only to The Crown & Anchor, and the
     * last test spells out The Red Lion's own prompt.
     */
    private static final String PROMPT = "Would you like to add The Crown & Anchor as a favourite venue?";

    @Test
    public void addedVenueIsListedAndOpensFromTheFavourites() {
        AppDriver app = AppDriver.launch().tap("The Crown & Anchor");
        assertTrue(app.visibleText(), app.visibleText().contains(PROMPT));
        app.tap("Add").tap("Open menu").tap("Favourites");
        String text = app.visibleText();
        assertTrue(text, text.contains("My Favourite Pubs") && text.contains("The Crown & Anchor") && text.contains("12 Wharf Lane, London"));

        // After a fresh launch at another venue, choosing the favourite switches the current venue
        // to 101, and the venue page shows the Southwark form of the address.
        app = AppDriver.launch().tap("The Red Lion").tap("Later").tap("Open menu").tap("Favourites").tap("The Crown & Anchor");
        assertEquals(VenueActivity.class, app.activity().getClass());
        assertEquals(101L, Accessor.getCurrent().getCurrentVenueId());
        text = app.visibleText();
        // Since the venue is already a favourite, its prompt is not shown again.
        assertTrue(text, text.contains("12 Wharf Lane, Southwark") && !text.contains(PROMPT));
    }

    @Test
    public void venueAddedFromTheEmptyFavouritesIsListedOnReturn() {
        final AppDriver app = AppDriver.launch().tap("The Crown & Anchor").tap("Later").tap("Open menu").tap("Favourites");
        // The two back() calls come back from venue choice to the favourites list, which must then
        // show the newly added pub.
        app.tap("Add Pub").tap("The Red Lion").tap("Add").back().back();
        final String text = app.visibleText();
        assertTrue(text, text.contains("My Favourite Pubs") && text.contains("The Red Lion") && !text.contains("No favourite pubs"));
    }

    @Test
    public void aVenueCheckedBeforeDoneIsNotShownCheckedOnTheNextEdit() {
        AppDriver.launch().tap("The Crown & Anchor").tap("Add");
        final AppDriver app = AppDriver.launch().tap("The Red Lion").tap("Add").tap("Open menu").tap("Favourites");
        final RecyclerView list = app.activity().findViewById(R.id.rv_favouriteVenues);
        // Entering edit mode and tapping The Crown & Anchor checks its row, which the next line
        // finds at list position 1.
        app.tap("Edit").tap("The Crown & Anchor");
        assertTrue(list.getChildAt(1).findViewById(R.id.btn_checkBox).isSelected());
        // Finishing with "Done" and editing again must start with every row unchecked, so a
        // selection does not carry over to the next edit.
        app.tap("Done").tap("Edit");
        for (int row = 0; row < list.getChildCount(); row++) {
            assertFalse(list.getChildAt(row).findViewById(R.id.btn_checkBox).isSelected());
        }
    }

    @Test
    public void promptIsAskedOnceAndAgainOnceTheFavouriteIsDeleted() {
        AppDriver app = AppDriver.launch().tap("The Crown & Anchor").tap("Later").tap("Open menu").tap("Favourites");
        // Answering "Later" does not add the venue, so the list is empty.
        assertTrue(app.visibleText(), app.visibleText().contains("You don't have any favourite pubs yet."));
        app = AppDriver.launch().tap("The Crown & Anchor");
        // Once answered with "Later", the prompt is not asked again on the next visit.
        assertFalse(app.visibleText(), app.visibleText().contains(PROMPT));

        app = AppDriver.launch().tap("The Red Lion").tap("Add").tap("Open menu").tap("Favourites");
        app.tap("Edit").tap("The Red Lion").tap("Delete");
        assertTrue(app.visibleText(), app.visibleText().contains("Are you sure you want to delete venues from favourites?"));
        app.tap("Delete");
        assertTrue(app.visibleText(), app.visibleText().contains("No favourite pubs"));
        // Deleting the only favourite also empties the favourite table in the local database.
        assertTrue(Accessor.getCurrent().getDaoSession().getFavouriteDao().loadAll().isEmpty());

        app = AppDriver.launch().tap("The Red Lion");
        // With the favourite gone, the prompt for The Red Lion appears again.
        assertTrue(app.visibleText(), app.visibleText().contains("Would you like to add The Red Lion as a favourite venue?"));
    }
}
