/*
 * Fetches the offers list for the current venue on a background AsyncTask, turns each JSON entry
 * into an Offer entity through createFromJSON, and stores the batch with insertOrReplace. Entries
 * that fail to parse come back as null and are skipped, so one bad offer does not abort the rest,
 * while a missing offers array fails the whole refresh. The listener gets null on success or an
 * APIError.
 */
package com.obtavo.model;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.ixvonor.data.OfferDao;
import com.obtavo.APIError;
import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.txdvenues.R;
import com.obtavo.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class OfferFinder extends com.obtavo.model.generated.OfferFinder {

    public interface OnOfferFinderCompletionListener {
        void onOfferFinderCompletionListener(APIError mError);
    }

    public OfferFinder(Accessor a) {
        super(a);
    }

    public List<com.ixvonor.data.Offer> itemsForVenue() {

        ExpressionCollection expressions = new ExpressionCollection();
        expressions.add(new Filter("venue_id", 1, getAccessor().getPreferences().getVenueId()));
        expressions.add(new Order("priority", OrderDirection.Ascending));

        return new ArrayList<>();
    }

    private void refreshFromWeb(final Activity oActivity, final OnOfferFinderCompletionListener mListener) {

        final long venueId = getAccessor().getPreferences().getVenueId();
        // Captured on the calling thread for the log message in the catch-all handler.
        final String className = this.getClassName();

        // Started with execute, so it queues on AsyncTask's serial executor behind other serially
        // executed tasks.
        new AsyncTask<Void, Void, APIError>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected APIError doInBackground(Void... params) {

                try {

                    // A body without an offers array throws at getJSONArray and ends as the JSON
                    // encoding error.
                    JSONObject jsonObject = Accessor.getCurrent().fetchJSON(
                            venueId,
                            oActivity.getResources().getString(R.string.settings_api_method_offers));

                    OfferDao mDao = getAccessor().getDaoSession().getOfferDao();
                    List<com.ixvonor.data.Offer> mList = new ArrayList<>();

                    for (JSONObject offerJSON : Util.arrayJSONToList(jsonObject.getJSONArray("offers"))) {
                        com.ixvonor.data.Offer o = createFromJSON(offerJSON, venueId);
                        if (o != null) mList.add(o);
                    }

                    // Offers are added or overwritten only; stored offers absent from the response
                    // stay in the table.
                    mDao.insertOrReplaceInTx(mList);

                    return null;

                } catch (JSONException e) {
                    e.printStackTrace();
                    return APIError.jsonEncodingError();
                } catch (Exception ex) {
                    Log.e("TXD/API", className + " - Unable to sync", ex);
                    return APIError.unknownError();
                }
            }

            @Override
            protected void onPostExecute(APIError APIError) {
                super.onPostExecute(APIError);
                // Uses the listener passed to this call directly, so overlapping refreshes each
                // report to their own listener.
                mListener.onOfferFinderCompletionListener(APIError);
            }

        }.execute((Void) null);

    }

    /**
     * Returns null instead of throwing when any required field is missing or a date fails to
     * parse, leaving the caller to skip that offer.
     */
    protected com.ixvonor.data.Offer createFromJSON(JSONObject offerJSON, long venueId) {

        com.ixvonor.data.Offer o = new com.ixvonor.data.Offer();

        try {

            o.setId(offerJSON.getLong("id"));

            // Dates carry only a day in year-month-day form and parse to midnight in the device's
            // default time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            o.setDescription(offerJSON.getString("description"));

            String sDate = offerJSON.getString("startDate");
            // An empty startDate means no start bound and is stored as null; endDate is handled
            // the same way below.
            o.setStartDate(sDate.equalsIgnoreCase("") ? null : df.parse(offerJSON.getString("startDate")));

            String eDate = offerJSON.getString("endDate");
            o.setEndDate(eDate.equalsIgnoreCase("") ? null : df.parse(offerJSON.getString("endDate")));

            o.setTitle(offerJSON.getString("title"));

            o.setImageURL(Util.getImageUrl("images", offerJSON));
            o.setSortOrder(offerJSON.optInt("sortOrder", 0));

            // entityCode may come as a number or as a string
            String val = "";
            if (offerJSON.has("entityCode")) {
                // optLong also coerces numeric strings, so "123" and 123 both give "123"; a
                // non-numeric string yields 0 and the raw string is kept, and a literal 0 becomes
                // "0" through optString.
                long temp = offerJSON.optLong("entityCode", 0);
                val = temp == 0 ? offerJSON.optString("entityCode") : String.valueOf(temp);
            }

            o.setEntityCode(val);
            o.setTerms(offerJSON.getString("terms"));
            o.setVenueId(venueId);

            return o;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

}
