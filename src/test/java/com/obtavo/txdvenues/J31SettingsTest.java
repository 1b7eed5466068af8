/*
 * Checks the setting that decides which screen the app opens on. Each check changes the setting,
 * launches the app afresh with AppDriver.launch and looks at the first activity. settings reaches
 * the screen from a chosen venue, and choice answers the prompt that follows picking it. The
 * favourite and nearest choices depend on state outside the setting, a saved favourite and the
 * location permission, and are checked with that state present or missing.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtavo.model.Accessor;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1400dp")
public class J31SettingsTest extends AppTest {

    /**
     * Later is the answer in most tests; Add, in the second test, makes the chosen venue the one
     * the favourite start reopens.
     */
    static AppDriver settings(String venue, String choice) {
        return AppDriver.launch().tap(venue).tap(choice).tap("Open menu").tap("Settings");
    }

    @Test
    public void openAppWithChoiceDecidesTheNextStart() {
        final AppDriver app = settings("The Crown & Anchor", "Later");
        final String text = app.visibleText();
        assertTrue(text, text.contains("Screen displayed when the app is first opened:") && text.contains("List of nearby pubs")
                && text.contains("Browse all pubs") && text.contains("Latest 'favourite' pub visited") && text.contains("Nearest pub"));
        // no fingerprint reader on this device: no fingerprint setting
        assertFalse(text, text.contains("Finger Print Authentication"));

        app.tap("Browse all pubs");
        // Each launch starts the app anew, so its first activity reflects the saved choice.
        assertEquals(VenueListActivity.class, AppDriver.launch().activity().getClass());

        // no favourite yet: the favourite choice falls back to the nearby pubs
        AppDriver.launch().tap("The Crown & Anchor").tap("Open menu").tap("Settings").tap("Latest 'favourite' pub visited");
        assertEquals(NearbyVenueListActivity.class, AppDriver.launch().activity().getClass());
    }

    @Test
    public void favouriteChoiceOpensTheFavouriteVenueAndNearestNeedsLocation() {
        // The favourite start must reopen the venue added here, whose id is 102.
        settings("The Red Lion", "Add").tap("Latest 'favourite' pub visited");
        final AppDriver app = AppDriver.launch();
        assertEquals(VenueActivity.class, app.activity().getClass());
        assertEquals(102L, Accessor.getCurrent().getCurrentVenueId());

        // without the location permission the nearest pub can't be chosen
        app.tap("Open menu").tap("Settings").tap("Nearest pub");
        // Without the permission, the start screen stays the venue screen that the favourite
        // choice set.
        assertEquals(VenueActivity.class, AppDriver.launch().activity().getClass());
    }
}
