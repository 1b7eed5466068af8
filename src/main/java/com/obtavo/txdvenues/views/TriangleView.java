/*
 * Draws a filled right triangle with corners at the top-left, top-right and bottom-right of the
 * canvas, coloured from the style's list accessory background.
 */
package com.obtavo.txdvenues.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Util;

/**
 * Represents a right-angled triangle filling the top right half of the canvas.
 *
 */
public class TriangleView extends View {

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TriangleView(Context context) {
        super(context);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // The colour is looked up on every draw rather than cached.
        paint.setColor(Util.findColor(StyleHelper.getInstance().getListViewAccessoryViewBackgroundColor()));
        paint.setAntiAlias(true);

        Path path = new Path();

        // The path starts at the origin, so the lines run top-left to top-right, down the right
        // edge, then along the diagonal back to the top-left.
        path.lineTo(canvas.getWidth(), 0);
        path.lineTo(canvas.getWidth(), canvas.getHeight());
        path.lineTo(0, 0);
        path.close();

        canvas.drawPath(path, paint);
    }
}
