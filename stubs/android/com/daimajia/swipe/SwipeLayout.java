// Stand-in for daimajia's SwipeLayout (not served): the surface (last child) slides left to reveal the bottom view (first child, at the end side).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    private final int mTouchSlop;
    private boolean mSwipeEnabled = true;
    private boolean mDragging;
    private float mDownX;
    private float mStartTranslation;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getBottomView().setVisibility(INVISIBLE);
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    /**
     * Jumps to the open position at once; the library's open() slides there with an animation.
     */
    public void open() {
        moveTo(-getBottomView().getWidth());
    }

    /**
     * Private and without animation here; the library's close() is public.
     */
    private void close() {
        moveTo(0);
    }

    private void moveTo(float translation) {
        getBottomView().setVisibility(translation == 0 ? INVISIBLE : VISIBLE);
        getSurfaceView().setTranslationX(translation);
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mStartTranslation = getSurfaceView().getTranslationX();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled) {
            return super.onTouchEvent(ev);
        }
        int lWidth = getBottomView().getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mStartTranslation = getSurfaceView().getTranslationX();
                break;
            case MotionEvent.ACTION_MOVE:
                getBottomView().setVisibility(VISIBLE);
                getSurfaceView().setTranslationX(Math.max(-lWidth, Math.min(0, mStartTranslation + ev.getX() - mDownX)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (getSurfaceView().getTranslationX() < -lWidth / 2f) {
                    open();
                } else {
                    close();
                }
                break;
            default:
        }
        return true;
    }
}
