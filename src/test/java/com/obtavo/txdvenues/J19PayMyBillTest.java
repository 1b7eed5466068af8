/*
 * Drives the Pay My Bill journey end to end against the stub ordering server, checking both the
 * bill screen's text and the server's account records afterwards. tables() and payBill() are
 * shared steps: the first reaches table entry at The Crown & Anchor, the second runs guest card
 * checkout for a given balance label. account() reads an account back through the API, so each
 * payment can be confirmed server side. Tests that expect success turn on payment approval on
 * OrderingServer before paying.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;

import com.alnomex.paymybill.bilscreen.mvp.view.BillScreenActivity;
import com.obtavo.stub.OrderingServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowKeyguardManager;

/**
 * Sets a 360dp by 1000dp screen, so what visibleText() can read depends on this size.
 */
@Config(qualifiers = "w360dp-h1000dp")
public class J19PayMyBillTest extends AppTest {

    /** Pay My Bill at the Crown & Anchor's bar, at the table screen. */
    private static AppDriver tables() {
        // Picks the venue and the Pay My Bill mode through J04OrderingModeTest's helper, then the
        // "Inside the bar" area, leaving the app at table number entry.
        return J04OrderingModeTest.chooseMode("The Crown & Anchor", "Pay My Bill").tap("Inside the bar");
    }

    /** Pays the shown bill's balance by card as a guest. */
    private static AppDriver payBill(AppDriver app, String balance) {
        // The balance string must match the button labels exactly, e.g. "£42.79" gives "Proceed to
        // Payment (£42.79)" and "Pay £42.79".
        app.tap("Proceed to Payment (" + balance + ")").tap("Continue as guest").tap("Pay by card");
        return app.type("Email address", "guest@example.com").type("Card number", "4111111111111111").type("Expiry date (MMYY)", "1230")
                .type("CVV (3 digit security code)", "123").tap("Pay " + balance);
    }

    private static JSONObject account(long id) throws Exception {
        // Venue 101 and sales area 1001 are The Crown & Anchor's bar, the same venue id asserted
        // in J25FavouritesTest, so account ids 7001 and 7002 are looked up there.
        return AppDriver.api("getAccount", new JSONObject().put("venueId", 101).put("salesAreaId", 1001).put("accountId", id)).getJSONObject("account");
    }

    @Test
    public void guestFindsTheBillAddsATipAndPaysIt() throws Exception {
        final AppDriver app = tables().type("Enter your table number", "5").tap("Find my bill");
        assertEquals(BillScreenActivity.class, app.activity().getClass());
        String text = app.visibleText();
        // Table 5's bill lists 2 x Classic Burger at £19.00, and the bill total below is £38.90.
        assertTrue(text, text.startsWith("Table Number 5\nThe Crown & Anchor, London\nMains (2)\n2 x Classic Burger\nRegular\n£19.00"));
        assertTrue(text, text.contains("Bill total\n£38.90\nLeave a tip\nOutstanding balance\n£38.90\nProceed to Payment (£38.90)"));
        // A 10% tip on £38.90 is £3.89, which is why the add button reads "ADD (£3.89)".
        text = app.tap("Leave a tip").tap("10%").tap("ADD (£3.89)").visibleText();
        // £38.90 plus the £3.89 tip gives the new balance of £42.79.
        assertTrue(text, text.contains("Leave a tip\n£3.89\nOutstanding balance\n£42.79\nProceed to Payment (£42.79)"));

        // Approval is switched on before checkout, so the card payment below succeeds.
        OrderingServer.start().setPaymentsApproved(true);
        text = payBill(app, "£42.79").visibleText();
        // The payment reference A7001 carries the paid account's id 7001.
        assertTrue(text, text.contains("Thank you for your payment.\nYour payment reference is A7001."));
        // A balance of zero on the server shows that the full amount, tip included, was taken.
        assertEquals(0, account(7001).getDouble("outstandingBalanceToPay"), 0.001);
        text = app.tap("Continue").visibleText();
        assertEquals(VenueActivity.class, app.activity().getClass());
        assertTrue(text, text.contains("How would you rate the app?"));
    }

