/*
 * Requests the venue list, optionally narrowed to one venue, and parses the reply into a
 * VenuesResponse. interpret first reads the top-level flags, rear menus and service modes. It then
 * walks the "venues" array, building a Venue for each entry whose address location has both
 * coordinates, and collects that venue's currency, country, images, sales areas and external links
 * into maps keyed by the Venue. The static helpers each read one field, with a null or numeric
 * default when it is absent. The current venue and sales area ids given to the constructor pass
 * unchanged into the response, together with whether the request was unfiltered.
 */
package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.VenuesResponse;
import com.ixvonor.data.AztecSalesArea;
import com.ixvonor.data.Country;
import com.ixvonor.data.Currency;
import com.ixvonor.data.ExternalLink;
import com.ixvonor.data.JoinVenueServiceMode;
import com.ixvonor.data.RearMenu;
import com.ixvonor.data.RearMenuItem;
import com.ixvonor.data.ServiceMode;
import com.ixvonor.data.Venue;
import com.ixvonor.data.VenueImage;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenuesRequest extends ApiRequest.Obj<VenuesResponse, iOrderClient<?>> {
	
	/**
	 * Sentinel meaning no venue filter: the three-argument constructor puts no venue or site id in
	 * the data for it, and getVenueId returns it when "venueId" is absent.
	 */
	public static final long FILTER_VENUE_ID = -1L;
	
	/**
	 * Returned by parseDistanceTolerance when a location has no usable "distanceTolerance", e.g. a
	 * missing key gives 25.
	 */
	public static final int DEFAULT_DISTANCE_TOLERANCE_METERS = 25;
	
	/**
	 * Given to every AztecSalesArea built in interpret as its wait time, since none is read from
	 * the reply.
	 */
	public static final int DEFAULT_WAIT_TIME = 20;
	
	/**
	 * These ids are only echoed into the VenuesResponse and never enter the request data.
	 */
	private final long mCurrentVenueId;
	private final long mCurrentSalesAreaId;
	
	/**
	 * Leaves the data empty, so getVenueId falls back to FILTER_VENUE_ID and isFilterVenueId is
	 * true.
	 */
	public VenuesRequest(long currentVenueId, long currentSalesAreaId) {
		super(new HashMap<String, Object>() {
			{}
		});
		mCurrentVenueId = currentVenueId;
		mCurrentSalesAreaId = currentSalesAreaId;
	}

	public VenuesRequest(final long pVenueId, long currentVenueId, long currentSalesAreaId) {
		super(new HashMap<String, Object>() {
			{
				// The same id goes under both "venueId" and "siteId"; passing FILTER_VENUE_ID
				// gives the same empty data as the two-argument constructor.
				if(pVenueId != FILTER_VENUE_ID) {
					put("venueId", pVenueId);
					put("siteId", pVenueId);
				}
			}
		});
		mCurrentVenueId = currentVenueId;
		mCurrentSalesAreaId = currentSalesAreaId;
	}

	@Override
	public final VenuesResponse interpret(iOrderClient<?> client, JSONObject object) throws JSONException { // $codepro.audit.disable numericLiterals, methodLength
		boolean supportsLoyalty = Util.getBool(object, "supportsLoyalty");
		boolean hasTerms = Util.getBool(object, "hasTerms");
		List<RearMenu> rearMenuList = new ArrayList<RearMenu>();
		// Parse and build rearMenu's and rearMenuItem's
		if(object.has("rearMenu")) {
			JSONArray rearMenus = object.getJSONArray("rearMenu");
			for(int i = 0, n = rearMenus.length(); i < n; i++) {
				JSONObject rearMenuObj = rearMenus.getJSONObject(i);
				// Each menu starts with an empty item list that the inner loop fills, and every
				// item records this menu's id as its parent.
				RearMenu rearMenu = new RearMenu(rearMenuObj.getLong("id"), new ArrayList<RearMenuItem>());

				JSONArray menu = rearMenuObj.getJSONArray("menu");
				for(int x = 0, z = menu.length(); x < z; x++) {
					JSONObject rearMenuItemObj = menu.getJSONObject(x);

					JSONObject iconObj = rearMenuItemObj.getJSONObject("icon");
					// The icon URL is read under the client's display type name in lower case, so
					// the icon object needs a key matching that name. "url" is optional, and
					// optString does not throw when it is missing, while the other item fields are
					// required.
					RearMenuItem rearMenuItem = new RearMenuItem(rearMenuItemObj.getLong("id"), rearMenuItemObj.getInt("index"), rearMenuItemObj.optString("url"), rearMenuItemObj.getString("title"), rearMenuItemObj.getString("item"), Util.getBool(rearMenuItemObj, "visible"), Util.getBool(rearMenuItemObj, "requireLogin"), iconObj.getString(client.getDisplayType().toString().toLowerCase()), iconObj.getString("selected"), rearMenu.getId());

					rearMenu.getRearMenuItems().add(rearMenuItem);
				}
				rearMenuList.add(rearMenu);
			}
		}
		/**
		 * Service mode names are dynamic, parsed from the response
		 */
		List<ServiceMode> service_modes = new ArrayList<ServiceMode>();
		// Any failure here, such as an entry without "label", is printed and swallowed, so the
		// modes read before the bad entry are kept and that entry and all later ones are dropped.
		try {
			if(object.has("services")) {
				JSONArray serviceModesArray = object.getJSONArray("services");
				for(int i = 0; (i < serviceModesArray.length()); i++) {
					JSONObject pJsonObject = serviceModesArray.getJSONObject(i);
					service_modes.add(new ServiceMode(pJsonObject.getLong("id"), pJsonObject.getString("name"), pJsonObject.getString("label")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Parse venues
		List<JoinVenueServiceMode> jServiceModes = new ArrayList<JoinVenueServiceMode>();
		List<Venue> venues = new ArrayList<Venue>();
		// Side data is keyed by the Venue object itself, so lookups in these HashMaps depend on
		// Venue's equals and hashCode.
		Map<Venue, Currency> venueCurrencies = new HashMap<Venue, Currency>();
		Map<Venue, Country> venueCountries = new HashMap<Venue, Country>();
		Map<Venue, List<VenueImage>> venueImages = new HashMap<Venue, List<VenueImage>>();
		Map<Venue, List<AztecSalesArea>> venueSalesAreas = new HashMap<Venue, List<AztecSalesArea>>();
		Map<Venue, List<ExternalLink>> externalLinks = new HashMap<Venue, List<ExternalLink>>();
		// When "venues" is missing or not an array, all lists and maps stay empty and the response
		// still carries the flags, menus and service modes.
		if(isParseVenues(object)) {
			JSONArray venueObjects = object.getJSONArray("venues");
			for(int i = 0; (i < venueObjects.length()); i++) {
				JSONObject venueObject = venueObjects.getJSONObject(i);
				// Entries lacking a coordinate are skipped. An entry lacking "address" or
				// "location" throws out of isVenueDataValid and ends the whole parse.
				if(isVenueDataValid(venueObject)) {
					long venueId = venueObject.getLong("id");
					// Parse Venue
					Venue venue = new Venue();
					venue.setId(venueId);
					venue.setName(venueObject.getString("name"));
					venue.setAboutText(venueObject.getString("about"));
					// Null when absent, whereas the getString calls around it throw on a missing
					// key.
					venue.setVenueRef(venueObject.optString("venueRef", null));
					venue.setManager(venueObject.getString("manager"));
					venue.setCanOrder(Util.getBool(venueObject, "venueCanOrder"));

					// Record service modes for this venue
					if(venueObject.has("services")) {
						JSONArray servicesModesArray = venueObject.getJSONArray("services");
						for(int x = 0; (x < servicesModesArray.length()); x++) {
							long jServiceMode = servicesModesArray.getLong(x);
							jServiceModes.add(new JoinVenueServiceMode(null, venueId, jServiceMode));
						}
					}

					// canPlaceOrders.
					if(venueObject.has("canPlaceOrder") && venueObject.get("canPlaceOrder") instanceof Integer) {
						venue.setCanPlaceOrder(venueObject.getInt("canPlaceOrder"));
					} else {
						venue.setCanPlaceOrder(1);
					}
					// isComingSoon
					venue.setIsComingSoon(Util.getBool(venueObject, "comingSoon"));
					// Home page defaults to the venue's own id.
					venue.setHomePageId(venue.getId());
					// optLong yields 0 for a value it cannot read as a number, so only a positive
					// id reaches setFlypaySiteId.
					if(venueObject.has("flypaySiteId")) {
						long currentSiteId = venueObject.optLong("flypaySiteId");
						if(currentSiteId > 0) {
							venue.setFlypaySiteId(new Long(currentSiteId));
						}
					}

					// Record logo, marker and image URI's
					venue.setThumbnailURL(getThumbnail(venueObject));
					venue.setMarkerUrl(venueObject.optString("markerUrl", null));
					venue.setComingSoonMarkerUrl(venueObject.optString("comingSoonMarkerUrl", null));
					venue.setDisplayImageURL(getDisplayImageURL(venueObject));

					// Set RearMenu Id
					venue.setRearMenuId(getRearMenuId(venueObject));

					// Record social data
					if(isSociable(venueObject)) {
						JSONObject social = venueObject.getJSONObject("social");
						venue.setFacebook(getFacebook(social));
						venue.setTwitter(getTwitter(social));
						venue.setInstagram(getInstagram(social));
						venue.setSnapchat(getSnapchat(social));
					}

					// Record contact details against Venue
					JSONObject contactDetails = venueObject.getJSONObject("contactDetails");
					venue.setEmail(contactDetails.getString("email"));
					venue.setTelephone(contactDetails.getString("telephone"));
					venue.setWebsite(contactDetails.getString("website"));

					// Null when "currency" or its code is absent or empty.
					venue.setCurrencyCode(getCurrencyCode(venueObject));

					venue.setLocale(getLocale(venueObject));

					// Record address details against Venue
					if(isAddressFieldParent(venueObject)) {
						JSONObject address = venueObject.getJSONObject("address");
						JSONObject location = address.getJSONObject("location");
						venue.setLongitude(parseCoordinate(location, "longitude"));
						venue.setLatitude(parseCoordinate(location, "latitude"));
						venue.setDistanceTolerance(parseDistanceTolerance(location, "distanceTolerance"));
						venue.setAddressLine1(address.getString("line1"));
						venue.setAddressLine2(address.getString("line2"));
						venue.setAddressLine3(address.getString("line3"));
						venue.setCity(getTown(address));
						venue.setCounty(getCounty(address));
						venue.setPostcode(address.getString("postcode"));
						venue.setCountryCode(getCountryCode(address));
					}

					// Add newly created Venue to List
					venues.add(venue);

					// Record currency details
					JSONObject currency = venueObject.getJSONObject("currency");
					// Unlike getCurrencyCode, this requires "currency" and all three of its keys.
					venueCurrencies.put(venue, new Currency(currency.getString("currencyCode"), currency.getString("countryCode"), currency.getString("symbol")));

					// Record country details
					JSONObject countryDetails = venueObject.getJSONObject("address").getJSONObject("country");
					// Requires a country object even though getCountryCode tolerates its absence;
					// the third argument is always 0.
					venueCountries.put(venue, new Country(countryDetails.getString("code"), countryDetails.getString("name"), 0));

					// Record display images
					List<VenueImage> images = new ArrayList<VenueImage>(3);
					JSONArray displayImages = venueObject.getJSONArray("displayImages");
					for(int j = 0, displayImagesLength = displayImages.length(); j < displayImagesLength; j++) {
						JSONObject image = displayImages.getJSONObject(j);
						images.add(getVenueImage(image, venue.getId()));
					}
					venueImages.put(venue, images);

					// Record Aztec sales areas
					List<AztecSalesArea> aztecSalesAreasList = new ArrayList<AztecSalesArea>(3);
					// "salesArea" is required, and each area takes DEFAULT_WAIT_TIME and the
					// venue's id.
					JSONArray aztecSalesAreas = venueObject.getJSONArray("salesArea");
					for(int j = 0, salesAreasLength = aztecSalesAreas.length(); j < salesAreasLength; j++) {
						JSONObject salesAreaObject = aztecSalesAreas.getJSONObject(j);
						aztecSalesAreasList.add(new AztecSalesArea(salesAreaObject.getLong("id"), salesAreaObject.getString("name"), salesAreaObject.getString("friendly"), DEFAULT_WAIT_TIME, venue.getId()));
					}
					venueSalesAreas.put(venue, aztecSalesAreasList);

					// Only venues with an "externalLinks" key get a map entry. When every link
					// lacks type, name or url, an empty list is stored.
					if(venueObject.has("externalLinks")) {
						// If there are any external links, add them
						List<ExternalLink> externalLinksList = new ArrayList<ExternalLink>();
						JSONArray externalLinksArray = venueObject.getJSONArray("externalLinks");
						for(int jj = 0, externalLinksLength = externalLinksArray.length(); jj < externalLinksLength; jj++) {
							JSONObject externalLinkObject = externalLinksArray.getJSONObject(jj);
							// Make sure the external link object is not empty
							boolean isValid = externalLinkObject.has("type") && externalLinkObject.has("name") && externalLinkObject.has("url");
							if(isValid) {
								externalLinksList.add(new ExternalLink(null, venue.getId(), externalLinkObject.getString("type"), externalLinkObject.getString("name"), externalLinkObject.getString("url")));
							}
						}
						externalLinks.put(venue, externalLinksList);
					}

				}
			}
		}
		// isFilterVenueId comes from the request data, not the reply.
		return new VenuesResponse(getCurrentVenueId(), getCurrentSalesAreaId(), isFilterVenueId(), supportsLoyalty, hasTerms, rearMenuList, venues, venueCurrencies, venueCountries, venueImages, venueSalesAreas, service_modes, jServiceModes, externalLinks);
	}

	public static final VenueImage getVenueImage(final JSONObject image, final long venueId) throws JSONException {
		return new VenueImage(image.getLong("id"), image.getString("url"), venueId);
	}

	public static final boolean isParseVenues(final JSONObject object) throws JSONException {
		return object.has("venues") && object.get("venues") instanceof JSONArray;
	}

	/**
	 * A venue is only valid when its address location has both a longitude
	 * and a latitude.
	 */
	public static final boolean isVenueDataValid(final JSONObject venue) throws JSONException {
		// getJSONObject throws when address or location is missing, so for such entries this
		// method throws instead of returning false.
		JSONObject venueLoccheck = venue.getJSONObject("address").getJSONObject("location");
		return venueLoccheck.has("longitude") && venueLoccheck.has("latitude");
	}

	public static final String getThumbnail(final JSONObject venue) throws JSONException {
		return venue.has("thumbNail") ? venue.getString("thumbNail") : null;
	}

	public static final String getDisplayImageURL(final JSONObject venue) throws JSONException {
		return venue.has("displayImage") ? venue.getString("displayImage") : null;
	}

	public static final long getRearMenuId(final JSONObject venue) throws JSONException {
		return venue.has("rearMenuId") ? venue.getLong("rearMenuId") : 0;
	}

	public static final boolean isSociable(final JSONObject venue) throws JSONException {
		return venue.has("social") && venue.get("social") instanceof JSONObject;
	}

	public static final String getFacebook(final JSONObject social) throws JSONException {
		return social.has("facebook") ? social.getString("facebook") : null;
	}

	public static final String getTwitter(final JSONObject social) throws JSONException {
		return social.has("twitter") ? social.getString("twitter") : null;
	}

	public static final String getInstagram(final JSONObject social) throws JSONException {
		return social.has("instagram") ? social.getString("instagram") : null;
	}

	public static final String getSnapchat(final JSONObject social) throws JSONException {
		return social.has("snapchat") ? social.getString("snapchat") : null;
	}

	public static final String getCurrencyCode(final JSONObject venue) throws JSONException {
		if(venue.has("currency")) {
			JSONObject currency = venue.getJSONObject("currency");
			// A code that is present but empty counts as absent and yields null.
			if(currency.has("currencyCode") && !currency.getString("currencyCode").equalsIgnoreCase("")) {
				return currency.getString("currencyCode");
			}
		}
		return null;
	}

	public static final String getLocale(final JSONObject venue) throws JSONException {
		// Like getCurrencyCode, an empty locale counts as absent.
		if(venue.has("locale") && !venue.getString("locale").equalsIgnoreCase("")) {
			return venue.getString("locale");
		}
		return null;
	}

	public static final boolean isAddressFieldParent(final JSONObject venue) throws JSONException {
		return venue.has("address") && venue.get("address") instanceof JSONObject;
	}

	public static final double parseCoordinate(final JSONObject hasCoordinate, final String coordinateKey) {
		// optDouble returns the default when the key is missing or its value is not numeric, e.g.
		// "abc" gives 0.0.
		return hasCoordinate.optDouble(coordinateKey, 0.0d);
	}

	public static final int parseDistanceTolerance(final JSONObject location, final String toleranceKey) {
		return location.optInt(toleranceKey, DEFAULT_DISTANCE_TOLERANCE_METERS);
	}

	public static final String getTown(final JSONObject address) throws JSONException {
		return address.has("town") ? address.getString("town") : null;
	}

	public static final String getCounty(final JSONObject address) throws JSONException {
		return address.has("county") ? address.getString("county") : null;
	}

	public static final String getCountryCode(final JSONObject address) throws JSONException {
		if(address.has("country")) {
			JSONObject country = address.getJSONObject("country");
			// Only a string code is returned; a numeric code yields null.
			if(country.has("code") && country.get("code") instanceof String) {
				return country.getString("code");
			}
		}
		return null;
	}

	@Override
	public String getMethod()
    {
    	return "venues";
    }

	public final long getVenueId() {
		// The stored value is a boxed long from the constructor, so it is read through toString
		// and parsed, e.g. 42L becomes "42" and then 42.
		return getData().containsKey("venueId") ? Long.parseLong(getData().get("venueId").toString()) : FILTER_VENUE_ID;
	}
	public final boolean isFilterVenueId() {
		return getVenueId() == FILTER_VENUE_ID;
	}

	private final long getCurrentVenueId() {
		return mCurrentVenueId;
	}

	private final long getCurrentSalesAreaId() {
		return mCurrentSalesAreaId;
	}
	
}
