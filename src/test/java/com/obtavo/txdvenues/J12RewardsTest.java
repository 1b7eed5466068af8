package com.obtavo.txdvenues;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1000dp")
public class J12RewardsTest extends AppTest {

    @Test
    public void aLoyaltyMemberRedeemsARewardForAProductInTheBasket() {
        // alice's loyalty card has 240 points: every reward
        final AppDriver app = J10BasketTest.basketWithLager().tap("Proceed to Payment (£4.80)")
                .type("Email Address", "alice@example.com").type("Password", "Password1").tap("Sign in").tap("Continue").tap("Proceed");
        String text = app.visibleText();
        assertTrue(text, text.contains("Your rewards\nFree Cola\n£0.00\nPint for 2.50\n£2.50\nHalf-price burger\n50% off\nRedeem"));

        // the server refuses a reward for a product that is not in the basket
        text = app.tap("Half-price burger").tap("Redeem").visibleText();
        assertTrue(text, text.contains("Add a Classic Burger to your basket to use the reward Half-price burger"));

        // the user changes the reward
        text = app.tap("OK").tap("Half-price burger").tap("Edit item").tap("Pint for 2.50").tap("Redeem").visibleText();
        assertTrue(text, text.contains("Pint for 2.50\n-£2.30") && text.contains("Proceed to Payment (£2.50)"));
        assertTrue(app.tap("Proceed to Payment (£2.50)").visibleText().contains("Pay by card"));
    }

    @Test
    public void theRewardsCloseWhenTheScreenTurns() {
        final AppDriver app = J10BasketTest.basketWithLager().tap("Proceed to Payment (£4.80)")
                .type("Email Address", "alice@example.com").type("Password", "Password1").tap("Sign in").tap("Continue").tap("Proceed");
        // the rebuilt screen shows its rewards afresh; the dialog restored from before the turn has closed itself
        final String text = app.rotate().back().back().visibleText();
        assertTrue(text, text.contains("Proceed to Payment (£4.80)"));
    }
}
