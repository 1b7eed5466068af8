/*
 * Draws the covered text with one trailing space appended, reserving the extra space's width so
 * following text is pushed right by that amount.
 */
package com.ixvonor.views.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

public class SpaceSpan extends ReplacementSpan {

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is the span text plus one space, measured with the drawing paint and truncated
        // to an int.
        return ((int) (paint.measureText(" ", 0, 1) + paint.measureText(text, start, end)));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start,
                     int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        canvas.drawText((text.subSequence(start, end) + " "), x, y, paint);
    }

}
