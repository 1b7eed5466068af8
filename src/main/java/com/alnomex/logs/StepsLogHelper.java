/*
 * Tracks how far a user gets through a ten-step ordering funnel, logging each step at most once
 * per journey. Activity entries, fragment entries and explicit actions each map to a StepsLogType.
 * A step is logged only if its number is above the static currentStepNo. Any lower steps jumped
 * over are logged first, so the funnel counts never drop between steps. Reaching My Orders right
 * after payment resets the counter for a new journey. The start time taken at step 1 feeds the
 * payment duration events.
 */
package com.alnomex.logs;

import android.content.Context;
import android.util.Log;

import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BasketActivity;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.NearbyVenueListActivity;
import com.obtavo.txdvenues.SlidingMenuActivity;
import com.obtavo.txdvenues.StartActivity;
import com.obtavo.txdvenues.VenueListActivity;
import com.obtavo.txdvenues.fragments.CoreFragment;
import com.obtavo.txdvenues.fragments.user.UserOrdersFragment;
import com.obtavo.txdvenues.fragments.venue.HomeFragment;
import com.obtavo.txdvenues.fragments.venue.MenuListFragment;

/**
 * Helper class for Steps log trace
 */
public class StepsLogHelper {

    /**
     * Highest step logged so far in this journey; it starts at 0 and is shared by all three entry
     * points.
     */
    private static int currentStepNo;
    /**
     * Milliseconds when step 1 was reached, set here or in addSkippedSteps; it is 0 until then.
     */
    private static long userJourneyStartTime;

    public static void enterActivity(Context context, CoreActivity currentActivity) {
        StepsLogType stepsLogType = null;
        if (currentActivity instanceof StartActivity) {
            stepsLogType = StepsLogType.STEP_1_OPEN_APP;
            // The timer restarts on every start screen, even when step 1 is not logged again.
            userJourneyStartTime = System.currentTimeMillis();
        } else if (currentActivity instanceof VenueListActivity ||
                currentActivity instanceof NearbyVenueListActivity) {
            stepsLogType = StepsLogType.STEP_2_VENUE_LIST;
        } else if (currentActivity instanceof SlidingMenuActivity) {
            stepsLogType = StepsLogType.STEP_5_MENU;
        } else if (currentActivity instanceof BasketActivity) {
            // An empty or missing basket maps to no step, so opening it then logs nothing.
            if (Accessor.getCurrent().getCurrentBasket() != null && Accessor.getCurrent().getCurrentBasket().getItems().size() > 0)
                stepsLogType = StepsLogType.STEP_7_OPEN_BASKET;
        }
        // A step equal to or below the current one is ignored, so going back does not count a
        // screen twice.
        if (stepsLogType != null && stepsLogType.getStepNo() > currentStepNo) {
            addSkippedSteps(context, stepsLogType);
            FirebaseAnalyticsLogs.logEventRegister(context, stepsLogType, 1);
            currentStepNo = stepsLogType.getStepNo();
        }
    }

    public static void enterActivity(Context context, CoreFragment currentFragment) {
        StepsLogType stepsLogType = null;
        if (currentFragment instanceof HomeFragment) {
            stepsLogType = StepsLogType.STEP_3_HOME_BANNER;
        } else if (currentFragment instanceof MenuListFragment) {
            stepsLogType = StepsLogType.STEP_4_MENU_LIST;
        } else if (currentFragment instanceof UserOrdersFragment) {
            stepsLogType = StepsLogType.STEP_10_MY_ORDERS;
        }
        if (stepsLogType != null && stepsLogType.getStepNo() > currentStepNo) {
            // My Orders counts only straight after step 9: with currentStepNo 9 it passes, while
            // any lower value returns without logging.
            if (stepsLogType == StepsLogType.STEP_10_MY_ORDERS && currentStepNo < StepsLogType.STEP_10_MY_ORDERS.getStepNo() - 1)
                return; // Ignore my order tracing until step 9
            addSkippedSteps(context, stepsLogType);
            FirebaseAnalyticsLogs.logEventRegister(context, stepsLogType, 1);
            // After step 10 the counter returns to 0, so the next start screen begins a fresh
            // journey.
            currentStepNo = stepsLogType == StepsLogType.STEP_10_MY_ORDERS ? 0 : stepsLogType.getStepNo(); // reset it to zero
        }
    }

    public static void logAction(Context context, StepAction action) {
        StepsLogType stepsLogType = null;
        switch (action) {
            case SELECT_PRODUCT:
                stepsLogType = StepsLogType.STEP_6_SELECT_PRODUCT;
                break;
            case PROCEED_TO_PAYMENT:
                stepsLogType = StepsLogType.STEP_8_PROCEED_TO_PAYMENT;
                break;
            case SUCCESSFUL_PAYMENT:
                stepsLogType = StepsLogType.STEP_9_SUCCESSFUL_PAYMENT;
                try {
                    // Reported timestamp in minutes
                    long timeUsed = ((System.currentTimeMillis() - userJourneyStartTime) / (1000 * 60));
                    // Minutes are found by integer division, so 150000 ms gives 2, and anything
                    // under a minute would give 0, raised here to 1.
                    if (timeUsed < 1) timeUsed = 1;
                    // Both timing events are sent before the step check, so they fire on every
                    // successful payment, even if step 9 was already logged.
                    FirebaseAnalyticsLogs.logEventRegister(context, ScreenUsageLogs.TIMESTAMP_PER_SESSION, 1);
                    FirebaseAnalyticsLogs.logEventRegisterTimeStamp(context, ScreenUsageLogs.TIMESTAMP_AVG, timeUsed);
                } catch (Exception e) {
                    // A failure here is only written to the log, so the step 9 logic below still
                    // runs.
                    Log.e("TXD/API", e.getMessage());
                }
                break;
        }
        if (stepsLogType != null && stepsLogType.getStepNo() > currentStepNo) {
            addSkippedSteps(context, stepsLogType);
            FirebaseAnalyticsLogs.logEventRegister(context, stepsLogType, 1);
            currentStepNo = stepsLogType.getStepNo();
        }
    }

    /**
     * Trace for intermediate steps also
     */
    private static void addSkippedSteps(Context context, StepsLogType stepsLogType) {

        // This fills the gap between the last step and the new one. For example, with
        // currentStepNo 2 and step 5 arriving, steps 3 and 4 are logged here, then step 5 by the
        // caller.
        for (int i = currentStepNo + 1; i < stepsLogType.getStepNo(); i++) {
            FirebaseAnalyticsLogs.logEventRegister(context, StepsLogType.getStepByNo(i), 1);
            // A filled-in step 1 also starts the journey timer, so the payment duration counts
            // from the first step logged.
            if (StepsLogType.getStepByNo(i) == StepsLogType.STEP_1_OPEN_APP) {
                userJourneyStartTime = System.currentTimeMillis();
            }
        }
    }

}
