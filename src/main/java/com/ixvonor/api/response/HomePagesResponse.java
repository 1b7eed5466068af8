/*
 * Holds a venue's home page content: a header URL and name, a banner list and a HomePage object.
 */
package com.ixvonor.api.response;

import com.ixvonor.data.Banner;
import com.ixvonor.data.HomePage;

import java.util.List;

public final class HomePagesResponse {

    private final long mVenueId;
    private final String mHeaderUrl;
    /**
     * Filled from the constructor's headerText parameter, so the field and the parameter hold the
     * same value under different names.
     */
    private final String mHeaderName;
    private final List<Banner> mBanners;
    private final HomePage mHomePage;

    public HomePagesResponse(final long venueId,
                             final String headerUrl,
                             final String headerText,
                             final List<Banner> banners,
                             final HomePage homePage) {
        mVenueId = venueId;
        mHeaderUrl = headerUrl;
        mHeaderName = headerText;
        mBanners = banners;
        mHomePage = homePage;
    }

    /**
     * Only a null URL makes this return false; an empty string still counts as a supported header
     * and returns true.
     */
    public final boolean isHeaderSupported() {
        return getHeaderUrl() != null;
    }

    public final long getVenueId() {
        return mVenueId;
    }

    public final String getHeaderUrl() {
        return mHeaderUrl;
    }

    public final String getHeaderName() {
        return mHeaderName;
    }

    public final List<Banner> getBanners() {
        return mBanners;
    }

    public final HomePage getHomePage() {
        return mHomePage;
    }
}
