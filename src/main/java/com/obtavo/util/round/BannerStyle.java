/*
 * Holds the values ShadowGenerator reads to draw a banner background. These are shadow color and
 * opacity, the shadow offsets, the corner radii, and the horizontal padding, plus a view height
 * that caps how far the shadow may shift. The constructor sets everything except
 * viewHeightDimension. That field stays 0 until setViewHeightDimension is called, and while it is
 * 0 the offsets are used unscaled.
 */
package com.obtavo.util.round;

public class BannerStyle {
    /**
     * Applied equally on the left and right, both as drawable padding and as layer inset.
     */
    private int bannerPaddingX;
    /**
     * Half of this value is the largest shadow shift allowed in either direction.
     */
    private int viewHeightDimension;
    private String shadowColor;
    /**
     * No shadow layer is drawn unless this is above 0.
     */
    private float shadowOpacity;
    private int shadowOffsetX;
    /**
     * The sign chooses where extra space is reserved. A negative value reserves it at the top,
     * while zero or positive reserves it at the bottom.
     */
    private int shadowOffsetY;
    /**
     * Must be non-null, because getOuterRadius reads every corner from it.
     */
    private RadiusCornerPosition corners;

    public BannerStyle(String shadowColor, float shadowOpacity, int shadowOffsetX, int shadowOffsetY,
            RadiusCornerPosition corners, int bannerPaddingX) {
        setShadowColor(shadowColor);
        setShadowOpacity(shadowOpacity);
        setShadowOffsetX(shadowOffsetX);
        setShadowOffsetY(shadowOffsetY);
        setCorners(corners);
        setBannerPaddingX(bannerPaddingX);
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowOpacity() {
        return shadowOpacity;
    }

    public void setShadowOpacity(float shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public int getShadowOffsetX() {
        return shadowOffsetX;
    }

    public void setShadowOffsetX(int shadowOffsetX) {
        this.shadowOffsetX = shadowOffsetX;
    }

    public RadiusCornerPosition getCorners() {
        return corners;
    }

    public void setCorners(RadiusCornerPosition corners) {
        this.corners = corners;
    }

    public int getShadowOffsetY() {
        return shadowOffsetY;
    }

    public void setShadowOffsetY(int shadowOffsetY) {
        this.shadowOffsetY = shadowOffsetY;
    }

    public int getBannerPaddingX() {
        return bannerPaddingX;
    }

    public void setBannerPaddingX(int bannerPaddingX) {
        this.bannerPaddingX = bannerPaddingX;
    }

    public int getViewHeightDimension() {
        return viewHeightDimension;
    }

    public void setViewHeightDimension(int viewHeightDimension) {
        this.viewHeightDimension = viewHeightDimension;
    }
}
