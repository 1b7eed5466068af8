/*
 * Drives the saved-cards screen through the app's UI and checks each result twice: on screen, and
 * through the server's getCards call. savedCards reaches the screen. The first tap on Saved Cards
 * diverts to sign-in, and after sign-in the app returns to the menu, so Saved Cards is tapped a
 * second time. enterCard fills the add-card form on whatever screen is showing. serverCards reads
 * the auth token that the sign-in stored, so it works only after savedCards has run.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtavo.model.Accessor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1400dp")
public class J26SavedCardsTest extends AppTest {

    /**
     * Masked form in which the list shows the card added below: four bullet characters, then its
     * last four digits.
     */
    private static final String CARD = "\u2022\u2022\u2022\u2022 1111";

    /** Alice asks for her saved cards from the rear menu: she signs in first, and the rear menu comes back. */
    static AppDriver savedCards() {
        final AppDriver app = AppDriver.launch().tap("The Crown & Anchor").tap("Later").tap("Open menu").tap("Saved Cards");
        // Saved cards need a signed-in user, so the first tap must land on the sign-in screen; the
        // fields typed next exist only there.
        assertEquals(com.ixvonor.activity.signup.NativeSignInActivity.class, app.activity().getClass());
        return app.type("Email Address", "alice@example.com").type("Password", "Password1").tap("Sign in").tap("Continue").tap("Saved Cards");
    }

    /**
     * Counts the cards the server holds for venue 101 and the current user's token, apart from
     * what the screen shows, so a deleted card must be gone here too.
     */
    static int serverCards() throws Exception {
        return AppDriver.api("getCards", new JSONObject().put("venueId", 101).put("X-Auth-UserToken", Accessor.getCurrent().getPreferences().getXAuthToken()))
                .getJSONArray("cards").length();
    }

    /**
     * Expiry 1230 and CVV 123 are fixed, so the card number alone decides whether the add
     * succeeds.
     */
    private static AppDriver enterCard(AppDriver app, String number) {
        return app.tap("Add payment method").type("Card number", number).type("Expiry date (MMYY)", "1230")
                .type("CVV (3 digit security code)", "123").tap("Add card");
    }

    @Test
    public void cardIsAddedListedAndRemoved() throws Exception {
        final AppDriver app = savedCards();
        // A new user starts with no cards.
        assertTrue(app.visibleText(), app.visibleText().contains("No payment methods"));

        enterCard(app, "4111111111111111");
        assertTrue(app.visibleText(), app.visibleText().contains("Card added successfully"));
        app.tap("Continue");
        assertTrue(app.visibleText(), app.visibleText().contains("My Stored Cards") && app.visibleText().contains(CARD));
        assertEquals(1, serverCards());

        // Removal takes two steps: enter Edit mode, select the card and tap Delete, then confirm
        // with Delete in the dialog that follows.
        app.tap("Edit").toggle(CARD).tap("Delete");
        assertTrue(app.visibleText(), app.visibleText().contains("Are you sure you want to delete this payment method?"));
        app.tap("Delete");
        assertTrue(app.visibleText(), app.visibleText().contains("No payment methods"));
        assertEquals(0, serverCards());
    }

    @Test
    public void invalidCardNumberIsNotSaved() throws Exception {
        // 4111111111111112 differs from the accepted number only in its last digit, which breaks
        // the Luhn check digit, so the app reports it invalid and the server count stays at zero.
        final AppDriver app = enterCard(savedCards(), "4111111111111112");
        assertTrue(app.visibleText(), app.visibleText().contains("Credit card is invalid"));
        assertEquals(0, serverCards());
    }
}
