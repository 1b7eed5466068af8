/*
 * Checks a signed-in user's order history end to end. The user signs in at checkout, pays by card
 * and returns to the venue. The order should then appear under My Orders, open in
 * UserOrderActivity with its reference, total and a QR code, and Reorder should refill the basket
 * with the same items.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.obtavo.stub.OrderingServer;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1000dp")
public class J18PreviousOrdersTest extends AppTest {

    @Test
    public void signedInUserSeesTheOrderItsQrCodeAndReordersIt() {
        // Signing in here makes the later order belong to alice, so the server lists it in her
        // orders.
        final AppDriver app = J16PaymentTest.checkout().type("Email Address", "alice@example.com").type("Password", "Password1").tap("Sign in").tap("Continue");
        OrderingServer.start().setPaymentsApproved(true);
        app.tap("Proceed").back().tap("Proceed to Payment (£5.50)").tap("Pay by card");
        // Continue leaves the thank-you screen and back returns to the venue, where the rear menu
        // is reached.
        J16PaymentTest.pay(app, "4111111111111111", "1230").tap("Continue").back();

        // the rear menu's iorder://user/orders lists the orders that the server keeps for the user
        String text = app.tap("Open menu").tap("My Orders").visibleText();
        assertTrue(text, text.contains("My Orders\nTable 4 at The Crown & Anchor\nSticky Toffee Pudding."));
        text = app.tap("Table 4 at The Crown & Anchor").visibleText();
        assertEquals(UserOrderActivity.class, app.activity().getClass());
        // The back-reference \1 makes the number after "Order #" match the digits after "ORD-", so
        // the header and the reference name the same order.
        assertTrue(text, text.matches("(?s)Order #(\\d+)\n.*ORD-\\1\nTable Number\n4\nPaid by\nCredit Card\nTotal\n£5.50\nDesserts \\(1\\)\n1 x Sticky Toffee Pudding\n.*"));
        // A drawable on the image view shows that a QR code was drawn for the order.
        assertNotNull(((ImageView) app.activity().findViewById(R.id.img_orderQRCode)).getDrawable());

        // reordering puts the items back in the venue's basket
        text = app.tap("Reorder").visibleText();
        assertEquals(BasketActivity.class, app.activity().getClass());
        // A subtotal of £5.50 matches the single pudding's price on the paid order.
        assertTrue(text, text.contains("1 x Sticky Toffee Pudding") && text.contains("Subtotal\n£5.50"));
    }
}
