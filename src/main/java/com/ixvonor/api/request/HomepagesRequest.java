/*
 * Builds a home-page request for one venue and turns the JSON reply into a HomePagesResponse
 * holding the header image and name, the banner list and a HomePage object. The constructor stores
 * the venue id as a string under both venueId and siteId. interpret later parses venueId back from
 * that request data, so every banner and the page carry the same id. Image URLs for the header and
 * each banner are picked for the client's display type through EDisplayType.getFilteredUrl.
 */
package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.HomePagesResponse;
import com.ixvonor.api.util.EDisplayType;
import com.ixvonor.data.Banner;
import com.ixvonor.data.HomePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomepagesRequest extends ApiRequest.Obj<HomePagesResponse, iOrderClient<?>> {

    /** @param pVenueId venue whose home page is requested, sent as both venue and site id */
    public HomepagesRequest (final long pVenueId) {
        super(new HashMap<String, Object>() {{
            put("venueId", Long.toString(pVenueId));
            put("siteId", Long.toString(pVenueId));
        }});

    }

    @Override
    public final HomePagesResponse interpret(final iOrderClient<?> pClient, final JSONObject pJSONObject) throws JSONException {

        final JSONObject menu = pJSONObject.optJSONObject("header");
        // When the header object is absent, the image and name both become empty strings. When it
        // is present, it must contain images and name, or getJSONArray or getString throws
        // JSONException.
        String headerImage = menu != null ? EDisplayType.getFilteredUrl(menu.getJSONArray("images"), pClient.getDisplayType()) : "";
        String headerName = menu != null ? menu.getString("name") : "";

        JSONArray banners = pJSONObject.getJSONArray("banners");

        // The capacity of 5 is only a starting size, and the list grows past it. Every entry of
        // banners is added, with none filtered out.
        List<Banner> validBanners = new ArrayList<>(5);

        // The id is read back from the request data through toString, which works because the
        // constructor stored it with Long.toString.
        long venueId = Long.parseLong(getData().get("venueId").toString());

        HomePage page = new HomePage(venueId, headerImage);

        for (int i = 0; i < banners.length(); i++) {
            JSONObject jsonObject = banners.getJSONObject(i);

            Banner banner = new Banner();
            // Each banner field is required, so one malformed banner throws and fails the whole
            // reply rather than being skipped.
            banner.setId(jsonObject.getLong("id"));
            banner.setTitle(jsonObject.getString("title"));
            banner.setLink(jsonObject.getString("link"));
            banner.setSortOrder(jsonObject.getInt("sortOrder"));
            banner.setImage(EDisplayType.getFilteredUrl(jsonObject.getJSONArray("images"), pClient.getDisplayType()));
            banner.setVenueId(venueId);

            validBanners.add(banner);
        }

        return (new HomePagesResponse (venueId, headerImage, headerName, validBanners, page));
    }

    @Override
    public final String getMethod() {
        return "home";
    }
}
