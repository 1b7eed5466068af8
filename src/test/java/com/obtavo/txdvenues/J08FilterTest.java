/*
 * Tests the Food menu's filter sheet. The first test toggles Vegetarian and applies it, then
 * checks three things. Other dishes and their group header must be hidden, and the products filter
 * flag must be set. Clearing the filter then brings them back. The second test walks the filter
 * dialog's list rows and finds the calorie slider. drag moves it with synthetic touch events, and
 * the test then checks the kcal label and the dishes kept.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvonor.adapter.HeterogeneousAdapter;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.fragments.venue.BottomSheetFilterFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "w360dp-h1000dp")
public class J08FilterTest extends AppTest {

    @Test
    public void theVegetarianFilterHidesTheOtherDishesUntilCleared() {
        final AppDriver app = J04OrderingModeTest.orderAndPay().tap("Food").tap("Filter");
        assertTrue(app.visibleText().contains("Dietary Requirements"));
        String text = app.toggle("Vegetarian").tap("Apply").visibleText();
        assertTrue(text, text.contains("Caesar Salad") && text.contains("Sticky Toffee Pudding"));
        // No MAINS dish is vegetarian, so the MAINS header disappears with its dishes.
        assertFalse(text, text.contains("Classic Burger") || text.contains("MAINS"));
        assertTrue(Accessor.getCurrent().isFiltersEnabled(BottomSheetFilterFragment.PRODUCTS_FILTERING));

        // The sheet is reopened with Filter; Clear followed by Apply restores the full menu.
        text = app.tap("Filter").tap("Clear").tap("Apply").visibleText();
        assertTrue(text, text.contains("Classic Burger") && text.contains("MAINS"));
    }

    @Test
    public void theCalorieSliderKeepsTheDishesUnderItsValue() {
        final AppDriver app = J04OrderingModeTest.orderAndPay().tap("Food").tap("Filter");
        // The filter sheet is a dialog, so its list is found through ShadowDialog.getLatestDialog
        // and not through the activity.
        final RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_filter_choices);
        final HeterogeneousAdapter<?> adapter = (HeterogeneousAdapter<?>) list.getAdapter();
        SeekBar slider = null;
        // Only rows laid out at the moment are child views, so the slider row must be among them
        // for assertNotNull to pass.
        for (int i = 0; i < list.getChildCount(); i++) {
            // each row is the layout of its element: a switch row, a slider row, a header
            final RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
            // Each row's view type is its element's layout resource id, so the comparisons below
            // test view types against layout ids.
            assertEquals(adapter.getItems().get(row.getAdapterPosition()).getResourceId(), row.getItemViewType());
            if (row.getItemViewType() == R.layout.listitem_filteritem_toggle) assertNotNull(row.itemView.findViewById(R.id.sc_filter_switch));
            if (row.getItemViewType() == R.layout.listitem_filteritem_slider) slider = row.itemView.findViewById(R.id.sb_filter_slider);
        }
        assertNotNull(slider);

        // the slider runs from the menu's least to its most calories (420 to 980 kcal)
        drag(slider, 0.25f);
        // A quarter of the way along 420 to 980 kcal is 420 + 0.25 × 560 = 560, so the label must
        // read 5 followed by two digits.
        assertTrue(app.settle().visibleText(), app.visibleText().matches("(?s).*\n5\\d\\d kcal\n.*"));
        final String text = app.tap("Apply").visibleText();
        // the salad has 420 kcal, the pudding 610; dishes without a calorie count go too
        assertTrue(text, text.contains("Caesar Salad") && !text.contains("Classic Burger"));
        // Dishes over the chosen value and dishes with no calorie count are both gone after Apply.
        assertFalse(text, text.contains("Sticky Toffee Pudding") || text.contains("Steak & Ale Pie"));
    }

    /** Drags the slider's thumb from its end to the given part of its length. */
    private static void drag(View slider, float part) {
        // getLocationInWindow fills at with the slider's x then y in window coordinates.
        final int[] at = new int[2];
        slider.getLocationInWindow(at);
        // The touch starts at the right end of the track, inside the right padding, at the
        // slider's vertical centre.
        final float y = at[1] + slider.getHeight() / 2f, from = at[0] + slider.getWidth() - slider.getPaddingRight();
        // The target is the left edge of the track plus part of its width, e.g. width 300,
        // paddings 20 and part 0.25 give at[0] + 20 + 65 = at[0] + 85.
        final float to = at[0] + slider.getPaddingLeft() + part * (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight());
        // All four events share one down time, and their event times step 50 ms apart.
        final long now = SystemClock.uptimeMillis();
        final View root = slider.getRootView();
        // Events go to the root view in window coordinates, so normal dispatch routes them to the
        // slider under that point.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        // A midway move comes before the move to the target, and the gesture ends with ACTION_UP
        // there.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, to, y, 0));
    }
}
