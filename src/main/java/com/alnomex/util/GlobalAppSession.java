/*
 * Remembers the last resumed app screen, skipping Braintree challenge or 3-D Secure screens and
 * GooglePaymentActivity. While a payment screen is on top, currentAPPVisibleActivity therefore
 * still points at the screen beneath it. Start and stop events of those payment screens are passed
 * to that screen when it is an IOrderCardDetailsActivity or a BasketActivity.
 */
package com.alnomex.util;

import android.app.Activity;

import com.braintreepayments.api.GooglePaymentActivity;
import com.braintreepayments.api.ThreeDSecureActivity;
import com.cardinalcommerce.shared.cs.userinterfaces.ChallengeNativeView;
import com.ixvonor.views.IOrderCardDetailsActivity;
import com.obtavo.txdvenues.BasketActivity;

public class GlobalAppSession {

    private Activity currentAPPVisibleActivity;

    public void onActivityStarted(Activity activity) {
        // When a ChallengeNativeView starts over the card-details screen, the basket session
        // resumes. The matching stop, handled in onActivityStopped, pauses it.
        if(isIt3DS2SecureBraintreeScreen(activity) && isIOrderScreen()) {
            ((IOrderCardDetailsActivity) currentAPPVisibleActivity).onResumeBasketSession();
        }

        if (isGooglePaymentActivity(activity) && currentAPPVisibleActivity != null && currentAPPVisibleActivity instanceof BasketActivity) {
            ((BasketActivity) currentAPPVisibleActivity).googlePaymentScreenIsOpened();
        }
    }

    public void onActivityResumed(Activity activity) {
        if(!isItBraintreeActivity(activity) && !isGooglePaymentActivity(activity)) {
            this.currentAPPVisibleActivity = activity;
        }
    }

    public void onActivityStopped(Activity activity) {
        // The casts below depend on this check that the remembered screen is the card-details one.
        if(isIOrderScreen()) {
            // A stopping ChallengeNativeView matches both branches, so it triggers both
            // onBraintreeInjectedActivities and onPauseBasketsession, in that order.
            if (isItBraintreeActivity(activity)) {
                ((IOrderCardDetailsActivity) currentAPPVisibleActivity).onBraintreeInjectedActivities(activity);
            }

            if (isIt3DS2SecureBraintreeScreen(activity)) {
                ((IOrderCardDetailsActivity) currentAPPVisibleActivity).onPauseBasketsession();
            }
        }
    }

    private boolean isItBraintreeActivity(Activity activity) {
        return (activity instanceof ChallengeNativeView || activity instanceof ThreeDSecureActivity);
    }

    private boolean isIt3DS2SecureBraintreeScreen(Activity activity) {
        return activity instanceof ChallengeNativeView;
    }

    private boolean isIOrderScreen() {
        return currentAPPVisibleActivity instanceof IOrderCardDetailsActivity;
    }

    private boolean isGooglePaymentActivity(Activity activity) {
        return activity instanceof GooglePaymentActivity;
    }
}
