package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.AvailabilityResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API request type for obtaining availability of the current venue.
 *
 */
public final class AvailabilityRequest extends ApiRequest.Obj<AvailabilityResponse, iOrderClient<?>> {
	
	/**
	 * Constructor with menu ID contained in param map.
	 * @param pVenueId ID used to identify venue resource.
	 * @param pMenuId ID of the menu to use for this call, or -1 to leave it out of the request.
	 */
	public AvailabilityRequest(final long pVenueId, final long pMenuId) {
		super(
				new HashMap<String, Object>() {{
					put("venueId", pVenueId);
					put("siteId", pVenueId); //!venue-2site
					// Only an ID of 0 or more is sent. With -1 or any other negative value the key
					// is left out, and isRequestedMenuAvailability() reports false.
					if (pMenuId > -1) put("menuId", pMenuId);
				}}
		);
	}

	public final long getVenueId() {
		return Long.valueOf(getData().get("venueId").toString());
	}
	
	public final long getMenuId() {
		// No menu ID is sent when none was requested.
		if (!isRequestedMenuAvailability()) return -1L;
		return Long.valueOf(getData().get("menuId").toString());
	}
	
	public final boolean isRequestedMenuAvailability() {
		// Whether the key is present, not its value, marks a menu-specific request.
		return getData().get("menuId") != null;
	}
	
	/* (non-Javadoc)
	 * @see com.ixvonor.api.request.ApiRequest#getMethod()
	 */
	@Override
	public final String getMethod() {
		return "getAvailability";
	}
	
	/* (non-Javadoc)
	 * @see com.ixvonor.api.request.ApiRequest#interpret(com.ixvonor.api.iOrderClient, java.lang.Object)
	 */
	@Override
	public final AvailabilityResponse interpret(final iOrderClient<?> pClient, final JSONObject pResponse)
			throws JSONException {
		// Stays null unless a menu was requested, so "not asked" differs from false. "canOrder" is
		// only read in that case, so its absence otherwise does not throw.
		Boolean canOrderForAccount = null;
		// Any positive integer counts as true, and 0 or a negative value as false. The same rule
		// applies to "canPlaceOrder".
		if (isRequestedMenuAvailability()) canOrderForAccount = pResponse.getInt("canOrder") > 0; 
		return new AvailabilityResponse(
				getVenueId(), getMenuId(),
				canOrderForAccount,
				pResponse.getInt("canPlaceOrder") > 0, 
				pResponse.getInt("waitTime")
		);
	}
}
