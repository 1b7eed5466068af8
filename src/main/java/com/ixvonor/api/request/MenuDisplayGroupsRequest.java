/*
 * Turns a menu JSON body into a MenuDisplayGroupsResponse that holds products, portions, choice
 * groups, choices, display groups, upsells and keyword joins. interpret runs the parse in a fixed
 * order: divisions, then products, then the optional display and upsell nodes, then choice groups.
 * Parsing products also fills the shared badProducts list and the portion-level
 * PortionChoiceGroupDisplays, so each later stage can reject items that point at a product already
 * marked bad. The helpers append into lists owned by interpret rather than returning new
 * collections, and ids are slash-joined keys such as "menuId/productId". After parsing, interpret
 * drops duplicate choice joins and moves PortionChoiceGroupDisplays and choices that reference no
 * known choice group display record into reject lists, then builds the response.
 */
package com.ixvonor.api.request;

import android.util.Log;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.MenuDisplayGroupsResponse;
import com.ixvonor.data.AztecChoice;
import com.ixvonor.data.AztecChoiceGroup;
import com.ixvonor.data.AztecDivision;
import com.ixvonor.data.AztecPortion;
import com.ixvonor.data.AztecProduct;
import com.ixvonor.data.ChoiceGroupDisplayRecord;
import com.ixvonor.data.DisplayRecord;
import com.ixvonor.data.JoinChoiceGroupToDisplayRecord;
import com.ixvonor.data.JoinChoiceToChoiceGroupDisplayRecord;
import com.ixvonor.data.JoinDisplayRecordToKeyword;
import com.ixvonor.data.Keyword;
import com.ixvonor.data.MenuDisplayGroup;
import com.ixvonor.data.MenuDisplayGroupItem;
import com.ixvonor.data.PortionChoiceGroupDisplay;
import com.ixvonor.data.PortionRatio;
import com.ixvonor.data.UpsellGroup;
import com.ixvonor.data.UpsellGroupItem;
import com.obtavo.util.Util;
import com.alnomex.choices.util.ChoiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MenuDisplayGroupsRequest extends ApiRequest.Obj<MenuDisplayGroupsResponse,iOrderClient<?>>{
	
	/**
	 * Stores the request parameters by name, writing the venue id under both "venueId" and
	 * "siteId". The getters at the end of the class look up these same key names in getData().
	 */
	public MenuDisplayGroupsRequest(final long pVenueId, final long pSalesAreaId,final  long pMenuId) {
		super(new HashMap<String, Object>() {{
			put("venueId", pVenueId);
			put("siteId", pVenueId);
			put("salesAreaId", pSalesAreaId);
			put("menuId", pMenuId);
		}});
	}
	
	/**
	 * Builds the whole response from one JSON body. Each local list below is filled in place by
	 * the helper methods and passed to the response constructor as it stands after the clean-up
	 * passes.
	 */
	@Override
	public final MenuDisplayGroupsResponse interpret(iOrderClient<?> pClient, JSONObject pJSON) throws JSONException {
		List<Long> nestedCGIds = new ArrayList<Long>();
		
		// addAll only runs once the helper has returned, so any failure inside it leaves the list
		// empty rather than partly filled.
		try{
			nestedCGIds.addAll(getNestedChoiceGroupIds(pJSON));
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			Log.e("TXD/API", "Unable to detected nested choice groups! All choice groups will be treated as top-level.");
		}
			
		
		// AZTEC 
		JSONObject aztecNode = pJSON.getJSONObject("aztec");
		
		// canOrder defaults to 1 and canPlaceOrder to 0 when absent. Both go as ints to every
		// display group and become booleans (non-zero is true) for the response.
		int canOrder = pJSON.has("canOrder") ? pJSON.getInt("canOrder") : 1;
		int canPlaceOrder = pJSON.has("canPlaceOrder") ? pJSON.getInt("canPlaceOrder") : 0;
		
		// Maps each parsed choice group to its display records. getAztecChoiceGroups fills it, and
		// the PCGD clean-up later uses it as the set of known display record ids.
		Map<AztecChoiceGroup, List<ChoiceGroupDisplayRecord>> choiceGroups = new HashMap<AztecChoiceGroup, List<ChoiceGroupDisplayRecord>>();
		
		// Collections we must create...
		ArrayList<AztecProduct> 						aztecProducts 		= new ArrayList<AztecProduct>();
		ArrayList<DisplayRecord> 						prodDispRecords 	= new ArrayList<DisplayRecord>();
		// Holds the uid of every DisplayRecord added, in the same order as prodDispRecords.
		ArrayList<String> 								prodDispRecordsUids = new ArrayList<String>();
		ArrayList<AztecPortion>							aztecPortions 		= new ArrayList<AztecPortion>();
		// Receives the portion-level records created while parsing products and the choice-level
		// records created while parsing choices. Records that fail validation are moved to
		// badPCGDs below.
		List<PortionChoiceGroupDisplay> 				pcgds  				= new ArrayList<PortionChoiceGroupDisplay>();
		List<AztecChoice> 								aztecChoices 		= new ArrayList<AztecChoice>(); 
		ArrayList<JoinChoiceGroupToDisplayRecord> 		choiceGroupDisp 	= new ArrayList<JoinChoiceGroupToDisplayRecord>();
		ArrayList<MenuDisplayGroup> 					menuDisplayGroups 	= new ArrayList<MenuDisplayGroup>();
		ArrayList<MenuDisplayGroupItem>					menuDisplayItems 	= new ArrayList<MenuDisplayGroupItem>();
		ArrayList<JoinDisplayRecordToKeyword>   		displayRecordKeyW 	= new ArrayList<JoinDisplayRecordToKeyword>();
		// Only getAztecProducts adds to this list, for example a product with no display records.
		// The display-group, upsell and choice stages read it, so products must be parsed before
		// them.
		List<AztecProduct> 								badProducts 	 	= new ArrayList<AztecProduct>();
		List<PortionChoiceGroupDisplay> 				badPCGDs			= new ArrayList<PortionChoiceGroupDisplay>();
		List<AztecChoice> 								badChoices 			= new ArrayList<AztecChoice>();
		List<JoinChoiceToChoiceGroupDisplayRecord> 		choiceJoins 		= new ArrayList<JoinChoiceToChoiceGroupDisplayRecord>();
		ArrayList<PortionRatio>						    portionRatios		= new ArrayList<PortionRatio>();
		ArrayList<Keyword>								keywords			= new ArrayList<Keyword>();
		ArrayList<AztecDivision> 						aztecDivisions 		= new ArrayList<AztecDivision>();
		// Shared across every choice group, so isAllowBuffer refuses any choice id accepted
		// earlier in this request.
		ArrayList<String> 								addedChoices 		= new ArrayList<String>(); // A collection of uid.
		ArrayList<UpsellGroup>							upsellGroups		= new ArrayList<UpsellGroup>();
		ArrayList<UpsellGroupItem>						upsellGroupItems	= new ArrayList<UpsellGroupItem>();
		
		
		// AZTEC DIV
		getAztecDivisions(aztecNode, aztecDivisions);
		
		// Products, collecting the badly configured ones
		getAztecProducts(badProducts, aztecNode, getMenuId(), aztecProducts, prodDispRecords, prodDispRecordsUids, aztecPortions, pcgds, displayRecordKeyW, choiceGroups);
		
		// Display display groups?
		if(pJSON.has("display") && pJSON.get("display") instanceof JSONObject)
		{
			// The menu display groups (Needs the keywords for recommended products)
			getMenuDisplayGroups(badProducts, pJSON.getJSONObject("display"), canOrder, canPlaceOrder, getSalesAreaId(), getMenuId(), keywords,menuDisplayGroups, menuDisplayItems);
		}
		
		
		// Upsell items
		if(pJSON.has("upsellGroups") && pJSON.get("upsellGroups") instanceof JSONArray)
		{
			// Upsell items whose product id is in badProducts come back as null from
			// onProcessItemUpsellDetails and are not stored.
			getUpsellGroups(badProducts,pJSON.getJSONArray("upsellGroups"), getSalesAreaId(), upsellGroups, upsellGroupItems);
		}
		
		// Choices & choice groups
		getAztecChoiceGroups(addedChoices, nestedCGIds, badProducts, aztecNode, aztecChoices, pcgds, choiceGroupDisp, choiceGroups, choiceJoins, portionRatios);
		
		// Falls back to 20 when waitTime is absent or not a number.
		int defaultWaitTime = pJSON.optInt("waitTime",20);
		
		// Bad products are only logged here. They stay in aztecProducts and reach the response.
		if(!badProducts.isEmpty())
		{
			Log.e("TXD/API", "Detected " + badProducts.size() + " badly configured products.");
			
			for(AztecProduct p : badProducts)
				Log.e("TXD/API",p.getEposName() + " ( " + p.getProductId() + " ) is badly configured.");
		}
		
		// CLEAN UP the Join Choice to Choice Group Display Records
		
		// Where displayRecord, choiceId and menuId are the same... delete one of the duplicates.
		List<JoinChoiceToChoiceGroupDisplayRecord> purged = new ArrayList<JoinChoiceToChoiceGroupDisplayRecord>();

		// For every item. 
		for(int i = choiceJoins.size() - 1; i > 0; i--)
		{
			// Item 1
			JoinChoiceToChoiceGroupDisplayRecord jcc1 = choiceJoins.get(i);
			
			// Walks backwards from the last join and compares it with each earlier one. Index 0 is
			// never an outer item because nothing precedes it. For joins [A, B, A2] where A2
			// matches A on all three fields, i=2 reaches A at c=0 and removes A2, so the earliest
			// copy of each triple survives.
			for(int c = i-1; c >= 0; c--)
			{
				// Item 2
				JoinChoiceToChoiceGroupDisplayRecord jcc2 = choiceJoins.get(c);
				
				// Does displayRecord and the choiceId match? If so. Remove this one.
				if(
					jcc1.getChoiceDisplayRecordId().equals(jcc2.getChoiceDisplayRecordId()) &&
					jcc1.getChoiceId().equals(jcc2.getChoiceId()) &&
					jcc1.getMenuId().equals(jcc2.getMenuId())
				)
				{
					// Removing at i works because the outer loop moves downward, so no index still
					// to be visited shifts.
					JoinChoiceToChoiceGroupDisplayRecord removed = choiceJoins.remove(i);
					
					purged.add(removed);
					
					// One match is enough to drop this join; the outer loop then continues with
					// the next lower index.
					break;
				}
			}
		}
		
		// Log BAD
		if(!purged.isEmpty())
			Log.d("TXD/API", "Filtered " + purged.size() + " duplicate JoinChoiceToChoiceGroupDisplayRecords.");
		
		
		// CLEAN UP the PortionChoiceGroupDisplays. Checking their CGDR against every CGDR we know about.		
		
		for(int i = pcgds.size() - 1; i >= 0; i--)
		{
			// A 
			PortionChoiceGroupDisplay pcgdA = pcgds.get(i);
			
			// CGDR
			Long cgdrUid = pcgdA.getChoiceGroupDisplayRecordId();
			
			// Check this PCGD's user specifed PortionChoiceGroupDisplay record.
			if(cgdrUid != null)
			{
				// A PCGD is kept only if its display record id equals the id of some
				// ChoiceGroupDisplayRecord in any choice group. This check must therefore run
				// after getAztecChoiceGroups has filled the map.
				boolean exists = false;
				
				// Does this CGDR exist?
				for(Map.Entry<AztecChoiceGroup, List<ChoiceGroupDisplayRecord>> group : choiceGroups.entrySet())
				{
					// The !exists condition stops scanning the current group's records after a
					// hit.
					for(int c = 0; c < group.getValue().size() && !exists; c++)
					{
						// We found a reference
						if(group.getValue().get(c).getId().equals(cgdrUid))
						{
							exists |= true;
						}
					}
				}
					
				// Unmatched ids and missing ids both move the record out of pcgds. Iterating
				// backwards keeps remove(i) from skipping entries.
				if(!exists)
					badPCGDs.add(pcgds.remove(i));
			}
			else
			{
				badPCGDs.add(pcgds.remove(i));
			}
		}
		
		// getAztecChoice sets a choice's container id to the id of the choice-level PCGD it
		// creates. This pass uses that link to reject the choice when its PCGD was rejected.
		if(!badPCGDs.isEmpty())
		{
			Log.d("TXD/API", "Detected " + badPCGDs.size() + " badly configured PortionChoiceGroupDisplays.");
			
			// Move from CHOICES to Bad Choices. If the PCGD is in this list, it is invalid.
			for(int i = aztecChoices.size() - 1; i >= 0; i--)
			{
				// The current Aztec Choice
				AztecChoice a = aztecChoices.get(i);
				
				boolean allow = true;
				
				// Does our possibly BAD Choice Has the PortionChoiceGroupDisplay Id?
				for(int c = 0; c < badPCGDs.size() && allow; c++)
				{
					// Possible BAD PCGD
					PortionChoiceGroupDisplay pcgd_b = badPCGDs.get(c);
					
					// Aztec Choice -> Portion Choice Group Display  is the Choice Group Container Id
					if(pcgd_b.getId().equals(a.getChoiceGroupContainerId()))	
						allow &= false;
				}
				
				if(!allow)
				{
					// Iterating backwards over aztecChoices lets remove(i) run without skipping
					// the next choice.
					badChoices.add(aztecChoices.remove(i));
				}
			}
		}
		
		if(!badChoices.isEmpty())
			Log.d("TXD/API", "Detected " + badChoices.size() + " badly configured AztecChoices.");
	
		
		// The lists are passed after clean-up, so the response holds only the PCGDs, choices and
		// joins that survived the filtering above, while bad products are still included.
		MenuDisplayGroupsResponse response = new MenuDisplayGroupsResponse(
			canOrder != 0,
			canPlaceOrder != 0,
			defaultWaitTime,
			getSalesAreaId(), // Info from the request.
			getMenuId(),			// Info from the request 
			// End base data
			
			aztecDivisions,
		
			aztecProducts,
			prodDispRecords,
			prodDispRecordsUids,
			aztecPortions,
			pcgds,
			aztecChoices,
			choiceGroupDisp,
			menuDisplayGroups,
			
			menuDisplayItems,
			upsellGroups,
			upsellGroupItems,
			displayRecordKeyW,
			
			
			
			portionRatios,
			
			// Choices
			choiceGroups,
			keywords,
			choiceJoins
		
		);
		
		return response;
	}

	/**
	 * aztec.divisions must be present. Otherwise getJSONArray throws JSONException, which aborts
	 * the whole interpret call.
	 */
	public void getAztecDivisions(final JSONObject pJSON,final  List<AztecDivision> pList) throws JSONException {
		for(JSONObject x : Util.arrayJSONToList(pJSON.getJSONArray("divisions")))
		{
			pList.add(onCreateAztecDivision(x));
		}
	}

	/**
	 * Prepares a collection of choice group ids from the provided JSON.<br/>
	 * <i>PLEASE NOTE:</i>
	 * This may be prone to error, if the JSON structure changes!
	 * @param pJSON - The JSON Object sent to this request.
	 * @return A List of choice group ids. {@link List} of {@link Long}
	 * @throws JSONException if the JSON structure has changed. 
	 */
	private final List<Long> getNestedChoiceGroupIds(JSONObject pJSON) throws JSONException {
		List<Long> list = new ArrayList<Long>();
		
		// getJSONObject and getJSONArray throw when a key is missing, so a malformed node ends
		// this helper with an exception that interpret catches.
		JSONObject aztec = pJSON.getJSONObject("aztec");
		
		if(aztec != null)
		{
			JSONArray choiceGroups = aztec.getJSONArray("choiceGroups");
			
			if(choiceGroups != null)
			{
				for(int i = 0; i < choiceGroups.length(); i++)
				{	
					JSONObject obj = choiceGroups.getJSONObject(i);
					
					JSONArray choices = obj.getJSONArray("choices");
					
					if(choices != null)
					{
						for(int j = 0; j < choices.length(); j++)
						{
							JSONObject choice = choices.getJSONObject(j);
							
							// Only choices carrying a choiceId contribute. getAztecChoiceGroup
							// tests each choice group id for membership in the resulting list.
							if(choice.has("choiceId"))
								list.add(choice.getLong("choiceId"));
						}
					}
				}
			}
		}
		
		return list;
	}
	
	/**
	 * A backwards compatible Id of id or Id.
	 * @throws JSONException
	 */
	private final static Long getId(JSONObject o, Class<Long> clazz) throws JSONException
	{
		// Reads "id" when present and otherwise "Id". If neither key exists, getLong throws
		// JSONException.
		return o.getLong(o.has("id") ? "id" : "Id");
	}
	
	/**
	 * Handles the creation of {@link AztecDivision}.
	 * @param pJson
	 * @return {@link AztecDivision} the manufactured entity.
	 * @throws JSONException
	 */
	private final AztecDivision onCreateAztecDivision(JSONObject pJson) throws JSONException
	{
		AztecDivision d = new AztecDivision();
		
		d.setId(getId(pJson, Long.class));

		
		// Each flag is true only when its value equals "YES" ignoring case. When neither spelling
		// is present, the setter is not called.
		if (pJson.has("canPayOnBarAccount")) {
			d.setCanPayOnBarAccount(pJson.getString("canPayOnBarAccount").equalsIgnoreCase("YES"));
		}
		// Also accept the wrongly capitalised key
		if (pJson.has("CanPayOnBarAccount")) {
			// The capitalised key is read after the lower-case one, so when both are present its
			// value wins.
			Log.e("TXD/API", "Detected erroneous case. (CanPayOnBarAccount)");
			d.setCanPayOnBarAccount(pJson.getString("CanPayOnBarAccount").equalsIgnoreCase("YES"));
		}
		
		if (pJson.has("canSaveOnBarAccount")) {
			d.setCanSaveOnBarAccount(pJson.getString("canSaveOnBarAccount").equalsIgnoreCase("YES"));
		}
		// Also accept the wrongly capitalised key
		if (pJson.has("CanSaveOnBarAccount")) {
			Log.e("TXD/API", "Detected erroneous case. (CanSaveOnBarAccount)");
			d.setCanSaveOnBarAccount(pJson.getString("CanSaveOnBarAccount").equalsIgnoreCase("YES"));
		}
		
		return d;
	}

	/**
	 *  Adds AztecChoice objects to the supplied collection.
	 * @param addedChoices Choice ids already added
	 * @param nestedCGIds 
	 * @param aztecNode
	 * @param collection
	 * @param pcgds A collection of PortionChoiceGroup Displays
	 * @param joinDisplay
	 * @param choiceGroups
	 * @param joins
	 * @param portionRatios
	 * @throws JSONException
	 */
	public void getAztecChoiceGroups(List<String> addedChoices,List<Long> nestedCGIds, List<AztecProduct> pBadProducts, JSONObject aztecNode, List<AztecChoice> collection, List<PortionChoiceGroupDisplay> pcgds, List<JoinChoiceGroupToDisplayRecord> joinDisplay, Map<AztecChoiceGroup, List<ChoiceGroupDisplayRecord>> choiceGroups, List<JoinChoiceToChoiceGroupDisplayRecord> joins, List<PortionRatio> portionRatios) throws JSONException
	{
		JSONArray choiceGroupNode = aztecNode.getJSONArray("choiceGroups");
		
		for(JSONObject choiceGroup : Util.arrayJSONToList(choiceGroupNode))
		{
			ArrayList<ChoiceGroupDisplayRecord> displayRecords = new ArrayList<ChoiceGroupDisplayRecord>();
			
			// Apart from the returned group and its display records, everything parsed for the
			// group goes straight into the shared lists passed through.
			AztecChoiceGroup choiceG = getAztecChoiceGroup(addedChoices, nestedCGIds,pBadProducts, choiceGroup, collection, pcgds, displayRecords, joinDisplay, joins, portionRatios);
			
			choiceGroups.put(choiceG, displayRecords);
		}
	}


	/**
	 * Parses one choice group: its limits and defaults, one ChoiceGroupDisplayRecord per display
	 * record, the choices matched to each display record, and its portion ratios.
	 */
	public AztecChoiceGroup getAztecChoiceGroup(List<String> addedChoices, final List<Long> nestedCGIds, List<AztecProduct> pBadProducts, JSONObject jsonObject, List<AztecChoice> collection, List<PortionChoiceGroupDisplay> pcgds, List<ChoiceGroupDisplayRecord> displayRecords, List<JoinChoiceGroupToDisplayRecord> joinDisplay, List<JoinChoiceToChoiceGroupDisplayRecord> joins, List<PortionRatio> portionRatios ) throws JSONException
	{
		
		// Create a choice group
		AztecChoiceGroup choiceGroup = new AztecChoiceGroup();
		
		// Get a reference to the choice group id.
		Long choiceGroupId = jsonObject.getLong("id");
		
		// Is this a nested choice group?
		boolean isNested = nestedCGIds.contains(choiceGroupId);
		// Set the id.
		choiceGroup.setId(choiceGroupId);
		// Set the name
		choiceGroup.setName(jsonObject.getString("name"));
		
		// Either spelling of either limit switches to explicit limits. Otherwise the group
		// defaults to minimum 1, maximum 1 and inclusive 1.
		boolean hasMaximum = jsonObject.has("maximum") || jsonObject.has("Maximum");
		
		boolean hasMinimium = jsonObject.has("minimum") || jsonObject.has("Minimum");
		
			
		if(hasMinimium || hasMaximum)
		{
			// A limit absent in both spellings falls back through optInt. For example, {"maximum":
			// 3} gives minimum 0, maximum 3 and inclusive 0.
			String minKey = jsonObject.has("minimum") ? "minimum" : "Minimum";
			
			String maxKey = jsonObject.has("maximum") ? "maximum" : "Maximum";
			
			// Set the minimum
			choiceGroup.setMinimum(jsonObject.optInt(minKey, 0));
			
			// Set the maximum
			choiceGroup.setMaximum(jsonObject.optInt(maxKey, 1));
			
			String inclKey = jsonObject.has("inclusive") ? "inclusive" : "Inclusive";
			
			// Set the inclusive flag if present
			if(jsonObject.has("inclusive") || jsonObject.has("Inclusive"))
			{
				choiceGroup.setInclusive(jsonObject.optInt(inclKey, 0));
			}
			else
			{
				// No inclusive flag provided?
				choiceGroup.setInclusive(0);
			}
		}
		else
		{
			choiceGroup.setMinimum(1);
			choiceGroup.setMaximum(1);
			choiceGroup.setInclusive(1);
		}
		
		String arg = "name " + choiceGroup.getName() + "  " + isNested + "hasMin " + choiceGroup.getMinimum() + "  " + choiceGroup.getMaximum() + "  " + choiceGroup.getInclusive();
		
		Log.d("TXD/API",arg);
		
		List<Long> defaults = new ArrayList<Long>();
		
		// The lower-case "defaults" array wins, and "Defaults" is read only when it is missing or
		// not an array. Entries are product ids that getAztecChoice checks, and optLong yields 0
		// for entries that are not numbers.
		JSONArray arrDefaults = jsonObject.optJSONArray("defaults");
		
		if (arrDefaults == null) {
			arrDefaults = jsonObject.optJSONArray("Defaults");
		}
		
		if(arrDefaults != null)
			for(int i = 0; i < arrDefaults.length(); i++)
			{
				defaults.add(new Long(arrDefaults.optLong(i)));
			}
		
		// Get the choices
		List<JSONObject> choices = Util.arrayJSONToList(jsonObject.getJSONArray("choices"));
		
		// For every Display Record.
		for(JSONObject displayRecord : Util.arrayJSONToList(jsonObject.getJSONArray("displayRecords")))
		{
			// Create a new ChoiceGroupDisplayRecord
			ChoiceGroupDisplayRecord cgdr = this.getChoiceGroupDisplayRecord(displayRecord, choiceGroupId);
			
			
			// Join uid is "choiceGroupId/displayRecordId", so group 7 with record 31 gives "7/31".
			String uid = String.format("%s/%s", choiceGroupId,cgdr.getId());
			
			// Join the Id(s).
			JoinChoiceGroupToDisplayRecord join = new JoinChoiceGroupToDisplayRecord(uid, choiceGroupId, cgdr.getId());
			
			long displayId = cgdr.getId();
			
			displayRecords.add(cgdr);
			
			joinDisplay.add(join);
			
			// Holds the choices accepted for this one display record; manage fills it alongside
			// the shared collection.
			ArrayList<AztecChoice> collectionB = new ArrayList<AztecChoice>();
			
			// The counter becomes each choice's sort order and part of its id. It restarts for
			// each display record but carries on from run 1 into run 2, so run 2 choices sort
			// after run 1 choices.
			int i = 0;
			
			// RUN 1
			for(JSONObject j : choices)
			{
				// Run 1 matches choices whose choiceDisplayRecordId equals this display record's
				// id.
				AztecChoice c0 = getAztecChoice(displayId, pBadProducts, j, choiceGroupId, i, pcgds, defaults, false);
				
				// Valid choice?
				if(c0 != null)
				{
					// Not badly configured and not already added
					if(isAllowBuffer(pBadProducts, ChoiceUtil.getPoorlyAztecProductId(c0), addedChoices, c0))
					{
						// manage returns the counter plus one, so only accepted choices take a
						// sort position.
						i = manage(c0,i, addedChoices, cgdr, joins, collectionB, collection);
					}
				}
				
			}
			
			// RUN 2
			for(JSONObject j : choices)
			{
				// Run 2 repeats the scan but matches on productDisplayRecordId instead.
				AztecChoice c0 = getAztecChoice(displayId, pBadProducts, j, choiceGroupId, i, pcgds, defaults, true);
				
				// Valid choice?
				if(c0 != null)
				{
					// Not badly configured and not already added
					if(isAllowBuffer(pBadProducts, ChoiceUtil.getPoorlyAztecProductId(c0), addedChoices, c0))
					{
						i = manage(c0,i, addedChoices, cgdr, joins, collectionB, collection);
					}
				}
				
			}
		}
		
		// portionRatios must be present. Each entry's id is "parent/choiceGroupId/productId", so
		// parent 2, group 7 and product 1200 give "2/7/1200". Its menu id field is set to the
		// choice group id.
		for(JSONObject portionRatio : Util.arrayJSONToList(jsonObject.getJSONArray("portionRatios")))
		{
			
			PortionRatio pr = new PortionRatio();
			
			pr.setChild(portionRatio.getLong("child"));
			Long productId = portionRatio.getLong("productId");
			pr.setId(portionRatio.getLong("parent") + "/" + choiceGroup.getId() + "/" + productId);
			
			pr.setParent(portionRatio.getLong("parent"));
			
			pr.setRatio(portionRatio.getInt("ratio"));
			
			pr.setProductUid(""+portionRatio.getLong("productId"));
			
			pr.setMenuId(choiceGroup.getId());
			
			portionRatios.add(pr);
			
		}
		
		return choiceGroup;
	}
	
	/**
	 * Refuses a choice when its product id is in the bad product list (logged) or its id is
	 * already in addedChoices. Neither list is changed here.
	 */
	private final boolean isAllowBuffer(List<AztecProduct> pBadProducts, long choiceProductId, List<String> addedChoices, AztecChoice c0)
	{
		if(isEntityCodeWithin(pBadProducts, choiceProductId))
		{
			Log.e("TXD/API","Refusing to add choice for " + choiceProductId + " (It is badly configured).");
			return false;
		}
		
		if(addedChoices.contains(c0.getId()))
			return false;
		
		return true;
	}
	
	
	
	/**
	 * Records an accepted choice in addedChoices and adds a join from the display record to the
	 * choice, with a null uid and this request's menu id. It then appends the choice to both lists
	 * and returns the counter plus one.
	 */
	private final int manage(AztecChoice choice,int iChoice, List<String> addedChoices, ChoiceGroupDisplayRecord cgdr, List<JoinChoiceToChoiceGroupDisplayRecord> joins, List<AztecChoice> collectionB, List<AztecChoice> collection)
	{
		addedChoices.add(choice.getId());
		JoinChoiceToChoiceGroupDisplayRecord jcgCR = new JoinChoiceToChoiceGroupDisplayRecord(null,cgdr.getId(), choice.getId(), getMenuId());
		
		joins.add(jcgCR);
		
		collectionB.add(choice);
		collection.add(choice);
		
		iChoice++;
		
		return iChoice;
	}
	
	/**
	 * 
	 * @param displayId
	 * @param pBadProducts 
	 * @param aztecChoice
	 * @param choiceGroupId
	 * @param iChoice The index of the choice. This will be the sort order.
	 * @param pcgds 
	 * @param jsonDefaults A Collection of longs
	 * @param useProductId 
	 * @return
	 * @throws JSONException
	 */
	public AztecChoice getAztecChoice(long displayId, List<AztecProduct> pBadProduct, JSONObject aztecChoice, long choiceGroupId, int iChoice, List<PortionChoiceGroupDisplay> pcgds, List<Long> jsonDefaults, boolean useProductId) throws JSONException
	{
		// Find displayId provided in our JSON.
		if(aztecChoice.has("displayRecords"))
		{
			// Only the first display record whose selected id equals displayId yields a choice;
			// later records are not examined.
			List<JSONObject> displayRecords = Util.arrayJSONToList(aztecChoice.getJSONArray("displayRecords"));
			
			// Display records, SET EXISTS!
			if(!displayRecords.isEmpty())
			{
				for(int i = 0; i < displayRecords.size(); i++)
				{
					JSONObject obj = displayRecords.get(i);
					
					try{
					
						// Both ids must be numeric. A missing or non-numeric value throws inside
						// the try, is logged with the record, and the scan moves on to the next
						// record.
						long productDisplayRecordId = obj.getLong("productDisplayRecordId");
						
						long choiceDIspRecordId = obj.getLong("choiceDisplayRecordId");
						
						// This record references what we are looking for
						if((useProductId ? productDisplayRecordId :  choiceDIspRecordId) ==  displayId)
						{
						
							AztecChoice choice = new AztecChoice();
	
							// Marked as default when its productId appears in the group's defaults
							// list.
							if(aztecChoice.has("productId") && jsonDefaults.contains(aztecChoice.getLong("productId")))
								choice.setIsDefault(true);
							
							// Id is "choiceGroupId/iChoice/displayId", so group 7, index 2 and
							// record 31 give "7/2/31".
							choice.setId(String.format("%s/%s/%s",choiceGroupId, iChoice , displayId));
							
							choice.setSortOrder(iChoice);
							
							choice.setChoiceGroupId(choiceGroupId);
							
							// THIS HOLDS THE JOIN BETWEEN nested entities.
							if(aztecChoice.has("choiceId"))
							{
								// A choiceId makes this a nested choice. A PCGD with id
								// "c/choiceId/productDisplayRecordId" and portion id 1 is created
								// and set as the choice's container, so the clean-up checks it
								// against known choice group display records like any other PCGD.
								long choiceId = aztecChoice.getLong("choiceId");
								
								PortionChoiceGroupDisplay pcgd = new PortionChoiceGroupDisplay();
								
								pcgd.setId(String.format("c/%s/%s", choiceId, productDisplayRecordId));
								
								pcgd.setPortionId(1);
								pcgd.setChoiceGroupDisplayRecordId(productDisplayRecordId);
								
								pcgds.add(pcgd);
								
								choice.setChoiceGroupContainerId(pcgd.getId());
								
								choice.setDisplayRecordUId(String.format("%s/%s",choiceId, productDisplayRecordId));
								
								return choice;
							}
							else
							{
								// Sanity check.
								
								// This choice has records. A product ID
								long productId = aztecChoice.getLong("productId");
								
								// A bad product is only logged here; the caller filters it through
								// isAllowBuffer.
								if(isEntityCodeWithin(pBadProduct, productId))
								{
									Log.e("TXD/API", "Detected a choice pointing to a malformed AztecProduct." + aztecChoice.toString());
								}
		
								
								choice.setDisplayRecordUId(String.format("%s/%s", productId, productDisplayRecordId));
								
								return choice;
							}
						}
					}
					catch(Exception j)
					{
						Log.e("TXD/API", "Choice with invalid productDisplayRecordId:\n " + obj.toString(2));
					}
				}
				
				// Reached when no record matched or every matching record threw. The null return
				// makes the caller skip this choice for the current display record.
				Log.e("TXD/API","Was unable to find a match for an AztecChoice. Filtered Display Record: " + displayId + ", Choice: " + aztecChoice );
			}
			else
			{
				Log.e("TXD/API", "aztec>choiceGroups["+ choiceGroupId+"]>choice["+iChoice+"]> JSON has 0 defined display records.");
			}
		}
		else
		{
			Log.e("TXD/API", "aztec>choiceGroups["+ choiceGroupId+"]>choice["+iChoice+"]> JSON has no display record node");
		}
		
		return null;
	}
	

	/**
	 * Linear scan that stops at the first product whose product id equals pv; an empty list gives
	 * false.
	 */
	public final static boolean isEntityCodeWithin(List<AztecProduct> pArr, long pv)
	{
		int idx = 0;
		boolean v = false;
		
		while(idx < pArr.size() && !v)
		{
			v |= pArr.get(idx).getProductId() == pv;
			idx++;
		}
		
		return v;
	}
	
	/**
	 * Creates as ChoiceGroupDisplayRecord from the supplied JSON.
	 * @param displayRecord
	 * @param choiceGroupId
	 * @return
	 * @throws JSONException
	 */
	public ChoiceGroupDisplayRecord getChoiceGroupDisplayRecord(JSONObject displayRecord, long choiceGroupId) throws JSONException
	{
		ChoiceGroupDisplayRecord choiceGroupDisplayRecord = new ChoiceGroupDisplayRecord();
		
		// A missing or non-numeric id leaves -1 after printing the stack trace. Name and
		// description are required and throw JSONException when absent.
		long displayRecordId = -1L;
		try{
		 displayRecordId = displayRecord.getLong("id"); 
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		choiceGroupDisplayRecord.setId(displayRecordId);
		choiceGroupDisplayRecord.setDisplayName(displayRecord.getString("name"));
		choiceGroupDisplayRecord.setDisplayDescription(displayRecord.getString("description"));
		choiceGroupDisplayRecord.setImageURL(displayRecord.optString("image"));
		choiceGroupDisplayRecord.setChoiceGroupId(choiceGroupId);
		
		return choiceGroupDisplayRecord;
	}
	
	/**
	 * Generates the Aztec Products - And all sub data. *
	 */
	public void getAztecProducts(List<AztecProduct> pBadProducts, JSONObject pJSON,long pMenuId,List<AztecProduct> pAztecProducts,List<DisplayRecord> pDispRecords, List<String> pSTRDispRecords, List<AztecPortion> pAztecPortions,List<PortionChoiceGroupDisplay> pPortionChoiceGroupDisplays, List<JoinDisplayRecordToKeyword> pDispItemKeyW, Map<AztecChoiceGroup,List<ChoiceGroupDisplayRecord>> pMapChoicegroupsRecordgs) throws JSONException
	{
		// Every product is appended, including ones that getAztecProduct also adds to
		// pBadProducts.
		JSONArray arr = pJSON.getJSONArray("products");
		
		for(JSONObject j : Util.arrayJSONToList(arr))
			pAztecProducts.add(getAztecProduct(pBadProducts, j,pMenuId, pDispRecords,pSTRDispRecords, pAztecPortions, pPortionChoiceGroupDisplays, pDispItemKeyW, pMapChoicegroupsRecordgs));
	}	
	
	// Returns a handy UID
	public final static String getUId(long pMenuId,long pProductId, Class<AztecProduct> pClass)
	{
		// For example, menu 5 and product 1200 give "5/1200".
		return String.format("%s/%s", pMenuId, pProductId);
	}
	
	
	public AztecProduct getAztecProduct(List<AztecProduct> pBadProducts, JSONObject j, long menuId, List<DisplayRecord> pDRecs, List<String> pSTRDispRecs, List<AztecPortion> pPortions, List<PortionChoiceGroupDisplay> pPCGDs, List<JoinDisplayRecordToKeyword> pDispRecKeywords, Map<AztecChoiceGroup,List<ChoiceGroupDisplayRecord>> pcgdrs) throws JSONException
	{
		Long productId = j.getLong("id"); 

		String uid = getUId(menuId, productId, AztecProduct.class);
		
		AztecProduct product = new AztecProduct();
		
		product.setId(uid);
		product.setProductId(productId);
		product.setEposName(j.getString("eposName")); // Must be defined
		
				
		// divisionId defaults to 0 and minimumCustomerAge to -1 when absent. eposName,
		// defaultCourseId, displayRecords and portions must be present, or JSONException aborts
		// the parse.
		long idDivision = j.has("divisionId") ? j.getLong("divisionId") : 0L;
		product.setDivision(idDivision);
		
		product.setDefaultCourseId(j.getLong("defaultCourseId"));
		product.setShowCourseDialog(Util.getBool(j, "showCourseDialog"));
		product.setIsOutOfStock(Util.getBool(j, "isOutOfStock"));
		product.setMinAge(j.has("minimumCustomerAge") ? j.getInt("minimumCustomerAge") : -1);

		List<JSONObject> displayRecordJSON = Util.arrayJSONToList(j.getJSONArray("displayRecords"));
		
		if(!displayRecordJSON.isEmpty())
		{
			// Produce a collection of disp records, prod id + product desp. rec id, reveals strong Id for Aztec product
			for(JSONObject displayRecord : displayRecordJSON)
			{
				DisplayRecord dispRec = this.getDisplayRecord(displayRecord, uid, productId, pDispRecKeywords);
				
				// getDisplayRecord returns null for a record without a usable id. Such records are
				// skipped and add nothing to either list.
				if(dispRec != null)
				{
					pDRecs.add(dispRec);
					pSTRDispRecs.add(dispRec.getUid());
				}
			}
		}
		else
		{
			// A product with an empty displayRecords array is flagged bad but still parsed and
			// returned, so its portions are still collected.
			pBadProducts.add(product);
			
			Log.e("TXD/API", "Detected a product with missing DisplayRecords! " + j);
		}

		JSONArray jsonPortions = j.getJSONArray("portions");
		
		List<JSONObject> portions = Util.arrayJSONToList(jsonPortions);
		
		// An empty portions array is only logged.
		if (portions.isEmpty()) {
			Log.e("TXD/API", "Detected an AztecProduct with missing portions:( " + uid + " , " + j.toString() + ")");
		}
		
		for(JSONObject portion : portions)
		{
			AztecPortion portionReturned = onCreateAztecPortion(portion, productId, uid, pPCGDs, pcgdrs);
			
			if(portionReturned != null)
			{
				pPortions.add(portionReturned);
			} else {
				Log.d("TXD/API", "Encountered a bad portion.");
			}
		}
		
		return product;
	}
	
	public DisplayRecord getDisplayRecord(JSONObject dispRec, String pUid, Long prodId, List<JoinDisplayRecordToKeyword> pJuncts) throws JSONException {
		DisplayRecord rec = new DisplayRecord();

		long lDisplayRecId = 0;
		
		try {
			// A missing or non-numeric id returns null before any other field is read.
			lDisplayRecId = dispRec.getLong("id");
		} catch (Exception ex) {
			return null;
		}
		
		// Uid is "productId/displayRecordId", such as "1200/31". Keyword joins use it as a prefix,
		// so keyword 9 gives "1200/31/9".
		String productDispId = String.format("%s/%s", prodId, lDisplayRecId);
		
		rec.setUid(productDispId);
		rec.setDisplayRecordId(lDisplayRecId);
		rec.setDisplayName(dispRec.getString("name"));
		rec.setDisplayDescription(dispRec.getString("description"));
		rec.setProductUId(pUid);

		// Calories stay null when absent, and image and choiceImage fall back to null through
		// optString.
		rec.setCalories(dispRec.has("calories") ? dispRec.getInt("calories") : null);

		rec.setImageURL(dispRec.optString("image", null));

		rec.setChoiceImage(dispRec.optString("choiceImage", null));
		

		// Extract keywords
		if (dispRec.has("keywords")) {
			JSONArray jsonKeywords = dispRec.getJSONArray("keywords");

			// Count
			int numberOfKeywords = jsonKeywords.length();

			// For every keyword
			for (int i = 0; i < numberOfKeywords; i++) {
				// Add a join
				pJuncts.add(new JoinDisplayRecordToKeyword(String.format("%s/%s", productDispId, jsonKeywords.getLong(i)), productDispId, jsonKeywords.getLong(i)));
			}
		}

		return rec;
	}
	
	public AztecPortion onCreateAztecPortion(JSONObject portion, long pProductId,
			String productUId, List<PortionChoiceGroupDisplay> pPortionChoiceGroupDisplays,
			Map<AztecChoiceGroup, List<ChoiceGroupDisplayRecord>> choiceGroupDisp) throws JSONException {
		
		// Pull the portion id
		int portionId = portion.getInt("id");

		// Assemble a UID.
		String uid = String.format("%s/%s", productUId, portionId);

		AztecPortion obj = new AztecPortion();

		// Uid is the product uid plus the portion id, so "5/1200" with portion 2 gives "5/1200/2".
		obj.setId(uid);
		obj.setName(portion.getString("name"));
		obj.setPortionId(portionId);
		obj.setProductUId(productUId);
		
		// Price is left unset and logged when missing; supplementPrice is set only when present.
		if (portion.has("price")) {
			obj.setPrice((float) portion.getDouble("price"));	
		} else {
			Log.e("TXD/API",  "Portion with invalid data (NO Price) [" + pProductId + "] " + portion.toString());
		}

		// Base supplement Price
		if (portion.has("supplementPrice"))
			obj.setSupplementPrice((float) portion.getDouble("supplementPrice"));
		

		// iOption advances only for a valid option and becomes part of each PCGD id. The first
		// invalid option ends the loop, so later options of this portion are dropped.
		int iOption = 0;

		// Every portion must have a choices array.
		for (JSONObject option : Util.arrayJSONToList(portion.getJSONArray("choices"))) {
			PortionChoiceGroupDisplay res = getPortionChoiceGroupDisplay(option, uid, iOption, choiceGroupDisp);

			if (res != null) {
				iOption++;

				pPortionChoiceGroupDisplays.add(res);
			} else {
				// The PCGD is invalid; stop here.
				break;
			}
		}

		return obj;
	}
	
	
	public PortionChoiceGroupDisplay getPortionChoiceGroupDisplay(JSONObject option, String portionUId, int iOption, Map<AztecChoiceGroup, List<ChoiceGroupDisplayRecord>> choiceGroupDisp) throws JSONException
	{
		// Id is the portion uid plus the option index, such as "5/1200/2/0" for the first option.
		String uid = String.format("%s/%s", portionUId, iOption);
		
		PortionChoiceGroupDisplay pcgd = new PortionChoiceGroupDisplay();
		
		pcgd.setId(uid);

		// portionId is read outside the try, so a missing value throws JSONException out of the
		// whole parse instead of returning null.
		pcgd.setPortionId(option.getInt("portionId"));

		pcgd.setPortionUId(portionUId);

		// A missing or non-numeric displayRecordId returns null, which makes onCreateAztecPortion
		// stop reading options.
		try {
			pcgd.setChoiceGroupDisplayRecordId(option.getLong("displayRecordId"));
		} catch(Throwable t) {
			t.printStackTrace();
			Log.e("TXD/API", "Invalid PortionChoiceGroupDisplay: " + option);
			return null;
		}

		return pcgd;
	}
	
	/**
	 * Manages the Menu Display Groups. For JSON top-level "display" node
	 * @param jsonObject
	 * @param menuId
	 * @return
	 * @throws JSONException 
	 */
	public final List<MenuDisplayGroup> getMenuDisplayGroups(List<AztecProduct> pBadProducts,JSONObject jsonObject,int pCanOrder,int pCanPlaceOrder,long salesAreaId, long menuId, List<Keyword> pKeywords, List<MenuDisplayGroup> menuDisplayGroups, List<MenuDisplayGroupItem> menuDisplayItems ) throws JSONException
	{
		
		// Iterate through the display groups...
		if(jsonObject.has("displayGroups") && jsonObject.get("displayGroups") instanceof JSONArray)
		{
			// Groups are read only when displayGroups is an array, and null results are skipped.
			JSONArray jsonDisplayGroups = jsonObject.getJSONArray("displayGroups");
			for(JSONObject jsonDisplayGroup : Util.arrayJSONToList(jsonDisplayGroups))
			{
				
				MenuDisplayGroup g = getMenuDisplayGroup(pBadProducts,pCanOrder, pCanPlaceOrder,jsonDisplayGroup,menuId,salesAreaId, menuDisplayItems);
				
				if(g != null) {
					menuDisplayGroups.add(g);
				}
				
			}
		}
		
		// Check for keywords
		if(jsonObject.has("keywords") && jsonObject.get("keywords") instanceof JSONArray)
		{
			// Keywords are read after the groups. Each needs a numeric id and a name, and the icon
			// URL is null when absent.
			for(JSONObject key : Util.arrayJSONToList(jsonObject.getJSONArray("keywords")))
			{
				String iconData = key.optString("iconUrl", null);

				pKeywords.add(new Keyword(key.getLong("id"), key.getString("name"), iconData));
			}
		}
		
		// Returns the same list it appended to.
		return menuDisplayGroups;
	}

	/**
	 * This is where we manage the Upsell items - these are upsell group items, there might be more than 1 in an Upsell group
	 * @param pBadProducts
	 * @param jsonArray
	 * @param salesAreaId
	 * @param upsellGroups
	 * @param upsellGroupItems
	 * @return
	 * @throws JSONException
	 */
	public final List<UpsellGroup> getUpsellGroups(List<AztecProduct> pBadProducts, JSONArray jsonArray, long salesAreaId, List<UpsellGroup> upsellGroups, List<UpsellGroupItem> upsellGroupItems ) throws JSONException
	{
		
		// Iterate through the upsell groups...
		
			
			for(JSONObject upsellGroupJSON : Util.arrayJSONToList(jsonArray))
			{
				
				// Each group and its accepted items are appended to the passed lists, and the
				// method returns upsellGroups itself.
				UpsellGroup g = getUpsellGroup(pBadProducts, upsellGroupJSON, salesAreaId, upsellGroupItems);
				
				if(g != null)
					upsellGroups.add(g);
				
			}
		
		
		return upsellGroups;
	}



	public MenuDisplayGroup getMenuDisplayGroup(List<AztecProduct> pBadProducts,int pCanOrder,int pCanPlaceOrder,JSONObject jsonDisplayGroup, long menuId, long pSalesAreaId, List<MenuDisplayGroupItem> menuDisplayItems) throws JSONException
	{
		// The group id
		long groupId = jsonDisplayGroup.getLong("groupId");
		
		// Group uid is "salesAreaId/groupId" and menu uid is "salesAreaId/menuId", so sales area
		// 3, group 12 and menu 5 give "3/12" and "3/5".
		String displayGroupUid = String.format("%s/%s", pSalesAreaId, groupId);
		
		MenuDisplayGroup displayGroup = new MenuDisplayGroup();
		
		displayGroup.setId(displayGroupUid);
		displayGroup.setDisplayGroupId(groupId);
		displayGroup.setMenuUid(String.format("%s/%s", pSalesAreaId, menuId));
		displayGroup.setName(jsonDisplayGroup.getString("groupName"));
		// sortOrder defaults to 0.
		displayGroup.setSortOrder(jsonDisplayGroup.optInt("sortOrder", 0));
		
		JSONArray jsonItems = jsonDisplayGroup.getJSONArray("items");
		
		for(JSONObject item : Util.arrayJSONToList(jsonItems))
		{
			// An item rejected by onProcessItemDetails for a bad product comes back null and is
			// not stored, but the group is still returned.
			MenuDisplayGroupItem g = onProcessItemDetails(pBadProducts,item, displayGroup, menuId);
			
			if(g != null) {				
				
				menuDisplayItems.add(g);
							
			} else {
				Log.d("TDX/API","We don't added this product: " + g);
			}
		}
		
		displayGroup.setCanOrder(pCanOrder);
		displayGroup.setCanPlaceOrder(pCanPlaceOrder);
		
		return displayGroup;
	}

	public UpsellGroup getUpsellGroup(List<AztecProduct> pBadProducts,JSONObject jsonUpsellGroup, long salesAreaId, List<UpsellGroupItem> upsellGroupItems) throws JSONException
	{

		// The upsell group id
		long id = jsonUpsellGroup.getLong("id");

		// Uid is "salesAreaId/id", such as "3/4".
		String upsellGroupUid = String.format("%s/%s", salesAreaId, id);

		UpsellGroup upsellGroup = new UpsellGroup();
		upsellGroup.setId(upsellGroupUid);
		upsellGroup.setLabel(jsonUpsellGroup.getString("label"));

		JSONArray jsonItems = jsonUpsellGroup.getJSONArray("items");

		for(JSONObject item : Util.arrayJSONToList(jsonItems))
		{
			// Items rejected for a bad product come back null and are not stored.
			UpsellGroupItem g = onProcessItemUpsellDetails(pBadProducts, item, upsellGroup);

			if(g != null) {

				upsellGroupItems.add(g);

			} else {
				Log.d("TDX/API","We don't added this product: " + g);
			}

		}

		return upsellGroup;
	}

	public UpsellGroupItem onProcessItemUpsellDetails(List<AztecProduct> pBadProducts, JSONObject item, UpsellGroup upsellGroup) throws JSONException{

		UpsellGroupItem ug = new UpsellGroupItem();
		ug.setUpsellGroupUid(upsellGroup.getId());


		// productId must be present. A product in pBadProducts drops the item before its other
		// fields are set.
		Long productUid = item.getLong("productId");

		if(isABadProduct(pBadProducts, productUid)) {
			// Is a bad product, don't add it
			Log.d("TXD/API","Item with productId: " + productUid + " is a badProduct");
			return null;
		}

		ug.setProductId(productUid);

		// displayRecordId is required and combined with productId into the display record uid,
		// such as "1200/31".
		Long displayRecordUid = item.getLong("displayRecordId");

		Log.d("TXD/API","found a product, the image is " + item.optString("image", null));

		ug.setDisplayRecordUId(String.format("%s/%s", productUid, displayRecordUid));

		// portionId is stored as a string, "-1" when absent.
		ug.setPortionId(item.has("portionId") ? String.valueOf(item.getInt("portionId")) : "-1");

		ug.setSortOrder(item.optInt("sortOrder",0));

		// Id is "groupUid/productId/displayRecordId", such as "3/4/1200/31".
		ug.setId(String.format("%s/%s/%s", upsellGroup.getId(), productUid, displayRecordUid));

		return ug;
	}

	/**
	 * Builds one display group item. Its itemType string decides, through the item's type checks,
	 * which sub-object is read, and only a product item that points at a bad product returns null.
	 */
	public MenuDisplayGroupItem onProcessItemDetails(List<AztecProduct> pBadProducts,JSONObject jsonItem, MenuDisplayGroup displayGroup,long menuId) throws JSONException
	{
		

		// Item id
		long itemId = jsonItem.getLong("itemId");
		
		// Item Uid
		String itemUid = String.format("%s/%s", menuId, itemId);
		
		MenuDisplayGroupItem poc = new MenuDisplayGroupItem();
		
		// Uid is "menuId/itemId", such as "5/88".
		poc.setId(itemUid);
		poc.setMenuDisplayGroupUid(displayGroup.getId());
		poc.setMenuId(menuId);
		
		poc.setItemId(itemId);
		
		// Items vital information
		poc.setSortOrder(jsonItem.optInt("sortOrder",0));
		
		// upsellGroupId is -1 when absent.
		poc.setUpsellGroupId(jsonItem.optLong("upsellGroupId",-1L));
				
		poc.setItemType(jsonItem.getString("itemType"));
		
		// The checks run in this order and only the first true branch is used. An item matching
		// none keeps only the common fields.
		if(poc.isSubHeader())
		{
			JSONObject sub = jsonItem.getJSONObject("subHeader");
			/* Sub data */
			poc.setText(sub.getString("text"));
			
		}
		else if(poc.isTextField())
		{
			/* Text Field */
			JSONObject text = jsonItem.getJSONObject("textField");
			
			poc.setText(text.getString("text"));
		}
		else if(poc.isImage())
		{
			JSONObject image = jsonItem.getJSONObject("image");
			
			/* Related to that image */
			poc.setImageURL(image.getString("imageURL"));

			// Image items require url; a non-empty value is only logged.
			if(!image.getString("url").equalsIgnoreCase(""))
				Log.e("TXD/API", " MenuDisplayItem: url provided... " + image.getString("url"));
			
			/* Dims */
			JSONObject dimensions = image.getJSONObject("dimensions");
			
			/* Height, if numeric */
			if(dimensions.get("height") instanceof Integer)
			{
				// Dimensions are applied only when the JSON value is an Integer, so a quoted
				// number is ignored.
				poc.setImageHeight(dimensions.getInt("height"));
			}
			
			/* Width, if numeric */
			if(dimensions.get("width") instanceof Integer)
			{
				poc.setImageWidth(dimensions.optInt("width",0));
			}
		}
		else if(poc.isProduct())
		{
			/* Item details */
			JSONObject product = jsonItem.getJSONObject("product");
			
			Long productUid = product.getLong("productId");

			if(isABadProduct(pBadProducts, productUid)) {
				// Is a bad product, don't add it
				Log.d("TXD/API","Item with productId: " + productUid + " is a badProduct");
				return null;
			}

			Long idRecord = product.getLong("displayRecordId");

			Log.d("TXD/API","found a product, the image is " + jsonItem.optString("image", null));

			poc.setDisplayRecordUId(String.format("%s/%s", productUid, idRecord));
			// defaultPortionId is -1 when absent.
			poc.setDefaultPortionId(product.has("defaultPortionId") ? product.getInt("defaultPortionId") : -1);
		}
		else if(poc.isHyperlink())
		{
			// child objects 
			JSONObject hyperlink = jsonItem.getJSONObject("hyperlink");
			// Hyperlink items require uiSpecificData even though each field read from it is
			// optional.
			JSONObject uiSpecificData = jsonItem.getJSONObject("uiSpecificData");

			if(hyperlink.has("text"))
				poc.setText(hyperlink.getString("text"));
			
			if(hyperlink.has("image") && hyperlink.get("image") instanceof JSONObject)
			{
				JSONObject hyperlinkImage = hyperlink.getJSONObject("image");
				
				// The hyperlink image is applied only when it has dimensions, and then imageURL
				// becomes required.
				if(hyperlinkImage.has("dimensions"))
				{
					// Related to that image 
					poc.setImageURL(hyperlinkImage.getString("imageURL"));
					
					/* Dims */
					JSONObject dimensions = hyperlinkImage.getJSONObject("dimensions");
					
					/* Height, if numeric */
					if(dimensions.get("height") instanceof Integer)
					{
						poc.setImageHeight(dimensions.optInt("height", 0));
					}
					
					/* Width, if numeric */
					if(dimensions.get("width") instanceof Integer)
					{
						poc.setImageWidth(dimensions.optInt("width",0));
					}
				}
			}
			
			if(uiSpecificData.has("hyperlinkType")){
				poc.setLinkType(uiSpecificData.getString("hyperlinkType"));
			}else{
				Log.e("TXD/API", "menuHyperlinkType is not present");
			}
			// Link values are set only when present and not empty. getLong also accepts a numeric
			// string and otherwise throws JSONException.
			if(uiSpecificData.has("hyperlinkMenuValue") && !uiSpecificData.getString("hyperlinkMenuValue").equalsIgnoreCase("")){
				poc.setLinkMenu(uiSpecificData.getLong("hyperlinkMenuValue"));
			}			
			if(uiSpecificData.has("hyperlinkGroupValue") && !uiSpecificData.getString("hyperlinkGroupValue").equalsIgnoreCase("")){
				poc.setLinkGroup(uiSpecificData.getLong("hyperlinkGroupValue"));
			}
			if(uiSpecificData.has("hyperlinkItemValue") && !uiSpecificData.getString("hyperlinkItemValue").equalsIgnoreCase("")){
				poc.setLinkItem(uiSpecificData.getLong("hyperlinkItemValue"));
			}
		}
		
		return poc;
		
	}

	/**
	 * Same test as isEntityCodeWithin but for a boxed id, returning on the first match.
	 */
	private final boolean isABadProduct(List<AztecProduct> collection, Long productUid)
	{
		
		for(AztecProduct aztecProduct : collection) {
			if(aztecProduct.getProductId() == productUid.longValue()) {
				return true;
			}
		}
		
		return false;
	}
	
	/* Venue Id from request */
	public final long getVenueId()
	{
		// Parses the value stored under "venueId" through its string form.
		return Long.parseLong(getData().get("venueId").toString());
	}
	
	/* Sales area from request */
	public final long getSalesAreaId()
	{
		// Read by interpret for the response and for the display group and upsell group uids.
		return Long.parseLong(getData().get("salesAreaId").toString());
	}
	
	/* Menu Id from request */
	public final long getMenuId()
	{
		// Used in product, item, display group and join ids throughout parsing.
		return Long.parseLong(getData().get("menuId").toString());
	}


	@Override
	public final String getMethod() {
		// Fixed method name reported for this request.
		return "getmenupages";
	}
}
