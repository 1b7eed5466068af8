/*
 * Shows an alert saying a venue cannot currently take orders, using StyleHelper's title, message
 * and styling. Each instance passes its parent DaoLapse.Runnable a key built from the venue id,
 * together with DaoLapse.midnight(). The static clear method deletes the stored DaoLapse rows
 * under the same key. Subclasses supply the required positive button and may add a negative one.
 */
package com.ixvonor.lapsed.constants;

import android.app.Activity;
import android.content.DialogInterface;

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

public abstract class VenueCanPlaceOrderRunnable extends DaoLapse.Runnable {

    // MEMBERS

    private final Activity mActivity;
    private final long mVenueId;

    // STATICS

    public static final String TEXT_BUTTON_POSITIVE = "Browse";

    /**
     * Appends the decimal venue id to the simple class name, e.g. venue 42 gives
     * "VenueCanPlaceOrderRunnable42"; the constructor and clear both build the key here, so they
     * always match.
     */
    public static final String getKey(final long venueId) {
        return VenueCanPlaceOrderRunnable.class.getSimpleName().concat(venueId+"");
    }

    /**
     * Deletes every DaoLapse row with this venue's key in one bulk query. Because the delete does
     * not detach cached entities, the whole session is cleared afterwards so stale cached rows are
     * not handed back.
     */
    public static final void clear(final DaoSession daoSession, final Venue venue) {
        daoSession.getDaoLapseDao().queryBuilder()
                .where(DaoLapseDao.Properties.Key.eq(VenueCanPlaceOrderRunnable.getKey(venue.getId())))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        daoSession.clear();
    }

    // LIFECYCLE

    public VenueCanPlaceOrderRunnable(final Activity activity, final long venueId) {
        super(VenueCanPlaceOrderRunnable.getKey(venueId), DaoLapse.midnight());
        mActivity = activity;
        mVenueId = venueId;
    }

    // CALLBACKS

    @Override
    public void onAccepted(boolean pFirstTimeExecution) {

        final TXDAlertDialogBuilder builder = new TXDAlertDialogBuilder(getActivity());
        builder.setTitle(StyleHelper.getInstance().getVenueCanPlaceOrderDisabledTitle());
        builder.setMessage(StyleHelper.getInstance().getVenueCanPlaceOrderDisabledMessage());

        StyleHelper.getInstance().styleAlert(builder);

        // The cast requires the activity passed to the constructor to be a CoreActivity. The
        // positive button is always added; the negative button is added only when a subclass
        // returns one.
        RootDialogHandler.getSingleton().show((CoreActivity) getActivity(), builder, new HashMap<Integer, Pair<String, DialogInterface.OnClickListener>>() {{
            //noinspection ConstantConditions
            put(DialogInterface.BUTTON_POSITIVE, getPositive());

            Pair<String, DialogInterface.OnClickListener> negative = getNegative();
            if (negative != null) {
                put(DialogInterface.BUTTON_NEGATIVE, negative);
            }
        }});

    }

    /**
     * Nothing is shown when the lapse is rejected.
     */
    @Override
    public void onRejected() {
    }

    // GETTERS

    private final Activity getActivity() {
        return mActivity;
    }

    private final long getVenueId() {
        return mVenueId;
    }

    /**
     * Must return a non-null pair, because it is put into the button map without a check.
     */
    public abstract Pair<String, DialogInterface.OnClickListener> getPositive();
    /**
     * Returning null by default leaves the dialog with only the positive button.
     */
    public Pair<String, DialogInterface.OnClickListener> getNegative() {
        return null;
    }

}
