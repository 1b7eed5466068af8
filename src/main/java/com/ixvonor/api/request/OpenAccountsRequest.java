/*
 * Searches the open accounts for a table, sent with its sales area and site, and maps each entry
 * of results to an OpenAccount. The reply uses capitalised keys: AccountId, AccountNumber,
 * FullAccountTotal and TableNumber. Entries that fail to parse are logged and skipped, so the
 * returned list can be shorter than the array. Only a missing results array fails the call.
 */
package com.ixvonor.api.request;

import android.util.Log;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.OpenAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenAccountsRequest extends ApiRequest.Obj<List<OpenAccount>, iOrderClient<?>> {

    public OpenAccountsRequest(final long salesAreaId, final long venueId, final int tableNumber) {
        super(new HashMap<String, Object>() {{
            put("salesAreaId", salesAreaId);
            put("siteId", venueId);
            put("table", tableNumber);
        }});
    }

    @Override
    public List<OpenAccount> interpret(final iOrderClient<?> pClient, final JSONObject pJSONObject) throws JSONException {
        JSONArray jsonArray = pJSONObject.getJSONArray("results");
        List<OpenAccount> openAccounts = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                // An entry that is not an object throws ClassCastException, which the catch below
                // also handles.
                JSONObject object = (JSONObject) jsonArray.get(i);
                OpenAccount account = new OpenAccount();
                account.setAccountId(object.getLong("AccountId"));
                account.setAccountNumber(object.getString("AccountNumber"));
                account.setFullAccountTotal(object.getDouble("FullAccountTotal"));
                // TableNumber is read as a string, although the request sends table as an int.
                account.setTableNumber(object.getString("TableNumber"));

                openAccounts.add(account);
            } catch (final Exception e) {
                Log.e("TXD/API", e.getMessage());
            }
        }
        return (openAccounts);

    }

    @Override
    public final String getMethod() {
        return ("searchOpenAccounts");
    }
}
