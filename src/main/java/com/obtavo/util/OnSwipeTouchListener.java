/*
 * Base listener that subclasses extend by overriding the three empty callbacks. It remembers the
 * down position in screen coordinates.
 */
package com.obtavo.util;

import android.view.MotionEvent;
import android.view.View;

// A horizontal fling between finger down and up is a swipe; any other touch ends in onTouchUp.
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Horizontal travel must exceed this many pixels: 101 px counts as a swipe, exactly 100 px
     * does not.
     */
    private static final int SWIPE_THRESHOLD = 100;

    private float mDownX;
    private float mDownY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float lDiffX = event.getRawX() - mDownX;
                // The horizontal move must also outweigh the vertical one, so a drag of 150 px
                // right and 200 px down is a touch, not a swipe.
                if (Math.abs(lDiffX) > SWIPE_THRESHOLD && Math.abs(lDiffX) > Math.abs(event.getRawY() - mDownY)) {
                    if (lDiffX < 0) {
                        onSwipeLeft();
                    } else {
                        onSwipeRight();
                    }
                } else {
                    onTouchUp(event);
                }
                break;
            default:
        }
        // Returning true claims the gesture, so the later ACTION_UP is delivered here.
        return true;
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onTouchUp(MotionEvent event) {
    }
}
