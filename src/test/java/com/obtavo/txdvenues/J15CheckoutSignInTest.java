/*
 * Tests sign-in at checkout with the lager basket. A wrong password shows an error, and the right
 * one returns to the basket with a prompt greeting the user by name. Setting the stub server's
 * style flag isUseGuestCheckout to false removes the guest option.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvonor.activity.signup.NativeSignInActivity;
import com.obtavo.stub.OrderingServer;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1000dp")
public class J15CheckoutSignInTest extends AppTest {

    /**
     * Proceeding to pay with the lager basket opens the sign-in screen.
     */
    private static AppDriver checkout() {
        return J10BasketTest.basketWithLager().tap("Proceed to Payment (£4.80)");
    }

    @Test
    public void theUserSignsInAtCheckoutAndComesBackToTheBasket() {
        final AppDriver app = checkout();
        assertEquals(NativeSignInActivity.class, app.activity().getClass());
        assertTrue(app.visibleText().contains("Continue as guest"));

        String text = app.type("Email Address", "alice@example.com").type("Password", "wrong").tap("Sign in").visibleText();
        // The error is a dialog that Continue dismisses.
        assertTrue(text, text.contains("Couldn't sign in\nThe password is incorrect"));

        // Only the password is typed again; the email typed earlier stays in its field.
        app.tap("Continue").type("Password", "Password1").tap("Sign in").tap("Continue");
        assertEquals(BasketActivity.class, app.activity().getClass());
        text = app.visibleText();
        // Back in the basket, the location prompt addresses the signed-in user by first name.
        assertTrue(text, text.contains("1 x House Lager") && text.contains("Alice, do you want to Order & Pay at The Crown & Anchor"));
    }

    @Test
    public void withoutGuestCheckoutTheUserMustSignIn() throws Exception {
        // The stub server's style flag is changed before the app is launched.
        OrderingServer.start().style().put("isUseGuestCheckout", false);
        final AppDriver app = checkout();
        assertEquals(NativeSignInActivity.class, app.activity().getClass());
        // Without guest checkout the sign-in screen has no guest button.
        assertFalse(app.visibleText().contains("Continue as guest"));
    }
}
