/*
 * Refreshes the stored tables for the venue and sales area saved in preferences. A thread-pool
 * AsyncTask fetches the tables API, inserts or replaces every returned table, deletes this sales
 * area's rows that were not returned, resets the current sales area's tables and clears the DAO
 * session. The resulting error is handed to the listener in onPostExecute; it is null on success.
 * The listener is kept in a field shared by every call, so the newest call's listener receives
 * each result still pending.
 */
package com.obtavo.model;

import android.app.Activity;
import android.os.AsyncTask;

import com.ixvonor.data.AztecTable;
import com.ixvonor.data.AztecTableDao;
import com.obtavo.APIError;
import com.obtavo.txdvenues.R;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class AreaTableFinder extends com.obtavo.model.generated.AreaTableFinder {

    public AreaTableFinder(Accessor accessor) {
        super(accessor);
    }

    public interface OnAreaTableFinderCompletionListener {
        void onAreaTableFinderCompletionListener(APIError error);
    }

    /**
     * This is written on the calling thread before the task starts and read in onPostExecute.
     */
    private OnAreaTableFinderCompletionListener _onAreaTableFinderCompletionListener;

    private void refreshFromWeb(final Activity activity, OnAreaTableFinderCompletionListener listener) {
        _onAreaTableFinderCompletionListener = listener;

        final Accessor accessor = getAccessor();
        // Both ids are read before the task starts, so the request keeps using them even if the
        // preferences change while it runs.
        final long locationId = accessor.getPreferences().getVenueId();
        final long salesAreaId = accessor.getPreferences().getSalesAreaId();
        new AsyncTask<Void, Void, APIError>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected APIError doInBackground(Void... voids) {
                accessor.getWritableDatabase();
                JSONObject responseJSON = null;
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("salesAreaId", salesAreaId);
                    // The request goes to the venue id, with the API method name taken from a
                    // string resource and the sales area id as its only parameter.
                    responseJSON = Accessor.getCurrent().fetchJSON(locationId, activity.getResources().getString(R.string.settings_api_method_tables), params);
                    // A null result is treated as success, and only then are the tables synced.
                    APIError apiError = getAPIErrorFromJSONObject(responseJSON);
                    if (apiError == null) {
                        JSONArray tablesJSON = responseJSON.getJSONArray("tables");

                        List<AztecTable> tables = new ArrayList<>();
                        List<Long> tableIds = new ArrayList<>();
                        // Each table object becomes an AztecTable bound to this sales area, and
                        // its id is collected for the delete filter below.
                        for (JSONObject tableJSON : Util.arrayJSONToList(tablesJSON)) {
                            AztecTable table = createFromJSON(tableJSON, salesAreaId);
                            tableIds.add(table.getId());
                            tables.add(table);
                        }
                        // This writes all rows in one transaction, so rows with an existing id are
                        // overwritten.
                        getAccessor().getDaoSession().getAztecTableDao().insertOrReplaceInTx(tables);

                        // Remove this sales area's tables that are no longer returned
                        QueryBuilder<AztecTable> queryBuilder = getAccessor().getDaoSession().getAztecTableDao().queryBuilder();
                        // The delete is limited to this sales area, so other areas' tables are
                        // kept. For example, with local ids 1, 2, 3 and returned ids 2, 3, 4: id 4
                        // is inserted, ids 2 and 3 are replaced, and id 1 is deleted.
                        queryBuilder.where(AztecTableDao.Properties.Id.notIn(tableIds), AztecTableDao.Properties.SalesAreaId.eq(salesAreaId));
                        DeleteQuery<AztecTable> query = queryBuilder.buildDelete();
                        // The deleted entities stay in the session's identity scope, which is why
                        // the session is cleared afterwards.
                        query.executeDeleteWithoutDetachingEntities();
                        getAccessor().getCurrentSalesArea().resetTables();
                        // Clearing the session drops those cached entities, so later queries read
                        // the rows as they are now stored.
                        getAccessor().getDaoSession().clear();
                        apiError = null;
                    }
                    return apiError;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return APIError.jsonEncodingError();
                } catch (Exception e) {
                    e.printStackTrace();
                    return APIError.unknownError();
                }
            }

            @Override
            protected void onPostExecute(APIError apiError) {
                super.onPostExecute(apiError);
                // This runs on the main thread and reads the shared listener field, which must be
                // set.
                _onAreaTableFinderCompletionListener.onAreaTableFinderCompletionListener(apiError);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});

    }

    public AztecTable createFromJSON(JSONObject jsonObject, long salesAreaId) throws JSONException {
        // A missing or non-numeric "id" or "number" throws, and the caller reports that as the
        // JSON encoding error.
        final long id = jsonObject.getLong("id");
        final int number = jsonObject.getInt("number");
        // The integer table number is stored as a string.
        return new AztecTable(id, String.valueOf(number), salesAreaId);
    }
}
