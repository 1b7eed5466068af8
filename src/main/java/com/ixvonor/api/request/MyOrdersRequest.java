/*
 * Fetches the user's past orders for a venue and rebuilds each one as a Basket. For each entry of
 * myOrders, interpret creates a basket and then uses recurseDao to attach the current DAO session
 * to every item and nested child. It then walks the same tree with assertValidOrThrow, reading the
 * fields that must resolve. Any exception moves that order's raw JSON into the invalid list rather
 * than failing the response, so one broken order does not hide the others. The request also
 * transmits the user's email address.
 */
package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.MyOrdersResponse;
import com.ixvonor.data.Basket;
import com.ixvonor.data.BasketItem;
import com.ixvonor.data.DisplayRecord;
import com.ixvonor.data.PortionChoiceGroupDisplay;
import com.obtavo.model.Accessor;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersRequest extends ApiRequest.Obj<MyOrdersResponse,iOrderClient<?>> {

    public MyOrdersRequest (final long pVenueId) {
        super(new HashMap<String, Object> () {{
            put("venueId",pVenueId);
            put("siteId", pVenueId);
        }});
    }

    /**
     * Entry point for a basket. It hands each top-level item to the item overload, which recurses
     * depth first through the children.
     */
    private static final void recurseDao (final Basket pBasket) {
        for (BasketItem item : pBasket.getItems()) {
            recurseDao (item);
        }
    }
    private static final void recurseDao (final BasketItem pRoot) {
        // The session comes from Accessor.getCurrent(), so this must run where a current accessor
        // and its DAO session exist.
        pRoot.__setDaoSession(Accessor.getCurrent().getDaoSession());
        for (BasketItem item : pRoot.getChildren ()) {
            recurseDao (item);
        }
    }

    /** manually extract values which will blow up if there's an underlying problem causing a read
     * exception when materialising the order. This will arise if any underlying data is missing. */
    private static final void assertValidOrThrow (final Basket pBasket) {

        // The return value is discarded. The call is there so that a failure in computing the cost
        // surfaces as an exception.
        pBasket.getBasketCost();

        for (BasketItem item : pBasket.getItems()) {
            assertValidOrThrow (item, false);
        }
    }
    /**
     * pAztecChoice is false for top-level items and true for every nested child, so children are
     * checked as choices and not as portions.
     */
    private static final void assertValidOrThrow (final BasketItem pRoot, final boolean pAztecChoice) {
        // Items with a positive promotionId skip every check, and their children are not visited
        // either.
        if (pRoot.promotionId <= 0) {
            DisplayRecord record = pRoot.getDisplayRecord ();
            PortionChoiceGroupDisplay choice = pRoot.getPortionChoiceGroup ();
            if (pAztecChoice) {

                boolean _record = record != null;
                boolean _choice = choice != null;

                // A choice passes if it is bound to a display record, a portion choice group, or
                // both. Each bound one is then read so that a broken link throws.
                boolean valid = _record || _choice;

                // it is possible that the underlying aztec object is not bound to either
                // a PortionChoiceGroupDisplay or a DisplayRecord.
                if (!valid) {
                    throw new RuntimeException("Detected an orphaned AztecChoice.");
                } else {
                    if (_record) {
                        pRoot.getDisplayRecord ().getDisplayName ();
                    }
                    if (_choice) {
                        pRoot.getPortionChoiceGroup ().getDisplayRecord ().getAztecChoiceList ();
                    }
                }
            } else {
                // Top-level items need a portion, a display record and a group name. A null
                // portion or display record throws NullPointerException, which marks the order
                // invalid.
                pRoot.getAztecPortion ().getName ();
                pRoot.getDisplayRecord ().getDisplayName ();
                pRoot.getBasketGroupName ();
            }
            for (BasketItem child : pRoot.getChildren ()) {
                assertValidOrThrow (child, true);
            }
        }
    }

    @Override
    public final MyOrdersResponse interpret(iOrderClient<?> pClient, JSONObject pJSONObject) throws JSONException {

        List<Basket> valid = new ArrayList<> ();
        List<JSONObject> invalid = new ArrayList<> ();

        Basket basket;
        for (final JSONObject it : Util.arrayJSONToList (pJSONObject.getJSONArray("myOrders"))) {
            try {
                basket = Basket.createOrderBasket(it);
                // recurseDao runs before validation, so items hold the current session when their
                // related records are read.
                recurseDao (basket);
                assertValidOrThrow (basket);
                valid.add(basket);
            } catch (final Exception pE) {
                pE.printStackTrace();
                invalid.add(it);
            }
        }


        return (new MyOrdersResponse(valid,invalid));
    }

    @Override
    public String getMethod() {
        return ("getMyOrders");
    }

    /** this request transmits the user's email address. */
    @Override
    public final boolean isTransmitEmailAddress () { return (true); }
}
