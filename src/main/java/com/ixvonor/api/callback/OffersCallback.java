/*
 * Deletes every stored offer of the current venue and inserts the received list, both in one
 * transaction, so offers the server no longer sends are removed. A failure is ignored.
 */
package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.data.Offer;
import com.ixvonor.data.OfferDao;
import com.obtavo.model.Accessor;

import java.util.List;

import org.json.JSONObject;

/** Replaces the stored offers of the current venue with those received. */
public class OffersCallback implements ApiCallback<List<Offer>> {

    @Override
    public void onRequestResult(final iOrderClient client, ApiResponse response, final List<Offer> result) {
        // Read once, outside the transaction: the delete uses the venue that is current when the
        // result arrives.
        final long venueId = Accessor.getCurrent().getCurrentVenueId();
        client.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                OfferDao offerDao = client.getDaoSession().getOfferDao();
                offerDao.queryBuilder().where(OfferDao.Properties.VenueId.eq(venueId)).buildDelete().executeDeleteWithoutDetachingEntities();
                // Insert-or-replace by key, so a received offer that is already stored is
                // overwritten, not duplicated.
                offerDao.insertOrReplaceInTx(result);
            }
        });
    }

    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {
    }
}
