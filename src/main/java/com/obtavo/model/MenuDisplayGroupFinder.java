/*
 * Refreshes one menu's display data from the web API into the local greenDAO database.
 * refreshFromWeb loads the local Menu by its "salesAreaId/menuId" key and then, on a background
 * thread, fetches the menu pages JSON. It writes Aztec divisions, choice groups and products in
 * one transaction, then display groups with their items and keywords, and then refreshes the menu
 * entity. createOrReplaceMenuDisplayGroups calls createFromJSON for each group, which builds items
 * through getMenuDisplayItems(); both treat the server's list as the full set and delete local
 * rows missing from it. The listener gets an APIError, or null on success.
 */
package com.obtavo.model;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.ixvonor.data.AztecChoiceGroup;
import com.ixvonor.data.AztecChoiceGroupDao;
import com.ixvonor.data.AztecDivision;
import com.ixvonor.data.AztecDivisionDao;
import com.ixvonor.data.AztecProduct;
import com.ixvonor.data.AztecProductDao;
import com.ixvonor.data.Keyword;
import com.ixvonor.data.MenuDisplayGroupDao;
import com.ixvonor.data.MenuDisplayGroupItem;
import com.ixvonor.data.MenuDisplayGroupItemDao;
import com.obtavo.APIError;
import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.ListValueFilter;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.txdvenues.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Locate model items of type 'MenuDisplayGroup'. (MenuDisplayGroups are a group of items to display in a menu)<br/>
 */
@Deprecated
public  class MenuDisplayGroupFinder extends com.obtavo.model.generated.MenuDisplayGroupFinder {

    /**
     * Overwritten by every refreshFromWeb call; the async task reports through its own captured
     * parameter, not through this field.
     */
    private OnMenuDisplayGroupFinderCompletionListener _onMenuDisplayGroupFinderCompletionListener;

    public MenuDisplayGroupFinder(Accessor oAccessor)
    {
        super(oAccessor);
    }

    /**
     * Combines a primary-key list filter over the kept ids with a match on menu_id, and returns
     * the result of the inherited getAll sorted by ascending priority.
     */
    private List<MenuDisplayGroup> menuDisplayGroupsToBeDeleted(List<Long> keepOrphanedMenuDisplayGroupIds, long menuId)
    {
        ExpressionCollection<Filter> filters = new ExpressionCollection<Filter>();
        //Exclude the groups that should be kept, restrict to this menu
        filters.add( new ListValueFilter(this.getPrimaryKeyColumnName(), 8, keepOrphanedMenuDisplayGroupIds) );
        filters.add( new Filter("menu_id", 1, menuId) );

        ExpressionCollection<Order> orders = new ExpressionCollection<Order>();
        //Order by priority
        orders.add( new Order("priority", OrderDirection.Ascending) );

        return getAll(filters, orders);
    }

