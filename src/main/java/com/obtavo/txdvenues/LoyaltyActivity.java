package com.obtavo.txdvenues;

import android.os.Bundle;

import com.obtavo.txdvenues.prefs.StyleHelper;

/**
 * Sets the user's loyalty card: the native account screen links it, the web sign-up page takes it otherwise.
 */
public class LoyaltyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (StyleHelper.getInstance().isUseNativeLogin(this)) {
            final Bundle lExtras = new Bundle();
            // This flag asks the native sign-up to link a loyalty card.
            lExtras.putBoolean("isLinkLoyalty", true);
            onLaunchNativeSignUp(lExtras, false);
        } else {
            openActivity(SignupActivity.class, false);
        }
        // Either way this screen only dispatches, so it closes at once.
        finish();
    }
}
