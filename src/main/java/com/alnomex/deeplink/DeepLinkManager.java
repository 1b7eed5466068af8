/*
 * Runs the action for one deep link as a launch-queue entry. The URI and activity given at
 * construction are kept, and execute classifies the URI through DeepLinkHelper and opens the
 * matching screen. A reset-password link opens the reset screen with its token, while a loyalty
 * link branches on sign-in state. UNKNOWN_LINK has no case, so execute does nothing for it.
 */
package com.alnomex.deeplink;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ixvonor.activity.signup.NativeSignInActivity;
import com.ixvonor.events.EventShouldPushUserBackToHome;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.CoreActivity;
import com.alnomex.deeplink.queue.ILaunchListener;
import com.alnomex.logs.FirebaseAnalyticsLogs;
import com.alnomex.logs.LoyaltyLogsType;
import com.alnomex.resetpassword.ResetPasswordActivity;

import org.greenrobot.eventbus.EventBus;

public class DeepLinkManager implements ILaunchListener {

    private CoreActivity baseActivity;
    private Uri executeUri;

    public DeepLinkManager(Uri executeUri, CoreActivity baseActivity) {
        this.executeUri = executeUri;
        this.baseActivity = baseActivity;
    }

    @Override
    public void execute() {
        DeepLinkSupportedType deepLinkType = DeepLinkHelper.getDeepLinkType(getExecuteUri());
        switch (deepLinkType) {
            case RESET_PASSWORD:
                Log.d("TXD/API", "open reset password screen from deeplink");
                // Posting it sticky keeps the event for subscribers that register after this call.
                EventBus.getDefault().postSticky(new EventShouldPushUserBackToHome(true));
                Bundle bundle = new Bundle();
                // The token is read from the resolved inner URI, so a link wrapped in
                // mobileOrderingUrl still supplies it.
                bundle.putString(ResetPasswordActivity.INTENT_KEY_TOKEN, DeepLinkHelper.getParam("token", getExecuteUri()));
                baseActivity.openActivity(ResetPasswordActivity.class, false, bundle);
                break;
            case LOYALTY:
                Log.d("TXD/API8", "loyalty " + Accessor.getCurrent().isSignedIn());
                // Signed-in users go straight to the native sign-up flow, flagged to link a
                // loyalty card. Signed-out users are sent to sign in first, with a flag to verify
                // the loyalty intent. Each branch logs its own analytics event with a count of 1.
                if (Accessor.getCurrent().isSignedIn()) {
                    FirebaseAnalyticsLogs.logEventRegister(baseActivity, LoyaltyLogsType.LOYALTY_DEEPLINK_USER_LOG_IN, 1L);
                    Bundle loyaltyBundle = new Bundle();
                    loyaltyBundle.putBoolean("isLinkLoyalty", true);
                    baseActivity.onLaunchNativeSignUp(loyaltyBundle, false);
                } else {
                    FirebaseAnalyticsLogs.logEventRegister(baseActivity, LoyaltyLogsType.LOYALTY_DEEPLINK_USER_LOG_OUT, 1L);
                    Bundle verifyBundle = new Bundle();
                    verifyBundle.putBoolean("verifyLoyaltyIntent", true);
                    baseActivity.openActivity(NativeSignInActivity.class, false, Integer.valueOf(0), null, -1, verifyBundle);
                }
                break;
        }
    }

    public Uri getExecuteUri() {
        return executeUri;
    }
}
