/*
 * Applies a venue availability response to the stored venue row inside a transaction; a failed
 * request leaves the row unchanged.
 */
package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.AvailabilityResponse;
import com.ixvonor.data.Venue;

import org.json.JSONObject;

public class AvailabilityCallback implements ApiCallback<AvailabilityResponse> {

    @Override
    public void onRequestResult(final iOrderClient orderClient, ApiResponse response, final AvailabilityResponse availabilityResponse) {
        orderClient.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                Venue venue = orderClient.getDaoSession().getVenueDao().load(availabilityResponse.getVenueId());
                // A venue that is not yet stored locally is skipped, so the response is dropped
                // and no row is created.
                if (venue != null) {
                    // The stored flag is an int: true becomes 1 and false becomes 0.
                    venue.setCanPlaceOrder(availabilityResponse.isCanPlaceOrder() ? 1 : 0);
                    // canOrder is a nullable Boolean; when the server leaves it out, the stored
                    // value is kept.
                    if (availabilityResponse.isCanOrder() != null)
                        venue.setCanOrder(availabilityResponse.isCanOrder());
                    orderClient.getDaoSession().getVenueDao().update(venue);
                }
            }
        });
    }

    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {

    }
}
