/*
 * Builds the "checkBasket" call from a basket's items, vouchers and rewards, and turns the
 * server's reply back into basket lines. The constructor converts every basketable to JSON and
 * sorts each into the array for its kind. It then puts the rewards at the end of the item lines
 * and adds the venue, sales area, loyalty code, service and, for click and collect, the timeslot.
 * interpret writes the returned id, total, token and forfeited amount into the basket that
 * Accessor currently holds. It rebuilds each line through the recursive createResponseBasketItem,
 * then matches voucher lines against stored vouchers for the basket id captured at construction.
 * convertToJSON is the recursive encoder for a basket item and its child choice lines.
 */
package com.ixvonor.api.request;

import android.util.Log;

import com.ixvonor.api.APIErrorHandler;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.CheckBasketResponse;
import com.ixvonor.data.AztecChoice;
import com.ixvonor.data.AztecChoiceDao;
import com.ixvonor.data.AztecChoiceGroup;
import com.ixvonor.data.Basket;
import com.ixvonor.data.BasketItem;
import com.ixvonor.data.DaoVoucher;
import com.ixvonor.data.DaoVoucherDao;
import com.ixvonor.data.DisplayRecord;
import com.ixvonor.data.IBasketableVisitor;
import com.ixvonor.data.PortionChoiceGroupDisplay;
import com.ixvonor.data.RewardItem;
import com.obtavo.model.Accessor;
import com.obtavo.util.Util;
import com.alnomex.choices.util.ChoiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckBasketRequest extends ApiRequest.Obj<CheckBasketResponse, iOrderClient<?>> {

	public static final String LINES                = "lines";
	public static final String KEY_AMOUNT           = "amount";
	public static final String KEY_EPOS_NAME        = "eposName";
	public static final String KEY_ID               = "id";
	public static final String KEY_ID_ALT           = "Id";
	public static final String KEY_INGREDIENT_ID    = "ingredientId";
	public static final String KEY_LOYALTY_REWARD_ID       = "loyaltyRewardId";
	public static final String KEY_MENU_ID          = "menuId";
	public static final String KEY_PORTION_TYPE_ID  = "portionTypeId";
	public static final String KEY_PROMOTION_ID     = "promotionId";
	public static final String KEY_PROMO_DESC       = "promotionDescription";
	public static final String KEY_FORFEIT_AMOUNT	 = "forfeitAmount";
	public static final String KEY_QUANTITY         = "quantity";
	public static final String KEY_COURSE_ID        = "courseId";
	public static final String KEY_CHOICE_ID        = "choiceId";
	public static final String KEY_CHOICE_INDEX     = "choiceIndex";
	public static final String KEY_NAME             = "name";
	public static final String KEY_TARIFF_PRICE     = "tariffPrice";
	public static final String KEY_CHOICE_LINES     = "choiceLines";
	public static final String KEY_DISPLAY_RECORD_ID       = "displayRecordId";

	public static final String PORTION_CHOICE_GROUP_DISPLAY_FORMAT =  "c/%s/%s";
	
	/**
	 * Captured from the basket in the constructor so that interpret only updates stored vouchers
	 * that belong to this basket.
	 */
	private final long mBasketId;
	public static final String VOUCHER_LINES="voucherLines";
	public CheckBasketRequest(final long pVenueId, 
			final Basket pBasket) throws JSONException {

		// The body is built in an anonymous HashMap subclass's initializer, which runs before this
		// object exists. It can therefore use only the parameters and static members, never
		// instance fields.
		super(new HashMap<String, Object>() {{
			// Items, then vouchers, then rewards are gathered in this order, and within each
			// output array entries keep the order their source list returned.
			List<IBasketableVisitor.Basketable> items=new ArrayList<IBasketableVisitor.Basketable>();
			items.addAll(pBasket.getItems());
			items.addAll(pBasket.getVouchers());
			items.addAll(pBasket.getRewards());

			final JSONArray basketItemArray = new JSONArray();
			final JSONArray voucherArray = new JSONArray();
			final JSONArray rewardsArray=new JSONArray();

			Log.d("TXD/API8","basket "+pBasket.getRewards().size());
			for (IBasketableVisitor.Basketable item:items) {
				// Each entry's JSON is built once, before dispatch, so the visitor branches below
				// only choose which array receives it.
				final JSONObject json=item.convertToJSON();
				//sort each entry into the array for its kind
				item.onVisited(new IBasketableVisitor() {
					@Override
					public void onVisit(DaoVoucher voucher) {
						voucherArray.put(json);
					}

					@Override
					public void onVisit(BasketItem basketItem) {
						basketItemArray.put(json);
					}

					@Override
					public void onVisit(RewardItem reward) {
						rewardsArray.put(json);
					}
				});

			}

			//Append rewards after the basket items
			for(int i = 0; i < rewardsArray.length(); i++){
				basketItemArray.put(rewardsArray.get(i));
			}

				put(LINES, basketItemArray);
				put(VOUCHER_LINES, voucherArray);
				put("salesAreaId", pBasket.getSalesAreaId());
				put("siteId", pVenueId);
				put("venueId", pVenueId);
				put("userLoyaltyCard", Accessor.getCurrent().getPreferences().getLoyaltyCode());
				// The order type is boxed as a Long, so it is sent as a number.
				put("serviceId", new Long(pBasket.getOrderType()));

				// Only click and collect orders carry a timeslot. If the timeslot is not a valid
				// entity, the error is logged and the request is still built without it.
				if (pBasket.getOrderType() == Basket.EOrderingMode.CLICK_AND_COLLECT.getId()) {
					// click & collect orders send the timeslot
					if (iOrderClient.isValidEntity(pBasket.getTimeSlot())) {
						put("timeslot", pBasket.getTimeSlot());
					} else {
						Log.e("TXD/API", "Timeslot was missing in request body for Click&Collect order!");
					}
				}
		}});

		// Assigned after super because the anonymous map initializer cannot touch instance fields.
		mBasketId = pBasket.getId();
	}
	
	@Override
	public final String getMethod() {
		return "checkBasket";
	}
	
	@Override
	public ApiError getError(JSONObject pJsonObject) throws JSONException {
		// Any "response" value other than "OK" (case-insensitive) becomes the generic
		// JSON-encoding error, labelled "This screen". If the key is missing, getString throws
		// JSONException.
		return pJsonObject.getString("response").equalsIgnoreCase("OK") ? null : APIErrorHandler.formatApiError(APIErrorHandler.API_ERROR_MAP.get(Integer.valueOf(APIErrorHandler.API_ERROR_ENCODING_JSON)), "This screen");
	}
	
	@Override
	public final CheckBasketResponse interpret(iOrderClient<?> pClient, JSONObject json) throws JSONException {
		// These writes go to whichever basket Accessor currently reports. "basketId" and
		// "basketTotal" are required and throw if absent, while the token falls back to an empty
		// string.
		Accessor.getCurrent().getCurrentBasket().basketResponseId = json.getString("basketId");
		Accessor.getCurrent().getCurrentBasket().basketTotal = json.getDouble("basketTotal");
		Accessor.getCurrent().getCurrentBasket().braintreeToken = json.optString("braintreeToken", "");
		onUpdateForfeitedAmount(json);
		final List<IBasketableVisitor.Basketable> lines = new ArrayList<IBasketableVisitor.Basketable>(0);
		final JSONArray aLines = json.getJSONArray(LINES);
		// Each top-level line is rebuilt recursively, children included, in the order the server
		// sent them.
		for (JSONObject l : Util.<JSONObject>arrayJSONToList(aLines)) {
			final BasketItem item = createResponseBasketItem(l);
			lines.add(item);
		}

		// The voucher section is optional, and a reply without it yields only item lines.
		if(json.has(VOUCHER_LINES)){
			final JSONArray vLines = json.getJSONArray(VOUCHER_LINES);
			for (JSONObject l : Util.<JSONObject>arrayJSONToList(vLines)) {
				//extract voucher code from the voucher line
				final JSONObject voucherJSON=l.getJSONObject("voucher");

				// A missing voucher code gives null, which fails the validity check, so the line
				// is skipped.
				String code=voucherJSON.optString("voucherCode",null);
				if(iOrderClient.isValidEntity(code)){

					DaoVoucherDao daoVoucherDao=Accessor.getCurrent().getDaoSession().getDaoVoucherDao();
					// The lookup matches both the code and this request's basket id, so a voucher
					// with the same code in another basket is not touched.
					List<DaoVoucher> vouchers=daoVoucherDao.queryBuilder().where(DaoVoucherDao.Properties.VoucherCode.eq(code),DaoVoucherDao.Properties.BasketId.eq(getBasketId())).list();
					if(vouchers.size()>0){


						// Only the first match is updated, and any further matches are ignored.
						DaoVoucher voucher = vouchers.get(0);

						// The server's key here is capitalised "Amount", and a missing amount
						// stores 0.
						voucher.setAmount(l.optDouble("Amount", 0d));

						// The new amount is persisted before the same voucher object is added to
						// the response. Voucher lines with no stored match are dropped.
						daoVoucherDao.insertOrReplaceInTx(voucher);
						lines.add(voucher);
					}
				}
			}
		}

		return new CheckBasketResponse(lines);
	}

	/**
	 * There are three outcomes: a missing key resets the forfeited amount, an explicit null leaves
	 * the current value unchanged, and a number replaces it.
	 */
	private void onUpdateForfeitedAmount(JSONObject json) throws JSONException {
		if(json.has(KEY_FORFEIT_AMOUNT)){
			if(!json.isNull(KEY_FORFEIT_AMOUNT)){
				Accessor.getCurrent().getCurrentBasket().setForfeitedAmount(json.getDouble(KEY_FORFEIT_AMOUNT));
			}
		}else{
			Accessor.getCurrent().getCurrentBasket().resetForfeitedAmount();
		}
	}

	/**
	 * Recursively encodes one basket item and all of its descendants as nested "choiceLines"
	 * objects.
	 */
	public static JSONObject convertToJSON(BasketItem pItem) throws JSONException {

		final JSONObject json = new JSONObject();

		// Items with a display record send the product's id, EPOS name, real portion type and
		// display record id.
		if (null != pItem.getDisplayRecord()) {
			Log.d("TXD/API", "valid display record case");
			json.put(KEY_INGREDIENT_ID, pItem.getDisplayRecord().getAztecProduct().getProductId());
			json.put(KEY_EPOS_NAME, pItem.getDisplayRecord().getAztecProduct().getEposName());
			json.put(KEY_PORTION_TYPE_ID, pItem.getPortionTypeId());
			json.put(KEY_DISPLAY_RECORD_ID, pItem.getDisplayRecord().getDisplayRecordId());
			Log.d("TXD/API", pItem.getDisplayRecordUId());


		} else {

			// Without a display record, ids come from the portion choice group's display record
			// when there is one, and the portion type is always sent as 1.
			if (null != pItem.getPortionChoiceGroup()) {
				json.put(KEY_INGREDIENT_ID, pItem.getPortionChoiceGroup().getDisplayRecord().getAztecChoiceGroup().getId());
				json.put(KEY_DISPLAY_RECORD_ID, pItem.getPortionChoiceGroup().getDisplayRecord().getId());
			}

			json.put(KEY_PORTION_TYPE_ID, 1);
		}

		// The line id is sent only when the quantity is not implicit.
		if (!pItem.isQuantityImplicit()) {
			json.put(KEY_ID, pItem.lineId);
		}

		if (null != pItem.getMenuId() && 0 != pItem.getMenuId()) {//a zero menu id is not sent
			json.put(KEY_MENU_ID, pItem.getMenuId());
		}

		json.put(KEY_QUANTITY, pItem.getQuantity());

		// The course id is sent only for top-level items, meaning those with no parent.
		if (null == pItem.getParentId()) {
			json.put(KEY_COURSE_ID, pItem.getCourseId());
		}

		if (null != pItem.getChoiceIndex()) {
			json.put(KEY_CHOICE_INDEX, pItem.getChoiceIndex());
			json.put(KEY_CHOICE_ID, pItem.getChoiceGroupId());
		}

		if (pItem.getIsDefault()) {
			json.put("default", true);
		}
		//Build JSON to note when out of stock
		if(ChoiceUtil.isOutOfStock(pItem)){
			json.put("outOfStock", true);
		}

		final List<BasketItem> children = pItem.getChildren();
		// add all children
		if (children.size() > 0) {
			final JSONArray aChildren = new JSONArray();
			for (final BasketItem child : children) {
				aChildren.put(convertToJSON(child));
			}
			json.put(KEY_CHOICE_LINES, aChildren);
		}
		return json;
	}

	/**
	 * Builds a choice id by inserting the item's choice index after the first segment of its
	 * display record uid. For example, uid "12/34" with index 2 gives "12/2/34". A uid with no
	 * slash makes substring(0, -1) throw StringIndexOutOfBoundsException.
	 */
	public static final AztecChoice getAztecChoice(BasketItem basketItem) {

		int first_slash_index = basketItem.getDisplayRecordUId().indexOf('/');
		//the aztec choice id has the choice index inserted after the first segment of the display record uid
		String uid = basketItem.getDisplayRecordUId().substring(0,first_slash_index) +"/"+basketItem.getChoiceIndex()+"/"+ basketItem.getDisplayRecordUId().substring(first_slash_index+1,basketItem.getDisplayRecordUId().length());

		// The query result is rechecked for exact equality, and null is returned when nothing
		// matches.
		List<AztecChoice> aztecChoiceList = Accessor.getCurrent().getDaoSession().getAztecChoiceDao().queryBuilder().where(AztecChoiceDao.Properties.Id.eq(uid)).list();

		for (AztecChoice choice : aztecChoiceList) {
			if (choice.getId().equals(uid)) {
				return choice;
			}
		}

		return null;
	}

	/**
	 * Rebuilds a basket item from one response line, recursing into "choiceLines" and marking
	 * children as default when they match a choice in the relevant choice group.
	 */
	public static BasketItem createResponseBasketItem(JSONObject pJson) throws JSONException {

		final BasketItem item=new BasketItem();
		// Every rebuilt item gets id -1.
		item.setId(-1L);
		// add line id
		if (pJson.has(KEY_ID)) {
			item.lineId = pJson.getLong(KEY_ID);
		}
		// When both "id" and "Id" are present, "Id" wins because it is read second.
		if (pJson.has(KEY_ID_ALT)) {
			item.lineId = pJson.getLong(KEY_ID_ALT);
		}
		// add menu id
		if (pJson.has(KEY_MENU_ID) && pJson.getLong(KEY_MENU_ID) != 0) {
			item.setMenuId(pJson.getLong(KEY_MENU_ID));
		}
		// add ingredient id
		if (pJson.has(KEY_INGREDIENT_ID)) {
			item.ingredientId = pJson.getLong(KEY_INGREDIENT_ID);
		}
		// add course id
		if (pJson.has(KEY_COURSE_ID)) {
			item.setCourseId(pJson.getLong(KEY_COURSE_ID));
		}
		// add promotion id
		if (pJson.has(KEY_PROMOTION_ID)) {
			// A promotion line must carry "amount", or getDouble throws. Its quantity defaults to
			// 1 only when the line has none.
			item.promotionId = pJson.getLong(KEY_PROMOTION_ID);
			item.tariffPrice = pJson.getDouble(KEY_AMOUNT);
			if (pJson.has(KEY_PROMO_DESC)) {
				item.itemName = pJson.getString(KEY_PROMO_DESC);
			}
			if (pJson.has(KEY_LOYALTY_REWARD_ID)) {
				item.loyaltyRewardId =pJson.getLong(KEY_LOYALTY_REWARD_ID);
			}
			if (!pJson.has(KEY_QUANTITY)) {
				item.setQuantity(1);
			}
		}
		// add portiontypeid/quantity
		if (pJson.has(KEY_PORTION_TYPE_ID)) {
			// When a portion type is present, "quantity" is required, and it overrides the
			// promotion default of 1.
			item.setPortionTypeId(pJson.getInt(KEY_PORTION_TYPE_ID));
			item.setQuantity(pJson.getInt(KEY_QUANTITY));
		}
		if (pJson.has(KEY_TARIFF_PRICE)) {
			// A tariff price or name found here overrides the promotion amount or description set
			// above.
			item.tariffPrice = pJson.getDouble(KEY_TARIFF_PRICE);
		}
		if (pJson.has(KEY_NAME)) {
			item.itemName = pJson.getString(KEY_NAME);
		}
		if (pJson.has(KEY_CHOICE_INDEX)) {

			// "choiceId" is required whenever "choiceIndex" is present.
			item.setChoiceGroupId(pJson.getLong(KEY_CHOICE_ID));
			item.setChoiceIndex(pJson.getInt(KEY_CHOICE_INDEX));
		}
		//use a display record to identify this
		if (pJson.has(KEY_DISPLAY_RECORD_ID)){
			// The uid is "<ingredientId>/<displayRecordId>". For example, ingredientId 12 and
			// displayRecordId 34 give "12/34", which is the same shape getAztecChoice splits on
			// its first slash.
			item.setDisplayRecordUId(String.format("%s/%s", item.ingredientId,  pJson.getLong(KEY_DISPLAY_RECORD_ID)));
		}

		if (pJson.has(KEY_CHOICE_LINES)) {
			DisplayRecord displayRecord =Accessor.getCurrent().getDaoSession().getDisplayRecordDao().load(item.getDisplayRecordUId());

			List<AztecChoiceGroup> choiceGroups=new ArrayList<AztecChoiceGroup>();

			// In the product case the choice groups are listed in the portion's display order, so
			// a child's choiceIndex is a position in this list.
			if(displayRecord!=null && pJson.has(KEY_EPOS_NAME)){
				//take the choice groups from the portion's choice group displays
				List<PortionChoiceGroupDisplay> displays=displayRecord.getAztecProduct().getPortionById(item.getPortionTypeId()).getPortionChoiceGroupDisplayList();

				for(PortionChoiceGroupDisplay display:displays){
					choiceGroups.add(display.getDisplayRecord().getAztecChoiceGroup());
				}
			}else {
				Log.d("TXD/API","basket item portionchoice case");

				// This branch requires "displayRecordId", or getLong throws. It also puts a single
				// group, loaded by choiceGroupId, into the list.
				item.setPortionChoiceGroupDisplayId(String.format(PORTION_CHOICE_GROUP_DISPLAY_FORMAT, item.ingredientId, pJson.getLong(KEY_DISPLAY_RECORD_ID)));

				Log.d("TXD/API", "basket is assigned choice for " + pJson.getLong(KEY_DISPLAY_RECORD_ID));
				Log.d("TXD/API","PortionChoiceGroupDisplayId is "+item.getPortionChoiceGroupDisplayId());
				// Every stored display is loaded here only to log its id, and the loop has no
				// other effect.
				List<PortionChoiceGroupDisplay> all=Accessor.getCurrent().getDaoSession().getPortionChoiceGroupDisplayDao().loadAll();
				for(PortionChoiceGroupDisplay display:all){
					Log.d("TXD/API",""+display.getId());
				}
				choiceGroups.add(Accessor.getCurrent().getDaoSession().getAztecChoiceGroupDao().load(item.getChoiceGroupId()));
			}


			// add all children
			final JSONArray aChoiceLines = pJson.getJSONArray(KEY_CHOICE_LINES);
			for (int i = 0, l = aChoiceLines.length(); i < l; i++) {

				// The child is fully rebuilt, including its own children, before it is matched
				// against a choice.
				BasketItem child = createResponseBasketItem(aChoiceLines.getJSONObject(i));

				// A child without a choice index keeps its default flag untouched and is still
				// attached below.
				if(child.getChoiceIndex()!=null) {
					AztecChoiceGroup choiceGroup=choiceGroups.get(child.getChoiceIndex());
					for (AztecChoice choice : choiceGroup.getAztecChoiceList()) {
						// find the aztec choice matching this child
						if (child.getDisplayRecordUId() == null || choice.getDisplayRecordUId() == null) {
							continue;
						}

						// The choice's default flag is copied onto the child, and if several
						// choices match, the last one wins.
						if (child.getDisplayRecordUId().equals(choice.getDisplayRecordUId())) {
							// mark basket item as default
							child.setIsDefault(choice.getIsDefault());
						}
					}
				}


				// The child is attached whether or not a matching choice was found.
				item.addChild(child);
			}
		}
		Log.d("TXD/API", "Returning basketItem with ingredientId " + item.ingredientId + ", " + pJson.toString());
		return item;
	}

	private long getBasketId() {
		return mBasketId;
	}
}
