/*
 * Requests one account bill for a site, sales area and account, and converts the reply into bill
 * lines plus a summary item. interpret reads the nested "account" object and builds a course id to
 * name map from the optional "courses" array. It then parses each entry as either a product line,
 * with its choices folded into price and description, or a promotion/discount line. Per-line
 * failures are logged and that line is skipped, so the returned list can be shorter than the
 * reply.
 */
package com.ixvonor.api.request;

import android.util.Log;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.FetchBillResponse;
import com.ixvonor.data.BillBasketItem;
import com.ixvonor.data.BillItem;
import com.obtavo.util.Util;
import com.alnomex.paymybill.util.ChoiceLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchBillRequest extends ApiRequest.Obj<FetchBillResponse, iOrderClient<?>> {

    /**
     * Stamped onto every BillItem built from the reply.
     */
    private long accountId;

    public FetchBillRequest(final long pVenueId, final long pSalesAreaId, final long accountId) {

        super(new HashMap<String, Object>() {{
            put("siteId", pVenueId);
            put("salesAreaId", pSalesAreaId);
            put("accountId", accountId);
        }});
        this.accountId = accountId;
    }

    @Override
    public final String getMethod() {
        return "getAccount";
    }

    @Override
    public final FetchBillResponse interpret(iOrderClient<?> client, JSONObject json) throws JSONException {

        // The reply nests an "account" array inside an "account" object, and both are required.
        JSONObject accountJson = json.getJSONObject("account");

        JSONArray accountItems = accountJson.getJSONArray("account");
        Map<Integer, String> courseList = new HashMap<>();
        // Courses are optional, and without them every line's course name resolves to "".
        if(accountJson.has("courses")) {
            JSONArray coursesJson = accountJson.getJSONArray("courses");
            courseList.putAll(getCourseList(coursesJson));
        }
        List<BillItem> billItems = parseAccountJson(accountItems, courseList);

        BillBasketItem billBasketItem = getBillBasketItem(accountJson);

        return new FetchBillResponse( billItems, billBasketItem);


    }

    /**
     * Fields are set in order, so the first missing or invalid key stops the rest. For example, a
     * missing "tableNumber" still leaves the id and both totals set, and the item is returned
     * rather than thrown.
     */
    private BillBasketItem getBillBasketItem(JSONObject accountJson) {

        BillBasketItem billBasketItem = new BillBasketItem();

        try {
            billBasketItem.setAccountId(accountJson.getLong("accountId"));
            billBasketItem.setAccountTotal(accountJson.getDouble("accountTotal"));
            billBasketItem.setOutstandingBalanceToPay(accountJson.getDouble("outstandingBalanceToPay"));
            billBasketItem.setTableNumber(accountJson.getInt("tableNumber"));

        } catch (JSONException e) {

            Log.d("TXD/API", e.getMessage());

        }

        return billBasketItem;
    }


    private List<BillItem> parseAccountJson(JSONArray accountJSON, Map<Integer, String> courseList) {

        List<BillItem> billItems = new ArrayList<>();

        try {

            List<JSONObject> jsonAccountList = Util.<JSONObject>arrayJSONToList(accountJSON);

            for (JSONObject accountItem : jsonAccountList) {
                // Each entry has its own try, so a malformed line is logged and skipped while the
                // others are still parsed.
                try {
                    BillItem billItem;
                    // A product line needs a "display" object, because getJSONObject throws
                    // without it, but the display and portion names are optional and default to
                    // "".
                    if (accountItem.has("productId") && accountItem.has("portion")) {
                        billItem = new BillItem();
                        billItem.setAccountId(accountId);

                        billItem.setQuantity(accountItem.getInt("quantity"));
                        billItem.setIsPromotion(false);
                        billItem.setProductId(accountItem.getLong("productId"));
                        if( accountItem.getJSONObject("display").has("name")){
                            billItem.setDisplayName(accountItem.getJSONObject("display").getString("name"));
                        } else {
                            billItem.setDisplayName("");
                        }
                        if(accountItem.getJSONObject("portion").has("name")) {
                            billItem.setPortionName(accountItem.getJSONObject("portion").getString("name"));
                        } else {
                            billItem.setPortionName("");
                        }


                        double choiceTotal = 0d;
                        String choiceDesc = "";

                        List<ChoiceLine> choicesArray = new ArrayList<>();
                        if (accountItem.has("choiceLines")) {
                            JSONArray choicesJson = accountItem.getJSONArray("choiceLines");
                            List<JSONObject> jsonChoicesList = Util.<JSONObject>arrayJSONToList(choicesJson);

                            for (JSONObject choiceItemJson : jsonChoicesList) {

                                ChoiceLine choiceLine = new ChoiceLine();
                                // Each top-level choice line gets a fresh ChoiceLine, which
                                // getChoiceLine fills by walking that choice's nested lines.
                                choicesArray.add(getChoiceLine(choiceItemJson, choiceLine));

                            }

                            // Choice prices are added to the product's tariff price, and the
                            // descriptions are concatenated. For example, tariff 8.0 with ",
                            // Cheese" at 0.5 and ", Bacon" at 1.0 gives 9.5 and ", Cheese, Bacon".
                            for (ChoiceLine choiceLine : choicesArray) {

                                choiceTotal += choiceLine.getChoicePrice();
                                choiceDesc += choiceLine.getChoiceDesc();

                            }

                            billItem.setChoicesLine(choiceDesc);
                            billItem.setTariffPrice(accountItem.getDouble("tariffPrice") + choiceTotal);

                        } else {
                            billItem.setChoicesLine("");
                            billItem.setTariffPrice(accountItem.getDouble("tariffPrice"));
                        }
                        // "courseId" is required for product lines, or the line is skipped.
                        billItem.setCourseId(accountItem.getInt("courseId"));
                        billItem.setCourseName(getCourseName(courseList, billItem.getCourseId()));
                        billItems.add(billItem);

                    } else if (accountItem.has("amount") && (accountItem.has("promotionId") || accountItem.has("discountId"))) {
                        // Promotion and discount lines count as a single unit and carry no portion
                        // or choices.
                        billItem = new BillItem();

                        billItem.setIsPromotion(true);
                        billItem.setAccountId(accountId);
                        billItem.setQuantity(1);
                        // promotion amounts are always stored as negative
                        billItem.setTariffPrice(accountItem.getDouble("amount")< 0.0 ? accountItem.getDouble("amount") : -accountItem.getDouble("amount"));
                        // product id from "Id", otherwise from "discountId"

                        if(accountItem.has("Id")) {
                            billItem.setProductId(accountItem.getLong("Id"));
                        }else if(accountItem.has("discountId")){
                            billItem.setProductId(accountItem.getLong("discountId"));
                        }
                        billItem.setDisplayName(accountItem.getString("name"));
                        billItem.setPortionName("");
                        billItem.setChoicesLine("");
                        // A line with no course gets Integer.MAX_VALUE as its course id and an
                        // empty course name.
                        if( accountItem.has("courseId")) {
                            billItem.setCourseId(accountItem.getInt("courseId"));
                            billItem.setCourseName(getCourseName(courseList, billItem.getCourseId()));
                        } else {
                            billItem.setCourseId(Integer.MAX_VALUE);
                            billItem.setCourseName("");
                        }



                        billItems.add(billItem);
                    }
                } catch (Exception e) {
                    Log.e("TXD/API", e.getMessage());

                }

            }

        } catch (JSONException e) {

            Log.d("TXD/API3", "error: " + e.getMessage());

        }

        return billItems;

    }

    /**
     * Unknown course ids give "" rather than null.
     */
    private String getCourseName(Map<Integer, String> courseList, int courseId) {
        return courseList.containsKey(courseId) ? courseList.get(courseId) : "";
    }

    /**
     * Follows only the first nested choice line at each level. The price is overwritten at each
     * level that has one, so the deepest tariffPrice wins, and a name is appended only at a level
     * with no "choiceLines". For example, 1.0 wrapping [{0.5, "Large"}] gives 0.5 and ", Large".
     */
    private ChoiceLine getChoiceLine(JSONObject choiceItem, ChoiceLine choiceLine) {

        try {

            StringBuilder choiceDesc = choiceLine.getChoiceDesc();

            choiceLine.setChoiceDesc(choiceDesc);

            if (choiceItem.has("tariffPrice")) {

                choiceLine.setChoicePrice(choiceItem.getDouble("tariffPrice"));

            }

            if (choiceItem.has("choiceLines")) {

                // An empty nested array adds neither a price nor a name.
                if (choiceItem.getJSONArray("choiceLines").length() > 0) {

                    getChoiceLine(choiceItem.getJSONArray("choiceLines").getJSONObject(0), choiceLine);

                }

            } else {

                choiceDesc.append(", ").append(choiceItem.getJSONObject("display").getString("name"));
            }

        } catch (JSONException e) {

            // On a parse error the partly filled ChoiceLine is still returned and counted by the
            // caller.
            Log.d("TXD/API3", "error: " + e.getMessage());

        }

        return choiceLine;

    }

    //build course list
    public Map<Integer, String> getCourseList(JSONArray jsonAccountList) {

        // Maps course id to name. A duplicate id keeps the last name, and the first malformed
        // entry ends the loop while keeping the courses already read.
        Map<Integer, String> courseList = new HashMap<>();

        try {

            List<JSONObject> courseJsonList = Util.<JSONObject>arrayJSONToList(jsonAccountList);

            for(JSONObject course : courseJsonList) {

                int courseId = course.getInt("id");
                String courseName = course.getString("name");

                courseList.put(courseId, courseName);

            }

        } catch (JSONException e) {

            Log.d("TXD/API3", "error: " + e.getMessage());

        }

        return courseList;
    }


}
