/*
 * Launches the app against the stub server's data and checks that it settles on the nearby venue
 * list and shows two of the server's venues.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class J01StartTest extends AppTest {

    @Test
    public void launchReachesTheVenueListWithTheServersVenues() {
        final AppDriver app = AppDriver.launch();
        assertEquals(NearbyVenueListActivity.class, app.activity().getClass());
        final String text = app.visibleText();
        assertTrue(text, text.contains("The Brazen Head") && text.contains("The Red Lion"));
    }
}
