/*
 * Queues IRunnable work while no activity is attached, and runs it on the activity's UI thread
 * once onContextGained supplies one; onContextLost detaches it. Every method locks the buffer, so
 * queueing and draining never interleave.
 */
package com.ixvonor.utilities;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the activity of a fragment and runs work on it now, or once the activity is back.
 */
public class ActivityBuffer {

    private Activity mActivity;
    private final List<IRunnable> mPending = new ArrayList<>();

    public final synchronized void onContextGained(Activity pActivity) {
        mActivity = pActivity;
        // Drains a copy of the queue: if pActivity is null, safely adds each item back to
        // mPending, which would break an iteration over mPending itself.
        final List<IRunnable> lPending = new ArrayList<>(mPending);
        mPending.clear();
        for (IRunnable lRunnable : lPending) safely(lRunnable);
    }

    public final synchronized void onContextLost() {
        mActivity = null;
    }

    @SuppressWarnings("unchecked")
    public final synchronized void safely(final IRunnable pRunnable) {
        // The activity is captured now, so the posted work still gets this activity even if
        // onContextLost clears the field before it runs.
        final Activity lActivity = mActivity;
        if (lActivity == null) {
            mPending.add(pRunnable);
            return;
        }
        lActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pRunnable.run(lActivity);
            }
        });
    }

    public interface IRunnable<T extends Activity> {
        void run(T activity);
    }

}
