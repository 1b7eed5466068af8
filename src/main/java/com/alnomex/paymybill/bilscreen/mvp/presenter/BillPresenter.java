/*
 * Actions the bill screen forwards to its presenter: refresh, tip entry, starting payment and
 * passing in the launching intent.
 */
package com.alnomex.paymybill.bilscreen.mvp.presenter;

import android.content.Intent;

import com.obtavo.txdvenues.BaseActivity;

public interface BillPresenter {
    void refresh(BaseActivity pActivity);
    void onTipAreaClicked();
    void onProceedToPaymentClicked(BaseActivity activity);

    void setIntent(Intent intent, BaseActivity activity);
}
