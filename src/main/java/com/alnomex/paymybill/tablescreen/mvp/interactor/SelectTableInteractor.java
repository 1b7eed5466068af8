/*
 * Looks up the open accounts on a table number and reports them, or an API error, through the
 * callback.
 */
package com.alnomex.paymybill.tablescreen.mvp.interactor;

import android.app.Activity;

import com.ixvonor.api.response.ApiError;
import com.ixvonor.data.OpenAccount;

import java.util.List;

public interface SelectTableInteractor {

    void retriveBill(int tableNumber, SelectTableCallback callback, Activity activity);

    interface SelectTableCallback {
        void onSuccess(List<OpenAccount> list);
        void onError(ApiError error);
    }
}
