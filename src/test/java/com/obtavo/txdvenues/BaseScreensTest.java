/*
 * Checks two mechanisms of the app's base screens on a launched app. First, a listener registered
 * on an activity for a request code gets that request's result exactly once. Second, work handed
 * to a fragment's activity buffer waits until the fragment is attached and then runs with its
 * activity. Results are injected through Robolectric's shadow activity, and fragments are added
 * and removed with commitNow so that each effect is visible at the very next assert.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixvonor.utilities.ActivityBuffer;
import com.obtavo.txdvenues.fragments.CoreFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The base screens hand activity results to their listeners, and fragments run work once they have their activity. */
public class BaseScreensTest extends AppTest {

    @Test
    public void activityResultReachesItsListenerOnce() {
        // The cast assumes the first screen the app settles on extends BaseActivity.
        final BaseActivity activity = (BaseActivity) AppDriver.launch().activity();
        final List<Intent> results = new ArrayList<>();
        // The listener is registered for code 7 before the request starts, and its own asserts
        // fail the test if it ever gets another request code or result code.
        activity.onAnticipateResult(7, (CoreActivity.IActivityResultListener) (requestCode, resultCode, data) -> {
            assertEquals(7, requestCode);
            assertEquals(Activity.RESULT_OK, resultCode);
            results.add(data);
        });
        final Intent request = new Intent(activity, VenueListActivity.class);
        activity.startActivityForResult(request, 7);
        final Intent data = new Intent().putExtra("picked", 3);
        // receiveResult routes the result through the activity's result handling, so the listener
        // gets the very same Intent instance, which assertSame checks below.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        assertEquals(1, results.size());
        assertSame(data, results.get(0));

        // another request's result, and a second result for the same request, go nowhere
        activity.startActivityForResult(new Intent(activity, VenueMapActivity.class), 8);
        // No listener was registered for code 8, so this result reaches nobody and the count stays
        // at 1.
        shadowOf(activity).receiveResult(new Intent(activity, VenueMapActivity.class), Activity.RESULT_OK, null);
        // Starting request 7 again without registering again and delivering a second result still
        // leaves one entry, so a listener serves only a single result.
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        assertEquals(1, results.size());
    }

    @Test
    public void fragmentRunsItsWorkOnceItHasItsActivity() {
        final Activity activity = AppDriver.launch().activity();
        final CoreFragment fragment = new CoreFragment();
        final List<Activity> ranOn = new ArrayList<>();
        // The work only records the activity it is given, so the list shows both how often it ran
        // and on which activity.
        final ActivityBuffer.IRunnable<Activity> work = ranOn::add;

        // The fragment has not been added yet and has no activity, so the work is held rather than
        // run.
        fragment.getActivityBuffer().safely(work);
        assertTrue(ranOn.isEmpty());
        // commitNow attaches the fragment synchronously, so the held work has already run by the
        // next assert.
        activity.getFragmentManager().beginTransaction().add(fragment, "core").commitNow();
        assertEquals(1, ranOn.size());
        assertSame(activity, ranOn.get(0));

        // Once removed, the fragment has no activity again. Work passed in now is kept, not
        // dropped, and runs when the same fragment is added back, which takes the count from 1 to
        // 2.
        activity.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertNull(fragment.getActivity());
        fragment.getActivityBuffer().safely(work);
        assertEquals(1, ranOn.size());
        activity.getFragmentManager().beginTransaction().add(fragment, "core").commitNow();
        assertEquals(2, ranOn.size());
    }
}
