/*
 * Lays out three custom wheels side by side for day, month and year. Each wheel holds strings and
 * a selected index. A wheel follows drags and flings as a pixel scroll position and snaps to the
 * nearest item when motion stops. It then records that index and calls the picker back, which
 * rebuilds the day list to the chosen month's length and reports the date to the listener. Year
 * index 0 is MIN_YEAR, month indexes count from 0, and a day's index is the day minus one.
 */
package com.alnomex.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date picker made of three wheels: day, month and year.
 */
public class WheelDatePickerCustom extends LinearLayout {

    /**
     * Year index 0 stands for this year; the year list ends at the current year, so no later year
     * can be chosen.
     */
    private static final int MIN_YEAR = 1900;
    /**
     * Height of a wheel in rows; onDraw also uses it to set the curve's angle step and the fade
     * distance.
     */
    private static final int VISIBLE_ITEMS = 7;

    public interface OnDateSelectedListener {
        void onDateSelected(WheelDatePickerCustom picker, Date date);
    }

    private final Wheel mDayWheel;
    private final Wheel mMonthWheel;
    private final Wheel mYearWheel;
    private OnDateSelectedListener mListener;

    public WheelDatePickerCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mDayWheel = addWheel(context);
        mMonthWheel = addWheel(context);
        mYearWheel = addWheel(context);
        // DateFormatSymbols returns thirteen short month names, the last usually empty, so only
        // the first twelve are kept.
        mMonthWheel.setItems(Arrays.asList(new DateFormatSymbols().getShortMonths()).subList(0, 12));
        Calendar lNow = Calendar.getInstance();
        mYearWheel.setItems(numbers(MIN_YEAR, lNow.get(Calendar.YEAR)));
        // Calendar.MONTH counts from 0 but setYearAndMonth takes 1-based months. Year and month
        // come first because they fill the day wheel; a day set on an empty wheel would clamp to
        // index 0.
        setYearAndMonth(lNow.get(Calendar.YEAR), lNow.get(Calendar.MONTH) + 1);
        setSelectedDay(lNow.get(Calendar.DAY_OF_MONTH));
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    /**
     * @param month 1-based month
     */
    public void setYearAndMonth(int year, int month) {
        // Out-of-range values are clamped by Wheel.setSelected, so 1850 selects 1900; selecting
        // from code never notifies the listener.
        mYearWheel.setSelected(year - MIN_YEAR);
        mMonthWheel.setSelected(month - 1);
        updateDays();
    }

    public void setSelectedDay(int day) {
        // Clamped to the current day list, so day 31 in a 30-day month selects 30.
        mDayWheel.setSelected(day - 1);
    }

    /**
     * Turns on the fade of rows away from the centre; the alpha rule is in onDraw.
     */
    public void setAtmospheric(boolean atmospheric) {
        for (Wheel lWheel : new Wheel[]{mDayWheel, mMonthWheel, mYearWheel}) {
            lWheel.mAtmospheric = atmospheric;
            lWheel.invalidate();
        }
    }

    public void setCurved(boolean curved) {
        for (Wheel lWheel : new Wheel[]{mDayWheel, mMonthWheel, mYearWheel}) {
            lWheel.mCurved = curved;
            lWheel.invalidate();
        }
    }

    private Wheel addWheel(Context context) {
        Wheel lWheel = new Wheel(context, this);
        // Fixed height of seven rows; weight 1 with zero width shares the picker's width equally
        // among the wheels.
        addView(lWheel, new LayoutParams(0, lWheel.mItemHeight * VISIBLE_ITEMS, 1f));
        return lWheel;
    }

    /**
     * Sets the day list to the length of the selected month, e.g. year index 124 (2024) and month
     * index 1 (February) give 29 days. The list is replaced only when the length changes; setItems
     * re-clamps the day, so 31 January becomes 28 February 2023.
     */
    private void updateDays() {
        Calendar lCalendar = Calendar.getInstance();
        // Clears the current time fields, so only the date set below affects getActualMaximum.
        lCalendar.clear();
        lCalendar.set(MIN_YEAR + mYearWheel.mSelected, mMonthWheel.mSelected, 1);
        int lDays = lCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (mDayWheel.mItems.size() != lDays) {
            mDayWheel.setItems(numbers(1, lDays));
        }
    }

    /**
     * Called by a wheel once it settles. Days are recomputed first, so a day past the new month's
     * end is clamped before the date is built.
     */
    private void onWheelSelected() {
        updateDays();
        if (mListener != null) {
            Calendar lCalendar = Calendar.getInstance();
            lCalendar.clear();
            lCalendar.set(MIN_YEAR + mYearWheel.mSelected, mMonthWheel.mSelected, mDayWheel.mSelected + 1);
            mListener.onDateSelected(this, lCalendar.getTime());
        }
    }

