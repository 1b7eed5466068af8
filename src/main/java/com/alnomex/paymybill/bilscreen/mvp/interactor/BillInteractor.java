/*
 * Fetches the bill of an open account for the current venue and reports the bill items with their
 * basket item, or an API error, through the callback.
 */
package com.alnomex.paymybill.bilscreen.mvp.interactor;

import com.ixvonor.api.response.ApiError;
import com.ixvonor.data.BillBasketItem;
import com.ixvonor.data.BillItem;
import com.obtavo.txdvenues.BaseActivity;

import java.util.List;

public interface BillInteractor {

    void retrievBill(long accountId, BaseActivity activity, BillInteractorCallback callback);

    interface BillInteractorCallback {
        void onSuccess(List<BillItem> billItemList, BillBasketItem billBasketItem);
        void onError(ApiError error);
    }
}
