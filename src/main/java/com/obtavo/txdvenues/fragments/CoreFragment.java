/*
 * A fragment base that tells an ActivityBuffer when an activity is attached and when the fragment
 * detaches. Subclasses reach the current activity through it.
 */
package com.obtavo.txdvenues.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.ixvonor.utilities.ActivityBuffer;

public class CoreFragment extends Fragment {

    //Holds a reference to the current activity
    private final ActivityBuffer mActivityBuffer;

    public CoreFragment() {
        this.mActivityBuffer = new ActivityBuffer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context reaches the buffer.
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
        // Runs after the superclass detach, once the fragment has left its activity.
        getActivityBuffer().onContextLost();
    }

    public final ActivityBuffer getActivityBuffer() {
        return mActivityBuffer;
    }

}