    /**
     * Precondition: the menu must already exist locally under "salesAreaId/menuId", for example
     * salesAreaId 3 and menuId 12 give "3/12". Otherwise the listener is called at once on the
     * caller's thread and no request is made. The work runs on THREAD_POOL_EXECUTOR, so several
     * refreshes can overlap.
     */
    private void refreshFromWeb(final Activity oActivity, final long salesAreaId, final long menuId, final OnMenuDisplayGroupFinderCompletionListener onMenuDisplayGroupFinderCompletionListener)
    {
        //First set the global for this class
        _onMenuDisplayGroupFinderCompletionListener = onMenuDisplayGroupFinderCompletionListener;

        // Read on the calling thread and captured as final, so the background task uses the venue
        // that was current when the refresh started.
        final long venueId = getAccessor().getPreferences().getVenueId();

        final String TAG = getClassName();

        //Get the menu so we can get the salesAreaId and menuId
        final com.ixvonor.data.Menu mMenu = getAccessor().getDaoSession().getMenuDao().load(String.format("%s/%s", salesAreaId, menuId));

        // A missing row and a row without an id are handled the same way: unknownError, with no
        // network call.
        if (mMenu == null || mMenu.getId() == null)
        {
            Log.e("TXD/API", TAG + " - Cannot find menu in local database: " + menuId);
            onMenuDisplayGroupFinderCompletionListener.onMenuDisplayGroupFinderCompletionListener(APIError.unknownError());
            return;
        }

        //Make the call - notify when finished of success/errors
        new AsyncTask<Void, Void, APIError>()
        {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected APIError doInBackground(Void... params) {
                try {
                    long startTime = System.currentTimeMillis();

                    HashMap<String, Object> requestParams = new HashMap<>();
                    // The request uses the ids stored on the loaded Menu rather than the method
                    // arguments.
                    requestParams.put("salesAreaId", mMenu.getSalesAreaId());
                    requestParams.put("menuId", mMenu.getMenuId());

                    try
                    {
                        // Blocking network call made on the background thread; the API method name
                        // comes from string resources, and the call goes through
                        // Accessor.getCurrent() rather than getAccessor().
                        JSONObject menuDisplayObjectJSON = Accessor.getCurrent().fetchJSON(venueId, oActivity.getResources().getString(R.string.settings_api_method_menupages), requestParams);

                        Log.d("TXD/API", "getMenus(" + menuId + ") elapsed:" + (System.currentTimeMillis() - startTime));
                        APIError menuDisplayGroupFinderError = null;
                        // A non-null error from the response skips every database write and is
                        // returned unchanged to onPostExecute.
                        if ( (menuDisplayGroupFinderError = getAPIErrorFromJSONObject(menuDisplayObjectJSON)) == null)
                        {
                            //The aztecJSON entities will always be loaded first, so that appropriate relationships
                            // can connect easily
                            final JSONObject aztecJSON = menuDisplayObjectJSON.getJSONObject("aztec");

                            // All three Aztec writes commit together. A JSONException inside is
                            // rethrown as a RuntimeException, so the transaction ends without
                            // being marked successful, and the outer catch(Exception) reports
                            // unknownError, not jsonEncodingError.
                            getAccessor().getDaoSession().runInTx(new Runnable() {
                                @Override
                                public void run() {

                                    long startTime = System.currentTimeMillis();
                                    try {
                                        createOrReplaceAztecDivisions(aztecJSON);
                                    } catch (JSONException e1) {

                                        e1.printStackTrace();
                                        throw new RuntimeException(e1);
                                    }
                                    Log.d("TXD/API", "getAztecDivisions elapsed:" + (System.currentTimeMillis() - startTime));

                                    startTime = System.currentTimeMillis();
                                    try {
                                        createOrReplaceAztecChoiceGroups(aztecJSON);
                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                        throw new RuntimeException(e);
                                    }
                                    Log.d("TXD/API", "getAztecChoiceGroups elapsed:" + (System.currentTimeMillis() - startTime));

                                    startTime = System.currentTimeMillis();
                                    try {
                                        createOrReplaceAztecProducts(aztecJSON, salesAreaId, menuId);
                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                        throw new RuntimeException(e);
                                    }
                                    Log.d("TXD/API", "onCreateOrReplaceAztecProducts elapsed:" + (System.currentTimeMillis() - startTime));
                                }
                            });


                            //The server may ask to wait before creating a new transaction
                            if (menuDisplayObjectJSON.has("waitTime"))
                                getAccessor().setWaitTime(menuDisplayObjectJSON.optInt("waitTime", 0));

                            //Check object or array for display
                            if (menuDisplayObjectJSON.has("display"))
                            {
                                // A "display" value that is not an object, such as an array, is
                                // skipped, and the existing display groups stay as they were.
                                if (menuDisplayObjectJSON.get("display") instanceof JSONObject)
                                {
                                    JSONObject displayJSON = menuDisplayObjectJSON.getJSONObject("display");

                                    startTime = System.currentTimeMillis();
                                    // Runs outside the Aztec transaction, so if the Aztec data has
                                    // already committed, a failure here leaves it in place.
                                    createOrReplaceMenuDisplayGroups(displayJSON, salesAreaId, menuId);
                                    Log.d("TXD/API", "getMenuDisplayGroups elapsed:" + (System.currentTimeMillis() - startTime));
                                }
                            }


                            //Refresh the menu object
                            com.ixvonor.data.Menu menu = getAccessor().getCurrentSalesArea().getMenuById(mMenu.getMenuId());
                            menu.refresh();

                        }
                        // Null means success; it reaches the listener unchanged.
                        return menuDisplayGroupFinderError;

                    }  catch (JSONException e) {
                        e.printStackTrace();
                        return APIError.jsonEncodingError();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return APIError.unknownError();
                    }
                }  catch (Throwable e) {
                    // Every Exception is already caught inside, so only Errors reach this rethrow.
                    throw (e);
                }
            }

            @Override
            protected void onPostExecute(APIError result) {
                super.onPostExecute(result);
                //Finished - notify the listener
                onMenuDisplayGroupFinderCompletionListener.onMenuDisplayGroupFinderCompletionListener(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});




    }

    /**
     * Each division is built by getProductDivisions().createFromJSON and all are written in one
     * batch. Rows with the same key are replaced, and rows not in the JSON stay. A missing
     * "divisions" array throws JSONException.
     */
    public void createOrReplaceAztecDivisions(JSONObject aztecJSON) throws JSONException {
        List<AztecDivision> aztecDivisions = new ArrayList<AztecDivision>();
        AztecDivisionDao aztecDivisionDao = getAccessor().getDaoSession().getAztecDivisionDao();
        List<JSONObject> aztecDivisionJSONObjects = com.obtavo.util.Util.arrayJSONToList(aztecJSON.getJSONArray("divisions"));
        for (JSONObject aztecDivisionJSON : aztecDivisionJSONObjects) {
            AztecDivision divisionToAdd = getAccessor().getProductDivisions().createFromJSON(aztecDivisionJSON);
            aztecDivisions.add(divisionToAdd);
        }
        aztecDivisionDao.insertOrReplaceInTx(aztecDivisions);
    }

    /**
     * Unlike divisions, each product is upserted inside the loop as it is built. Stale products
     * are not removed. The returned list follows the JSON order.
     */
    public List<AztecProduct> createOrReplaceAztecProducts(JSONObject aztecJSON, long salesAreaId, long menuId) throws JSONException {
        List<AztecProduct> aztecProducts = new ArrayList<AztecProduct>();
        AztecProductDao aztecProductDao =  getAccessor().getDaoSession().getAztecProductDao();
        List<JSONObject> aztecProductJSONObjects = com.obtavo.util.Util.arrayJSONToList(aztecJSON.getJSONArray("products"));
        for (JSONObject aztecProductJSON : aztecProductJSONObjects) {
            //Inflate these from the JSON provided
            AztecProduct productToAdd = getAccessor().getProducts().createFromJSON(aztecProductJSON, menuId, salesAreaId);
            //Add to local collection
            aztecProducts.add(productToAdd);
            //insert / replace into database
            aztecProductDao.insertOrReplace(productToAdd);
        }
        return aztecProducts;
    }

    /**
     * Same pattern as products, reading "choiceGroups": upsert each entry, return them in JSON
     * order, and delete nothing.
     */
    public List<AztecChoiceGroup> createOrReplaceAztecChoiceGroups(JSONObject aztecJSON) throws JSONException {
        List<AztecChoiceGroup> aztecChoiceGroups = new ArrayList<AztecChoiceGroup>();
        AztecChoiceGroupDao aztecChoiceGroupDao = getAccessor().getDaoSession().getAztecChoiceGroupDao();
        List<JSONObject> aztecChoiceGroupJSONObjects = com.obtavo.util.Util.arrayJSONToList(aztecJSON.getJSONArray("choiceGroups"));
        for (JSONObject aztecChoiceGroupJSON : aztecChoiceGroupJSONObjects) {
            //Inflate this from the JSON provided
            AztecChoiceGroup choiceGroupToAdd = getAccessor().getChoiceGroups().createFromJSON(aztecChoiceGroupJSON);
            //Add to local collection
            aztecChoiceGroups.add(choiceGroupToAdd);
            //Insert or replace into database
            aztecChoiceGroupDao.insertOrReplace(choiceGroupToAdd);
        }
        return aztecChoiceGroups;
    }

    /**
     * Returns the groups built in this call, or an empty list when "displayGroups" is missing or
     * not an array; in that case nothing is upserted or deleted.
     */
    public List<com.ixvonor.data.MenuDisplayGroup> createOrReplaceMenuDisplayGroups(JSONObject displayJSON, long salesAreaId, long menuId) throws JSONException {
        //Local collections to group things
        List<com.ixvonor.data.MenuDisplayGroup> menuDisplayGroups = new ArrayList<com.ixvonor.data.MenuDisplayGroup>();
        List<String> menuDisplayGroupIds = new ArrayList<String>();

        if (displayJSON.has("displayGroups"))
        {
            if (displayJSON.get("displayGroups") instanceof JSONArray)
            {
                List<JSONObject> menuDisplayGroupJSONObjects = com.obtavo.util.Util.arrayJSONToList(displayJSON.getJSONArray("displayGroups")) ;
                for (JSONObject menuDisplayGroupJSON : menuDisplayGroupJSONObjects)
                {
                    com.ixvonor.data.MenuDisplayGroup menuDisplayGroupToAdd = createFromJSON(menuDisplayGroupJSON, menuId, salesAreaId);
                    // A null group is left out of the id list, so any stored row with that id
                    // would be deleted below.
                    if (menuDisplayGroupToAdd != null)
                    {
                        //Add to local collection
                        menuDisplayGroups.add(menuDisplayGroupToAdd);
                        menuDisplayGroupIds.add(menuDisplayGroupToAdd.getId());

                    }
                }

                /***
                 * Insert or replace the database records.
                 */

                com.ixvonor.data.MenuDisplayGroupDao menuDisplayGroupDao = getAccessor().getDaoSession().getMenuDisplayGroupDao();
                // Each group's own items were already written inside createFromJSON; this batch
                // stores the group rows.
                menuDisplayGroupDao.insertOrReplaceInTx(menuDisplayGroups);

                //Find and remove items not in this list  (we treat this list as the 'correct' listing)
                QueryBuilder<com.ixvonor.data.MenuDisplayGroup> qb = getAccessor().getDaoSession().getMenuDisplayGroupDao().queryBuilder();
                // Scoped to this menu's uid. Example: stored groups "3/5" and "3/6" for menu
                // "3/12", server sends only group 5, so "3/6" is deleted.
                qb.where(MenuDisplayGroupDao.Properties.Id.notIn(menuDisplayGroupIds), MenuDisplayGroupDao.Properties.MenuUid.eq(String.format("%s/%s", salesAreaId, menuId)));
                DeleteQuery<com.ixvonor.data.MenuDisplayGroup> bd = qb.buildDelete();
                // Rows are removed in SQL, but entities already loaded into greenDAO's identity
                // scope stay in memory.
                bd.executeDeleteWithoutDetachingEntities();

            }
        }

        /**
         * keywords - come in the display object of the API response
         */
        if (displayJSON.has("keywords"))
        {
            if (displayJSON.get("keywords") instanceof JSONArray)
            {
                List<Keyword> keywords = new ArrayList<Keyword>();
                List<JSONObject> keywordJSONObjects = com.obtavo.util.Util.arrayJSONToList(displayJSON.getJSONArray("keywords"));
                for (JSONObject jsonKeyword:keywordJSONObjects){
                    // id and name are required and throw JSONException if absent; iconUrl becomes
                    // null when missing. Keywords are only upserted, never deleted.
                    keywords.add(new Keyword(jsonKeyword.getLong("id"), jsonKeyword.getString("name"), jsonKeyword.optString("iconUrl", null)));
                }
                getAccessor().getDaoSession().getKeywordDao().insertOrReplaceInTx(keywords);
            }
        }

        //return the app- usable displays
        return menuDisplayGroups;
    }

    /**
     * Builds the group in memory and does not save it; the caller stores it. Example: salesAreaId
     * 3, groupId 40 and menuId 12 give id "3/40" and menuUid "3/12". The group's items, by
     * contrast, are written here.
     */
    public com.ixvonor.data.MenuDisplayGroup createFromJSON(JSONObject menuDisplayGroupJSON, long menuId, long salesAreaId) throws JSONException {
        //param nicety
        JSONObject oJSONParam = menuDisplayGroupJSON;

        long displayGroupId = oJSONParam.getLong("groupId");
        String displayGroupUid = String.format("%s/%s", salesAreaId, displayGroupId);
        com.ixvonor.data.MenuDisplayGroup md = new com.ixvonor.data.MenuDisplayGroup();
        md.setId(displayGroupUid);
        md.setDisplayGroupId(displayGroupId);
        md.setMenuUid(String.format("%s/%s", salesAreaId, menuId));
        md.setName(oJSONParam.getString("groupName"));
        // Missing sortOrder becomes 0.
        md.setSortOrder(oJSONParam.optInt("sortOrder", 0));

        List<MenuDisplayGroupItem> menuDisplayItems = new ArrayList<MenuDisplayGroupItem>();
        List<String> menuDisplayItemIds = new ArrayList<String>();

        // Get dao as we could have a large amount of MenuDisplayItems
        MenuDisplayGroupItemDao menuDisplayItemDao = getAccessor().getDaoSession().getMenuDisplayGroupItemDao();

        // Parse all the items in this menuDisplay
        List<JSONObject> menuDisplayGroups = com.obtavo.util.Util.arrayJSONToList(oJSONParam.getJSONArray("items"));
        for (JSONObject advertisementJSON : menuDisplayGroups) {

            // Init and hydrate from api response
            MenuDisplayGroupItem mmdi = getAccessor().getMenuDisplayItems().createFromJSON(advertisementJSON, md, salesAreaId, menuId);

            //Add to collection, valid for this menu display group
            menuDisplayItems.add(mmdi);
            menuDisplayItemIds.add(mmdi.getId());
        }

        //Find and remove items not in this list  (we treat this list as the 'correct' listing)

        QueryBuilder<MenuDisplayGroupItem> qb =  menuDisplayItemDao.queryBuilder();
        // Deletes items of this group whose ids are absent from the new response, for example
        // stored "12/7" when only "12/8" arrives.
        qb.where(MenuDisplayGroupItemDao.Properties.Id.notIn(menuDisplayItemIds), MenuDisplayGroupItemDao.Properties.MenuDisplayGroupUid.eq(md.getId()));
        DeleteQuery<MenuDisplayGroupItem> bd = qb.buildDelete();
        bd.executeDeleteWithoutDetachingEntities();


        //Insert or update items in this displaygroup with api response
        menuDisplayItemDao.insertOrReplaceInTx(menuDisplayItems);
        return md;
    }


    public static interface OnMenuDisplayGroupFinderCompletionListener{
        public void onMenuDisplayGroupFinderCompletionListener(APIError error);
    }
}
