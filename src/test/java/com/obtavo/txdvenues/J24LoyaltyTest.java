/*
 * Tests the loyalty card for signed-in users. alice's linked card shows its balance and rewards,
 * then the card screen with its number and a QR code. bob links a card in three attempts, refused
 * first for a card owned by another account and then for a wrong PIN, and succeeds with the PIN
 * the server mails to the card's registered address. The final link is checked on the server
 * through the login API.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.ixvonor.activity.loyalty.mvp.view.LoyaltyBalanceActivity;
import com.obtavo.model.Accessor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1000dp")
public class J24LoyaltyTest extends AppTest {

    @Test
    public void balanceRewardsAndTheCardsQrCode() {
        // signIn leaves the rear menu open, so Loyalty Card can be tapped at once.
        final AppDriver app = J21SignInTest.signIn("alice@example.com", "Password1").tap("Loyalty Card");
        assertEquals(LoyaltyBalanceActivity.class, app.activity().getClass());
        String text = app.visibleText();
        // 240, £3.50 and the two rewards are what the server returns for alice's card.
        assertTrue(text, text.contains("240") && text.contains("£3.50") && text.contains("Free Cola") && text.contains("Half-price burger"));
        // Back from the balance leads to the card screen showing the owner's name and the grouped
        // card number.
        app.back();
        text = app.visibleText();
        assertTrue(text, text.contains("Alice's Card") && text.contains("6001 0000 0000 0001"));
        // A drawable on the image view shows the card's QR code was drawn.
        assertNotNull(((ImageView) app.activity().findViewById(R.id.imgLoyaltyQRCode)).getDrawable());
        // logging out from the card's screen leaves the card without a code
        app.tap("Open menu").tap("Alice Smith").tap("Log out");
        assertEquals(VenueActivity.class, app.activity().getClass());
        // Logging out returns to the venue with no session.
        assertFalse(Accessor.getCurrent().isSignedIn());
    }

    @Test
    public void linkACardWithThePinThatTheServerResends() throws Exception {
        // bob's account has no card yet, so the rear menu offers Link Loyalty Card.
        final AppDriver app = J21SignInTest.signIn("bob@example.com", "Password2").tap("Link Loyalty Card");
        assertTrue(app.visibleText(), app.visibleText().contains("Signed in as bob@example.com"));
        // Card 6001000000000001 is alice's, so it cannot be linked to bob.
        app.type("16 digit card number", "6001000000000001").type("4 digit PIN", "1234").tap("Link account");
        assertTrue(app.visibleText(), app.visibleText().contains("That card is linked to another account"));
        // 9999 is not card 6001000000000002's PIN.
        app.tap("OK").type("16 digit card number", "6001000000000002").type("4 digit PIN", "9999").tap("Link account");
        assertTrue(app.visibleText(), app.visibleText().contains("The PIN does not match that card"));

        app.tap("OK").tap("Forgotten your PIN?").type("16 digit card number", "6001000000000002").tap("Resend PIN");
        assertTrue(app.visibleText(), app.visibleText().contains("We have sent the PIN to the email address registered to the card"));
        // The PIN goes to carol's address, the one registered to the card, not to bob's.
        assertTrue(AppDriver.mail("carol@example.com").contains("The PIN of card 6001000000000002 is 4321"));
        // Typing the mailed PIN 4321 completes the link.
        app.tap("Ok").type("4 digit PIN", "4321").tap("Link account");
        assertTrue(app.visibleText(), app.visibleText().contains("Your card was successfully verified"));
        app.tap("Ok");
        assertEquals(VenueActivity.class, app.activity().getClass());
        final JSONObject login = AppDriver.api("postLoginEmail", new JSONObject("{user:{email:'bob@example.com',password:'Password2'}}"));
        // The server now lists card 6001000000000002 on bob's account.
        assertEquals("6001000000000002", login.getJSONObject("user").getString("loyalty_card"));
    }
}
