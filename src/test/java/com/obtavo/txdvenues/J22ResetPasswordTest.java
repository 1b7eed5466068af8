/*
 * Follows a password reset from the request to the mailed link and its single use. The link is
 * pulled from the stub mail with a regex and opened as a dynamic link, which leads to
 * ResetPasswordActivity. A new password that is too short is refused, a valid one lets the user
 * sign in with it, and opening the same link a second time reports it has expired.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnomex.resetpassword.ResetPasswordActivity;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class J22ResetPasswordTest extends AppTest {

    @Test
    public void forgottenPasswordMailsALinkThatSetsANewPassword() throws Exception {
        AppDriver app = J21SignInTest.signInScreen().tap("Forgotten your password?").type("Email Address", "alice@example.com").tap("Reset password");
        assertTrue(app.visibleText(), app.visibleText().contains("Request sent"));
        final Matcher link = Pattern.compile("href=\"(iorder://user/resetPassword\\?token=[^\"]+)\"").matcher(AppDriver.mail("alice@example.com"));
        assertTrue(link.find());

        // Opening the link starts a fresh driver, so app is reassigned to it.
        app = AppDriver.openDynamicLink(link.group(1));
        assertEquals(ResetPasswordActivity.class, app.activity().getClass());
        // "short" has 5 characters, below the minimum of 8.
        app.type("New password", "short").tap("Submit");
        assertTrue(app.visibleText(), app.visibleText().contains("Password has a minimum length of 8 characters."));
        app.type("New password", "NewPass99").tap("Submit");
        assertTrue(app.visibleText(), app.visibleText().contains("Your password was changed successfully."));
        app.tap("Continue");
        // After the reset the app returns to the nearby venue list, not to a venue.
        assertEquals(NearbyVenueListActivity.class, app.activity().getClass());
        app.tap("The Crown & Anchor");
        // Signing in with "NewPass99" shows the server now holds the new password.
        app.tap("Open menu").tap("Sign in").type("Email Address", "alice@example.com").type("Password", "NewPass99").tap("Sign in");
        assertTrue(app.visibleText(), app.visibleText().contains("Successfully logged in."));
        app.tap("Continue");

        // the link works once
        app = AppDriver.openDynamicLink(link.group(1)).type("New password", "NewPass98").tap("Submit");
        // A second use of the same token is refused with the expiry message.
        assertTrue(app.visibleText(), app.visibleText().contains("This password reset link has expired"));
    }
}
