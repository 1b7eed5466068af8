/*
 * Draws a line of mSize pixels before each row and, when asked, after the last row, across the
 * list's width or height depending on orientation. getItemOffsets reserves the gap and onDraw
 * paints a rectangle into it. Both use the same hasDividerBefore and hasDividerAfter rules, so
 * every line lands in space that was reserved for it. The colour, inset and thickness are fixed
 * when the object is built.
 */
package com.obtavo.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtavo.txdvenues.prefs.StyleHelper;

// Draws a hairline in the list separator colour between rows, inset by insetDp at the start.
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mOrientation;
    private final int mInset;
    private final int mSize;
    private final boolean mShowFirstDivider;
    private final boolean mShowLastDivider;

    public DividerItemDecoration(Context context, int orientation, int insetDp) {
        this(context, orientation, insetDp, false, false);
    }

    public DividerItemDecoration(Context context, int orientation, int insetDp, boolean showFirstDivider, boolean showLastDivider) {
        mOrientation = orientation;
        mInset = StyleHelper.getInstance().dp2px(insetDp);
        // The thickness is the screen density truncated to whole pixels but never below 1: a
        // density of 2.75 gives 2 px, and 0.75 gives 1 px.
        mSize = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        mShowFirstDivider = showFirstDivider;
        mShowLastDivider = showLastDivider;
        mPaint.setColor(Util.findColor(StyleHelper.getInstance().getListViewRowSeparatorColor()));
    }

    private boolean hasDividerBefore(int position) {
        // Row 0 gets a line only when showFirstDivider is set, and a position of -1 (NO_POSITION,
        // for a view being removed) gets none.
        return position > 0 || (position == 0 && mShowFirstDivider);
    }

    private boolean hasDividerAfter(int position, RecyclerView.State state) {
        // Only the last row can have a trailing line, and only when showLastDivider is set.
        return mShowLastDivider && position == state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int lPosition = parent.getChildAdapterPosition(view);
        int lBefore = hasDividerBefore(lPosition) ? mSize : 0;
        int lAfter = hasDividerAfter(lPosition, state) ? mSize : 0;
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // In vertical lists the gap goes above and below the row; in horizontal lists it goes
            // left and right.
            outRect.set(0, lBefore, 0, lAfter);
        } else {
            outRect.set(lBefore, 0, lAfter, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View lChild = parent.getChildAt(i);
            int lPosition = parent.getChildAdapterPosition(lChild);
            if (hasDividerBefore(lPosition)) {
                drawDivider(c, parent, lChild, true);
            }
            if (hasDividerAfter(lPosition, state)) {
                drawDivider(c, parent, lChild, false);
            }
        }
    }

    private void drawDivider(Canvas c, RecyclerView parent, View child, boolean before) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // A leading line fills the gap just above the child's top edge, and a trailing line
            // starts at its bottom edge.
            int lTop = before ? child.getTop() - mSize : child.getBottom();
            // The inset applies only at the left, after the list's padding, and the line runs to
            // the right padding edge.
            c.drawRect(parent.getPaddingLeft() + mInset, lTop, parent.getWidth() - parent.getPaddingRight(), lTop + mSize, mPaint);
        } else {
            // In horizontal lists the same layout is turned sideways, with the inset taken from
            // the top padding.
            int lLeft = before ? child.getLeft() - mSize : child.getRight();
            c.drawRect(lLeft, parent.getPaddingTop() + mInset, lLeft + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
        }
    }
}
