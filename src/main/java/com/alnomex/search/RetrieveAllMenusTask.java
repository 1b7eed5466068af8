/*
 * Runs on a background thread and issues one menu display groups request for each menu of the
 * current sales area, all for the current venue and area. The callbacks only defer to
 * MenuDisplayGroupsCallback's own handling, so whatever is done with the results happens there.
 * The task returns nothing and does not wait for the responses.
 */
package com.alnomex.search;

import android.os.AsyncTask;

import com.ixvonor.api.callback.MenuDisplayGroupsCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.MenuDisplayGroupsResponse;
import com.ixvonor.data.Menu;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveAllMenusTask extends AsyncTask<BaseActivity, Void, Void>
{
    @Override
    protected Void doInBackground(BaseActivity... activities)
    {
        // The shared Accessor state is read once up front, so every request uses the venue and
        // area that were current when the task started.
        List<Menu> menus = Accessor.getCurrent().getCurrentSalesArea().getMenus();

        long currentVenueId = Accessor.getCurrent().getCurrentVenueId();
        long currentAreaId = Accessor.getCurrent().getCurrentSalesArea().getId();

        for(Menu m : menus)
        {
            try
            {
                // The task must be executed with at least one BaseActivity; only the first is
                // used.
                iOrderClient channel = activities[0].getTXDApplication().getIOrderClient();

                channel.getMenuDisplayGroups(currentVenueId, currentAreaId, m.getMenuId(), new MenuDisplayGroupsCallback()
                {
                    @Override
                    public final void onRequestResult(iOrderClient channel, ApiResponse apiResponse, MenuDisplayGroupsResponse response)
                    {
                        super.onRequestResult(channel, apiResponse, response);
                    }

                    @Override
                    public final void onRequestFailed(JSONObject responseBody, ApiError error)
                    {
                        super.onRequestFailed(responseBody, error);
                    }
                });
            }
            catch (JSONException ex)
            {
                // A JSONException from one menu's request is printed, and the loop moves on to the
                // next menu.
                ex.printStackTrace();
            }
        }

        return null;
    }
}
