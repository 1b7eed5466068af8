/*
 * Renders text into a square black-on-white bitmap with ZXing's MultiFormatWriter, choosing the
 * format by its enum name. The constructor only stores the values, and encodeAsBitmap redoes the
 * encoding on each call.
 */
package com.obtavo.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

// Encodes a text (type "TEXT_TYPE") as a square barcode bitmap of the given format; an empty text gives no bitmap.
public class QRCodeEncoder {

    private final String mContents;
    private final BarcodeFormat mFormat;
    private final int mDimension;

    public QRCodeEncoder(String data, Bundle bundle, String type, String format, int dimension) {
        mContents = data;
        // valueOf throws IllegalArgumentException for a name that is not a BarcodeFormat constant.
        // For example, "QR_CODE" works but "qr" fails.
        mFormat = BarcodeFormat.valueOf(format);
        mDimension = dimension;
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        if (mContents == null || mContents.isEmpty()) {
            // nothing to encode (e.g. the card of a signed-out user): no barcode
            return null;
        }
        Map<EncodeHintType, Object> lHints = null;
        // Pure-ASCII text is encoded with the default settings. Any other character, such as an
        // accented letter, makes the writer use UTF-8.
        if (!mContents.matches("\\p{ASCII}*")) {
            lHints = new EnumMap<>(EncodeHintType.class);
            lHints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        }
        // The bitmap is sized from the returned matrix rather than from mDimension, because the
        // matrix may differ from the requested size.
        BitMatrix lMatrix = new MultiFormatWriter().encode(mContents, mFormat, mDimension, mDimension, lHints);
        int lWidth = lMatrix.getWidth();
        int lHeight = lMatrix.getHeight();
        int[] lPixels = new int[lWidth * lHeight];
        for (int y = 0; y < lHeight; y++) {
            for (int x = 0; x < lWidth; x++) {
                // Row-major index: pixel (x, y) sits at y * width + x, which matches setPixels
                // with a stride of width.
                lPixels[y * lWidth + x] = lMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap lBitmap = Bitmap.createBitmap(lWidth, lHeight, Bitmap.Config.ARGB_8888);
        lBitmap.setPixels(lPixels, 0, lWidth, 0, 0, lWidth, lHeight);
        return lBitmap;
    }
}
