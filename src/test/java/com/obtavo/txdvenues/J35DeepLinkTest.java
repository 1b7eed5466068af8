/*
 * Opens the app through AppDriver.openDynamicLink with three links and checks where each one
 * lands. A link can carry the app's own iorder address, URL-encoded, in its mobileOrderingUrl
 * parameter, and that inner address decides the screen. A link the app can't use starts it as the
 * launcher would.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnomex.resetpassword.ResetPasswordActivity;
import com.ixvonor.activity.signup.NativeRegistrationActivity;
import com.ixvonor.activity.signup.NativeSignInActivity;

import org.junit.Test;

public class J35DeepLinkTest extends AppTest {

    @Test
    public void resetLinkInsideADynamicLinkOpensTheResetScreen() {
        final AppDriver app = AppDriver.openDynamicLink("https://links.example/r?mobileOrderingUrl=iorder%3A%2F%2Fuser%2FresetPassword%3Ftoken%3Dabc123");
        assertEquals(ResetPasswordActivity.class, app.activity().getClass());
        assertEquals("abc123", app.activity().getIntent().getStringExtra(ResetPasswordActivity.INTENT_KEY_TOKEN));
    }

    @Test
    public void loyaltyLinkAsksToSignInThenToLinkACard() {
        final AppDriver app = AppDriver.openDynamicLink("iorder://user/linkLoyaltyCard");
        assertEquals(NativeSignInActivity.class, app.activity().getClass());
        // After sign-in the app goes on to the link's target instead of its usual start.
        app.type("Email Address", "bob@example.com").type("Password", "Password2").tap("Sign in").tap("Continue");
        assertEquals(NativeRegistrationActivity.class, app.activity().getClass());
        final String text = app.visibleText();
        assertTrue(text, text.contains("Link your account") && text.contains("Card number"));
    }

    @Test
    public void incompleteLinkJustStartsTheApp() {
        // a reset link without its token is refused: the app starts as from the launcher
        final AppDriver app = AppDriver.openDynamicLink("iorder://user/resetPassword");
        // With no venue chosen, the launcher start is the nearby venues list.
        assertEquals(NearbyVenueListActivity.class, app.activity().getClass());
        assertTrue(app.visibleText().contains("The Red Lion"));
    }
}
