/*
 * Requests a venue's offers and converts each JSON entry into an Offer. interpret walks the offers
 * array and calls onCreateOffer, which returns null when any field fails to read or parse. Those
 * nulls are dropped, so one bad offer removes only itself. The venue id is parsed back from the
 * request data. Dates use the shared yyyy-MM-dd format, and isDefinePlatform returns false for
 * this request.
 */
package com.ixvonor.api.request;

import android.util.Log;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.Offer;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersRequest extends ApiRequest.Obj<List<Offer>,iOrderClient<?>> {
    /**
     * Shared by getStartDate and getEndDate, and parses dates with day precision in an English
     * locale.
     */
    public static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public OffersRequest (final long pVenueId) {
        super(new HashMap<String, Object> () {{
            put("venueId",pVenueId);
            put("siteId", pVenueId);
        }});
    }

    @Override
    public List<Offer> interpret (iOrderClient<?> pClient, JSONObject pJSONObject) throws JSONException {

        List<Offer> offers = new ArrayList<> ();
        // The offers array itself is required, so a missing array throws JSONException out of
        // interpret. Only individual entries are tolerated.
        JSONArray aJSONArray = pJSONObject.getJSONArray("offers");
        for (int i = 0; i < aJSONArray.length (); ++i) {
            final Offer offer = onCreateOffer (aJSONArray.getJSONObject (i),getVenueId());
            if (offer != null) {
                offers.add(offer);
            }
        }
        return (offers);
    }

    private Offer onCreateOffer(final JSONObject pJSONObject, final long pVenueId) {

        Offer offer = new Offer ();

        try {
            // Logs each raw offer object before parsing.
            Log.d("TXD/API",""+pJSONObject);


            offer.setId(pJSONObject.getLong("id"));
            offer.setDescription(pJSONObject.getString("description"));
            offer.setStartDate(getStartDate(pJSONObject));
            offer.setEndDate(getEndDate(pJSONObject));
            offer.setTitle(pJSONObject.getString("title"));
            offer.setImageURL(Util.getImageUrl("images", pJSONObject));
            offer.setSortOrder(getSortOrder(pJSONObject));
            offer.setEntityCode(getEntityCode(pJSONObject));
            offer.setTerms(pJSONObject.getString("terms"));
            offer.setVenueId(pVenueId);
            return (offer);
        } catch (final Exception pE) {
            pE.printStackTrace();
        }
        return (null);
    }

    public final static String getEntityCode (final JSONObject pJSONObject) throws JSONException, ParseException {
        String code = "";
        if (pJSONObject.has("entityCode")) {
            // entityCode may be numeric or text. A number such as 1234 becomes "1234". When
            // optLong gives 0, because the value is non-numeric text or a literal 0, the raw
            // string is used, so "AB12" stays "AB12". An absent key gives "".
            long l = pJSONObject.optLong("entityCode", 0);
            code = l == 0 ? pJSONObject.optString("entityCode") : String.valueOf(l);
        }
        return (code);
    }

    public final static int getSortOrder (final JSONObject pJSONObject) throws JSONException, ParseException {
        return (pJSONObject.optInt ("sortOrder", 0));
    }

    public final static Date getStartDate (final JSONObject pJSONObject) throws JSONException, ParseException {
        // An empty startDate means no start and returns null. A missing key throws JSONException,
        // and a non-empty value not in yyyy-MM-dd form throws ParseException.
        return (pJSONObject.getString("startDate").equalsIgnoreCase ("") ? null : FORMAT_DATE.parse(pJSONObject.getString("startDate")));
    }

    public final static Date getEndDate (final JSONObject pJSONObject) throws JSONException, ParseException {
        // Same rules as the start date: empty gives null, missing throws, and a badly formed value
        // throws ParseException.
        return (pJSONObject.getString("endDate").equalsIgnoreCase ("") ? null : FORMAT_DATE.parse(pJSONObject.getString("endDate")));
    }

    public final long getVenueId () {
        return Long.parseLong(getData().get("venueId").toString());
    }
    @Override
    public final String getMethod() {
        return ("offers");
    }
    @Override
    public final boolean isDefinePlatform() { return false; }
}
