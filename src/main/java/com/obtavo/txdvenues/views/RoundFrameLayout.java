/*
 * Holds children in a frame whose background is a shadowed shape built from a BannerStyle, and
 * clips the children to a rounded rectangle inset from that shadow. The caller sets the style and
 * then calls build. Until build runs, outerRadius is null and dispatchDraw draws children
 * unclipped.
 */
package com.obtavo.txdvenues.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.obtavo.util.round.BannerStyle;
import com.obtavo.util.round.ShadowGenerator;

/**
 * A FrameLayout with rounded corners and a shadow background generated from its BannerStyle.
 * Its children are clipped to the rounded corners.
 */
public class RoundFrameLayout extends FrameLayout {

    private BannerStyle bannerStyle;
    private Path path = new Path();
    /**
     * Corner radii for Path.addRoundRect; null until build is called.
     */
    float[] outerRadius;

    public RoundFrameLayout(final Context context) {
        super(context);
    }

    public RoundFrameLayout(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundFrameLayout(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call this method after finish setting bannerStyle
     */
    public void build() {
        // bannerStyle must already be set, since both the radii and the background come from it;
        // calling build again after changing the style recomputes both.
        this.outerRadius = ShadowGenerator.getOuterRadius(bannerStyle);
        this.setBackground(ShadowGenerator.generateBackgroundWithShadow(this, getBannerStyle()));
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        //-----------------------------------------------------------------
        // Clip the inner content so it doesn't stray outside of the
        // rounded corners.
        //-----------------------------------------------------------------
        if (outerRadius != null && getBannerStyle() != null) {
            path = new Path();
            // Insets the clip sideways by the banner padding and vertically by the shadow offset;
            // e.g. width 300, paddingX 10, height 100, positive shadowOffsetY and a transformation
            // of 8 give a rect from (10, 0) to (290, 92).
            RectF rec = new RectF(getBannerStyle().getBannerPaddingX(), getTopPadding(), getWidth() - getBannerStyle().getBannerPaddingX(), getBottomPadding());
            path.addRoundRect(rec, outerRadius, Path.Direction.CW);
            canvas.clipPath(path);
        }

        super.dispatchDraw(canvas);
    }

    private int getTopPadding() {
        return bannerStyle.getShadowOffsetY() < 0 ? ShadowGenerator.getShadowYTransformation(getContext(), bannerStyle) : 0;
    }

    private int getBottomPadding() {
        return bannerStyle.getShadowOffsetY() > 0 ? getHeight() - ShadowGenerator.getShadowYTransformation(getContext(), bannerStyle) : getHeight();
    }

    public BannerStyle getBannerStyle() {
        return bannerStyle;
    }

    public void setBannerStyle(final BannerStyle bannerStyle) {
        this.bannerStyle = bannerStyle;
    }
}
