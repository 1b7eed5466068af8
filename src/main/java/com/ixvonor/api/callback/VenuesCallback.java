/*
 * Replaces the locally stored venue catalogue from a venues response inside one database
 * transaction, but only when the response reports a change. It rewrites service modes, venue
 * links, loyalty and terms flags, and rear menus with their items. For each venue it also rewrites
 * the currency, external links, city, county, country, images and sales areas, and then the venues
 * themselves. When the response carries all venue data, stored rows the response no longer
 * mentions are pruned; otherwise only the current venue's service-mode links are replaced. After
 * the session cache is cleared, onPostProcess decides whether the current venue's rear menu
 * changed, and that flag alone triggers a profile UI refresh after an EventVenuesUpdated is
 * posted.
 */
package com.ixvonor.api.callback;

import android.database.Cursor;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.VenuesResponse;
import com.ixvonor.data.AztecSalesArea;
import com.ixvonor.data.AztecSalesAreaDao;
import com.ixvonor.data.City;
import com.ixvonor.data.Country;
import com.ixvonor.data.County;
import com.ixvonor.data.Currency;
import com.ixvonor.data.ExternalLink;
import com.ixvonor.data.ExternalLinkDao;
import com.ixvonor.data.JoinVenueServiceModeDao;
import com.ixvonor.data.RearMenu;
import com.ixvonor.data.RearMenuDao;
import com.ixvonor.data.RearMenuItem;
import com.ixvonor.data.RearMenuItemDao;
import com.ixvonor.data.Venue;
import com.ixvonor.data.VenueDao;
import com.ixvonor.data.VenueImageDao;
import com.ixvonor.events.EventVenuesUpdated;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.alnomex.profile.ProfileManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class VenuesCallback implements ApiCallback<VenuesResponse> {
	
	@Override
	public void onRequestResult(final iOrderClient client, final ApiResponse response, final VenuesResponse result) {
		// A one-element array lets the anonymous Runnable hand onPostProcess's result back here,
		// since captured locals must be effectively final; it stays false when the response is
		// unchanged.
		final boolean[] isUpdated = new boolean[1];
		// An unchanged response skips all database work but still reaches the event post below.
		if (response.isChanged()) {
			Accessor.getCurrent().getDaoSession().runInTx(new Runnable() {
				@Override
				public void run() {
					// service modes
					client.getDaoSession().getServiceModeDao().deleteAll();
					// Service modes are wiped and reinserted, so the stored set always equals the
					// received list.
					client.getDaoSession().getServiceModeDao().insertInTx(result.getServiceModes());
					
					// A full fetch replaces every venue-service-mode link, while a partial fetch
					// replaces only the current venue's links and leaves other venues' links
					// untouched.
					if (result.isFetchAllVenueData()) {
						client.getDaoSession().getJoinVenueServiceModeDao().deleteAll();
					} else {
						client.getDaoSession().getJoinVenueServiceModeDao().queryBuilder().where(JoinVenueServiceModeDao.Properties.VenueId.eq(result.getCurrentVenueId())).buildDelete().executeDeleteWithoutDetachingEntities();
					}
					client.getDaoSession().getJoinVenueServiceModeDao().insertInTx(result.getJoinVenueServiceModes());
					
					// preferences
					client.getPreferences().setSupportsLoyalty(result.isLoyaltyEnabled());
					client.getPreferences().setHasTermsConditions(result.isTermsAndConditionsEnabled());
					
					// rear menus
					List<Long> rearMenuIds = new ArrayList<Long>(result.getRearMenus().size());
					// insertOrReplace upserts by key, so menus already stored are overwritten
					// rather than duplicated.
					client.getDaoSession().getRearMenuDao().insertOrReplaceInTx(result.getRearMenus());
					for (RearMenu item : result.getRearMenus()) {
						rearMenuIds.add(item.getId());
						List<Long> rearMenuItemIds = new ArrayList<Long>(item.getRearMenuItems().size());
						for (RearMenuItem menuItem : item.getRearMenuItems()) {
							rearMenuItemIds.add(menuItem.getId());
						}
						// delete any items of this rear menu that were not just received
						client.getDaoSession().getRearMenuItemDao().insertOrReplaceInTx(item.getRearMenuItems());
						// For example, stored items 1, 2 and 3 of this menu with 2 and 3 received
						// leaves only 2 and 3; the upsert must come first so the delete compares
						// against what was just written.
						client.getDaoSession().getRearMenuItemDao().queryBuilder().where(RearMenuItemDao.Properties.Id.notIn(rearMenuItemIds),
								RearMenuItemDao.Properties.RearMenuId.eq(item.getId())
								).buildDelete().executeDeleteWithoutDetachingEntities();
					}
					
					// delete any rear menus that don't match those just received if all venue data is coming
					if (result.isFetchAllVenueData()) { // delete unnecessary rear menus
						// A partial fetch does not list every valid menu, so pruning there would
						// drop menus still used by other venues.
						client.getDaoSession().getRearMenuDao().queryBuilder().where(RearMenuDao.Properties.Id.notIn(rearMenuIds)).buildDelete().executeDeleteWithoutDetachingEntities();
					}
					
					// venues
					List<Long> venueIds = new ArrayList<Long>(result.getVenues().size());
					// Distinct location keys of the received venues, kept for pruning stale
					// countries, counties and cities after a full fetch; the contains checks below
					// keep each key once.
					List<String> countryIds = new ArrayList<String>();
					List<String> countyIds = new ArrayList<String>();
					List<String> cityIds = new ArrayList<String>();
					Currency currency;
					for (Venue item : result.getVenues()) {
						venueIds.add(item.getId());
						
						if (!countryIds.contains(item.getCountryCode())) {
							countryIds.add(item.getCountryCode());
						}
						
						if (!countyIds.contains(item.getCounty())) {
							countyIds.add(item.getCounty());
						}
						
						if (!cityIds.contains(item.getCity())) {
							cityIds.add(item.getCity());
						}

						// Currency -----------------------------------------------------------------------
						currency = result.getCurrencyMap().get(item);
						client.getDaoSession().getCurrencyDao().insertOrReplaceInTx(currency);
						// --------------------------------------------------------------------------------
						
						// ExternalLinks ------------------------------------------------------------------
						List<ExternalLink> newLinks = new ArrayList<ExternalLink>();
						// A missing map or a venue absent from it leaves newLinks empty, so the
						// venue's stored links are simply cleared.
						if (result.getExternalLinksMap() != null
								&& result.getExternalLinksMap().containsKey(item)) {
							newLinks.addAll(result.getExternalLinksMap().get(item));
						}
						
						if (client.getDaoSession().getExternalLinkDao() != null) {
							List<ExternalLink> oldLinks = client.getDaoSession().getExternalLinkDao()
									.queryBuilder().where(ExternalLinkDao.Properties.VenueId.eq(item.getId())).list();
							client.getDaoSession().getExternalLinkDao().deleteInTx(oldLinks);
							client.getDaoSession().getExternalLinkDao().insertOrReplaceInTx(newLinks);
						}
						// --------------------------------------------------------------------------------
						
						// City ---------------------------------------------------------------------------
						City city = new City(item.getCity());
						client.getDaoSession().getCityDao().insertOrReplaceInTx(city);
						// --------------------------------------------------------------------------------
						
						// County -------------------------------------------------------------------------
						County county = new County(item.getCounty());
						client.getDaoSession().getCountyDao().insertOrReplaceInTx(county);
						// --------------------------------------------------------------------------------
						
						// Country ------------------------------------------------------------------------
						Country country = result.getCountryMap().get(item);
						
						client.getDaoSession().getCountryDao().insertOrReplace(country);
						// --------------------------------------------------------------------------------
						
						// Images ------------------------------------------------------------------------
						client.getDaoSession().getVenueImageDao().queryBuilder().where(VenueImageDao.Properties.VenueId.eq(item.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
						client.getDaoSession().getVenueImageDao().insertOrReplaceInTx(result.getVenueImageMap().get(item));
						// --------------------------------------------------------------------------------
						
						// SalesAreas ------------------------------------------------------------------------
						List<AztecSalesArea> areasToDelete = client.getDaoSession().getAztecSalesAreaDao().queryBuilder().where(AztecSalesAreaDao.Properties.VenueId.eq(item.getId())).list();
						
						// The sales area in use is taken off the delete list, so it survives even
						// if the response omits it; walking backwards keeps indices valid while
						// removing.
						if (item.getId() == result.getCurrentVenueId()) { // if it's the current venue being updated, keep its current sales area
							for (int i = areasToDelete.size() - 1; i >= 0; i--) {
								if (areasToDelete.get(i).getId() == result.getCurrentSalesAreaId()) {
									areasToDelete.remove(i);
								}
							}
						}
						
						client.getDaoSession().getAztecSalesAreaDao().deleteInTx(areasToDelete);
						client.getDaoSession().getAztecSalesAreaDao().insertOrReplaceInTx(result.getSalesAreaMap().get(item));
						// --------------------------------------------------------------------------------
					}
					// Venues are upserted after all their dependent rows have been written in the
					// loop above.
					client.getDaoSession().getVenueDao().insertOrReplaceInTx(result.getVenues());
					
					if (result.isFetchAllVenueData()) { // only clear out old ones if all venues have been updated.
						// Stored ids are read through a raw cursor and compared with venueIds; for
						// example, stored 1, 2 and 5 with 1 and 2 received deletes venue 5.
						List<Long> venuesToDelete = new ArrayList<Long>();
						// go through the stored venues, collecting the ids of those not just received
						Cursor c = client.getDaoSession().getDatabase().rawQuery("SELECT " + VenueDao.Properties.Id.columnName + " FROM VENUE", null);
						if (c.moveToFirst()) {
							while (!c.isAfterLast()) {
								long id = c.getLong(c.getColumnIndex(VenueDao.Properties.Id.columnName));
								if (!venueIds.contains(id)) {
									venuesToDelete.add(id);
								}
								
								c.moveToNext();
							}
						}
						// The cursor is closed on every path, including an empty table where
						// moveToFirst fails.
						c.close();
						
						// Delete unnecessary venues
						client.getDaoSession().getVenueDao().queryBuilder().where(VenueDao.Properties.Id.in(venuesToDelete)).buildDelete().executeDeleteWithoutDetachingEntities();
						
						// Delete unnecessary Countries
						List<Country> countriesToRemove = Accessor.getCurrent().getDaoSession().getCountryDao().loadAll();
						// countries, counties and cities still used by a received venue are kept, so they are taken off these lists
						List<County> countiesToRemove = Accessor.getCurrent().getDaoSession().getCountyDao().loadAll();
						List<City> citiesToRemove = Accessor.getCurrent().getDaoSession().getCityDao().loadAll();
						
						// Loop through backwards
						for (int i = countriesToRemove.size() - 1; i >= 0; i--) {
							if (countryIds.contains(countriesToRemove.get(i).getCountryCode())) {
								countriesToRemove.remove(i);
							}
						}
						for (int i = countiesToRemove.size() - 1; i >= 0; i--) {
							if (countyIds.contains(countiesToRemove.get(i).getCounty())) {
								countiesToRemove.remove(i);
							}
						}
						for (int i = citiesToRemove.size() - 1; i >= 0; i--) {
							if (cityIds.contains(citiesToRemove.get(i).getCity())) {
								citiesToRemove.remove(i);
							}
						}
						
						// Only location rows no received venue references are deleted.
						client.getDaoSession().getCountryDao().deleteInTx(countriesToRemove);
						client.getDaoSession().getCountyDao().deleteInTx(countiesToRemove);
						client.getDaoSession().getCityDao().deleteInTx(citiesToRemove);
					}
					
					// Clearing the identity cache makes later loads through this session return
					// the rows just written rather than stale cached entities.
					client.getDaoSession().clear();
					
					// For any post-processing after the update transaction
					isUpdated[0] = onPostProcess(client, result, response);
				}
			});
		}
		
		// The event carries whether the data changed and is posted even when nothing was written.
		EventBus.getDefault().post(new EventVenuesUpdated(response.isChanged()));
		
		// Runs after the transaction, and only when onPostProcess reported a changed rear menu.
		if (isUpdated[0]) {
			ProfileManager.getInstance().updateProfileUI();
		}
	}
	
	/**
	 * Failures are ignored and no event is posted.
	 */
	@Override
	public void onRequestFailed(JSONObject responseData, ApiError error) {
	}

	/**
	 * Matches a received rear menu against the current venue's stored rear menu id. Then, only for
	 * a partial fetch of one venue, it copies that venue's rear menu id onto the current venue. It
	 * returns true when getRearMenu afterwards gives null or a different id than the match, and
	 * otherwise attaches the received menu. It returns false for full fetches or when no menu
	 * matched. It finally refreshes StyleHelper's venue, country, county and city data.
	 */
	protected final boolean onPostProcess(iOrderClient client, VenuesResponse result, ApiResponse response) {
		RearMenu currentRearMenu = null;
		// With no current venue or no match, currentRearMenu stays null; if several menus match,
		// the last one wins.
		for (RearMenu item : result.getRearMenus()) {
			if (Accessor.getCurrent().getCurrentVenue() != null && item.getId().longValue() == Accessor.getCurrent().getCurrentVenue().getRearMenuId()) {
				currentRearMenu = item;
			}
		}
		
		List<Long> venueIds = new ArrayList<Long>(result.getVenues().size());
		for (Venue item : result.getVenues()) {
			if (Accessor.getCurrent().getCurrentVenue() != null) {
				item.getId().longValue();
				Accessor.getCurrent().getCurrentVenue().getId().longValue();
			}
			
			venueIds.add(item.getId());
		}
		
		boolean menuUpdated = false;
		// Only a partial fetch returning exactly one venue is treated as an update of the current
		// venue.
		if (!result.isFetchAllVenueData() && venueIds.size() == 1) { // for update the current venue we can do some more work
			Accessor.getCurrent().getCurrentVenue().setRearMenuId(result.getVenues().get(0).getRearMenuId());
			
			if (currentRearMenu != null) {
				RearMenu receivedRearMenu = Accessor.getCurrent().getCurrentVenue().getRearMenu();
				
				if (receivedRearMenu == null || !currentRearMenu.getId().equals(receivedRearMenu.getId())) {
					// the rear menu for the venue has changed
					menuUpdated = true;
				} else {
					Accessor.getCurrent().getCurrentVenue().setRearMenu(currentRearMenu);
				}
			}
		}

		// apply sort order
		StyleHelper.getInstance().getAllVenues();
		List<Country> sortedCountries = StyleHelper.getInstance().getSortedCountres(Accessor.getCurrent().getDaoSession().getCountryDao());
		for (Country country : sortedCountries) {
			// The grouping setting is passed as 1 when enabled and 0 otherwise.
			applySortOrderToVenues(country, StyleHelper.getInstance().getVenuesUseGrouping() ? 1 : 0);
		}
		
		StyleHelper.getInstance().getAllCounties();
		StyleHelper.getInstance().getAllCities();
		
		return menuUpdated;
	}
	
	private static final void applySortOrderToVenues(Country country, int useGroupingVal) {}
}
