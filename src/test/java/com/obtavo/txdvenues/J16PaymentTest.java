package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.stub.OrderingServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowPackageManager;

@Config(qualifiers = "w360dp-h1000dp")
public class J16PaymentTest extends AppTest {

    /** Puts a Sticky Toffee Pudding in the basket at the Crown & Anchor's bar and checks out at table 4, up to the sign-in. */
    static AppDriver checkout() {
        // Food needs a table, so table 4 is chosen, and the placed order stores it.
        return J04OrderingModeTest.orderAndPay().tap("Food").tap("Sticky Toffee Pudding").tap("Add (£5.50)").tap("Basket")
                .tap("Proceed to Payment (£5.50)").tap("Choose table").tap("Table 4");
    }

    /** Checks out as a guest, up to the card screen. */
    static AppDriver guestCardScreen() {
        // Proceed passes the location prompt. The guest's email is typed on the card screen.
        return checkout().tap("Continue as guest").tap("Proceed").tap("Pay by card").type("Email address", "guest@example.com");
    }

    /** Enters a card on the card screen and pays the £5.50. */
    static AppDriver pay(AppDriver app, String number, String expiry) {
        // The CVV is the same for every card; only the number and expiry vary.
        return app.type("Card number", number).type("Expiry date (MMYY)", expiry).type("CVV (3 digit security code)", "123").tap("Pay £5.50");
    }

    /** The orders that the server stored for the guest's email at the Crown & Anchor. */
    static JSONArray guestOrders() throws Exception {
        // The order is read directly from the server API by venue and email, not through the app.
        return AppDriver.api("getMyOrders", new JSONObject().put("venueId", 101).put("userEmailAddress", "guest@example.com")).getJSONArray("myOrders");
    }

    @Test
    public void guestPaysByNewCardThrough3DSecureAndTheOrderIsPlaced() throws Exception {
        AppDriver app = checkout().tap("Continue as guest").tap("Proceed");
        // the payment sheet shows the total; Google Pay is not offered, this device has no Play services
        String text = app.visibleText();
        assertTrue(text, text.contains("£5.50\nPay by card"));
        // Until this is set, the stub server declines every valid card, as the next test shows.
        OrderingServer.start().setPaymentsApproved(true);
        // the gateway takes the card's nonce only once 3-D Secure has verified it
        text = pay(app.tap("Pay by card").type("Email address", "guest@example.com"), "4111111111111111", "1230").visibleText();
        assertTrue(text, text.contains("Thank you for your order.") && text.contains("Current wait time: 15 minutes"));
        // The guest's only order. Its number and reference must match the ones on the thank-you
        // screen.
        final JSONObject order = guestOrders().getJSONObject(0);
        assertTrue(text, text.contains("Your order number is " + order.getString("accountNumber") + ".\nReference: " + order.getString("moaOrderIdentifier")));
        // The total is a double, so it is compared within a tolerance.
        assertEquals(5.5, order.getDouble("basketTotal"), 0.001);
        assertEquals(4, order.getInt("tableNumber"));
    }

    @Test
    public void wrongCardDetailsAndADeclinedPaymentPlaceNoOrder() throws Exception {
        // An expiry date in the past is refused on the field itself.
        final AppDriver app = pay(guestCardScreen(), "4111111111111111", "0120");
        assertEquals("Invalid expiry date", String.valueOf(((TextView) app.activity().findViewById(R.id.cardExp)).getError()));
        // the gateway refuses a number that fails the check digit
        String text = pay(app, "4111111111111112", "1230").visibleText();
        assertTrue(text, text.contains("Payment Error\nCredit card is invalid"));
        // A valid card is still declined until payments are approved.
        text = pay(app.tap("OK"), "4111111111111111", "1230").visibleText();
        assertTrue(text, text.contains("Card Payment Error\nThe payment was declined by the card issuer."));
        // Neither failure stores an order.
        assertEquals(0, guestOrders().length());
        // the user may try again, and an approved payment goes through
        OrderingServer.start().setPaymentsApproved(true);
        assertTrue(pay(app.tap("OK"), "4111111111111111", "1230").visibleText().contains("Thank you for your order."));
        // Exactly one order exists after the approved retry.
        assertEquals(1, guestOrders().length());
    }

    @Test
    public void payPalSendsTheUserToItsApprovalPageInTheBrowser() throws Exception {
        final ComponentName browser = new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main");
        final IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        final ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, web);
        // PayPal itself is an outside service: the path ends at its page, opened in the browser
        final AppDriver app = checkout().tap("Continue as guest").tap("Proceed").tap("PayPal");
        // Intents the app sends outside itself are recorded in outside, and the last one is the
        // page.
        final Intent page = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("com.android.chrome", page.getPackage());
        assertTrue(page.getDataString(), page.getDataString().startsWith("http://127.0.0.1:8765/paypal?token="));
        // The amount is written with two decimals, in pounds.
        assertEquals("5.50", page.getData().getQueryParameter("amount"));
        assertEquals("GBP", page.getData().getQueryParameter("currency_code"));
    }

    @Test
    public void signedInUserSavesTheCardAndPaysWithItBehindTheScreenLock() throws Exception {
        // no fingerprint hardware here: the screen lock guards the saved cards
        final ShadowKeyguardManager lock = shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE));
        // Both flags are set so the device counts as protected by a screen lock.
        lock.setIsKeyguardSecure(true);
        lock.setIsDeviceSecure(true);
        final AppDriver app = checkout().type("Email Address", "alice@example.com").type("Password", "Password1").tap("Sign in").tap("Continue");
        OrderingServer.start().setPaymentsApproved(true);
        // past the location prompt and the rewards offer, to the payment sheet
        app.tap("Proceed").back().tap("Proceed to Payment (£5.50)").tap("Pay by card").toggle("Save this card for next time");
        pay(app, "4111111111111111", "1230").tap("Continue").back();

        // A second order of the same pudding, this time paid with the saved card.
        app.tap("Open menu").tap("Order & Pay").tap("Yes, that's right").tap("Food").tap("Sticky Toffee Pudding").tap("Add (£5.50)")
                .tap("Basket").back().tap("Proceed to Payment (£5.50)").tap("Proceed");
        // The saved card is listed by its brand and last four digits.
        assertTrue(app.visibleText(), app.visibleText().contains("Visa\n•••• 1111\nAdd card\nPay by card"));
        app.tap("Visa");
        // Paying with a saved card first asks the device to confirm its screen lock.
        final Intent confirm = app.outside.get(app.outside.size() - 1);
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, confirm.getAction());
        // The test answers the lock screen as an unlocking user would, and the payment goes on
        // only after that.
        shadowOf(app.activity()).receiveResult(confirm, Activity.RESULT_OK, null);
        assertTrue(app.settle().visibleText(), app.visibleText().contains("Thank you for your order."));

        // The signed-in user's orders are found by their token rather than by email.
        final JSONArray orders = AppDriver.api("getMyOrders", new JSONObject().put("venueId", 101)
                .put("X-Auth-UserToken", Accessor.getCurrent().getPreferences().getXAuthToken())).getJSONArray("myOrders");
        // Both orders are there, including the one paid with the saved card.
        assertEquals(2, orders.length());
    }
}
