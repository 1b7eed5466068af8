/*
 * Carries loyalty card fields copied from the given map, naming "userAddLoyaltyNumber" for a new
 * card and "userVerifyLoyaltyNumber" otherwise. interpret stores the reply's token and any
 * returned "loyalty_card" in the current preferences, and reports success by whether "user" is
 * present.
 */
package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;
import com.obtavo.model.Accessor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class VerifyLoyaltyCardRequest extends ApiRequest.Obj<Boolean, iOrderClient<?>> {
	
	private boolean isAddingNewCard;
	
	public VerifyLoyaltyCardRequest(boolean isAddingNewCard, final Map<String, Object> pUpdatedUserFields) {
		super(new HashMap<String, Object>() {
			{
				for(Map.Entry<String, Object> entry : pUpdatedUserFields.entrySet()) {
					put(entry.getKey(), entry.getValue());
				}
			}
		});
		this.isAddingNewCard = isAddingNewCard;
	}

	@Override
	public final String getMethod() {
		return isAddingNewCard ? "userAddLoyaltyNumber" : "userVerifyLoyaltyNumber";
	}

	@Override
	public final Boolean interpret(iOrderClient<?> client, JSONObject object) throws JSONException {
		// optString does not return null for a missing key, so the stored token is overwritten
		// even when the reply has no user.
		Accessor.getCurrent().getPreferences().setXAuthToken(object.optString("X-Auth-UserToken"));
		if(object.has("user")) {
			Accessor.getCurrent().getPreferences().setLoyaltyCode(object.getJSONObject("user").optString("loyalty_card"));
		}
		return object.has("user");
	}

}
