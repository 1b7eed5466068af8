package com.obtavo.txdvenues;

import com.ixvonor.activity.loyalty.mvp.view.LoyaltyBalanceActivity;

/**
 * The loyalty balance as reached from the rear menu without native sign-in; the balance screen does the work.
 */
public class CheckBalanceActivity extends LoyaltyBalanceActivity {
}
