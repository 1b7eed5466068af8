/*
 * Records a successful login response. The signed-in flag, auth token and email go into
 * preferences, loyalty card details are copied from the user profile when present, and the profile
 * manager is updated. A sticky sign-in event is posted only when the callback was built with
 * loggingIn true.
 */
package com.ixvonor.api.callback;

import android.content.Context;
import android.util.Log;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.LoginUserResponse;
import com.ixvonor.events.EventUserSignInStateChanged;
import com.obtavo.model.Accessor;
import com.alnomex.profile.ProfileManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginUserCallback implements ApiCallback<LoginUserResponse> {

    private final Context mContext;
    /**
     * When false, preferences and the profile are still updated, but no sign-in event is posted.
     */
    private final boolean mLoggingIn;

    public LoginUserCallback(Context context, boolean loggingIn) {
        mContext = context;
        mLoggingIn = loggingIn;
    }

    @Override
    public void onRequestResult(iOrderClient orderClient, ApiResponse response, LoginUserResponse loginUserResponse) {
        Accessor.getCurrent().getPreferences().setIsSignedIn(true);
        Accessor.getCurrent().getPreferences().setXAuthToken(loginUserResponse.getXAuthToken());
        Accessor.getCurrent().getPreferences().setEmailAddress(loginUserResponse.getEmailAddress());
        // The card name is set only when the profile has a loyalty card and a non-empty first
        // name; for example, first name "Ann" gives "Ann's Card". Without a first name, the
        // previous card name is kept.
        if (loginUserResponse.getUserProfile().has("loyalty_card")) {
            Accessor.getCurrent().getPreferences().setLoyaltyCode(loginUserResponse.getUserProfile().optString("loyalty_card"));
            String name = loginUserResponse.getUserProfile().optString("first_name", "");
            if(!name.isEmpty()){
                Accessor.getCurrent().getPreferences().setLoyaltyCardName(name+"'s Card");
            }
        }

        ProfileManager.getInstance().updateUserProfile(loginUserResponse);


        if (isLoggingIn()) {
            Log.d("TXD/API", "asserting that the user is signed in");
            // Sticky, so subscribers that register later still receive the latest sign-in state.
            // The third argument passes the response's isUserDidRegister flag.
            EventBus.getDefault().postSticky(new EventUserSignInStateChanged(true, true, loginUserResponse.isUserDidRegister()));
        }
    }

    private final Context getContext() {
        return mContext;
    }

    private final boolean isLoggingIn() {
        return mLoggingIn;
    }

    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {

    }
}
