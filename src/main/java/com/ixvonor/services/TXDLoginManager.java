/*
 * Signs the user out by blanking the stored profile fields and auth token and then clearing the
 * signed-in flag. The work runs through one lazily created shared instance.
 */
package com.ixvonor.services;

import android.content.Context;

import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.prefs.Preferences;
import com.obtavo.txdvenues.prefs.StyleHelper;

import rx.Subscription;

public class TXDLoginManager {

    //region Variables

    private static TXDLoginManager mInstance = null;
    private Subscription mUserTokenSubscription;

    //endregion

    //region Singleton Logic

    public static TXDLoginManager getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (mInstance == null) {
            mInstance = new TXDLoginManager();
        }
        return mInstance;
    }

    protected TXDLoginManager() {
    }

    //endregion

    public void onLogOut(Context pContext){
        // Each field is overwritten with an empty string rather than removed, so readers see empty
        // values after sign-out.
        Preferences lPreferences = Accessor.getCurrent().getPreferences();
        lPreferences.setFirstName("");
        lPreferences.setSurname("");
        lPreferences.setEmailAddress("");
        lPreferences.setXAuthToken("");
        lPreferences.setAddress1("");
        lPreferences.setAddress2("");
        lPreferences.setAddress3("");
        lPreferences.setTown("");
        lPreferences.setMobilePhone("");

        // Loyalty card name and code are cleared only when native login is in use for this
        // context; otherwise they are kept.
        if (StyleHelper.getInstance().isUseNativeLogin(pContext)) {
            lPreferences.setLoyaltyCardName("");
            lPreferences.setLoyaltyCode("");
        }

        // The signed-in flag is cleared last, after the profile and token fields have been
        // blanked.
        lPreferences.setIsSignedIn(false);
    }
}
