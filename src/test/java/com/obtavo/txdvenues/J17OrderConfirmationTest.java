/*
 * Drives a guest pudding order through payment to the thank-you screen, then checks both ways out
 * of it. thankYou first sets a static flag on RatingHelper by reflection, then builds the guest
 * card screen and pays with the stub server approving payments. Continue should lead to My Orders
 * with a star-rating prompt that can hand the user to the store page. Share should send a chooser
 * outside the app, and the rating prompt should appear only once that chooser returns a result.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.RatingBar;

import com.alnomex.rating.MainReviewDialog;
import com.alnomex.rating.RatingHelper;
import com.obtavo.stub.OrderingServer;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@Config(qualifiers = "w360dp-h1000dp")
public class J17OrderConfirmationTest extends AppTest {

    /** Pays for a pudding as a guest, up to the thank-you. */
    private static AppDriver thankYou() throws Exception {
        // a new process of the app starts with the stars page of the rating prompt
        final Field stars = RatingHelper.class.getDeclaredField("isStarView");
        // getDeclaredField finds the field whatever its access, and setAccessible lets the test
        // write it even if it is not public.
        stars.setAccessible(true);
        // A null target works only because the field is static; for an instance field Field.set
        // would throw NullPointerException.
        stars.set(null, true);
        final AppDriver app = J16PaymentTest.guestCardScreen();
        // Approval is switched on before paying, so the card is accepted and the flow ends at the
        // thank-you screen rather than at an error.
        OrderingServer.start().setPaymentsApproved(true);
        return J16PaymentTest.pay(app, "4111111111111111", "1230");
    }

    @Test
    public void continueShowsTheOrdersAndAsksForARating() throws Exception {
        final AppDriver app = thankYou().tap("Continue");
        String text = app.visibleText();
        assertTrue(text, text.contains("My Orders\nTable 4 at The Crown & Anchor\nSticky Toffee Pudding.") && text.contains("How would you rate the app?"));
        // the user picks the stars, sends them, then is offered the store's review page
        final DialogFragment prompt = (DialogFragment) app.activity().getFragmentManager().findFragmentByTag(MainReviewDialog.TAG);
        // Send stays disabled until a star rating is chosen.
        assertFalse(prompt.getDialog().findViewById(R.id.btnSendRate).isEnabled());
        ((RatingBar) prompt.getDialog().findViewById(R.id.ratingBar)).setRating(4);
        // setRating(4) on the bar is what enables Send.
        assertTrue(app.tap("Send").visibleText().contains("Thank you for your rating!"));
        app.tap("Google Play");
        // app.outside records intents sent out of the app, so its last entry is the store link
        // that the Google Play button fired.
        assertEquals("market://details?id=com.obtavo.txdvenues", app.outside.get(app.outside.size() - 1).getDataString());
        // A null dialog shows the prompt was dismissed once the user left for the store.
        assertNull(prompt.getDialog());
    }

    @Test
    public void shareOffersTheOrderToOtherAppsThenAsksForARating() throws Exception {
        final AppDriver app = thankYou().tap("Share");
        final Intent chooser = app.outside.get(app.outside.size() - 1);
        // The chooser wraps the real share intent in EXTRA_INTENT, so the text is read from the
        // inner intent.
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I've just ordered at The Crown & Anchor, London."));
        // While the share is still out of the app, no rating prompt may show yet.
        assertFalse(app.visibleText().contains("How would you rate the app?"));
        // back from the sharing app, the rating prompt follows
        shadowOf(app.activity()).receiveResult(chooser, Activity.RESULT_OK, null);
        // The message argument calls settle() first, so pending work runs before the second
        // visibleText() is checked.
        assertTrue(app.settle().visibleText(), app.visibleText().contains("How would you rate the app?"));
    }
}
