/*
 * Builds a white rounded-rectangle banner background whose paint casts a drop shadow, reserving
 * space on the side where the shadow falls. generateBackgroundWithShadow reads a BannerStyle and
 * gives the ShapeDrawable padding and the enclosing LayerDrawable inset the same left, right, top
 * and bottom amounts. It adds the paint shadow only when an offset is set and the opacity is
 * positive. The vertical space comes from getShadowYTransformation. getTopLayerInset or
 * getBottomLayerInset applies it to exactly one side, depending on the sign of the Y offset.
 */
package com.obtavo.util.round;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;

import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Util;

public class ShadowGenerator {
    /**
     * Generates background shape with shadow for the view
     * @return layered drawable holding the shape
     */
    public static Drawable generateBackgroundWithShadow(View view, BannerStyle bannerStyle) {
        // This color is used only for the shadow layer. The banner fill is set to white below.
        int color = Util.findColor(bannerStyle.getShadowColor(), bannerStyle.getShadowOpacity());
        int shadowOffsetX = bannerStyle.getShadowOffsetX(), shadowOffsetY = bannerStyle.getShadowOffsetY();
        // Each corner's radius is repeated for x and y, which gives 8 values for RoundRectShape.
        float[] outerRadius = getOuterRadius(bannerStyle);

        final Rect padding = new Rect();

        //banner padding
        padding.left = bannerStyle.getBannerPaddingX();
        padding.right = bannerStyle.getBannerPaddingX();

        //padding on the shadow side
        padding.bottom = getBottomLayerInset(view.getContext(), bannerStyle);
        // Only one of top and bottom is nonzero, because the two insets test opposite signs of the
        // Y offset.
        padding.top = getTopLayerInset(view.getContext(), bannerStyle);

        final ShapeDrawable mDrawable = new ShapeDrawable();
        mDrawable.setPadding(padding);
        mDrawable.getPaint().setColor(Color.WHITE);

        // The paint shadow layer needs a software layer on the view to be drawn
        if ((bannerStyle.getShadowOffsetX() != 0 || bannerStyle.getShadowOffsetY() != 0) && bannerStyle.getShadowOpacity() > 0) {
            // This switches the whole view to a software layer as a side effect that outlasts this
            // call.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, mDrawable.getPaint());
            float shadowHeightCalc, shadowWidthCalc, radius = 5.0f;
            // Example: with a view height of 40, the cap is 20. An X offset of 30 becomes 20, and
            // a Y offset of -8 stays -8.
            shadowHeightCalc = bannerStyle.getViewHeightDimension() / 2.0f;

            shadowWidthCalc = getShadowWithScale(shadowOffsetX, shadowHeightCalc);
            shadowHeightCalc = getShadowWithScale(shadowOffsetY, shadowHeightCalc);
            // The blur radius is 5dp converted to pixels.
            mDrawable.getPaint().setShadowLayer(StyleHelper.getInstance().dp2px(view.getContext(), radius), shadowWidthCalc, shadowHeightCalc, color);
        }

        // Passing null for the inner shape gives a solid rounded rectangle.
        mDrawable.setShape(new RoundRectShape(outerRadius, null, null));

        //layer drawable so desired inset can be added to banner
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{mDrawable});
        // The inset matches the padding set above, so the shape and its shadow fit in the reserved
        // space.
        layerDrawable.setLayerInset(0, bannerStyle.getBannerPaddingX(), getTopLayerInset(view.getContext(), bannerStyle), bannerStyle.getBannerPaddingX(), getBottomLayerInset(view.getContext(), bannerStyle));

        return layerDrawable;
    }

    private static float getShadowWithScale(int shadowOffsetX, float shadowWidthCalc) {
        // Clamps the offset to plus or minus the cap, keeping its sign. A cap of 0 or less leaves
        // the offset unchanged.
        if (Math.abs(shadowOffsetX) >= shadowWidthCalc && shadowWidthCalc > 0) {
            shadowWidthCalc = shadowOffsetX > 0 ? shadowWidthCalc: -shadowWidthCalc;
        } else {
            shadowWidthCalc = shadowOffsetX;
        }
        return shadowWidthCalc;
    }

    private static int getTopLayerInset(Context context, BannerStyle bannerStyle) {
        // A negative Y offset reserves space at the top. Otherwise the top inset is 0.
        return bannerStyle.getShadowOffsetY() < 0 ? getShadowYTransformation(context, bannerStyle) : 0;
    }

    private static int getBottomLayerInset(Context context, BannerStyle bannerStyle) {
        // A Y offset of zero still reserves bottom space, because the banner spacing is included.
        return bannerStyle.getShadowOffsetY() >= 0 ? getShadowYTransformation(context, bannerStyle) : 0;
    }

    public static int getShadowYTransformation(Context context, BannerStyle bannerStyle) {
        int yShadow = Math.abs(bannerStyle.getShadowOffsetY());
        // This is the offset size plus the offset again, capped at 5dp, plus the banner spacing.
        // Example: with an offset of 12, 5dp at 15px and a spacing of 8, the result is 12 + 12 + 8
        // = 32. With an offset of 20 it is 20 + 15 + 8 = 43.
        return yShadow + Math.min(yShadow, StyleHelper.getInstance().dp2px(context, 5.0f)) + StyleHelper.getInstance().getBannerSpacing(context);
    }

    public static float[] getOuterRadius(BannerStyle bannerStyle) {
        // The order is clockwise from top-left, as RoundRectShape expects, with each corner giving
        // its x radius and then its y radius.
        return new float[]{bannerStyle.getCorners().getTopLeft(), bannerStyle.getCorners().getTopLeft(),
                bannerStyle.getCorners().getTopRight(), bannerStyle.getCorners().getTopRight(),
                bannerStyle.getCorners().getBottomRight(), bannerStyle.getCorners().getBottomRight(),
                bannerStyle.getCorners().getBottomLeft(), bannerStyle.getCorners().getBottomLeft()};
    }
}
