/*
 * Stores a venue's home page and banners from the server response in one transaction. Banner ids
 * are gathered first so that banners of this venue missing from the response can be deleted before
 * the new ones are written. The current venue cache is cleared so that later reads pick up the
 * updated data.
 */
package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.HomePagesResponse;
import com.ixvonor.data.Banner;
import com.ixvonor.data.BannerDao;
import com.ixvonor.data.HomePage;
import com.ixvonor.data.Venue;
import com.ixvonor.data.VenueDao;
import com.obtavo.model.Accessor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomepagesCallback implements ApiCallback<HomePagesResponse> {

    @Override
    public void onRequestResult(final iOrderClient orderClient, ApiResponse response, final HomePagesResponse homePagesResponse) {
        // The 5 is only an initial capacity; any number of banner ids is collected.
        final List<Long> bannerIds = new ArrayList<>(5);

        for (Banner banner : homePagesResponse.getBanners())
            bannerIds.add(banner.getId());

        Accessor.getCurrent().getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                VenueDao venueDao = orderClient.getDaoSession().getVenueDao();
                Venue venue = venueDao.loadByRowId(homePagesResponse.getVenueId());

                Accessor.getCurrent().getDaoSession().getHomePageDao().insertOrReplace(homePagesResponse.getHomePage());
                venueDao.update(venue);
                Accessor.getCurrent().clearCurrentVenueCache();

                BannerDao bannerDao = orderClient.getDaoSession().getBannerDao();
                // When banners are present, only this venue's banners absent from the response are
                // deleted, and the rest are then inserted or replaced. For example, stored ids 1,
                // 2, 3 with response ids 2, 4 leave 2 and 4. An empty banner list removes all of
                // the venue's banners instead.
                if (!homePagesResponse.getBanners().isEmpty()) {
                    bannerDao.queryBuilder().where(BannerDao.Properties.Id.notIn(bannerIds), BannerDao.Properties.VenueId.eq(homePagesResponse.getVenueId())).buildDelete().executeDeleteWithoutDetachingEntities();
                    bannerDao.insertOrReplaceInTx(homePagesResponse.getBanners());
                } else {
                    bannerDao.queryBuilder().where(BannerDao.Properties.VenueId.eq(homePagesResponse.getVenueId())).buildDelete().executeDeleteWithoutDetachingEntities();
                }

                orderClient.getDaoSession().getHomePageDao().insertOrReplaceInTx(new HomePage[]{homePagesResponse.getHomePage()});
            }
        });
    }

    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {

    }
}