    @Test
    public void signedInUserSavesTheCardOnOneBillAndPaysTheNextWithIt() throws Exception {
        // Marks the device as guarded by a screen lock, so paying with a saved card goes through
        // the unlock step answered further down.
        final ShadowKeyguardManager lock = shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE));
        lock.setIsKeyguardSecure(true);
        lock.setIsDeviceSecure(true);
        // Signs in as alice from the payment screen instead of continuing as a guest, so the saved
        // card is stored against her.
        final AppDriver app = tables().type("Enter your table number", "5").tap("Find my bill").tap("Proceed to Payment (£38.90)")
                .type("Email Address", "alice@example.com").type("Password", "Password1").tap("Sign in").tap("Continue");
        OrderingServer.start().setPaymentsApproved(true);
        // "Save this card for next time" is toggled on during the first payment, and back() then
        // leaves the confirmation screen.
        app.tap("Pay by card").toggle("Save this card for next time").type("Card number", "4111111111111111").type("Expiry date (MMYY)", "1230")
                .type("CVV (3 digit security code)", "123").tap("Pay £38.90").tap("Continue").back();

        // The second bill is table 7, with a balance of £31.00.
        app.tap("Open menu").tap("Pay My Bill").tap("Yes, that's right").type("Enter your table number", "7").tap("Find my bill").tap("Proceed to Payment (£31.00)");
        // The saved card appears with its last four digits, 1111, taken from the card number typed
        // on the first bill.
        assertTrue(app.visibleText(), app.visibleText().contains("£31.00\nVisa\n•••• 1111"));
        app.tap("Visa");
        // the user unlocks the screen lock that guards saved cards
        shadowOf(app.activity()).receiveResult(app.outside.get(app.outside.size() - 1), Activity.RESULT_OK, null);
        assertTrue(app.settle().visibleText(), app.visibleText().contains("Thank you for your payment.\nYour payment reference is A7002."));
        // Account 7001 is still at zero after the second payment, so paying with the saved card
        // charged only account 7002.
        assertEquals(0, account(7001).getDouble("outstandingBalanceToPay"), 0.001);
        assertEquals(0, account(7002).getDouble("outstandingBalanceToPay"), 0.001);
    }

    @Test
    public void aTipAtTheIrishPubIsReadInEuros() {
        final AppDriver app = J04OrderingModeTest.chooseMode("The Brazen Head", "Pay My Bill").type("Enter your table number", "3").tap("Find my bill");
        // With the euro balance of €23.00, a 10% tip is €2.30.
        final String text = app.tap("Leave a tip").tap("10%").tap("ADD (\u20ac2.30)").visibleText();
        // €23.00 plus €2.30 gives €25.30.
        assertTrue(text, text.contains("Leave a tip\n\u20ac2.30\nOutstanding balance\n\u20ac25.30\nProceed to Payment (\u20ac25.30)"));
    }

    @Test
    public void theTipDialogClosesWhenTheScreenTurns() {
        final AppDriver app = J04OrderingModeTest.chooseMode("The Brazen Head", "Pay My Bill").type("Enter your table number", "3").tap("Find my bill");
        final String text = app.tap("Leave a tip").rotate().visibleText();
        // After rotation the balance is still €23.00 and no "ADD (" button is left, so the open
        // tip dialog did not survive and no tip was applied.
        assertTrue(text, text.contains("Proceed to Payment (\u20ac23.00)") && !text.contains("ADD ("));
    }

    @Test
    public void tablesWithoutAnOpenBillAndDeclinedPaymentsLeaveTheBillOpen() throws Exception {
        final AppDriver app = tables();
        // Tables 2 and 13 both fail to load a bill, and "Try again" returns to table entry, so the
        // same driver can be reused on each pass and after the loop.
        for (String table : new String[]{"2", "13"}) {
            final String text = app.type("Enter your table number", table).tap("Find my bill").visibleText();
            assertTrue(text, text.contains("Sorry, we couldn't retrieve the bill from table " + table));
            app.tap("Try again");
        }
        // No setPaymentsApproved(true) call comes before this payment, unlike in the tests that
        // expect success.
        final String text = payBill(app.type("Enter your table number", "7").tap("Find my bill"), "£31.00").visibleText();
        assertTrue(text, text.contains("Card Payment Error\nThe payment was declined by the card issuer."));
        // The outstanding balance still equals the account total after the decline, so nothing was
        // deducted.
        assertEquals(account(7002).getDouble("accountTotal"), account(7002).getDouble("outstandingBalanceToPay"), 0.001);
    }
}
