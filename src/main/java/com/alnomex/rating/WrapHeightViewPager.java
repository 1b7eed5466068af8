/*
 * Pager that lays out its pages at their natural height and sizes itself to the tallest one.
 */
package com.alnomex.rating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager as tall as its tallest page.
 */
public class WrapHeightViewPager extends ViewPager {

    public WrapHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each child is measured with the pager's width and an unspecified height, and the largest
     * height goes to super as EXACTLY. For example, pages of 200, 350 and 300 px give 350. With no
     * children the height is 0, and the incoming height spec is ignored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int lHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View lChild = getChildAt(i);
            lChild.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            lHeight = Math.max(lHeight, lChild.getMeasuredHeight());
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(lHeight, MeasureSpec.EXACTLY));
    }
}
