/*
 * Checks that StyleHelper's getters return the style served by the local ordering server, and the
 * defaults for keys the server leaves out. The test edits the running server's style, fetches
 * through StyleHelper while pumping the main looper, then stops the server so the next start() in
 * the process loads fresh data.
 */
package com.obtavo.txdvenues.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obtavo.APIError;
import com.obtavo.stub.OrderingServer;
import com.obtavo.txdvenues.AppTest;

import org.junit.Test;

public class StyleHelperTest extends AppTest {

    @Test
    public void theServedStyleSetsTheGettersAndMissingKeysAnswerTheDefaults() throws Exception {
        // style() returns the server's live style object, so these edits change the very next
        // getStyle answer.
        OrderingServer.start().style().put("buttonBackgroundColor", "#123456").put("supportTip", false)
                .put("toolbarTitleFontOffset", 3).remove("globalVenuePhrase");
        final StyleHelper style = StyleHelper.getInstance();
        assertNull(fetch(style));
        assertEquals("#123456", style.getButtonBackgroundColor());
        assertEquals("Pubs", style.getGlobalPluralVenuePhrase());
        assertFalse(style.supportTip());
        assertEquals(3, style.getToolbarTitleFontOffset());
        // globalVenuePhrase was removed above, so this is the value StyleHelper gives for a
        // missing key.
        assertEquals("Venue", style.getGlobalVenuePhrase());
        // later tests of this process see the stand-in's own style
        OrderingServer.start().stop();
        fetch(style);
    }

    /** Fetches the style as the start screen does; returns the error that the listener gets. */
    private static APIError fetch(StyleHelper style) throws InterruptedException {
        // One-element arrays let the lambda write results back, since captured locals must be
        // effectively final.
        final APIError[] outcome = {null};
        final boolean[] done = {false};
        style.getStyle((json, error) -> {
            outcome[0] = error;
            done[0] = true;
        });
        // Polls for up to 10 seconds, idling the Robolectric main looper every 10 ms so posted
        // callbacks run; on timeout the method returns null, the same as a fetch with no error.
        for (long end = System.currentTimeMillis() + 10000; !done[0] && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome[0];
    }
}
