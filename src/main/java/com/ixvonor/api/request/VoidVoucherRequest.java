/*
 * Describes voiding a voucher. The public constructor takes the basket id, voucher code and sales
 * area id from the voucher and its basket, and the data holds the venue id under both "venueId"
 * and "siteId". interpret ignores the reply body and rebuilds a VoidVoucherResponse from these
 * values.
 */
package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.VoidVoucherResponse;
import com.ixvonor.data.DaoVoucher;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoidVoucherRequest extends ApiRequest.Obj<VoidVoucherResponse, iOrderClient<?>> {
	
	private final long mBasketId;

	public VoidVoucherRequest(long pVenueId, DaoVoucher voucher) {
		this( voucher.getBasket().getId(), voucher.getVoucherCode(), pVenueId, voucher.getBasket().getSalesAreaId());
	}
	
	private VoidVoucherRequest(long basketId, final String pVoucherCode, final long pVenueId, final long pSalesAreaId) {
		super(new HashMap<String, Object>() {
			{
				put("venueId", pVenueId);
				put("siteId", pVenueId);
				put("salesAreaId", pSalesAreaId);
				put("voucherCode", pVoucherCode);
			}
		});
		// Kept in a field because the basket id is not part of the data map.
		mBasketId = basketId;
	}

	@Override
	public final VoidVoucherResponse interpret(iOrderClient<?> client, JSONObject object) throws JSONException {
		// The data holds boxed numbers, so the sales area and venue ids are read through toString
		// and parsed back to long.
		return new VoidVoucherResponse(getBasketId(), getData().get("voucherCode").toString(), getVenueId(), Long.parseLong(getData().get("salesAreaId").toString()));
	}
	
	private final long getBasketId() {
		return mBasketId;
	}

	private final long getVenueId() {
		return Long.parseLong(getData().get("venueId").toString());
	}

	@Override
	public final String getMethod() {
		return "voidVoucher";
	}

}
