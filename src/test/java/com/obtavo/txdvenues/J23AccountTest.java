/*
 * Checks account management for a signed-in user: editing the profile, viewing it, logging out,
 * and being refused an email that belongs to someone else. Each test starts from
 * J21SignInTest.signIn as alice. Changes are verified both in the UI text and through direct API
 * calls or the local Accessor state.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtavo.model.Accessor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1000dp")
public class J23AccountTest extends AppTest {

    @Test
    public void editTheAccountThenLogOut() throws Exception {
        final AppDriver app = J21SignInTest.signIn("alice@example.com", "Password1").tap("Alice Smith").tap("Edit account");
        String text = app.visibleText();
        assertTrue(text, text.contains("My account") && text.contains("alice@example.com") && text.contains("London"));
        app.type("Town", "Bristol").tap("Update account");
        assertTrue(app.visibleText(), app.visibleText().contains("Your profile has been updated successfully."));
        app.tap("Continue");
        assertEquals(VenueActivity.class, app.activity().getClass());
        // Signs in again through the API, so the town is read from the server and not from the
        // screen.
        final JSONObject login = AppDriver.api("postLoginEmail", new JSONObject("{user:{email:'alice@example.com',password:'Password1'}}"));
        assertEquals("Bristol", login.getJSONObject("user").getString("town"));

        app.tap("Alice Smith").tap("Log out");
        // Logging out clears the signed-in flag held by the current Accessor, and the menu then
        // offers "Sign in" again.
        assertFalse(Accessor.getCurrent().isSignedIn());
        app.tap("Open menu");
        assertTrue(app.visibleText(), app.visibleText().contains("Sign in"));
    }

    @Test
    public void theAccountPageShowsTheSignedInUser() throws Exception {
        final AppDriver app = J21SignInTest.signIn("alice@example.com", "Password1");
        ((BaseActivity) app.activity()).openActivity(ViewAccountActivity.class, false);
        final String text = app.settle().loadPage().visibleText();
        assertTrue(text, text.contains("Alice Smith") && text.contains("alice@example.com"));
    }

    @Test
    public void anEmailOfAnotherAccountIsRefused() {
        final AppDriver app = J21SignInTest.signIn("alice@example.com", "Password1").tap("Alice Smith").tap("Edit account");
        app.type("you@example.com", "bob@example.com").tap("Update account");
        final String text = app.visibleText();
        assertTrue(text, text.contains("Failed to update details") && text.contains("An account already exists for bob@example.com"));
    }
}
