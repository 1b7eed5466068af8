/*
 * Fetches the timeslots for a venue's sales area and maps each entry of timeSlots to an immutable
 * Timeslot made of a time string and an availability flag. The venue id is sent as both venueId
 * and siteId, and getVenueId parses it back from the request data.
 */
package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeslotsRequest extends ApiRequest.Obj<List<TimeslotsRequest.Timeslot>,iOrderClient<?>> {

    public TimeslotsRequest (final long pVenueId, final long pSalesAreaId) {
        super(new HashMap<String, Object> () {{
            put("venueId", pVenueId);
            put("siteId", pVenueId);
            put("salesAreaId", pSalesAreaId);
        }});
    }

    @Override
    public final List<Timeslot> interpret(iOrderClient<?> pClient, JSONObject pJSONObject) throws JSONException {
        final List<TimeslotsRequest.Timeslot> timeslots = new ArrayList<> ();

        // The key is timeSlots with a capital S. A missing array throws JSONException, and so does
        // any entry without a time.
        final JSONArray aJSONArray = pJSONObject.getJSONArray("timeSlots");

        for (int i = 0; i < aJSONArray.length(); ++i) {
            timeslots.add (new Timeslot (aJSONArray.getJSONObject(i)));
        }

        return timeslots;
    }
    /**
     * Reads the stored Long through toString and parses it, which round-trips the id put in by the
     * constructor.
     */
    public final long getVenueId() {
        return Long.parseLong(getData().get("venueId").toString());
    }
    @Override
    public final String getMethod() {
        return "timeslots";
    }
    /**
     * Value object whose fields are set once through the private constructor.
     */
    public static final class Timeslot {

        private final String mTime;
        private final boolean mAvailable;

        public Timeslot (final JSONObject pJSONObject) throws JSONException {
            // The time is required. Availability is read through Util.getBool from the available
            // key.
            this (pJSONObject.getString("time"), Util.getBool(pJSONObject,"available"));
        }

        private Timeslot (final String pTime, final boolean pAvailable) {
            mTime = pTime;
            mAvailable = pAvailable;
        }

        public final String getTime() { return mTime; }
        public final boolean isAvailable() { return mAvailable; }
    }
}
