/*
 * Builds the getCards call for a venue, sent as venueId and siteId, and maps each entry of the
 * reply's "cards" array, in order, to a DaoVaultedCard inside a GetCardsResponse. The user token
 * passed to the constructor is not sent; it is only stored on every card built from the reply.
 */
package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.GetCardsResponse;
import com.ixvonor.data.DaoVaultedCard;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Lists the cards vaulted for the user whose token the request carries. */
public final class GetCardsRequest extends ApiRequest.Obj<GetCardsResponse, iOrderClient<?>> {

    private final String mUserToken;

    public GetCardsRequest(final String pUserToken, final long pVenueId) {
        super(new HashMap<String, Object>() {{
            put("venueId", pVenueId);
            put("siteId", pVenueId);
        }});
        mUserToken = pUserToken;
    }

    @Override
    public final GetCardsResponse interpret(final iOrderClient<?> pClient, final JSONObject pJSONObject) throws JSONException {
        // Each card must have last4, cardType and token, or getString throws and the whole call
        // fails with an encoding error. dateAdded falls back to 0 when it is absent.
        final JSONArray array = pJSONObject.getJSONArray("cards");
        final List<DaoVaultedCard> cards = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            final JSONObject card = array.getJSONObject(i);
            cards.add(new DaoVaultedCard(null,
                    card.getString("last4"),
                    Util.getBool(card, "default"),
                    Util.getBool(card, "expired"),
                    card.getString("cardType"),
                    card.getString("token"),
                    mUserToken,
                    card.optLong("dateAdded", 0L)));
        }
        return new GetCardsResponse(cards);
    }

    @Override
    public final String getMethod() {
        return "getCards";
    }
}
