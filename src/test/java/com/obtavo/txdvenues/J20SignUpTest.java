package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1400dp")
public class J20SignUpTest extends AppTest {

    @Test
    public void signUpWithTheServersFormCreatesTheAccountAndSignsIn() throws Exception {
        final AppDriver app = J21SignInTest.signInScreen().tap("Create account");
        String text = app.visibleText();
        assertTrue(text, text.contains("First name *") && text.contains("Date of birth") && text.contains("Send me offers by email"));
        app.type("First name", "Carol").type("Last name", "White").type("you@example.com", "alice@example.com").type("Password", "Secret1");
        app.tap("Create account");
        assertTrue(app.visibleText(), app.visibleText().contains("Password has a minimum length of 8 characters."));
        app.type("Password", "Secret99").tap("Create account");
        text = app.visibleText();
        assertTrue(text, text.contains("Failed to register") && text.contains("An account already exists for alice@example.com"));
        app.tap("Continue").type("you@example.com", "carol@example.com").tap("Create account");
        assertTrue(app.visibleText(), app.visibleText().contains("Thank you for signing up."));
        app.tap("Continue");
        assertEquals(VenueActivity.class, app.activity().getClass());
        assertTrue(app.visibleText(), app.visibleText().contains("Carol White"));
        final JSONObject login = AppDriver.api("postLoginEmail", new JSONObject("{user:{email:'carol@example.com',password:'Secret99'}}"));
        assertEquals(login.toString(), "White", login.getJSONObject("user").getString("last_name"));
    }
}
