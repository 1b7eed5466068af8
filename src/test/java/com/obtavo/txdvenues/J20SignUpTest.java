/*
 * Covers account creation in both of the app's sign-up paths. The native form is checked for its
 * server-defined fields, the minimum password length and a duplicate email before it succeeds and
 * signs the user in. With native login turned off in the server's style, the server's web page
 * handles sign-up, account editing with a loyalty card, and sign-in, and each result is checked in
 * the rear menu and against the server or the signed-in state.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtavo.model.Accessor;
import com.obtavo.stub.OrderingServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1400dp")
public class J20SignUpTest extends AppTest {

    @Test
    public void signUpWithTheServersFormCreatesTheAccountAndSignsIn() throws Exception {
        // signInScreen from J21SignInTest leaves the app on the native sign-in screen, where
        // Create account opens the form.
        final AppDriver app = J21SignInTest.signInScreen().tap("Create account");
        String text = app.visibleText();
        // These labels come from the form the server supplies; the asterisk marks a required
        // field.
        assertTrue(text, text.contains("First name *") && text.contains("Date of birth") && text.contains("Send me offers by email"));
        app.type("First name", "Carol").type("Last name", "White").type("you@example.com", "alice@example.com").type("Password", "Secret1");
        app.tap("Create account");
        // "Secret1" is 7 characters, one short of the 8 required, so no request is made for it
        // yet.
        assertTrue(app.visibleText(), app.visibleText().contains("Password has a minimum length of 8 characters."));
        app.type("Password", "Secret99").tap("Create account");
        text = app.visibleText();
        assertTrue(text, text.contains("Failed to register") && text.contains("An account already exists for alice@example.com"));
        // Only the email is changed; the name and the now valid password "Secret99" are kept.
        app.tap("Continue").type("you@example.com", "carol@example.com").tap("Create account");
        assertTrue(app.visibleText(), app.visibleText().contains("Thank you for signing up."));
        app.tap("Continue");
        assertEquals(VenueActivity.class, app.activity().getClass());
        assertTrue(app.visibleText(), app.visibleText().contains("Carol White"));
        // Logging in through the API with the new details shows the server stored the account with
        // the last name typed.
        final JSONObject login = AppDriver.api("postLoginEmail", new JSONObject("{user:{email:'carol@example.com',password:'Secret99'}}"));
        assertEquals(login.toString(), "White", login.getJSONObject("user").getString("last_name"));
    }

    /** The web path (the server's style turns native login off): the server's page signs up or signs in, then hands the user to the app. */
    @Test
    public void signUpAndSignInOnTheServersWebPage() throws Exception {
        // Native login is turned off in the server's style before launch, so Sign in opens the web
        // page instead of the native form.
        OrderingServer.start().style().put("useNativeLogin", false);
        // loadPage waits for the page so that submit can fill its fields.
        final AppDriver app = AppDriver.launch().tap("The Crown & Anchor").tap("Later").tap("Open menu").tap("Sign in").loadPage();
        assertEquals(SignupActivity.class, app.activity().getClass());
        // submit takes the button label, then alternating field names and values.
        app.submit("Sign up", "first_name", "Dora", "last_name", "Green", "email", "alice@example.com", "password", "Secret99");
        assertTrue(app.visibleText(), app.visibleText().contains("An account already exists for alice@example.com"));
        app.submit("Sign up", "first_name", "Dora", "last_name", "Green", "email", "dora@example.com", "password", "Secret99");
        assertTrue(app.visibleText(), app.visibleText().contains("Thank you for signing up."));
        app.tap("Continue").tap("Open menu");
        assertEquals(VenueActivity.class, app.activity().getClass());
        assertTrue(app.visibleText(), app.visibleText().contains("Dora Green"));

        // the page keeps her signed in on this device: she edits her details there and adds a loyalty card
        app.tap("Dora Green").tap("Edit account").loadPage();
        assertTrue(app.visibleText(), app.visibleText().contains("first name Dora") && app.visibleText().contains("last name Green"));
        app.submit("Save", "loyalty_card", "6001000000000009");
        // The unknown card is refused and nothing is saved.
        assertTrue(app.visibleText(), app.visibleText().contains("We don't recognise the loyalty card 6001000000000009"));
        // The last name and a known card are saved in one submit; the menu then shows "Dora
        // Brown".
        app.submit("Save", "last_name", "Brown", "loyalty_card", "6001000000000002");
        app.tap("Continue").tap("Open menu");
        assertTrue(app.visibleText(), app.visibleText().contains("Dora Brown"));
        app.tap("Loyalty Card");
        // 40 and £0.75 are the balance figures the server shows for card 6001000000000002.
        assertTrue(app.visibleText(), app.visibleText().contains("40") && app.visibleText().contains("£0.75"));
        app.back();
        // The card number is shown in groups of four digits.
        assertTrue(app.visibleText(), app.visibleText().contains("6001 0000 0000 0002"));

        // After logout the web sign-in page opens again, now for a different user.
        app.tap("Open menu").tap("Dora Brown").tap("Log out").tap("Open menu").tap("Sign in").loadPage();
        app.submit("Sign in", "email", "alice@example.com", "password", "Password2");
        assertTrue(app.visibleText(), app.visibleText().contains("The password is incorrect"));
        app.submit("Sign in", "email", "alice@example.com", "password", "Password1");
        assertTrue(app.visibleText(), app.visibleText().contains("Welcome back, Alice."));
        app.tap("Continue").tap("Open menu");
        assertTrue(app.visibleText(), app.visibleText().contains("Alice Smith"));
        // Beyond the name in the menu, the app's current Accessor must hold a signed-in session.
        assertTrue(Accessor.getCurrent().isSignedIn());
    }
}
