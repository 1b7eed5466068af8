/*
 * Loads the current venue's opening times from the web, rebuilds the local table from them, and
 * builds a venue query over the stored rows. refreshFromWeb keeps the listener in a field, then a
 * thread-pool AsyncTask fetches the payload, checks it for an API error, deletes the stored
 * opening times and inserts the new rows, and onPostExecute passes the resulting error, or null,
 * to the listener. parseOpeningTime turns time strings in four-digit or colon form into Date
 * values.
 */
package com.obtavo.model;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.obtavo.APIError;
import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.txdvenues.R;
import com.obtavo.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class OpeningTimeFinder extends com.obtavo.model.generated.OpeningTimeFinder {

    public interface OnOpeningTimeFinderCompletionListener {
        void onOpeningTimeFinderCompletionListener(APIError error);
    }

    /**
     * SimpleDateFormat keeps parse state, so parseOpeningTime must not be called from several
     * threads at once on one instance.
     */
    SimpleDateFormat _dateFormat = new SimpleDateFormat("HHmm", Locale.ENGLISH);
    SimpleDateFormat _colonDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

    private OnOpeningTimeFinderCompletionListener _onOpeningTimeFinderCompletionListener;

    public OpeningTimeFinder(Accessor a) {
        super(a);
    }

    /**
     * Adds filters for the current venue and for non-removed rows, orders by openingTime_id
     * ascending, and returns this same finder for chaining; the cast relies on order returning the
     * finder.
     */
    public OpeningTimeFinder itemsForVenue() {

        ExpressionCollection expressions = new ExpressionCollection();
        expressions.add(new Filter("venue_id", 1, getAccessor().getPreferences().getVenueId()));
        expressions.add(new Filter("removed", 1, false));

        Order order = new Order("openingTime_id", OrderDirection.Ascending);

        return (OpeningTimeFinder) this.filters(expressions).order(order);

    }

    protected Date parseOpeningTime(String openingTime) {

        Date date = null;

        // Pads a three-digit time such as "930" to "0930" so the HHmm pattern reads it as 09:30;
        // the input must not be null, since length() runs outside the try.
        if (openingTime.length() == 3) openingTime = "0" + openingTime;

        try {
            // A colon selects the HH:mm pattern, otherwise HHmm; either way the Date holds only a
            // time of day on the formatter's epoch base day, and a parse failure yields null.
            date = openingTime.contains(":") ? _colonDateFormat.parse(openingTime) : _dateFormat.parse(openingTime);
        } catch (Exception ignored) {}

        return date;

    }

    private void refreshFromWeb(final Activity oActivity, OnOpeningTimeFinderCompletionListener listener) {

        _onOpeningTimeFinderCompletionListener = listener;
        final Accessor a = this.getAccessor();
        // Read once on the calling thread and stamped on every row built below.
        final long venueId = a.getPreferences().getVenueId();

        new AsyncTask<Void, Void, APIError>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected APIError doInBackground(Void... params) {
                APIError error;
                try {

                    JSONObject jsonObject = Accessor.getCurrent().fetchJSON(
                            venueId,
                            oActivity.getResources().getString(R.string.settings_api_method_opening));

                    error = getAPIErrorFromJSONObject(jsonObject);
                    if (error == null) {

                        Log.d("TXD/API", jsonObject.toString());

                        // Every stored opening time is deleted before the new rows are built and
                        // outside the insert transaction, so a JSON error later in the loop leaves
                        // the table empty.
                        a.getDaoSession().getOpeningTimeDao().deleteAll();

                        JSONArray jsonArray = jsonObject.getJSONArray("openingTimes");
                        ArrayList<com.ixvonor.data.OpeningTime> openingTimes = new ArrayList<>(7);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Each entry must be a JSON object; anything else throws
                            // ClassCastException and is reported as the unknown error.
                            JSONObject row = (JSONObject) jsonArray.get(i);
                            Log.d("TXD/API", row.toString());

                            long openingTimeId = row.getLong("id");

                            com.ixvonor.data.OpeningTime openingTime = new com.ixvonor.data.OpeningTime();
                            openingTime.setId(openingTimeId);
                            openingTime.setLabel(row.getString("label"));
                            openingTime.setShortLabel(row.getString("shortLabel"));

                            // Times are stored as the raw strings received, not parsed here.
                            openingTime.setClosingTime(row.getString("closingTime"));
                            openingTime.setOpeningTime(row.getString("openingTime"));

                            openingTime.setIsClosed(Util.getBool(row, "closed"));
                            openingTime.setVenueId(venueId);
                            openingTime.setIsSpecial(Util.getBool(row, "specialDate"));

                            // A missing specialDateTitle is stored as an empty string rather than
                            // left unset.
                            if (row.has("specialDateTitle")) {
                                openingTime.setSpecialLabel(row.optString("specialDateTitle", ""));
                            } else {
                                openingTime.setSpecialLabel("");
                            }

                            openingTimes.add(openingTime);

                        }

                        // Inserted in one transaction once every row has parsed.
                        a.getDaoSession().getOpeningTimeDao().insertOrReplaceInTx(openingTimes);

                    }

                } catch (JSONException e) {
                    error = APIError.jsonEncodingError();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    error = APIError.unknownError();
                }

                Log.d("TXD/API", "return");
                // Null when no API error and no exception occurred.
                return error;
            }

            @Override
            protected void onPostExecute(APIError apiError) {
                super.onPostExecute(apiError);
                Log.d("TXD/API", "onPostExecute");
                _onOpeningTimeFinderCompletionListener.onOpeningTimeFinderCompletionListener(apiError);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

    }

}
