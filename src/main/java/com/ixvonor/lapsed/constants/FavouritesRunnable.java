/*
 * Asks whether to add a venue as a favourite when DaoLapse.Runnable calls onAccepted. Each venue
 * gets its own lapse key, and the static clear methods delete the stored lapse row for that key.
 * Choosing Add calls the protected onAccepted(Venue) hook. That hook is empty here, so only a
 * subclass override gives Add an effect. Later and onRejected do nothing.
 */
package com.ixvonor.lapsed.constants;

import android.content.DialogInterface;
import android.util.Log;

import androidx.core.util.Pair;

import com.ixvonor.data.DaoLapse;
import com.ixvonor.data.DaoLapseDao;
import com.ixvonor.data.DaoSession;
import com.ixvonor.data.Venue;
import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;

import java.util.HashMap;

public class FavouritesRunnable extends DaoLapse.Runnable
{
    /**
     * The key is the simple class name followed by the id, so venue 42 gives FavouritesRunnable42
     * and each venue's prompt is tracked separately.
     */
    public static final String getKey(long venueId)
    {
        return (FavouritesRunnable.class.getSimpleName() + venueId);
    }
    public static final void clear(DaoSession daoSession, Venue venue)
    {
        clear(daoSession, venue.getId().longValue());
    }
    public static final void clear(DaoSession daoSession, long venueId)
    {
        Log.d("TXD/API", "Clearing Favourite DaoLapse for " + venueId + ".");
        // executeDeleteWithoutDetachingEntities leaves deleted entities in greenDAO's identity
        // scope, so daoSession.clear() follows to drop those cached objects. That call clears
        // every cached entity in the session, not just lapses.
        daoSession.getDaoLapseDao().queryBuilder().where(DaoLapseDao.Properties.Key.eq(getKey(venueId))).buildDelete().executeDeleteWithoutDetachingEntities();
        daoSession.clear();
    }

	public FavouritesRunnable(CoreActivity activity, Venue venue)
	{
		super(getKey(venue.getId().longValue()), DaoLapse.eternity());
		mVenue = venue;
		mCoreActivity = activity;
	}
	private final CoreActivity mCoreActivity;
	private final Venue mVenue;

    @Override
    public final void onAccepted(boolean pFirstTimeExecution)
    {

	    TXDAlertDialogBuilder dialogBuilder = new TXDAlertDialogBuilder(getCoreActivity());
	    dialogBuilder.setTitle(String.format("Would you like to add %s as a favourite venue?", getVenue().getName()));
	    dialogBuilder.setMessage(String.format("Adding %s to your favourites gives you easy access to their offers, promotions, and menus.", getVenue().getName()));
	    StyleHelper.getInstance().styleAlert(dialogBuilder);
	    // Button callbacks are keyed by DialogInterface button constants. The map is an anonymous
	    // HashMap subclass, so it keeps a reference to this runnable.
	    RootDialogHandler.getSingleton().show(getCoreActivity(), dialogBuilder, new HashMap<Integer, Pair<String, DialogInterface.OnClickListener>>()
        {{
	        put(DialogInterface.BUTTON_POSITIVE, new Pair<String, DialogInterface.OnClickListener>
                    ("Add",
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int buttonIndex)
                        {
                            onAccepted(getVenue());
                        }
                    })
            );
            put(DialogInterface.BUTTON_NEGATIVE, new Pair<String, DialogInterface.OnClickListener>
                    ("Later",
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int buttonIndex)
                        {

                        }
                    })
            );
        }});
    }

    protected void onAccepted(Venue venue) { }

    @Override
	public final void onRejected() { }

	private final CoreActivity getCoreActivity()
	{
		return (mCoreActivity);
	}


	private final Venue getVenue()
	{
		return (mVenue);
	}
}
