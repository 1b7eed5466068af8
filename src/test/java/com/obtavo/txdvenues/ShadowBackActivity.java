package com.obtavo.txdvenues;

import android.app.Activity;
import android.app.FragmentManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/** A back press as the platform handles it: the screen's fragment back stack first (Robolectric's own only finishes). */
@Implements(Activity.class)
public class ShadowBackActivity extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void onBackPressed() {
        final FragmentManager fragments = activity.getFragmentManager();
        // Popping after state is saved would throw, so that case and an empty stack both fall
        // through to finishing.
        if (!fragments.isStateSaved() && fragments.popBackStackImmediate()) return;
        super.onBackPressed();
    }
}