    /**
     * Both ends are included: numbers(1, 3) gives "1", "2", "3".
     */
    private static List<String> numbers(int from, int to) {
        List<String> lNumbers = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            lNumbers.add(String.valueOf(i));
        }
        return lNumbers;
    }

    /**
     * A single wheel. Item i lies at scroll position i * mItemHeight, and mScrollPos is the pixel
     * offset of the row at the centre.
     */
    private static class Wheel extends View {

        private final WheelDatePickerCustom mParent;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Scroller mScroller;
        private final int mItemHeight;
        private List<String> mItems = new ArrayList<>();
        private int mSelected;
        private int mScrollPos;
        private float mLastY;
        private VelocityTracker mVelocityTracker;
        boolean mAtmospheric;
        boolean mCurved;

        Wheel(Context context, WheelDatePickerCustom parent) {
            super(context);
            mParent = parent;
            mScroller = new Scroller(context);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setColor(Color.DKGRAY);
            // A row is twice the text size high, e.g. 36 px for 18 px text.
            mItemHeight = (int) (mPaint.getTextSize() * 2);
        }

        void setItems(List<String> items) {
            mItems = items;
            // Applies the current index again, so it is clamped to the new list and the scroll
            // position matches it.
            setSelected(mSelected);
        }

        void setSelected(int index) {
            // Stops any fling, or computeScroll would overwrite the new position.
            mScroller.forceFinished(true);
            // On an empty list the upper bound is -1, and the max brings the index back to 0.
            mSelected = Math.max(0, Math.min(index, mItems.size() - 1));
            mScrollPos = mSelected * mItemHeight;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float lCenterY = getHeight() / 2f;
            float lRadius = mItemHeight * VISIBLE_ITEMS / 2f;
            // Fractional index of the centred row: a scroll of 90 px with 36 px rows gives 2.5.
            float lPos = mScrollPos / (float) mItemHeight;
            // Covers the visible rows plus one extra on each side, so rows entering the view are
            // drawn too.
            for (int i = (int) lPos - VISIBLE_ITEMS / 2 - 1; i <= (int) lPos + VISIBLE_ITEMS / 2 + 1; i++) {
                if (i < 0 || i >= mItems.size()) {
                    continue;
                }
                float lDistance = i - lPos;
                // Each row step turns π/8, since VISIBLE_ITEMS + 1 is 8. A row 4 or more steps
                // away reaches π/2 and is skipped; 3 steps gives 3π/8.
                double lAngle = lDistance * Math.PI / (VISIBLE_ITEMS + 1);
                if (Math.abs(lAngle) >= Math.PI / 2) {
                    continue;
                }
                // When curved, rows sit at the sine of their angle times half the wheel height, so
                // they crowd together toward the edges; when flat, they are spaced one row height
                // apart.
                float lY = mCurved ? lCenterY + (float) Math.sin(lAngle) * lRadius : lCenterY + lDistance * mItemHeight;
                float lScale = mCurved ? (float) Math.cos(lAngle) : 1f;
                // When atmospheric, alpha drops linearly over 4 rows (VISIBLE_ITEMS / 2 + 1 in
                // integer division), with a floor of 10%: 2 rows away gives 127, 4 or more gives
                // 25.
                mPaint.setAlpha(mAtmospheric ? (int) (255 * Math.max(0.1, 1 - Math.abs(lDistance) / (VISIBLE_ITEMS / 2 + 1))) : 255);
                canvas.save();
                // Scales about the row's own y, so squashing it by the cosine does not move it.
                canvas.scale(1f, lScale, getWidth() / 2f, lY);
                // Moving the baseline by half of ascent plus descent centres the glyphs on lY.
                canvas.drawText(mItems.get(i), getWidth() / 2f, lY - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
                canvas.restore();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // One tracker per gesture; it is recycled and cleared on up or cancel.
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps the parent from taking over the drag, e.g. an enclosing scroll view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // A touch stops a running fling where it is.
                    mScroller.forceFinished(true);
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger up increases the scroll position; the result is clamped
                    // between the first and last item.
                    mScrollPos = Math.max(0, Math.min(getMaxPos(), mScrollPos + (int) (mLastY - event.getY())));
                    mLastY = event.getY();
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // Negated because the scroll position grows opposite to the finger's motion;
                    // computeCurrentVelocity(1000) gives pixels per second.
                    int lVelocity = (int) -mVelocityTracker.getYVelocity();
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                    // A release faster than one row height per second flings within the item
                    // range; a slower one snaps at once.
                    if (Math.abs(lVelocity) > mItemHeight) {
                        mScroller.fling(0, mScrollPos, 0, lVelocity, 0, 0, 0, getMaxPos());
                        invalidate();
                    } else {
                        settle();
                    }
                    break;
            }
            return true;
        }

        @Override
        public void computeScroll() {
            // The framework calls this while drawing. During an animation it copies the scroller's
            // position, and when the animation ends it hands over to settle.
            if (mScroller.computeScrollOffset()) {
                mScrollPos = mScroller.getCurrY();
                invalidate();
                if (mScroller.isFinished()) {
                    settle();
                }
            }
        }

        private int getMaxPos() {
            return Math.max(0, (mItems.size() - 1) * mItemHeight);
        }

        private void settle() {
            // Snaps to the nearest row: 50 px with 36 px rows rounds 1.39 to 1, so the wheel
            // scrolls 14 px back to 36. When that scroll ends, settle runs again and commits index
            // 1.
            int lIndex = Math.round(mScrollPos / (float) mItemHeight);
            int lTarget = lIndex * mItemHeight;
            if (lTarget != mScrollPos) {
                mScroller.startScroll(0, mScrollPos, 0, lTarget - mScrollPos);
                invalidate();
            } else {
                // A gesture changes the selected index only here, and only here is the parent
                // told.
                mSelected = lIndex;
                mParent.onWheelSelected();
            }
        }
    }
}
