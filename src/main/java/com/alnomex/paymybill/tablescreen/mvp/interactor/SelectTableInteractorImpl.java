/*
 * Searches a table's open accounts through the application's order client, scoped to the current
 * sales area and venue. It forwards the result list or the error to SelectTableCallback.
 */
package com.alnomex.paymybill.tablescreen.mvp.interactor;

import android.app.Activity;

import com.ixvonor.api.callback.ApiCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.data.OpenAccount;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.TXDApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectTableInteractorImpl implements SelectTableInteractor {

    @Override
    public void retriveBill(int tableNumber, final SelectTableCallback selectTableCallback, Activity activity) {
        // The account list is passed on unchanged, and the JSON failure reason is dropped.
        final ApiCallback<List<OpenAccount>> callback = new ApiCallback<List<OpenAccount>>() {
            @Override
            public void onRequestResult(iOrderClient client, ApiResponse response, List<OpenAccount> accounts) {
                selectTableCallback.onSuccess(accounts);
            }

            @Override
            public void onRequestFailed(JSONObject reason, ApiError error) {
                selectTableCallback.onError(error);
            }
        };
        // searchOpenAccounts takes the sales area first, then the venue, the reverse of getBill in
        // the bill interactor.
        try {
            ((TXDApplication) activity.getApplication()).getIOrderClient()
                    .searchOpenAccounts(Accessor.getCurrent().getCurrentSalesAreaId(),
                            Accessor.getCurrent().getCurrentVenueId(), tableNumber, callback);
        } catch (JSONException e) {
            // On JSONException the trace is printed and the callback never hears back.
            e.printStackTrace();
        }
    }
}
