/*
 * Downloads the menus payload for one sales area on a background AsyncTask, writes its courses and
 * menus into the greenDAO session, and reports the result to a completion listener on the main
 * thread. refreshFromWeb stores the listener in a field, doInBackground does the fetch and every
 * database write, and onPostExecute passes the resulting APIError, or null on success, to that
 * stored listener. A stored per-method API hash decides whether cached sales area menus are reset
 * and an update event is posted.
 */
package com.obtavo.model;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.ixvonor.data.AztecSalesArea;
import com.ixvonor.data.AztecSalesAreaDao;
import com.ixvonor.data.CourseDao;
import com.ixvonor.data.MenuDao;
import com.ixvonor.events.EventMenusUpdated;
import com.obtavo.APIError;
import com.obtavo.txdvenues.R;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class MenuFinder extends com.obtavo.model.generated.MenuFinder {

    /**
     * Receives null when the refresh succeeded, otherwise the API, JSON or catch-all error
     * produced in the background.
     */
    public interface OnMenuFinderCompletionListener {
        void onMenuFinderCompletionListener(APIError error);
    }

    /**
     * Written by refreshFromWeb and read by onPostExecute; a second refresh started before the
     * first finishes replaces it, so both tasks report to the newer listener.
     */
    private OnMenuFinderCompletionListener _onMenuFinderCompletionListener;

    public MenuFinder(Accessor a) {
        super(a);
    }

    private void refreshFromWeb(final Activity oActivity, final long salesAreaId, final OnMenuFinderCompletionListener mListener) {

        _onMenuFinderCompletionListener = mListener;
        // Read on the calling thread and captured, so the background task uses the venue current
        // at the time of the call.
        final long venueId = this.getAccessor().getPreferences().getVenueId();

        // Runs on the shared thread pool, so it can overlap other tasks instead of queuing behind
        // them on AsyncTask's serial executor.
        new AsyncTask<Void, Void, com.obtavo.APIError>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected APIError doInBackground(Void... params) {
                try {

                    HashMap<String, Object> apiParams = new HashMap<>();
                    apiParams.put("salesAreaId", salesAreaId);

                    JSONObject jsonObject = Accessor.getCurrent().fetchJSON(
                            venueId,
                            oActivity.getResources().getString(R.string.settings_api_method_menus),
                            apiParams);

                    APIError error = getAPIErrorFromJSONObject(jsonObject);

                    if (error == null) {

                        // Read before anything is written, so a payload without hashCode fails as
                        // a JSON error with the database untouched.
                        int apiHash = jsonObject.getInt("hashCode");

                        CourseDao dao = getAccessor().getDaoSession().getCourseDao();
                        List courses = new ArrayList<>();

                        for (JSONObject course : Util.arrayJSONToList(jsonObject.getJSONArray("courses"))) {
                            courses.add(getAccessor().getCourses().createFromJSON(course, salesAreaId));
                        }

                        // Courses are added or overwritten in one transaction; unlike menus below,
                        // none are deleted when missing from the response.
                        dao.insertOrReplaceInTx(courses);

                        AztecSalesAreaDao salesAreaDao = Accessor.getCurrent().getDaoSession().getAztecSalesAreaDao();
                        // If no sales area row has this id, the calls on salesArea below throw and
                        // the catch-all returns the 500 error.
                        AztecSalesArea salesArea = salesAreaDao.loadByRowId(salesAreaId);

                        if (jsonObject.has("waitTime")) {
                            // Only an integer value is applied; a string or fractional waitTime
                            // leaves the stored wait time as it was.
                            if (jsonObject.get("waitTime") instanceof Integer) {
                                salesArea.setWaitTime(jsonObject.getInt("waitTime"));
                                salesArea.update();
                            }
                        }

                        if (jsonObject.has("menus")) {
                            if (jsonObject.get("menus") instanceof JSONArray) {

                                List<String> menuIds = new ArrayList<>();
                                List<com.ixvonor.data.Menu> menus = new ArrayList<>();

                                MenuDao menuDao = getAccessor().getDaoSession().getMenuDao();

                                for(JSONObject menuJSON : Util.arrayJSONToList(jsonObject.getJSONArray("menus"))) {

                                    long menuId = menuJSON.getLong("id");
                                    long tempId = salesAreaId;

                                    // Menu ids are only unique within a sales area, so the key
                                    // joins both, e.g. sales area 12 and menu 7 give "12/7".
                                    String uniqueID = String.format("%s/%s", tempId, menuId);

                                    menuIds.add(uniqueID);

                                    com.ixvonor.data.Menu menu = new com.ixvonor.data.Menu();
                                    menu.setId(uniqueID);
                                    menu.setCreated(Util.getDate(menuJSON, "created"));
                                    menu.setUpdated(Util.getDate(menuJSON, "updated"));
                                    menu.setMenuId(menuId);
                                    menu.setSalesAreaId(salesAreaId);
                                    // True only when canOrder is present and equals 1; a
                                    // non-numeric value throws and fails the whole refresh as a
                                    // JSON error.
                                    menu.setCanOrder(menuJSON.has("canOrder") && menuJSON.getLong("canOrder") == 1);
                                    menu.setImage(menuJSON.getString("image"));
                                    menu.setName(menuJSON.getString("name"));
                                    menu.setDescription(menuJSON.getString("description"));

                                    menu.setSortOrder(menuJSON.optInt("sortOrder", 0));

                                    menus.add(menu);
                                }

                                menuDao.insertOrReplaceInTx(menus);

                                QueryBuilder<com.ixvonor.data.Menu> qb = menuDao.queryBuilder();

                                // Selects menus of this sales area whose key was not in the
                                // response, so menus dropped by the server are deleted after the
                                // insert above.
                                qb.where(
                                        MenuDao.Properties.Id.notIn(menuIds),
                                        MenuDao.Properties.SalesAreaId.eq(salesAreaId));

                                DeleteQuery<com.ixvonor.data.Menu> bd = qb.buildDelete();
                                bd.executeDeleteWithoutDetachingEntities();

                                //Force a sales area menu refresh...
                                salesArea.resetMenus();

                            }
                        }

                        // The database writes above happen on every successful fetch; the hash
                        // only decides whether listeners are told. On a change the new hash is
                        // stored first, then cached menus are reset and the event posted.
                        if (getAccessor().getPreferences().getAPIHash(oActivity.getResources().getString(R.string.settings_api_method_menus)) != apiHash) {

                            getAccessor().getPreferences().setAPIHash(oActivity.getResources().getString(R.string.settings_api_method_menus), apiHash);

                            getAccessor().resetSalesAreaMenus();
                            // Posted from the background thread, so subscribers using EventBus's
                            // default posting mode run off the main thread.
                            EventBus.getDefault().post(new EventMenusUpdated());

                        } else {
                            Log.d("TXD/APP", "MenusResponse haven't changed");
                        }

                    } else {
                        return error;
                    }
                } catch (JSONException e) {
                    // Caught before the generic handler so malformed or missing JSON fields map to
                    // the JSON encoding error.
                    return APIError.jsonEncodingError();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return new APIError(500, "An unknown error has occurred. Please try again. (U500)");
                }
                return null;
            }

            @Override
            protected void onPostExecute(APIError apiError) {
                super.onPostExecute(apiError);
                _onMenuFinderCompletionListener.onMenuFinderCompletionListener(apiError);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

    }

}
