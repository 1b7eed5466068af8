package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.CheckVoucherResponse;
import com.ixvonor.data.Basket;
import com.ixvonor.data.DaoVoucher;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Checks a voucher code for the basket; the answer describes the voucher as a voucher line does. */
public final class CheckVoucherRequest extends ApiRequest.Obj<CheckVoucherResponse, iOrderClient<?>> {

    /**
     * Kept out of the request data, so it is never sent; it only ties the voucher to the basket.
     */
    private final long mBasketId;

    public CheckVoucherRequest(final Basket pBasket, final long pVenueId, final String pVoucherCode) {
        super(new HashMap<String, Object>() {{
            put("venueId", pVenueId);
            put("siteId", pVenueId);
            put("salesAreaId", pBasket.getSalesAreaId());
            put("voucherCode", pVoucherCode);
        }});
        mBasketId = pBasket.getId();
    }

    @Override
    public final CheckVoucherResponse interpret(final iOrderClient<?> pClient, final JSONObject pJSONObject) throws JSONException {
        // The code is read back from the data that was sent, and used when the answer names none.
        return new CheckVoucherResponse(createResponseVoucher(pJSONObject, getData().get("voucherCode").toString(), mBasketId));
    }

    /**
     * @param pLine {"voucher": {voucherCode, type, name, description, imageUrl, itemQuantity}, "quantity", "Amount"}; the
     *              voucher fields may also sit in the line itself.
     * @param pVoucherCode code used when the line names none.
     */
    public static DaoVoucher createResponseVoucher(final JSONObject pLine, final String pVoucherCode, final long pBasketId) {
        // The voucher fields may be nested, but "quantity" and "Amount" are always read from the
        // line itself. Defaults are quantity 1, itemQuantity 0 and amount 0.
        final JSONObject voucher = pLine.has("voucher") ? pLine.optJSONObject("voucher") : pLine;
        return new DaoVoucher(null,
                voucher.optString("voucherCode", pVoucherCode),
                pBasketId,
                voucher.optString("type", ""),
                voucher.optString("name", ""),
                voucher.optString("description", ""),
                voucher.optString("imageUrl", ""),
                pLine.optInt("quantity", 1),
                voucher.optInt("itemQuantity", 0),
                pLine.optDouble("Amount", 0d));
    }

    /** @return the voucher line sent with a basket check. */
    public static JSONObject convertToJSON(final DaoVoucher pVoucher) throws JSONException {
        // Only the code and the quantity are sent. The server supplies the other voucher fields.
        return new JSONObject()
                .put("voucherCode", pVoucher.getVoucherCode())
                .put("quantity", pVoucher.getVoucherQuantity());
    }

    @Override
    public final String getMethod() {
        return "checkVoucher";
    }
}
