/*
 * Syncs venue data from the web API into local greenDAO tables and answers location queries over
 * the stored venues. refreshFromWeb fetches the venues response on a pool thread and upserts rear
 * menus and their items. It turns each venue object into an entity through createFromJSON, which
 * also stores that venue's currency, city, county, country, images and sales areas. A full refresh
 * then prunes rows the response no longer lists. A stored per-request hash decides whether
 * EventVenuesUpdated is posted, and the completion listener runs on the main thread, while the
 * distance helpers bound, filter and sort stored venues around a point.
 */
package com.obtavo.model;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.ixvonor.data.AztecSalesArea;
import com.ixvonor.data.AztecSalesAreaDao;
import com.ixvonor.data.City;
import com.ixvonor.data.CountryDao;
import com.ixvonor.data.County;
import com.ixvonor.data.CountyDao;
import com.ixvonor.data.Currency;
import com.ixvonor.data.RearMenu;
import com.ixvonor.data.RearMenuDao;
import com.ixvonor.data.RearMenuItem;
import com.ixvonor.data.RearMenuItemDao;
import com.ixvonor.data.VenueDao;
import com.ixvonor.data.VenueImage;
import com.ixvonor.data.VenueImageDao;
import com.ixvonor.events.EventVenuesUpdated;
import com.obtavo.APIError;
import com.obtavo.sql.Order;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.TXDApplication;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Util;
import com.alnomex.profile.ProfileManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class VenueFinder extends com.obtavo.model.generated.VenueFinder {

    /**
     * Replaced on every refreshFromWeb call, even one that returns early, so a running task
     * reports to whichever listener was passed last.
     */
    private OnVenueFinderCompletionListener _onVenueFinderCompletionListener;
    /**
     * Set in onPreExecute and cleared in onPostExecute; while it is set, further refreshFromWeb
     * calls start no new task.
     */
    private boolean _isRefreshing = false;

    @Deprecated
    public VenueFinder(Accessor accessor) {

        super(accessor);

    }

    @Deprecated
    private interface OnVenueFinderCompletionListener {
        public void onVenueFinderCompletionListener(APIError callError);
    }

    @Deprecated
    private void refreshFromWeb(final Activity oActivity, final OnVenueFinderCompletionListener oListener) {

        // -1 means no venue restriction: a full refresh that also prunes venues, countries,
        // counties and rear menus missing from the response.
        refreshFromWeb(oActivity, -1, oListener);

    }

    @Deprecated
    private void refreshFromWeb(final Activity oActivity, final long restrictToVenueId, final OnVenueFinderCompletionListener oListener) {

        _onVenueFinderCompletionListener = oListener;

        // A call made during a refresh only swaps the listener above; the running task delivers
        // its result to it.
        if (_isRefreshing) {
            return;
        }

        final Accessor accessor = getAccessor();

        final TXDApplication app = (TXDApplication) oActivity.getApplication();


        // The flag and listener are touched only in onPreExecute and onPostExecute; doInBackground
        // does all network and database work.
        final AsyncTask<Void, Void, APIError> task = new AsyncTask<Void, Void, APIError>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                _isRefreshing = true;
            }

            @Override
            protected APIError doInBackground(Void... params) {

                APIError result = null;
                // Stays 0 when the fetch fails or the response is an API error, and the finally
                // block still compares and stores that 0 as the hash.
                int hashCode = 0;


                try {


                    // Requests the venues method, restricted to one venue unless the id is -1.
                    JSONObject json = Accessor.getCurrent().fetchJSON(restrictToVenueId, oActivity.getResources().getString(R.string.settings_api_method_venues));

                    result = getAPIErrorFromJSONObject(json);

                    // This return still runs the finally block below before the task completes.
                    if (result != null) {
                        return result;
                    }

                    // Server hash of the payload, compared in finally against the last stored hash
                    // for this same request key.
                    hashCode = json.getInt("hashCode");

                    // Both flags are saved before any menu or venue parsing, so they persist even
                    // if later parsing throws.
                    boolean supportsLoyalty = Util.getBool(json, "supportsLoyalty");
                    Accessor.getCurrent().getPreferences().setSupportsLoyalty(supportsLoyalty);

                    boolean hasTerms = Util.getBool(json, "hasTerms");
                    Accessor.getCurrent().getPreferences().setHasTermsConditions(hasTerms);

                    RearMenu currentVenueRearMenu = null;

                    if (json.has("rearMenu")) {

                        List<Long> existingIds = new ArrayList<>();

                        RearMenuDao rearMenuDao = getAccessor().getDaoSession().getRearMenuDao();
                        RearMenuItemDao rearMenuItemDao = getAccessor().getDaoSession().getRearMenuItemDao();

                        List<JSONObject> rearMenuList = Util.arrayJSONToList(json.getJSONArray("rearMenu"));

                        for (JSONObject object : rearMenuList) {
                            // Each menu is upserted by id before its items, and its id joins the
                            // list used to prune menus on a full refresh.
                            RearMenu rearMenu = new RearMenu(object.getLong("id"));
                            existingIds.add(rearMenu.getId());
                            rearMenuDao.insertOrReplace(rearMenu);

                            // Items are rebuilt from the response, so cached entries must not stay
                            // in the in-memory list.
                            rearMenu.getRearMenuItems().clear();

                            List<JSONObject> itemsList = Util.arrayJSONToList(object.getJSONArray("menu"));

                            List<Long> existingItemIds = new ArrayList<>();

                            for (JSONObject item : itemsList) {
                                JSONObject icon = item.getJSONObject("icon");
                                // id, index, title, item and both icon URLs are required and throw
                                // JSONException when missing; url falls back to an empty string
                                // through optString.
                                RearMenuItem rearMenuItem = new RearMenuItem(item.getLong("id"), item.getInt("index"), item.optString("url"), item.getString("title"), item.getString("item"), Util.getBool(item, "visible"), Util.getBool(item, "requireLogin"), icon.getString("normal"), icon.getString("selected"), rearMenu.getId());
                                existingItemIds.add(rearMenuItem.getId());
                                rearMenu.getRearMenuItems().add(rearMenuItem);
                                rearMenuItemDao.insertOrReplace(rearMenuItem);

                            }

                            // Remembers which returned menu belongs to the current venue, for the
                            // single-venue update further down.
                            if (accessor.getCurrentVenue() != null) {

                                if (rearMenu.getId() == accessor.getCurrentVenue().getRearMenuId()) {
                                    currentVenueRearMenu = rearMenu;
                                }

                            }

                            // After the upserts, deletes this menu's stored items whose ids the
                            // response did not list.
                            QueryBuilder<RearMenuItem> qb2 = rearMenuItemDao.queryBuilder();
                            qb2.where(RearMenuItemDao.Properties.Id.notIn(existingItemIds), RearMenuItemDao.Properties.RearMenuId.eq(rearMenu.getId()));
                            qb2.buildDelete().executeDeleteWithoutDetachingEntities();

                        }

                        // Only a full refresh deletes menus missing from the response; a
                        // restricted refresh leaves other menus in place.
                        if (restrictToVenueId == -1) {

                            QueryBuilder<RearMenu> qb = rearMenuDao.queryBuilder();
                            qb.where(RearMenuDao.Properties.Id.notIn(existingIds));
                            qb.buildDelete().executeDeleteWithoutDetachingEntities();

                        }

                    }

                    // When venues is absent or not an array, nothing is pruned or saved.
                    if (json.has("venues") && (json.get("venues") instanceof JSONArray)) {

                        VenueDao venueDao = getAccessor().getDaoSession().getVenueDao();
                        List<JSONObject> venuesList = Util.arrayJSONToList(json.getJSONArray("venues"));

                        Log.d("TXD/API", "venuesList: " + venuesList.size());

                        List<com.ixvonor.data.Venue> venues = new ArrayList<>();
                        List<Long> existingIds = new ArrayList<>();

                        // Filled once per parsed venue, possibly with nulls or duplicates, and
                        // used only to prune countries and counties on a full refresh.
                        List<String> existingCountryCodes = new ArrayList<>();
                        List<String> existingCounties = new ArrayList<>();

                        //iterate over JSONArray, add new venues

                        for (JSONObject object : venuesList) {

                            // Returns null when the address lacks latitude or longitude; such a
                            // venue is neither saved nor counted as existing, so a full refresh
                            // deletes its old row.
                            com.ixvonor.data.Venue venue = createFromJSON(object);

                            if (venue != null) {
                                Log.d("TXD/API", "adding a venue");
                                existingCountryCodes.add(venue.getCountryCode());
                                existingCounties.add(venue.getCounty());
                                venues.add(venue);
                                existingIds.add(venue.getId());
                            }

                        }

                        // Pruning runs after every createFromJSON call has inserted this
                        // response's countries and counties, so those survive and only ones no
                        // venue used are removed.
                        if (restrictToVenueId == -1) {

                            //delete now non-existent venues

                            QueryBuilder<com.ixvonor.data.Venue> qb = getAccessor().getDaoSession().getVenueDao().queryBuilder();
                            qb.where(VenueDao.Properties.Id.notIn(existingIds));
                            qb.buildDelete().executeDeleteWithoutDetachingEntities();

                            //delete non-existent countries

                            QueryBuilder<com.ixvonor.data.Country> qc = getAccessor().getDaoSession().getCountryDao().queryBuilder();
                            qc.where(CountryDao.Properties.CountryCode.notIn(existingCountryCodes));
                            qc.buildDelete().executeDeleteWithoutDetachingEntities();

                            //delete non-existent counties

                            QueryBuilder<County> qco = getAccessor().getDaoSession().getCountyDao().queryBuilder();
                            qco.where(CountyDao.Properties.County.notIn(existingCounties));
                            qco.buildDelete().executeDeleteWithoutDetachingEntities();

                            //reset the cache

                            accessor.getDaoSession().clear();

                        } else if (venues.size() == 1){

                            //a single venue came back: update the current venue's rear menu

                            accessor.getCurrentVenue().setRearMenuId(venues.get(0).getRearMenuId());

                            // This branch calls getCurrentVenue() without a null check, so a
                            // restricted refresh returning one venue needs a current venue set.
                            RearMenu existingRearMenu = accessor.getCurrentVenue().getRearMenu();

                            // No menu in this response matched the current venue, so the profile
                            // UI is refreshed unconditionally.
                            if (currentVenueRearMenu == null) {
                                ProfileManager.getInstance().updateProfileUI();
                            } else {
                                // The matched menu is assigned, and the UI refreshed, only when it
                                // differs from the venue's existing menu.
                                if (!currentVenueRearMenu.equals(existingRearMenu)) {
                                    accessor.getCurrentVenue().setRearMenu(currentVenueRearMenu);
                                    ProfileManager.getInstance().updateProfileUI();
                                }
                            }


                        }

                        // All parsed venues are written in one transaction after any pruning,
                        // replacing rows with the same id.
                        venueDao.insertOrReplaceInTx(venues);

                    }

                } catch (org.json.JSONException e) {
                    // Missing or wrongly typed required keys, here or in createFromJSON, become a
                    // JSON encoding error; rows already written before the throw stay.
                    result = APIError.jsonEncodingError();
                    e.printStackTrace();
                } catch (Exception e1) {
                    // Any other failure maps to an unknown error.
                    result = APIError.unknownError();
                    e1.printStackTrace();
                } finally {

                    QueryBuilder<com.ixvonor.data.Venue> qb = Accessor.getCurrent().getDaoSession().getVenueDao().queryBuilder();

                    boolean sortStartInactiveFirst = StyleHelper.getInstance().getShowComingSoonVenuesFirst();

                    if (sortStartInactiveFirst) {
                        qb.orderAsc(VenueDao.Properties.IsComingSoon);
                    }

                    boolean sortIntoListsByCounty = StyleHelper.getInstance().getVenuesUseGrouping();

                    if (sortIntoListsByCounty) {
                        qb.orderAsc(VenueDao.Properties.County);
                    }

                    qb.orderAsc(VenueDao.Properties.Name);

                    // The hash key is the method string with the restriction id appended, for
                    // example -1 for a full refresh, so each restricted venue keeps its own hash.
                    int apiHash = getAccessor().getPreferences().getAPIHash(oActivity.getResources().getString(R.string.settings_api_method_venues) + restrictToVenueId);
                    if (apiHash != hashCode) {
                        // Posted only when the hash changed, so the flag passed is always true
                        // here.
                        EventVenuesUpdated eventVenuesUpdated = new EventVenuesUpdated((apiHash != hashCode));

                        EventBus.getDefault().post(eventVenuesUpdated);
                    } else {
                        Log.d("TXD/APP", "Venues haven't changed");
                    }
                    // Stored even when the fetch failed, in which case the stored value is 0.
                    getAccessor().getPreferences().setAPIHash(oActivity.getResources().getString(R.string.settings_api_method_venues) + restrictToVenueId, hashCode);

                }

                return result;

            }

            @Override
            protected void onPostExecute(APIError apiError) {
                super.onPostExecute(apiError);
                // Runs on the main thread and clears the flag before notifying, so the listener
                // can start another refresh.
                _isRefreshing = false;
                _onVenueFinderCompletionListener.onVenueFinderCompletionListener(apiError);
            }

        };

        // Uses the shared thread pool rather than the default serial executor, so it does not
        // queue behind other AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

    }

    /**
     * Builds an unsaved Venue from one venue object and, as side effects, upserts its currency,
     * city, county, country, images and sales areas. Keys read with get* (id, name, about,
     * manager, contactDetails with email, telephone and website, and salesArea) are required and
     * throw JSONException when missing.
     */
    @Deprecated
    public com.ixvonor.data.Venue createFromJSON(JSONObject json) throws JSONException {

        long id = json.getLong("id");

        com.ixvonor.data.Venue o = new com.ixvonor.data.Venue();
        o.setId(id);
        // The home page id is always the venue id.
        o.setHomePageId(id);
        o.setName(json.getString("name"));
        o.setAboutText(json.getString("about"));
        o.setManager(json.getString("manager"));
        o.setCanOrder(Util.getBool(json, "venueCanOrder"));
        o.setIsComingSoon(Util.getBool(json, "comingSoon"));

        // optLong gives 0 for a non-numeric value, and an id of 0 or less leaves the site id
        // unset.
        if (json.has("flypaySiteId")) {
            long siteId = json.optLong("flypaySiteId");
            if (siteId > 0) {
                o.setFlypaySiteId(new Long(siteId));
            }
        }

        if (json.has("thumbNail")) {
            o.setThumbnailURL(json.getString("thumbNail"));
        } else {
            o.setThumbnailURL(null);
        }

        if (json.has("displayImage")) {
            o.setDisplayImageURL(json.getString("displayImage"));
        } else {
            o.setDisplayImageURL(null);
        }

        if (json.has("rearMenuId")) {
            o.setRearMenuId(json.getLong("rearMenuId"));
        }

        // Social links are read only when social is an object; otherwise none of the four is set.
        if (json.has("social") && (json.get("social") instanceof JSONObject)) {

            JSONObject social = json.getJSONObject("social");

            if (social.has("facebook")) {
                o.setFacebook(social.getString("facebook"));
            } else {
                o.setFacebook(null);
            }

            if (social.has("twitter")) {
                o.setTwitter(social.getString("twitter"));
            } else {
                o.setTwitter(null);
            }

            if (social.has("instagram")) {
                o.setInstagram(social.getString("instagram"));
            } else {
                o.setInstagram(null);
            }

            if (social.has("snapchat")) {
                o.setSnapchat(social.getString("snapchat"));
            } else {
                o.setSnapchat(null);
            }

        }
        final JSONObject jsonDetails = json.getJSONObject("contactDetails");
        o.setEmail(jsonDetails.getString("email"));
        o.setTelephone(jsonDetails.getString("telephone"));
        o.setWebsite(jsonDetails.getString("website"));

        if (json.has("currency")) {

            JSONObject currencyObject = json.getJSONObject("currency");

            // An empty code is ignored; a non-empty one also needs countryCode and symbol, or
            // getString throws.
            if (currencyObject.has("currencyCode") && !currencyObject.getString("currencyCode").equalsIgnoreCase("")) {
                o.setCurrencyCode(currencyObject.getString("currencyCode"));

                Currency c = new Currency(currencyObject.getString("currencyCode"), currencyObject.getString("countryCode"), currencyObject.getString("symbol"));

                getAccessor().getDaoSession().getCurrencyDao().insertOrReplace(c);
            }

        }

        if (json.has("locale") && !json.getString("locale").equalsIgnoreCase("")) {
            o.setLocale(json.getString("locale"));
        }

        // Without an address object the venue is still returned, with no coordinates, which
        // getByMaxDistance later drops.
        if (json.has("address") && (json.get("address") instanceof JSONObject)) {

            final JSONObject jsonAddress = json.getJSONObject("address");

            final JSONObject jsonLocation = jsonAddress.getJSONObject("location");

            // Returning null here discards the venue after its currency row was already saved and
            // before its images and sales areas are read.
            if (!jsonLocation.has("longitude")) {
                o.setLongitude(null);
                return null;
            } else {
                // optDouble falls back to 0 when the value is not a number.
                o.setLongitude(jsonLocation.optDouble("longitude", 0));
            }

            if (!jsonLocation.has("latitude")) {
                o.setLatitude(null);
                return null;
            } else {
                o.setLatitude(jsonLocation.optDouble("latitude", 0));
            }
            if (jsonLocation.has("distanceTolerance")) {
                // Tolerance is 25 when the key is absent or not an integer.
                o.setDistanceTolerance(jsonLocation.optInt("distanceTolerance", 25));
            } else {
                o.setDistanceTolerance(25);
            }
            o.setAddressLine1(jsonAddress.getString("line1"));
            o.setAddressLine2(jsonAddress.getString("line2"));
            o.setAddressLine3(jsonAddress.getString("line3"));

            // A non-empty town is also stored as a City row; the same pattern follows for County.
            if (jsonAddress.has("town")) {
                o.setCity(jsonAddress.getString("town"));

                //add city dao
                if (!jsonAddress.getString("town").equalsIgnoreCase("")) {
                    getAccessor().getDaoSession().getCityDao().insertOrReplace(new City(jsonAddress.getString("town")));
                }

            } else {
                o.setCity(null);
            }

            if (jsonAddress.has("county")) {
                o.setCounty(jsonAddress.getString("county"));

                //add county dao
                if (!jsonAddress.getString("county").equalsIgnoreCase("")) {
                    getAccessor().getDaoSession().getCountyDao().insertOrReplace(new County(jsonAddress.getString("county")));
                }

            } else {
                o.setCounty(null);
            }
            o.setPostcode(jsonAddress.getString("postcode"));

            String validCountryCode = null;

            if (jsonAddress.has("country")) {

                JSONObject jsonCountry = jsonAddress.getJSONObject("country");

                // A code that is not a string leaves the country code unset; an empty string is
                // set but adds no Country row.
                if (jsonCountry.has("code") && (jsonCountry.get("code") instanceof String)) {

                    validCountryCode = jsonCountry.getString("code");

                    if (validCountryCode != null && validCountryCode.length() > 0) {
                        com.ixvonor.data.Country country = new com.ixvonor.data.Country(validCountryCode, jsonCountry.getString("name"), 0);
                        //add the country to the list of available countries
                        getAccessor().getDaoSession().getCountryDao().insertOrReplace(country);
                    }

                    o.setCountryCode(validCountryCode);
                }

            } else {
                o.setCountryCode(null);
            }

        }

        // Images from the response are upserted in one transaction; images no longer listed are
        // not deleted here.
        if (json.has("displayImages")) {

            VenueImageDao dao = getAccessor().getDaoSession().getVenueImageDao();

            List<VenueImage> venueImageList = new ArrayList<>(3);

            List<JSONObject> imageObjectList = Util.arrayJSONToList(json.getJSONArray("displayImages"));

            for (JSONObject photoObject : imageObjectList) {

                VenueImage photo = getAccessor().getVenuePhotos().createFromJSON(photoObject, id);

                venueImageList.add(photo);

            }

            dao.insertOrReplaceInTx(venueImageList);

        }

        AztecSalesAreaDao dao  = getAccessor().getDaoSession().getAztecSalesAreaDao();


        List<AztecSalesArea> aztecSalesAreaList = new ArrayList<>(3);

        // salesArea is required; a missing key throws JSONException after the venue's other rows
        // were already saved.
        List<JSONObject> salesAreaObjectList = Util.arrayJSONToList(json.getJSONArray("salesArea"));

        for (JSONObject areaObject : salesAreaObjectList) {

            AztecSalesArea salesArea = getAccessor().getSalesAreas().createFromJSON(areaObject, id);

            aztecSalesAreaList.add(salesArea);

        }

        dao.insertOrReplaceInTx(aztecSalesAreaList);

        return o;

    }

    /**
     * Adds an SQL order term to a clone that sums the absolute latitude and longitude differences
     * in degrees, an approximation of distance. Locale.US keeps a dot as the decimal separator:
     * (51.5, -0.12) gives " ABS(51.50000 - latitude) + ABS(-0.12000 - longitude) ".
     */
    @Deprecated
    public VenueFinder orderByDistance(double arg1, double arg2) {

        VenueFinder clone = (VenueFinder) this.clone();
        clone.getOrder().add(new Order(String.format(Locale.US, " ABS(%.5f - latitude) + ABS(%.5f - longitude) ", arg1, arg2)));
        return clone;

    }

    @Deprecated
    public List<com.ixvonor.data.Venue> getByMaxDistance(LatLng latLng, int maxDistance, int maxVenues) {

        // Scaled by 1600 to the metres computeOffset expects; maxDistance 5 gives 8000.
        double distance = maxDistance * 1600;

        // An offset of d·√2 at headings 225 and 45 lands about d south and west, and d north and
        // east, so for d 8000 each corner is about 11314 m away and the box spans about 8000 m
        // each way.
        LatLng southWest = SphericalUtil.computeOffset(latLng, distance * Math.sqrt(2.0), 225);
        LatLng northEast = SphericalUtil.computeOffset(latLng, distance * Math.sqrt(2.0), 45);

        List<com.ixvonor.data.Venue> venues = getAccessor().getDaoSession().getVenueDao().queryBuilder().where(VenueDao.Properties.Latitude.between(southWest.latitude, northEast.latitude), VenueDao.Properties.Longitude.between(southWest.longitude, northEast.longitude)).list();

        Iterator<com.ixvonor.data.Venue> it = venues.iterator();

        while (it.hasNext()) {
            com.ixvonor.data.Venue venue = it.next();

            Log.d("distance: %d", "" + venue.getDistance(latLng.latitude,latLng.longitude));

            double currentDistance = venue.getDistance(latLng.latitude, latLng.longitude);

            // The box is only a coarse database filter; venues whose getDistance exceeds
            // maxDistance, or that have no location, are removed here.
            if ((currentDistance > maxDistance) || (venue.getLocation() == null)) {
                it.remove();
            }
        }

        try {
            // A null distance makes the comparator throw; the exception is printed and the list is
            // still returned.
            sortByDistance(latLng.latitude, latLng.longitude, venues);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // At most the first 10 after sorting are returned, as a subList view of the result.
        return (venues.size() > 10) ? venues.subList(0, 10) : venues;

    }

    @Deprecated
    public static void sortByDistance(LatLng latLng, List<com.ixvonor.data.Venue> venues) {
        sortByDistance(latLng.latitude, latLng.longitude, venues);
    }

    /**
     * Sorts ascending by getDistance from the point and throws RuntimeException when either
     * compared venue reports a null distance.
     */
    @Deprecated
    public static void sortByDistance(double latitude, double longitude, List<com.ixvonor.data.Venue> venues) {
        Collections.sort(venues, new Comparator<com.ixvonor.data.Venue>() {
            @Override
            public int compare(com.ixvonor.data.Venue v1, com.ixvonor.data.Venue v2) {

                Double leftDistance = v1.getDistance(latitude, longitude);
                Double rightDistance = v2.getDistance(latitude, longitude);

                if ((leftDistance == null) || (rightDistance == null)) {
                    throw new RuntimeException(String.format("null in sort: leftDistance: %.2f, rightDistance: %.2f", leftDistance, rightDistance));
                }

                return leftDistance.compareTo(rightDistance);
            }
        });
    }

}
