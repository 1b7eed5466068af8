/*
 * Carries the venue list and the current venue and sales area ids, along with feature flags, rear
 * menus and per-venue lookups for currency, country, images, sales areas and external links.
 * Service modes and their join records are flat lists rather than maps keyed by Venue. The
 * constructor stores every reference as given and the getters return the same objects, so the maps
 * and lists are shared with whoever built the response.
 */
package com.ixvonor.api.response;

import com.ixvonor.data.AztecSalesArea;
import com.ixvonor.data.Country;
import com.ixvonor.data.Currency;
import com.ixvonor.data.ExternalLink;
import com.ixvonor.data.JoinVenueServiceMode;
import com.ixvonor.data.RearMenu;
import com.ixvonor.data.ServiceMode;
import com.ixvonor.data.Venue;
import com.ixvonor.data.VenueImage;

import java.util.List;
import java.util.Map;

public final class VenuesResponse {

    private final long mCurrentVenueId;
    private final long mCurrentSalesAreaId;
    /**
     * Exposed through isFetchAllVenueData rather than a getter named after the field; that method
     * returns this flag unchanged.
     */
    private final boolean mFilterVenueId;
    private final boolean mLoyaltyEnabled;
    private final boolean mTermsAndConditionsEnabled;
    private final List<RearMenu> mRearMenus;
    private final List<Venue> mVenues;
    /**
     * These four maps are keyed by Venue, so get() relies on Venue's equals and hashCode. A venue
     * with no entry yields null, not an empty list, and the key sets need not match mVenues.
     */
    private final Map<Venue, Currency> mCurrencyMap;
    private final Map<Venue, Country> mCountryMap;
    private final Map<Venue, List<VenueImage>> mVenueImageMap;
    private final Map<Venue, List<AztecSalesArea>> mSalesAreaMap;
    /**
     * Kept as a flat list alongside the JoinVenueServiceMode records rather than grouped per venue
     * like the maps.
     */
    private final List<ServiceMode> mServiceModes;
    private final List<JoinVenueServiceMode> mJoinVenueServiceModes;
    /**
     * Also keyed by Venue, with the same lookup rules as the maps above. Its getter is the only
     * one here not declared final, which has no effect because the class is final.
     */
    private final Map<Venue, List<ExternalLink>> mExternalLinksMap;


    public VenuesResponse(final long currentVenueId,
                          final long currentSalesAreaId,
                          final boolean filterVenueId,
                          final boolean loyaltyEnabled,
                          final boolean termsAndConditionsEnabled,
                          final List<RearMenu> rearMenus,
                          final List<Venue> venues,
                          final Map<Venue, Currency> currencyMap,
                          final Map<Venue, Country> countryMap,
                          final Map<Venue, List<VenueImage>> venueImageMap,
                          final Map<Venue, List<AztecSalesArea>> salesAreaMap,
                          final List<ServiceMode> serviceModes,
                          final List<JoinVenueServiceMode> joinVenueServiceModes,
                          final Map<Venue, List<ExternalLink>> externalLinksMap) {
        mCurrentVenueId = currentVenueId;
        mCurrentSalesAreaId = currentSalesAreaId;
        mFilterVenueId = filterVenueId;
        mLoyaltyEnabled = loyaltyEnabled;
        mTermsAndConditionsEnabled = termsAndConditionsEnabled;
        mRearMenus = rearMenus;
        mVenues = venues;
        mCurrencyMap = currencyMap;
        mCountryMap = countryMap;
        mVenueImageMap = venueImageMap;
        mSalesAreaMap = salesAreaMap;
        mServiceModes = serviceModes;
        mJoinVenueServiceModes = joinVenueServiceModes;
        mExternalLinksMap = externalLinksMap;
    }

    public final long getCurrentVenueId() {
        return mCurrentVenueId;
    }

    public final long getCurrentSalesAreaId() {
        return mCurrentSalesAreaId;
    }

    public final boolean isFetchAllVenueData() {
        return mFilterVenueId;
    }

    public final boolean isLoyaltyEnabled() {
        return mLoyaltyEnabled;
    }

    public final boolean isTermsAndConditionsEnabled() {
        return mTermsAndConditionsEnabled;
    }

    public final List<RearMenu> getRearMenus() {
        return mRearMenus;
    }

    public final List<Venue> getVenues() {
        return mVenues;
    }

    public final Map<Venue, Currency> getCurrencyMap() {
        return mCurrencyMap;
    }

    public final Map<Venue, Country> getCountryMap() {
        return mCountryMap;
    }

    public final Map<Venue, List<VenueImage>> getVenueImageMap() {
        return mVenueImageMap;
    }

    public final Map<Venue, List<AztecSalesArea>> getSalesAreaMap() {
        return mSalesAreaMap;
    }

    public final List<ServiceMode> getServiceModes() {
        return mServiceModes;
    }

    public final List<JoinVenueServiceMode> getJoinVenueServiceModes() {
        return mJoinVenueServiceModes;
    }

    public Map<Venue, List<ExternalLink>> getExternalLinksMap() {
        return mExternalLinksMap;
    }
}
