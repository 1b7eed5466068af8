/*
 * Reads stored home page banners for a venue and refreshes banner and home page rows from the web
 * API. itemsForVenue and itemsToBeDeleted build a filter collection and a priority-ascending order
 * and query through the inherited getAll. refreshFromWeb runs a background AsyncTask that fetches
 * the venue's home JSON, stores the header image on a HomePage row, and makes the venue's Banner
 * rows match the returned banner list. The outcome, null on success or an APIError, goes to the
 * listener kept in a field once the task finishes on the main thread.
 */
package com.obtavo.model;

import android.app.Activity;
import android.os.AsyncTask;

import com.ixvonor.data.Banner;
import com.ixvonor.data.BannerDao;
import com.ixvonor.data.HomePage;
import com.ixvonor.data.HomePageDao;
import com.obtavo.APIError;
import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.ListValueFilter;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.txdvenues.R;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class HomePageBannerFinder extends com.obtavo.model.generated.HomePageBannerFinder {

    public HomePageBannerFinder(Accessor a){super(a);}

    public List<HomePageBanner> itemsForVenue() {
        ExpressionCollection<Filter> filters = new ExpressionCollection<Filter>();
        // The venue comes from the preferences here, not from getCurrentVenue as in
        // refreshFromWeb.
        filters.add(new Filter("venue_id", 1, getAccessor().getPreferences().getVenueId()));

        ExpressionCollection<Order> orders = new ExpressionCollection<Order>();
        orders.add(new Order("priority", OrderDirection.Ascending));

        return getAll(filters, orders);
    }


    private List<HomePageBanner> itemsToBeDeleted(List<Long> list, long venueId){
        ExpressionCollection<Filter> filters = new ExpressionCollection<Filter>();
        filters.add(new Filter("venue_id", 1, venueId));
        // Restricts to the given id list on top of the venue filter.
        filters.add(new ListValueFilter("homePageBanner_id", 8, list));

        ExpressionCollection<Order> orders = new ExpressionCollection<Order>();
        orders.add(new Order("priority", OrderDirection.Ascending));

        return getAll(filters, orders);
    }

    /**
     * Set by refreshFromWeb and read in onPostExecute, so a finishing task calls whichever
     * listener was stored last.
     */
    private OnHomePageBannerFinderCompletionListener _onHomePageBannerFinderCompletionListener;

    private void refreshFromWeb(final Activity activity, OnHomePageBannerFinderCompletionListener listener) {

        // Read on the calling thread before the task starts, so the whole refresh targets the
        // venue current at call time.
        final long venueId = getAccessor().getCurrentVenue().getId();
        _onHomePageBannerFinderCompletionListener = listener;

        AsyncTask<Void, Void, APIError> task = new AsyncTask<Void, Void, APIError>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected APIError doInBackground(Void... voids) {
                APIError error = null;

                try {
                    HomePageDao dao = Accessor.getCurrent().getDaoSession().getHomePageDao();

                    JSONObject json = Accessor.getCurrent().fetchJSON(venueId, activity.getResources().getString(R.string.settings_api_method_home));

                    // A null result means the body is not an error response, so stored data is
                    // updated.
                    error = getAPIErrorFromJSONObject(json);

                    if (error == null) {
                        String imageUrl = null;

                        if (json.has("header") && json.get("header") instanceof JSONObject) {
                            // Without a header object the HomePage row is still written, with a
                            // null image URL.
                            imageUrl = Util.getImageUrl("images", json.getJSONObject("header"));
                        }

                        dao.insertOrReplace(new HomePage(venueId, imageUrl));

                        BannerDao bannerDao = Accessor.getCurrent().getDaoSession().getBannerDao();

                        if (json.has("banners") && json.get("banners") instanceof JSONArray) {
                            List<Long> bannerIds = new ArrayList<Long>(5);
                            List<Banner> banners = new ArrayList<Banner>(5);
                          // Optional title, link and sortOrder are copied only when they have the
                          // expected type; sortOrder is skipped unless it was parsed as an
                          // Integer.
                          for (JSONObject object : Util.arrayJSONToList(json.getJSONArray("banners"))) {
                                // A missing or non-numeric id throws JSONException before any
                                // banner row is deleted, though the HomePage row is already
                                // written.
                                Long id = object.getLong("id");
                                Banner banner = new Banner();
                                banner.setId(id);
                                if (object.has("title") && object.get("title") instanceof String)
                                    banner.setTitle(object.getString("title"));
                                if (object.has("link") && object.get("link") instanceof String)
                                    banner.setLink(object.getString("link"));
                                if (object.has("sortOrder") && object.get("sortOrder") instanceof Integer)
                                    banner.setSortOrder(object.getInt("sortOrder"));
                                banner.setImage(Util.getImageUrl("images",object));
                                banner.setVenueId(venueId);
                                bannerIds.add(id);
                                banners.add(banner);
                            }
                            // Remove this venue's banners that are no longer returned, then store the current ones
                            QueryBuilder<Banner> qb = bannerDao.queryBuilder();
                            // Example: stored ids 1, 2, 3 for this venue and a response of 2 and 4
                            // delete 1 and 3, then 2 is replaced and 4 inserted; other venues'
                            // rows are untouched.
                            DeleteQuery<Banner> bq = qb.where(BannerDao.Properties.Id.notIn(bannerIds), BannerDao.Properties.VenueId.eq(venueId)).buildDelete();
                            // Rows are removed from the table without detaching cached entities
                            // from the session.
                            bq.executeDeleteWithoutDetachingEntities();
                            // All returned banners are written in one transaction.
                            bannerDao.insertOrReplaceInTx(banners);
                        } else {
                            QueryBuilder<Banner> qb = bannerDao.queryBuilder();
                            // With no banners array, every banner of this venue is cleared.
                            DeleteQuery<Banner> bq = qb.where(BannerDao.Properties.VenueId.eq(venueId)).buildDelete();
                            bq.executeDeleteWithoutDetachingEntities();
                        }
                    }

                } catch (JSONException exception) {
                    // Malformed JSON maps to an encoding error and any other exception to an
                    // unknown error; both are returned, not thrown.
                    error = APIError.jsonEncodingError();
                    exception.printStackTrace();
                } catch (Exception exception) {
                    error = APIError.unknownError();
                    exception.printStackTrace();
                }

                return error;
            }

            @Override
            protected void onPostExecute(APIError error) {
                super.onPostExecute(error);

                _onHomePageBannerFinderCompletionListener.onHomePageBannerFinderCompletionListener(error);

            }

        };
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queuing on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Receives null when the refresh succeeded, otherwise the APIError.
     */
    public interface OnHomePageBannerFinderCompletionListener
    {
        public void onHomePageBannerFinderCompletionListener(APIError error);

    }

}
