/*
 * Tests three small utilities under a bare Application: a map that ignores key case, card-type
 * detection from the leading digits of a number, and QR encoding, checked by decoding the bitmap
 * again with ZXing's reader.
 */
package com.obtavo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixvonor.utilities.CardType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Helpers that need no app: Robolectric only for the Bitmap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpersTest {

    @Test
    public void caseInsensitiveMapFindsKeysWrittenInAnyCase() {
        final Map<String, Integer> map = new CaseInsensitiveHashMap<>();
        map.put("loyaltyCard", 1);
        // putAll must fold case as well, so the mixed-case key is found in lower case below.
        map.putAll(Map.of("PayMyBill", 2));
        assertEquals(Integer.valueOf(1), map.get("LOYALTYCARD"));
        assertEquals(Integer.valueOf(1), map.get("loyaltycard"));
        assertEquals(Integer.valueOf(2), map.get("paymybill"));
        assertNull(map.get("signup"));
        assertEquals(2, map.size());
    }

    @Test
    public void cardTypeIsRecognisedFromTheNumber() {
        assertEquals(CardType.VISA, CardType.forCardNumber("4111111111111111"));
        // A number in the 2-series range also counts as MasterCard.
        assertEquals(CardType.MASTERCARD, CardType.forCardNumber("2221000000000009"));
        assertEquals(CardType.AMEX, CardType.forCardNumber("378282246310005"));
        assertEquals(CardType.DISCOVER, CardType.forCardNumber("6011111111111117"));
        assertEquals(CardType.DINERS_CLUB, CardType.forCardNumber("30569309025904"));
        assertEquals(CardType.JCB, CardType.forCardNumber("3530111333300000"));
        assertEquals(CardType.MAESTRO, CardType.forCardNumber("6304000000000000"));
        // Four digits are already enough to pick Maestro, while "1234" below falls in no range and
        // gives UNKNOWN.
        assertEquals(CardType.MAESTRO, CardType.forCardNumber("6999"));
        assertEquals(CardType.UNIONPAY, CardType.forCardNumber("6212345678901232"));
        assertEquals(CardType.UNKNOWN, CardType.forCardNumber("1234"));
        // Amex numbers are 15 digits long and have a 4-digit security code.
        assertEquals(15, CardType.AMEX.getMaxCardLength());
        assertEquals(4, CardType.AMEX.getSecurityCodeLength());
    }

    @Test
    public void qrCodeBitmapReadsBackAsTheText() throws Exception {
        // The text contains a non-ASCII letter, so the round trip also tests character encoding.
        final Bitmap bitmap = new QRCodeEncoder("Café 1234", null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 190).encodeAsBitmap();
        assertEquals(190, bitmap.getWidth());
        assertEquals(190, bitmap.getHeight());
        final int[] pixels = new int[190 * 190];
        // The pixels are copied as ARGB ints with a row stride of 190. RGBLuminanceSource turns
        // them into luminance values, and HybridBinarizer thresholds those for the reader.
        bitmap.getPixels(pixels, 0, 190, 0, 0, 190, 190);
        final BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(190, 190, pixels)));
        assertEquals("Café 1234", new QRCodeReader().decode(image).getText());
    }
}
