package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.AreaTablesResponse;
import com.ixvonor.data.AztecTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request <b>getTables</b> for the tables of a sales area.
 */
public final class AreaTablesRequest extends ApiRequest.Obj<AreaTablesResponse, iOrderClient<?>> {

	/**
	 * interpret() reads each table's "number" as an int and stores it as text, so a non-integer
	 * number throws JSONException. Every table is tagged with this request's sales area ID.
	 */
	public AreaTablesRequest(final long pVenueId, final long pSalesAreaId) {
		super(
				new HashMap<String, Object>() {{
					put("venueId", pVenueId);
					// The same venue ID is sent under both "venueId" and "siteId".
					put("siteId", pVenueId); //!venue-2site
					put("salesAreaId", pSalesAreaId);	
				}}
		);
	}
	
	/**
	 * Returns the sales area ID to help identify which area was queried in the request response.
	 * @return <code>long</code>
	 */
	public final long getSalesAreaId() {
		// The value is stored as a boxed Long, so it is parsed back from its string form. The
		// constructor always puts this key.
		return Long.parseLong(getData().get("salesAreaId").toString());
	}

	/* (non-Javadoc)
	 * @see com.ixvonor.api.request.ApiRequest#getMethod()
	 */
	@Override
	public final String getMethod() {
		return "getTables";
	}

	/* (non-Javadoc)
	 * @see com.ixvonor.api.request.ApiRequest.Obj#interpret(com.ixvonor.api.iOrderClient, java.lang.Object)
	 */
	@Override
	public final AreaTablesResponse interpret(final iOrderClient<?> pClient, final JSONObject pResponse)
			throws JSONException {
		// Build a response with list of tables.
		final List<AztecTable> liTables = new ArrayList<AztecTable>();
		// Parse the JSON array of tables.
		final JSONArray oArray = pResponse.getJSONArray("tables");
		// Traverse list.
		for (int i = 0, ii = oArray.length(); i < ii; i++) {
			// Grab the JSON node for this table.
			final JSONObject oValues = oArray.getJSONObject(i);
			// Create base-level table object.
			final AztecTable oTable = new AztecTable(
					oValues.getLong("id"),
					String.valueOf(oValues.getInt("number")), 
					getSalesAreaId()
				);
			// Add to list.
			liTables.add(oTable);
		}	
		// Return based on supplied initialisation arguments...
		return new AreaTablesResponse(liTables, getSalesAreaId());
	}
}
