/*
 * Requests the user's loyalty rewards for a site and sales area and turns each entry of "rewards"
 * into a RewardItem. Entries that fail to parse are logged and skipped.
 */
package com.ixvonor.api.request;

import android.util.Log;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.GetRewardslResponse;
import com.ixvonor.data.RewardItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for the API.
 */
public class GetRewardsRequest extends ApiRequest.Obj<GetRewardslResponse, iOrderClient<?>> {

  /**
   * Constructs a new GetRewardsRequest.
   *
   */
  public GetRewardsRequest(final long pVenueId, final long pSalesAreaId) {

    super(new HashMap<String, Object>() {{
      put("siteId", pVenueId);
      put("salesAreaId", pSalesAreaId);
    }});
  }

  @Override
  public final String getMethod() {
    return "getUserLoyaltyRewards";
  }

  @Override
  public final GetRewardslResponse interpret(iOrderClient<?> pClient, JSONObject json) throws JSONException {
	List<RewardItem> rewards = new ArrayList<RewardItem>();

    // The "rewards" array is required, and its absence throws out of interpret.
    JSONArray rawRewards = json.getJSONArray("rewards");
    	for(int i=0; i < rawRewards.length(); i++){
    		try {
    			// A non-object entry fails this cast, and the catch below skips it.
    			JSONObject r = (JSONObject) rawRewards.get(i);
    			long id = r.getLong("Id");
    			String aztecId = r.getString("AztecId");
    			String name = r.getString("Name");
    			// Price and discount stay null unless they are present and numeric. For example,
    			// "ItemPrice": "5" as a string gives null.
    			Double itemPrice = null;
    			Double itemDiscountPercent = null;
    			if(r.has("ItemPrice")){
    				if(r.get("ItemPrice") instanceof Number){
    					itemPrice = r.getDouble("ItemPrice");
    				}
    			}
    			if(r.has("ItemDiscountPercent")){
    				if(r.get("ItemDiscountPercent") instanceof Number){
    					itemDiscountPercent = r.getDouble("ItemDiscountPercent");
    				}
    			}
        	RewardItem reward = new RewardItem(id, aztecId, name, itemPrice, itemDiscountPercent);
        	rewards.add(reward);
    		} catch (Exception e) {
    			// A bad entry, such as one missing "Id", "AztecId" or "Name", is skipped without
    			// stopping the loop.
    			Log.e("TXD/API", e.getMessage());
    		}
    	}
    return new GetRewardslResponse(rewards);
  }
  
}
