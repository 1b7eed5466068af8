/*
 * Builds the server request that pays for an order or a bill with a Braintree nonce or a vaulted
 * card token, then reads the account reference back from the reply. Each public constructor fills
 * in defaults and hands off to one of two private constructors: one without basket, timeslot or
 * table, which nests the payment fields in an "authorisation" object, and one with a basket, which
 * puts them at the top level. getMethod and interpret read the app-wide ordering mode from
 * Accessor when they run, while the waitTime check in interpret uses the mode stored at
 * construction.
 */
package com.ixvonor.api.request;

import android.util.Log;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.BrainTreePaymentResponse;
import com.ixvonor.data.Basket;
import com.ixvonor.data.DaoVaultedCard;
import com.obtavo.model.Accessor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BrainTreePaymentRequest extends ApiRequest.Obj<BrainTreePaymentResponse, iOrderClient<?>> {

    /**
     * The mode given at construction; interpret reads it to decide whether a waitTime is expected.
     */
    private final Basket.EOrderingMode mOrderingMode;

    public static final String METHOD_PAYMENT_TYPE_CARD = "Credit Card";

    // The leading String argument is not used.
    public BrainTreePaymentRequest(Basket.EOrderingMode pOrderMode, String pUnused, long pVenueId, long pSalesAreaId, String pBasketId, String pTimeslot, String pTableNumber, String pNonce, String pDeviceData) {
        // The leading String is dropped, the method is fixed to "Credit Card", and both
        // useVaultedPayment and saveCardToVault go out as true with no token.
        this(pOrderMode, pVenueId, pSalesAreaId, pBasketId, pTimeslot, pTableNumber, pNonce, pDeviceData,
                "Credit Card", true, true, null);
    }

    public BrainTreePaymentRequest(Basket.EOrderingMode pOrderMode, long pVenueId, long pSalesAreaId, String pNonce, String pDeviceData) {
        // Uses the form without a basket, asking the server to save the card (saveCardToVault
        // true).
        this(pOrderMode, pVenueId, pSalesAreaId, pNonce, pDeviceData, "Credit Card", true, null);
    }

    public BrainTreePaymentRequest(Basket.EOrderingMode pOrderMode, long pVenueId, long pSalesAreaId, String pNonce, String pDeviceData, String pPaymentMethod) {
        // Same as the form above but with a caller-chosen payment method and saveCardToVault
        // false.
        this(pOrderMode, pVenueId, pSalesAreaId, pNonce, pDeviceData, pPaymentMethod, false, null);
    }

    public BrainTreePaymentRequest(Basket.EOrderingMode pOrderMode, long pVenueId, long pSalesAreaId, String pBasketId, String pTimeslot,
                                   String pTableNumber, String pDeviceData, DaoVaultedCard pVaultedCard) {
        // Pays with a stored card: no nonce, saveCardToVault left null so it is not sent, and the
        // token taken from pVaultedCard, which must not be null.
        this(pOrderMode, pVenueId, pSalesAreaId, pBasketId, pTimeslot, pTableNumber, null, pDeviceData, "Credit Card",
                true, null, pVaultedCard.getToken());
    }

    public BrainTreePaymentRequest(Basket.EOrderingMode pOrderMode, long pVenueId, long pSalesAreaId,
                                   String pBasketId, String pTimeslot, String pTableNumber, String pNonce, String pDeviceData, String pPaymentMethod) {
        // useVaultedPayment is false here, so the private constructor adds neither saveCardToVault
        // nor paymentMethodToken.
        this(pOrderMode, pVenueId, pSalesAreaId, pBasketId, pTimeslot, pTableNumber, pNonce, pDeviceData,
                pPaymentMethod, false, null, null);
    }

    public BrainTreePaymentRequest(Basket.EOrderingMode pOrderMode, long pVenueId, long pSalesAreaId, String pDeviceData, DaoVaultedCard pVaultedCard) {
        // Vaulted-card form without a basket; pVaultedCard must not be null, and saveCardToVault
        // is still passed as true.
        this(pOrderMode, pVenueId, pSalesAreaId, null, pDeviceData, "Credit Card", true, pVaultedCard.getToken());
    }

    //======================================================
    //Not Click&Collect
    //======================================================
    // basketId No
    // timeslot No
    // table No
    private BrainTreePaymentRequest(final Basket.EOrderingMode pOrderingMode, final long pVenueId, final long pSalesAreaId,
                                    final String pNonce, final String pDeviceData, final String pPaymentMethod, final Boolean pIsSaveCardToVault, final String pPaymentMethodToken) {
        super(
                new HashMap<String, Object>() {{
                    put("siteId", pVenueId); //!venue-2site
                    put("salesAreaId", pSalesAreaId);
                    // pOrderingMode must not be null, or equals throws while the map is being
                    // built.
                    if (pOrderingMode.equals(Basket.EOrderingMode.PAY_MY_BILL)) {

                        // For bill payment the account, amount and tip come from whatever basket
                        // Accessor holds now, not from the arguments.
                        put("accountId", String.valueOf(Accessor.getCurrent().getCurrentBasket().accountNumber));
                        put("amount", Accessor.getCurrent().getCurrentBasket().basketAmount);
                        put("tip", Accessor.getCurrent().getCurrentBasket().tip);
                    }

                    // A guest has no session, so the email is sent inside a "customer" object;
                    // signed-in users send none.
                    if (!Accessor.getCurrent().getPreferences().getIsSignedIn()) {
                        JSONObject customer = new JSONObject();
                        try {
                            customer.put("email", Accessor.getCurrent().getPreferences().getEmailAddress());
                            put("customer", customer);
                        } catch (JSONException e) {
                            // On a JSON failure the error is only printed, and the request goes
                            // out without "customer".
                            e.printStackTrace();
                        }
                    }

                    JSONObject authorisation = new JSONObject();
                    try {
                        authorisation.put("deviceData", pDeviceData);
                        authorisation.put("paymentMethod", pPaymentMethod);
                        authorisation.put("saveCardToVault", pIsSaveCardToVault);
                        // The token and nonce are each added only when present, so a vaulted
                        // payment carries a token and a new card carries a nonce.
                        if (pPaymentMethodToken != null) {
                            authorisation.put("paymentMethodToken", pPaymentMethodToken);
                        }

                        if (pNonce != null) {
                            authorisation.put("nonce", pNonce);
                        }
                        put("authorisation", authorisation);
                    } catch (JSONException e) {
                        // If building the authorisation fails, the whole "authorisation" entry is
                        // left out of the request.
                        e.printStackTrace();
                    }
                }}
        );

        mOrderingMode = pOrderingMode;
    }

    //======================================================
    //Yes C&C
    //======================================================
    private BrainTreePaymentRequest(final  Basket.EOrderingMode pOrderingMode, final long pVenueId, final long pSalesAreaId, final String pBasketId,
                                    final String pTimeslot, final String pTableNumber,
                                    final String pNonce, final String pDeviceData, final String pPaymentMethod, final boolean pIsUseVaultedPayment, final Boolean pIsSaveCardToVault, final String pPaymentMethodToken) {
        super(
                new HashMap<String, Object>() {{
                    put("venueId", pVenueId);
                    put("siteId", pVenueId); //!venue-2site
                    put("salesAreaId", pSalesAreaId);
                    put("basketId", pBasketId);
                    // The table is sent only for modes that support table selection, and it may be
                    // null.
                    if (pOrderingMode.isTableSelectionSupported()) put("table", pTableNumber);
                    if (pOrderingMode.equals(Basket.EOrderingMode.CLICK_AND_COLLECT)) {
                        // A timeslot is required only for Click&Collect; an invalid one is logged
                        // and omitted rather than raising an error.
                        if (iOrderClient.isValidEntity(pTimeslot)) {
                            put("timeslot", pTimeslot); //NULLABLE
                        } else {
                            Log.e("TXD/API", "Timeslot was missing in request body for Click&Collect order!");
                        }
                    }

                    put("deviceData", pDeviceData);
                    put("paymentMethod", pPaymentMethod);

                    if (pNonce != null) {
                        put("nonce", pNonce); //NULLABLE
                    }

                    // All vault fields depend on this flag, so a false flag sends no token even if
                    // one was given.
                    if (pIsUseVaultedPayment) {
                        put("useVaultedPayment", pIsUseVaultedPayment);         //useVaultedPayment
                        if (pIsSaveCardToVault != null) {
                            put("saveCardToVault", pIsSaveCardToVault);         //saveCardToVault
                        }
                        if (pPaymentMethodToken != null) {
                            put("paymentMethodToken", pPaymentMethodToken);     //paymentMethodToken
                        }
                    }
                }}
        );

        mOrderingMode = pOrderingMode;
    }

    @Override
    public final String getMethod() {
        // The endpoint follows the app-wide ordering mode at call time, not mOrderingMode.
        if (Accessor.getCurrent().getOrderingMode().equals(Basket.EOrderingMode.PAY_MY_BILL))
            return "makeAccountPayment";

        return "makeBraintreePayment";
    }

    @Override
    public final BrainTreePaymentResponse interpret(final iOrderClient<?> pClient, final JSONObject pResponse) throws JSONException {
        // A bill payment reply nests the account, for example {"account":{"accountNumber":"A1"}},
        // giving a response with true and "A1".
        if (Accessor.getCurrent().getOrderingMode() == Basket.EOrderingMode.PAY_MY_BILL) {
            JSONObject oAccount = pResponse.getJSONObject("account");
            String accountNumber = oAccount.getString("accountNumber");
            return new BrainTreePaymentResponse(true, accountNumber);
        }

        // Order replies give accountNumber and uniqueRef at the top level; waitTime is read only
        // for ORDER_AND_PAY and throws JSONException if it is missing.
        return new BrainTreePaymentResponse(pResponse.getString("accountNumber"),
                pResponse.getString("uniqueRef"),
                getOrderingMode().equals(Basket.EOrderingMode.ORDER_AND_PAY) ? pResponse.getString("waitTime") : null);
    }

    private final Basket.EOrderingMode getOrderingMode() {
        return mOrderingMode;
    }

    @Override
    public final boolean isTransmitEmailAddress() {
        // Returns true so the email address goes out with every payment request of this type.
        return true;
    }
}
