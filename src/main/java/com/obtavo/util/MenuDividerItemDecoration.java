/*
 * Shifts each RecyclerView item up by a fixed pixel amount, converted from dp through StyleHelper,
 * so neighbouring rows overlap by that much.
 */
package com.obtavo.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obtavo.txdvenues.prefs.StyleHelper;

public class MenuDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int              mOffset = StyleHelper.getInstance().dp2px(1.0f);

    public MenuDividerItemDecoration(Context context, float offsetDp){
        mOffset = StyleHelper.getInstance().dp2px(offsetDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A negative top offset pulls the item upward; an offsetDp of 1.0 overlaps rows by one dp
        // in pixels.
        outRect.set(0, -mOffset, 0, 0);
    }
}
