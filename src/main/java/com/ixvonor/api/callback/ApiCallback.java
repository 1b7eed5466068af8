package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;

import org.json.JSONObject;

/**
 * Receives the outcome of an {@link iOrderClient} call on the main thread.
 *
 * @param <T> interpreted result of the call.
 */
public interface ApiCallback<T> {

    /**
     * response is the reply itself; result is its interpreted form of type T.
     */
    void onRequestResult(iOrderClient client, ApiResponse response, T result);

    /**
     * @param request the method and data of the failed call.
     */
    void onRequestFailed(JSONObject request, ApiError error);
}
