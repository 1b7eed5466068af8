/*
 * Deletes every stored opening time of the current venue and inserts the received list in one
 * transaction, so times that were dropped vanish. A failure is ignored.
 */
package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.data.OpeningTime;
import com.ixvonor.data.OpeningTimeDao;
import com.obtavo.model.Accessor;

import java.util.List;

import org.json.JSONObject;

/** Replaces the stored opening times of the current venue with those received. */
public class OpeningTimesCallback implements ApiCallback<List<OpeningTime>> {

    @Override
    public void onRequestResult(final iOrderClient client, ApiResponse response, final List<OpeningTime> result) {
        // Read when the result arrives; the delete below removes that venue's rows only.
        final long venueId = Accessor.getCurrent().getCurrentVenueId();
        client.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                OpeningTimeDao openingTimeDao = client.getDaoSession().getOpeningTimeDao();
                openingTimeDao.queryBuilder().where(OpeningTimeDao.Properties.VenueId.eq(venueId)).buildDelete().executeDeleteWithoutDetachingEntities();
                // Inserted after the delete within the same transaction, so a failure rolls back
                // both and the old times remain.
                openingTimeDao.insertOrReplaceInTx(result);
            }
        });
    }

    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {
    }
}
