/*
 * Immutable holder of four corner radius values, stored clockwise starting at the top left.
 */
package com.obtavo.util.round;

public class RadiusCornerPosition {
    private final float topLeft;
    private final float topRight;
    private final float bottomRight;
    private final float bottomLeft;

    /**
     * Arguments are taken clockwise, so swapping the last two mirrors the bottom corners.
     */
    public RadiusCornerPosition(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    public float getTopLeft() {
        return topLeft;
    }

    public float getTopRight() {
        return topRight;
    }

    public float getBottomRight() {
        return bottomRight;
    }

    public float getBottomLeft() {
        return bottomLeft;
    }
}
