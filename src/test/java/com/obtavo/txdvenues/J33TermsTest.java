/*
 * Checks the prompt shown at start to a signed-in user who still has to accept changed terms, and
 * what Accept and Decline do on the terms screen. startSignedInAsBob signs in through the sign-in
 * test's helper, launches the app again, and taps Accept on the first prompt, which only opens the
 * terms screen. needsToAcceptTerms signs in again through the server API and reads the flag, 1
 * while acceptance is pending and 0 after it.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtavo.model.Accessor;

import org.json.JSONObject;
import org.junit.Test;

public class J33TermsTest extends AppTest {

    /** Bob, who has not accepted the current terms, signs in, and later starts the app again. */
    static AppDriver startSignedInAsBob() {
        J21SignInTest.signIn("bob@example.com", "Password2");
        final AppDriver app = AppDriver.launch();
        final String text = app.visibleText();
        assertTrue(text, text.contains("Our terms have changed") && text.contains("Please read and accept our updated terms of use"));
        // This Accept opens the full terms; the terms themselves are accepted on the next screen.
        return app.tap("Accept");
    }

    static int needsToAcceptTerms() throws Exception {
        // The login response carries the flag, so a new API sign-in reads its current value.
        return AppDriver.api("postLoginEmail", new JSONObject("{user:{email:'bob@example.com',password:'Password2'}}")).getJSONObject("user").getInt("needsToAcceptTerms");
    }

    @Test
    public void updatedTermsAreShownAtStartAndAccepted() throws Exception {
        final AppDriver app = startSignedInAsBob();
        assertEquals(VenueActivity.class, app.activity().getClass());
        assertTrue(app.visibleText(), app.visibleText().contains("Terms of use") && app.visibleText().contains("Decline"));
        // Accept starts out disabled and is tapped only after loadPage has loaded the terms page.
        assertFalse(app.activity().findViewById(R.id.btn_terms_accept).isEnabled());
        app.loadPage().tap("Accept");
        assertEquals(NearbyVenueListActivity.class, app.activity().getClass());
        assertEquals(0, needsToAcceptTerms());
        // A new launch no longer shows the changed-terms prompt.
        assertFalse(AppDriver.launch().visibleText().contains("Our terms have changed"));
        assertTrue(Accessor.getCurrent().isSignedIn());
    }

    @Test
    public void decliningTheTermsSignsTheUserOut() throws Exception {
        final AppDriver app = startSignedInAsBob().tap("Decline");
        // Decline asks for confirmation first; the second Decline signs the user out and leaves
        // the flag pending on the server.
        assertTrue(app.visibleText(), app.visibleText().contains("By declining the terms policy, you will be logged out of the application."));
        app.tap("Decline");
        assertFalse(Accessor.getCurrent().isSignedIn());
        assertEquals(1, needsToAcceptTerms());
    }
}
