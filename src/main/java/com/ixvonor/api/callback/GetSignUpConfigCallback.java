/*
 * Caches the raw sign-up configuration response as an ApiHistory row keyed by endpoint name and
 * stamped with the time it arrived. Only the latest copy is kept.
 */
package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.data.ApiHistory;
import com.ixvonor.data.ApiHistoryDao;
import com.obtavo.model.Accessor;

import java.util.Date;

import org.json.JSONObject;

public class GetSignUpConfigCallback implements ApiCallback<JSONObject> {

    @Override
    public void onRequestResult(final iOrderClient client, ApiResponse response, final JSONObject jsonObject) {
        Accessor.getCurrent().getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                String endpoint = "getSignUpConfig";
                ApiHistory apiHistory = new ApiHistory(jsonObject.toString(), endpoint, new Date());

                // Deleting earlier rows for this endpoint before inserting leaves this callback
                // one row per endpoint; without the delete, each request would add another row.
                Accessor.getCurrent().getDaoSession().getApiHistoryDao().queryBuilder().where(ApiHistoryDao.Properties.Endpoint.eq(endpoint)).buildDelete().executeDeleteWithoutDetachingEntities();
                Accessor.getCurrent().getDaoSession().getApiHistoryDao().insert(apiHistory);
                // Clearing the session drops cached entities, so later reads see the new row.
                Accessor.getCurrent().getDaoSession().clear();

            }
        });

    }

    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {

    }
}
