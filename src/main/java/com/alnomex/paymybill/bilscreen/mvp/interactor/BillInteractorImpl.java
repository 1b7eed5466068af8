/*
 * Requests a bill through the application's order client for the current venue and sales area. It
 * adapts the client's ApiCallback to the BillInteractorCallback the caller passed in.
 */
package com.alnomex.paymybill.bilscreen.mvp.interactor;

import com.ixvonor.api.callback.ApiCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.FetchBillResponse;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.TXDApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class BillInteractorImpl implements BillInteractor {

    @Override
    public void retrievBill(long accountId, BaseActivity activity, final BillInteractorCallback billInteractorCallback) {
        // On success only the item list and basket item of the response are passed on. On failure
        // only the ApiError is, and the JSON reason is dropped.
        final ApiCallback<FetchBillResponse> callback = new ApiCallback<FetchBillResponse>() {
            @Override
            public void onRequestResult(iOrderClient client, ApiResponse response, FetchBillResponse resp) {
                billInteractorCallback.onSuccess(resp.getBillItemList(), resp.getBillBasketItem());
            }

            @Override
            public void onRequestFailed(JSONObject reason, ApiError error) {
                billInteractorCallback.onError(error);
            }
        };
        // The activity's application must be a TXDApplication for this cast. getBill takes the
        // venue id first, then the sales area id.
        try {
            ((TXDApplication) activity.getApplication()).getIOrderClient()
                    .getBill(Accessor.getCurrent().getCurrentVenueId(),
                            Accessor.getCurrent().getCurrentSalesAreaId(), accountId, callback);
        } catch (JSONException e) {
            // When building the request throws JSONException, the trace is printed and neither
            // callback method is called, so the caller gets no answer.
            e.printStackTrace();
        }
    }
}
