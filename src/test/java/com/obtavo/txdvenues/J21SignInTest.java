/*
 * Holds the shared sign-in steps and tests native email sign-in. signInScreen opens a venue,
 * declines the favourite prompt and opens Sign in from the rear menu; signIn fills the form and
 * returns to the venue. Other test classes build on both. The tests check a successful sign-in and
 * each reason the server or form refuses bad details.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvonor.activity.signup.NativeSignInActivity;
import com.obtavo.model.Accessor;

import org.junit.Test;

public class J21SignInTest extends AppTest {

    /**
     * Later dismisses the favourite-venue prompt that a first visit to the venue shows.
     */
    static AppDriver signInScreen() {
        return AppDriver.launch().tap("The Crown & Anchor").tap("Later").tap("Open menu").tap("Sign in");
    }

    /** Signs in from the venue's rear menu, as the user does. */
    static AppDriver signIn(String email, String password) {
        // The closing Continue dismisses the success message and returns to VenueActivity.
        return signInScreen().type("Email Address", email).type("Password", password).tap("Sign in").tap("Continue");
    }

    @Test
    public void signInFromTheRearMenuShowsTheUsersName() {
        final AppDriver app = signIn("alice@example.com", "Password1");
        assertEquals(VenueActivity.class, app.activity().getClass());
        // The user's full name in the rear menu confirms the server's profile was loaded.
        assertTrue(app.visibleText(), app.visibleText().contains("Alice Smith"));
        assertTrue(Accessor.getCurrent().isSignedIn());
    }

    @Test
    public void wrongDetailsAreRefusedWithTheServersReason() {
        final AppDriver app = signInScreen();
        // the app has a Facebook app id: its sign-in is offered (it ends at the Facebook SDK's login)
        assertTrue(app.visibleText(), app.visibleText().contains("Continue with Facebook"));
        // Submitting empty fields is caught by the form before any request.
        app.tap("Sign in");
        assertTrue(app.visibleText(), app.visibleText().contains("Please enter your email address and password."));
        // Each error needs Continue before the form can be used again.
        app.tap("Continue").type("Email Address", "nobody@example.com").type("Password", "Password1").tap("Sign in");
        assertTrue(app.visibleText(), app.visibleText().contains("No account uses that email address"));
        app.tap("Continue").type("Email Address", "alice@example.com").type("Password", "Password2").tap("Sign in");
        final String text = app.visibleText();
        assertTrue(text, text.contains("Couldn't sign in") && text.contains("The password is incorrect"));
        // After a refusal the user stays on the native sign-in screen and is not signed in.
        assertEquals(NativeSignInActivity.class, app.activity().getClass());
        assertFalse(Accessor.getCurrent().isSignedIn());
    }
}
