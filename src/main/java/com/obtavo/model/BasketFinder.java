/*
 * Sends three kinds of request to the venue API on a background thread and reports each result to
 * a listener on the main thread: checking the current basket, making a Braintree payment, and
 * fetching previous orders. Each public method stores its listener in an instance field and starts
 * an AsyncTask. The task's doInBackground builds a parameter map, calls fetchJSON and wraps an
 * APIError and the parsed payload in a small private holder. Its onPostExecute then passes both
 * values to whatever listener the field holds at that moment. The basket check writes
 * basketResponseId and basketTotal onto the current basket, and the payment request reads
 * basketResponseId back, so a payment relies on an earlier successful check.
 */
package com.obtavo.model;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.ixvonor.api.request.CheckBasketRequest;
import com.obtavo.APIError;
import com.obtavo.txdvenues.R;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasketFinder extends com.obtavo.model.generated.BasketFinder {

    /**
     * Only hands the accessor to the generated base class; all request state lives in the listener
     * fields below.
     */
    @Deprecated
    public BasketFinder(Accessor accessor) {super(accessor);}




    /**
     * Callback for checkBasketWeb. Both arguments can be null together, when the server reports no
     * error but its "response" field is not OK.
     */
    @Deprecated
    public interface OnBasketFinderCompletionListener {
        @Deprecated
        public void onBasketFinderCompletionListener(APIError aError, List<com.ixvonor.data.BasketItem> aBasketResponseLines);

    }
    /**
     * Overwritten on every checkBasketWeb call. A second call made before the first task finishes
     * makes both tasks report to the newer listener.
     */
    @Deprecated
    private OnBasketFinderCompletionListener _onBasketFinderCompletionListener;
    /**
     * oActivity is used only to read the API method name from string resources; it is captured by
     * the task until that finishes.
     */
    @Deprecated
    public void checkBasketWeb(final Activity oActivity, OnBasketFinderCompletionListener aListener)
    {
        _onBasketFinderCompletionListener = aListener;

        final Accessor accessor = this.getAccessor();
        // The venue id from preferences chooses where fetchJSON sends the request. The "siteId"
        // value inside the request body comes from Accessor.getCurrent() instead.
        final long siteId = accessor.getPreferences().getVenueId();
        final String logTag = this.getClassName();

        // Perform Query
        AsyncTask<Void, Void, QueryBasketResponse> queryOrdersTask = new AsyncTask<Void, Void, QueryBasketResponse>()
        {

            @Override
            protected QueryBasketResponse doInBackground(Void... aParams)
            {
                // Both start as null so every exit path can build a holder; a null list tells the
                // listener that no lines were parsed.
                APIError error = null;
                List<com.ixvonor.data.BasketItem> basketLines = null;
                try
                {
                    Map<String, Object> params = new HashMap<>();
                    params.put("salesAreaId", accessor.getPreferences().getSalesAreaId());
                    params.put("siteId", Accessor.getCurrent().getCurrentVenueId());

                    JSONArray lines = new JSONArray();
                    // Each item in the current basket is sent in its own JSON form, in the
                    // basket's order, under "lines".
                    for (com.ixvonor.data.BasketItem basketItem : Accessor.getCurrent().getCurrentBasket().getItems()){
                        lines.put(basketItem.convertToJSON());
                    }

                    params.put("lines", lines);

                    // Blocking network call, allowed here because doInBackground runs off the main
                    // thread.
                    JSONObject responce = Accessor.getCurrent().fetchJSON(siteId, oActivity.getResources().getString(R.string.settings_api_method_checkbasket), params);
                    // Response parsing below happens only when no API error is found in the reply.
                    error = getAPIErrorFromJSONObject(responce);
                    if (error == null)
                    {
                        Log.d("TXD/API", responce.toString());
                        // getString throws JSONException when "response" is missing, which the
                        // first catch turns into a JSON encoding error.
                        String s = responce.getString("response");
                        // The comparison ignores case, so "ok" is accepted as well as "OK".
                        if (s.equalsIgnoreCase("OK"))
                        {
                            // Store the checked basket details on the current basket
                            getAccessor().getCurrentBasket().basketResponseId = responce.getString("basketId");
                            // These writes happen on the background thread. The basketId stored
                            // just above is the value makeBraintreePayment later sends as
                            // "basketId".
                            getAccessor().getCurrentBasket().basketTotal = responce.getDouble("basketTotal");
                            // The token is optional. When the reply has none, any token already on
                            // the basket is left unchanged rather than cleared.
                            if (responce.has("braintreeToken"))
                            {
                                getAccessor().getCurrentBasket().braintreeToken = responce.getString("braintreeToken");
                            }

                            // The list is created only after an OK reply, so any other reply
                            // leaves it null.
                            basketLines = new ArrayList<>();

                            List<JSONObject> items = Util.arrayJSONToList(responce.getJSONArray("lines"));
                            for (JSONObject item : items)
                            {
                                // Lines are parsed by CheckBasketRequest.createResponseBasketItem
                                // in server order. If one throws, the catch returns an error
                                // together with the lines parsed so far.
                                basketLines.add(CheckBasketRequest.createResponseBasketItem(item));
                            }

                        }

                    }

                } catch (JSONException e)
                {

                    // This catch must come before the general Exception catch, since Java rejects
                    // a catch for a subtype that follows one for its supertype.
                    error = APIError.jsonEncodingError();
                    e.printStackTrace();
                } catch (Exception e)
                {
                    // Any other failure, including a missing resource or a null basket, is
                    // reported as a 500 error with a fixed message.
                    error = new APIError(500, "An unknown error has occurred. Please try again. (U500)");
                    e.printStackTrace();
                }
                return new QueryBasketResponse(error, basketLines);
            }

            @Override
            protected void onPostExecute(QueryBasketResponse result)
            {
                super.onPostExecute(result);

                // The null check lets callers pass no listener. The basket fields above are still
                // updated in that case.
                if (_onBasketFinderCompletionListener != null)
                {
                    _onBasketFinderCompletionListener.onBasketFinderCompletionListener(result.mError, result.mBasketResponseLines);
                }

            }
        };
        // Execute Query
        queryOrdersTask.execute((Void) null);
    }

    /**
     * Carries the error and the parsed lines from doInBackground to onPostExecute.
     */
    @Deprecated
    private class QueryBasketResponse {
        @Deprecated
        APIError mError;
        @Deprecated
        List<com.ixvonor.data.BasketItem> mBasketResponseLines;

        @Deprecated
        public QueryBasketResponse(APIError aError, List<com.ixvonor.data.BasketItem> aBasketResponseLines)
        {
            mError = aError;
            mBasketResponseLines = aBasketResponseLines;
        }
    }

    /**
     * Callback for makeBraintreePayment. The JSON argument is the whole reply on success and null
     * whenever the error is set.
     */
    @Deprecated
    public interface OnMakeBraintreePaymentCompletionListener {
        @Deprecated
        public void onOnMakeBraintreePaymentCompletion(APIError aError, JSONObject aBraintreePaymentResponse);

    }
    @Deprecated
    private OnMakeBraintreePaymentCompletionListener _onMakeBraintreePaymentCompletionListener;
    /**
     * The basket id, table and nonce are read when the task runs, not when this method is called,
     * so later changes to the current basket are what gets sent.
     */
    @Deprecated
    public void makeBraintreePayment(final String aDeviceData, final String aPaymentMethod, OnMakeBraintreePaymentCompletionListener aListener)
    {
        _onMakeBraintreePaymentCompletionListener = aListener;

        final Accessor accessor = this.getAccessor();
        final String logTag = this.getClassName();

        // Perform Query
        AsyncTask<Void, Void, BraintreePaymentResponse> makeBraintreePaymentAsyncTask = new AsyncTask<Void, Void, BraintreePaymentResponse>()
        {

            @Override
            protected BraintreePaymentResponse doInBackground(Void... aParams)
            {

                // This map is built outside the try block, so an exception while reading the
                // basket here is not turned into an APIError.
                Map<String, Object> requestBasket = new HashMap<>();
                requestBasket.put("salesAreaId", accessor.getPreferences().getSalesAreaId());
                requestBasket.put("siteId", accessor.getCurrentVenueId());
                // Holds the basketId stored by checkBasketWeb after an OK reply; without one this
                // value may be null.
                requestBasket.put("basketId", accessor.getCurrentBasket().basketResponseId);
                requestBasket.put("table", accessor.getCurrentBasket().getTableNumber());
                requestBasket.put("nonce", accessor.getCurrentBasket().nonce);
                requestBasket.put("deviceData", aDeviceData);
                requestBasket.put("paymentMethod", aPaymentMethod);

                try
                {
                    // Reads the API method name through the accessor's own context, and both the
                    // target venue and the "siteId" parameter use the current venue id.
                    JSONObject response = Accessor.getCurrent().fetchJSON(accessor.getCurrentVenueId(), accessor._context.getResources().getString(R.string.settings_api_method_makebraintreepayment), requestBasket);

                    APIError error = getAPIErrorFromJSONObject(response);

                    // The listener receives exactly one non-null value: the reply on success, the
                    // error otherwise.
                    if (error == null)
                    {
                        return new BraintreePaymentResponse(null, response);
                    }
                    else
                    {
                        return new BraintreePaymentResponse(error, null);
                    }
                }
                catch (Exception e)
                {
                    // Both branches of the try return, so execution continues past this catch only
                    // after an exception.
                    Log.e("TXD/API", logTag + " - Unable to sync", e);
                    e.printStackTrace();
                }
                // Reached only after an exception, which is always reported as
                // APIError.unknownError().
                return new BraintreePaymentResponse(APIError.unknownError(), null);
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(BraintreePaymentResponse result)
            {
                super.onPostExecute(result);

                if (_onMakeBraintreePaymentCompletionListener != null)
                {
                    _onMakeBraintreePaymentCompletionListener.onOnMakeBraintreePaymentCompletion(result.mError, result.mBraintreePaymentResponse);
                }
            }
        };
        // Execute Query
        makeBraintreePaymentAsyncTask.execute((Void) null);
    }

    @Deprecated
    private class BraintreePaymentResponse {
        @Deprecated
        APIError mError;
        @Deprecated
        JSONObject mBraintreePaymentResponse;

        @Deprecated
        public BraintreePaymentResponse(APIError aError, JSONObject aBraintreePaymentResponse)
        {
            mError = aError;
            mBraintreePaymentResponse = aBraintreePaymentResponse;
        }
    }

    /**
     * Callback for previousOrdersWeb. The list is never null, but it may be empty or partly filled
     * when an error is set.
     */
    @Deprecated
    public interface OnPreviousBasketFinderCompletionListener {
        @Deprecated
        public void onPreviousBasketFinderCompletionListener(APIError aError, List<com.ixvonor.data.Basket> aBasketResponseOrders);

    }
    @Deprecated
    private OnPreviousBasketFinderCompletionListener _onPreviousBasketFinderCompletionListener;
    /**
     * Sends an empty parameter map to the orders endpoint of the venue held in preferences.
     */
    @Deprecated
    public void previousOrdersWeb(final Activity oActivity, OnPreviousBasketFinderCompletionListener aListener)
    {
        _onPreviousBasketFinderCompletionListener = aListener;

        final long siteId = getAccessor().getPreferences().getVenueId();
        final String logTag = this.getClassName();

        // Perform Query
        AsyncTask<Void, Void, QueryOrdersResponse> queryOrdersTask = new AsyncTask<Void, Void, QueryOrdersResponse>()
        {
            // A field of the task, so each call gets its own list, and any baskets added before a
            // failure are still passed on.
            List<com.ixvonor.data.Basket> responseBaskets = new ArrayList<>();

            @Override
            protected QueryOrdersResponse doInBackground(Void... aParams)
            {
                JSONObject response;
                APIError error;

                Map<String, Object> params = new HashMap<String, Object>();

                try
                {
                    response = Accessor.getCurrent().fetchJSON(siteId, oActivity.getResources().getString(R.string.settings_api_method_orders), params);
                    // Each path either assigns error from the reply or sets it in the catch, which
                    // satisfies Java's definite-assignment rule for the return below.
                    error = getAPIErrorFromJSONObject(response);
                    if (error == null)
                    {
                        // Each element of "myOrders" becomes a Basket through
                        // Basket.createOrderBasket, keeping server order.
                        List<JSONObject> orders = Util.arrayJSONToList(response.getJSONArray("myOrders"));
                        for (JSONObject order : orders)
                        {
                            responseBaskets.add(com.ixvonor.data.Basket.createOrderBasket(order));
                        }
                    }

                }
                catch (Exception e)
                {
                    Log.e("TXD/API", logTag + " - Unable to sync", e);
                    e.printStackTrace();
                    // Any failure, including a missing "myOrders" array, is reported as an unknown
                    // error.
                    error = APIError.unknownError();
                }
                return new QueryOrdersResponse(error, responseBaskets);
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(QueryOrdersResponse result)
            {
                super.onPostExecute(result);

                if (_onPreviousBasketFinderCompletionListener != null)
                {
                    _onPreviousBasketFinderCompletionListener.onPreviousBasketFinderCompletionListener(result.mError, result.mBasketResponseOrders);
                }
            }
        };
        // Execute Query
        queryOrdersTask.execute((Void) null);
    }

    /**
     * Carries the error and the order baskets from doInBackground to onPostExecute.
     */
    @Deprecated
    private class QueryOrdersResponse {
        @Deprecated
        APIError mError;
        @Deprecated
        List<com.ixvonor.data.Basket> mBasketResponseOrders;

        @Deprecated
        public QueryOrdersResponse(APIError aError, List<com.ixvonor.data.Basket> aBasketResponseOrders)
        {
            mError = aError;
            mBasketResponseOrders = aBasketResponseOrders;
        }
    }




}
