/*
 * Tests the venue offers list, an offer's detail page and the claim dialog, whose QR code is
 * decoded with ZXing to check the code it carries. offers() opens the list at The Crown & Anchor,
 * and claimCode() reads the QR image from the most recent dialog, so it must run while the claim
 * dialog is the latest one.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode makes Robolectric draw real pixels, which the QR decoding in claimCode
 * needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class J27OffersTest extends AppTest {

    static AppDriver offers() {
        return AppDriver.launch().tap("The Crown & Anchor").tap("Later").tap("Open menu").tap("Offers");
    }

    /** The code that the claim dialog's QR image carries, read as the bar staff's scanner reads it. */
    static String claimCode() throws Exception {
        final ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.imgDialogQrCode);
        final Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The buffer holds one int per pixel, width times height, filled row by row with a stride
        // equal to the width.
        final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Binarises the pixels and decodes them as a QR code; decode throws if no code is found,
        // which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void currentOffersAreListedAndAnOfferIsClaimedWithItsCode() throws Exception {
        final AppDriver app = offers();
        String text = app.visibleText();
        assertTrue(text, text.contains("Latest Offers") && text.contains("Two pints for 8.00") && text.contains("Burger Tuesday"));
        // "Spring quiz nights" must not be among the current offers listed.
        assertFalse(text, text.contains("Spring quiz nights"));

        app.tap("Burger Tuesday");
        assertEquals(OfferActivity.class, app.activity().getClass());
        text = app.visibleText();
        assertTrue(text, text.contains("A burger and a soft drink for 10.00 on Tuesdays.") && text.contains("Valid Until 31 December 2099")
                && text.contains("Tuesdays only."));

        app.tap("Claim Offer");
        assertTrue(app.visibleText(), app.visibleText().contains("Valid Until 31 December 2099"));
        assertEquals("BURGERTUE", claimCode());
        app.tap("Close");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Rotating while the claim dialog is open must show it again with the same validity date
        // and code.
        app.tap("Claim Offer").rotate();
        assertTrue(app.visibleText(), app.visibleText().contains("Valid Until 31 December 2099"));
        assertEquals("BURGERTUE", claimCode());
    }

    @Test
    public void offerWithoutEndDateShowsNoValidityAndItsNumericCode() throws Exception {
        final AppDriver app = offers().tap("Two pints for 8.00");
        // This offer has no end date, so neither the detail page nor the dialog shows "Valid
        // Until".
        assertFalse(app.visibleText(), app.visibleText().contains("Valid Until"));
        app.tap("Claim Offer");
        assertFalse(app.visibleText(), app.visibleText().contains("Valid Until"));
        assertEquals("5101", claimCode());
    }

    @Test
    public void venueWithoutOffersSaysSo() {
        final AppDriver app = AppDriver.launch().tap("The Old Bell").tap("Later").tap("Open menu").tap("Offers");
        assertTrue(app.visibleText(), app.visibleText().contains("Unfortunately there are no offers for The Old Bell at this time"));
    }
}
