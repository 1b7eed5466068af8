/*
 * When DaoLapse.Runnable calls onAccepted, the RatingHelper dialog opens for the stored activity;
 * onRejected does nothing.
 */
package com.ixvonor.lapsed.constants;

import com.ixvonor.data.DaoLapse;
import com.obtavo.txdvenues.CoreActivity;
import com.alnomex.rating.RatingHelper;

/**
 * Asks the End-User whether they want to give the app a rating on the app-store.
 */
public final class StoreRatingRunnable extends DaoLapse.Runnable
{
    public StoreRatingRunnable(CoreActivity activity)
    {
        // All instances share one key, so the lapse from firstDayOfNextMonth applies across the
        // app.
        super(StoreRatingRunnable.class.getSimpleName(), DaoLapse.firstDayOfNextMonth());
        mCoreActivity = activity;
    }
	private final CoreActivity mCoreActivity;

    @Override
    public final void onAccepted(boolean pFirstTimeExecution)
    {
        RatingHelper.openRatingDialog(getCoreActivity());
    }
    @Override
    public final void onRejected()
	{

    }

    private final CoreActivity getCoreActivity()
    {
        return (mCoreActivity);
    }
}
