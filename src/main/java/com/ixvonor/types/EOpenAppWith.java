/*
 * Lists the screens the app can open with, each tied to the string that getApiEquivalent returns
 * for the API. Every constant overrides openActivity to pick a target activity and opens it
 * through CoreActivity.openActivity. The finish flag and bundle are passed on unchanged, except
 * that NEARBY and BROWSE_ALL add a flag to the bundle.
 */
package com.ixvonor.types;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixvonor.data.Venue;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.NearbyVenueListActivity;
import com.obtavo.txdvenues.VenueActivity;
import com.obtavo.txdvenues.VenueListActivity;

public enum EOpenAppWith implements IApiEquivalent {

    NEAREST("nearest_venue") {

        //region Overrides

        @Override
        public void openActivity(CoreActivity pActivity, boolean pFinish, @Nullable Bundle pBundle) {
            // Opens the venue screen for whatever venue is already current; no venue is chosen
            // here.
            pActivity.openActivity(getConfigVenueClass(), pFinish, pBundle);
        }

        //endregion
    },
    FAVOURITES("favourite_venue") {

        //region Overrides

        @Override
        public void openActivity(CoreActivity pActivity, boolean pFinish, @Nullable Bundle pBundle) {

            // The most recent favourite is made the current venue before the venue screen opens,
            // so that screen shows it. With no favourite, the nearby list opens instead.
            Venue lVenue = Accessor.getCurrent().getMostRecentFavouriteVenue();

            if (lVenue != null) {
                Accessor.getCurrent().setCurrentVenue(lVenue.getId());
                pActivity.openActivity(getConfigVenueClass(), pFinish, pBundle);
            } else {
                pActivity.openActivity(NearbyVenueListActivity.class, pFinish, pBundle);
            }

        }

        //endregion
    },
    NEARBY("nearby_venues") {

        //region Overrides

        @Override
        public void openActivity(CoreActivity pActivity, boolean pFinish, @Nullable Bundle pBundle) {
            // A null bundle is replaced so the flag can be set; a caller's own bundle is changed
            // in place.
            if(pBundle==null){
                pBundle = new Bundle();
            }

            // Hides the back button, since this list is the first screen shown.
            pBundle.putBoolean("ShowBackButton", false);
            pActivity.openActivity(NearbyVenueListActivity.class, pFinish, pBundle);
        }

        //endregion
    },
    BROWSE_ALL("browse_all_venues"){
        //region Overrides

        @Override
        public void openActivity(CoreActivity pActivity, boolean pFinish, @Nullable Bundle pBundle) {
            if(pBundle==null){
                pBundle = new Bundle();
            }

            pBundle.putBoolean("ShowBackButton", false);
            pActivity.openActivity(VenueListActivity.class, pFinish, pBundle);
        }

        //endregion
    };

    //region Constructor

    EOpenAppWith(String pEquivalent) {
        // Stores the string that getApiEquivalent returns.
        mApiEquivalent = pEquivalent;
    }

    //endregion

    //region Variables

    private final String mApiEquivalent;

    //endregion

    //region Methods

    public abstract void openActivity(CoreActivity pActivity, boolean pFinish, @Nullable Bundle pBundle);

    /**
     * Used by NEAREST and FAVOURITES so both open the same venue screen class.
     */
    Class<? extends BaseActivity> getConfigVenueClass() {
        return VenueActivity.class;
    }

    //endregion

    //region Interface Implementation - IApiEquivalent

    @Override
    public String getApiEquivalent() {
        return mApiEquivalent;
    }

    //endregion
}
