/*
 * Base bottom-sheet dialog fragment that keeps an ActivityBuffer in step with attach and detach,
 * and sets its stored sheet behavior to expanded on each resume. It also offers a helper that
 * places a button within a CoordinatorLayout through a callback supplied by the caller.
 */
package com.obtavo.txdvenues.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ixvonor.utilities.ActivityBuffer;
import com.obtavo.txdvenues.R;

public class CoreBottomSheetDialogFragment extends BottomSheetDialogFragment {

    //Holds a reference to the current activity
    private ActivityBuffer mActivityBuffer;

    /**
     * Starts as a new behavior attached to no view. setBottomSheetBehavior replaces it, and
     * onResume expands whichever behavior is held.
     */
    private BottomSheetBehavior mBottomSheetBehavior;

    public  CoreBottomSheetDialogFragment(){
        this.mActivityBuffer = new ActivityBuffer();
        this.mBottomSheetBehavior = new BottomSheetBehavior();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is passed to the buffer; other contexts leave it unchanged.
        if(context instanceof Activity){
            getActivityBuffer().onContextGained((Activity) context);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        getActivityBuffer().onContextGained(activity);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        getActivityBuffer().onContextLost();
    }

    public final ActivityBuffer getActivityBuffer() {
        return mActivityBuffer;
    }

    public final BottomSheetBehavior getBottomSheetBehavior() {
        return mBottomSheetBehavior;
    }

    public void setBottomSheetBehavior(BottomSheetBehavior bottomSheetBehavior) {
        mBottomSheetBehavior = bottomSheetBehavior;
    }

    @Override
    public void onResume() {
        super.onResume();
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Example: the container is at screen y 200, y is 500 and buttonHeight is 60, so topMargin is
     * 360. With a title height of 100 and availableTop of 50, 360 is not below 150, so 360 - 50 =
     * 310 is passed to the listener. The container must hold view_filter_title.
     */
    public void onUpdateButton(Button button, CoordinatorLayout container, int y, int availableTop, int buttonHeight, IOnUpdateButton listener) {
        int[] location = new int[2];
        container.getLocationOnScreen(location);
        //The container's screen offset is removed from 'y' and the button height is added
        int topMargin = y - location[1] + buttonHeight;
        //If the button would appear over the title view, leave it where it is
        if (topMargin < container.findViewById(R.id.view_filter_title).getHeight() + availableTop) {
            return;
        }
        topMargin -= availableTop;
        listener.setPosition(button, 0, topMargin);
    }

    /**
     * The caller decides how the margins are applied to the view's layout parameters.
     */
    public interface IOnUpdateButton {
        void setPosition(View view, int leftMargin, int topMargin);
    }

}
