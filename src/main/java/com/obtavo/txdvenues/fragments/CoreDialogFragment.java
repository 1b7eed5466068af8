/*
 * A dialog fragment base that tells an ActivityBuffer about the activity it is attached to, from
 * attach until detach. Subclasses reach it through getActivityBuffer.
 */
package com.obtavo.txdvenues.fragments;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.ixvonor.utilities.ActivityBuffer;

public class CoreDialogFragment extends DialogFragment {

    //Holds a reference to the current activity
    private final ActivityBuffer mActivityBuffer;

    public CoreDialogFragment() {
        this.mActivityBuffer = new ActivityBuffer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an Activity is never passed to the buffer.
        if (context instanceof Activity) {
            getActivityBuffer().onContextGained((Activity) context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getActivityBuffer().onContextGained(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivityBuffer().onContextLost();
    }

    /**
     * Final, so every subclass works with this one buffer.
     */
    public final ActivityBuffer getActivityBuffer() {
        return mActivityBuffer;
    }

}
