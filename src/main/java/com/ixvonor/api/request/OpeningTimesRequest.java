/*
 * Builds the openingTimes call for one venue and turns each row of the reply's "openingTimes"
 * array into an OpeningTime, tagged with that venue's id and kept in reply order.
 */
package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.OpeningTime;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OpeningTimesRequest extends ApiRequest.Obj<List<OpeningTime>, iOrderClient<?>> {

    public OpeningTimesRequest(final long pVenueId) {
        super(new HashMap<String, Object>() {{
            put("venueId", pVenueId);
            put("siteId", pVenueId);
        }});
    }

    @Override
    public final List<OpeningTime> interpret(final iOrderClient<?> pClient, final JSONObject pJSONObject) throws JSONException {
        // The venue id comes from the request data, not the reply. It was stored as a long, so
        // toString then parseLong gives the same number; for example, 42L becomes "42" and then
        // 42.
        final long venueId = Long.parseLong(getData().get("venueId").toString());
        final JSONArray rows = pJSONObject.getJSONArray("openingTimes");
        final List<OpeningTime> openingTimes = new ArrayList<>(rows.length());
        for (int i = 0; i < rows.length(); i++) {
            final JSONObject row = rows.getJSONObject(i);
            final OpeningTime openingTime = new OpeningTime();
            // The fields id, label, shortLabel, openingTime and closingTime are required: if one
            // is missing, getLong or getString throws and the whole list is lost. Only
            // specialDateTitle has a fallback, an empty string.
            openingTime.setId(row.getLong("id"));
            openingTime.setLabel(row.getString("label"));
            openingTime.setShortLabel(row.getString("shortLabel"));
            openingTime.setOpeningTime(row.getString("openingTime"));
            openingTime.setClosingTime(row.getString("closingTime"));
            openingTime.setIsClosed(Util.getBool(row, "closed"));
            openingTime.setIsSpecial(Util.getBool(row, "specialDate"));
            openingTime.setSpecialLabel(row.optString("specialDateTitle", ""));
            openingTime.setVenueId(venueId);
            openingTimes.add(openingTime);
        }
        return openingTimes;
    }

    @Override
    public final String getMethod() {
        return "openingTimes";
    }
}
