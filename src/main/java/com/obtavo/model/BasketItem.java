/*
 * Basket line model that turns itself and its selected choice items into the JSON line format for
 * requests, inserts itself into tblBasketItems with literal SQL, and prices itself from its
 * matching Portion. Choice items are BasketItems whose parent-of-choice link points at this item.
 * convertToJSON recurses through every level of them, while the cost methods add only direct
 * children.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.sql.SqlHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class BasketItem extends com.obtavo.model.generated.BasketItem {

    @Deprecated
    public BasketItem(Accessor accessor) {
        super(accessor);
    }

    /**
     * getProduct() must return a product, since its EPOS name is always written. The product id is
     * sent under the "ingredientId" key.
     */
    @Deprecated
    public JSONObject convertToJSON() throws JSONException {
        JSONObject lines = new JSONObject();
        lines.put("ingredientId", this.getProductId());
        lines.put("menuId", this.getMenuId());
        lines.put("displayRecordId", this.getProductDisplayRecordId());
        lines.put("quantity", this.getQuantity());
        lines.put("courseId", this.getCourseId());
        lines.put("eposName", this.getProduct().getEposName());

        // A portion type id of -1 leaves the "portionTypeId" key out of the line entirely.
        if (!this.getPortionTypeId().equals(-1)) {
            lines.put("portionTypeId", this.getPortionTypeId());
        }

        // Only children marked addedToBasket and not marked removed are serialised. The cost
        // methods below apply no such filter.
        ExpressionCollection<Filter> choiceFilters = new ExpressionCollection<>();
        choiceFilters.add(new Filter("addedToBasket", 1, true));
        choiceFilters.add(new Filter("removed", 1, false));

        List<BasketItem> choiceItems = this.getParentOfChoiceBasketItem_BasketItems().getAll(choiceFilters);
        // "choiceLines" is omitted, not sent as an empty array, when there are no matching
        // children.
        if (choiceItems.size() > 0) {
            JSONArray basketChoices = new JSONArray();
            for (BasketItem basketItem : choiceItems) {
                // Recursing means a choice's own choices are nested as its "choiceLines". Each
                // child line then also gets its priority as "choiceIndex" and its choice id.
                JSONObject choiceLine = basketItem.convertToJSON();

                choiceLine.put("choiceIndex", basketItem.getPriority());
                choiceLine.put("choiceId", basketItem.getChoiceId());

                basketChoices.put(choiceLine);
            }

            lines.put("choiceLines", basketChoices);
        }

        return lines;
    }

    @Deprecated
    public BasketItem insertBasketItem(SQLiteDatabase aDb) {
        // The column list and the value list must stay in the same order, since every value is
        // placed by position after being formatted by SqlHelper.toSql.
        aDb.execSQL(" INSERT INTO tblBasketItems " +
                "  (basket_id, portionType_id, menu_id, portionChoiceGroup_id, quantity, priority, product_id, parentOfChoiceBasketItem_id, removed, createdTime, modifiedTime, addedToBasket" +
                ", course_id, productDisplayRecord_id, choice_id) " +
                " VALUES (" +
                SqlHelper.toSql(getBasketId()) + ", " + SqlHelper.toSql(getPortionTypeId()) + ", " + SqlHelper.toSql(getMenuId()) + ", " + SqlHelper.toSql(getPortionChoiceGroupId())
                + ", " + SqlHelper.toSql(getQuantity()) + ", " + SqlHelper.toSql(getPriority()) + ", " + SqlHelper.toSql(getProductId()) + ", "
                + SqlHelper.toSql(getParentOfChoiceBasketItemId())
                + ", " + SqlHelper.toSql(getRemoved()) + ", " + SqlHelper.toSql(getCreatedTime()) + ", " + SqlHelper.toSql(getModifiedTime()) + ", "
                + SqlHelper.toSql(getAddedToBasket()) + ", " + SqlHelper.toSql(getCourseId()) + ", "
                + SqlHelper.toSql(getProductDisplayRecordId()) + ", " + SqlHelper.toSql(getChoiceId())
                + ") ");

        // The item with the highest basketItem_id is returned and taken to be the row just
        // inserted. It is read through the current accessor, not through aDb.
        return Accessor.getCurrent().getBasketItems().getFirst(new Order("basketItem_id", OrderDirection.Descending));
    }

    /**
     * Matches on the product's id and this item's portion type. Callers treat a null result as "no
     * portion".
     */
    @Deprecated
    public Portion getPortion() {
        ExpressionCollection<Filter> portionFilters = new ExpressionCollection<>();
        portionFilters.add(new Filter("product_id", 1, getProduct().getId()));
        portionFilters.add(new Filter("portionType_id", 1, getPortionTypeId()));
        return getAccessor().getPortions().filters(portionFilters).getFirst(portionFilters);
    }

    /**
     * Returns 0 when no portion matches, so unpriced items add nothing to totals.
     */
    @Deprecated
    public float getUnitPrice() {
        Portion portion = getPortion();
        return portion == null ? 0 : portion.getPrice();
    }

    /**
     * For example, a unit price of 3.5 and a quantity of 2 give 7.0.
     */
    @Deprecated
    public float getCostWithoutSides() {
        return getUnitPrice() * this.getQuantity();
    }


    /**
     * Adds every direct child's unit price times quantity, whether or not the child is marked
     * removed. For example, a 7.0 main with one side at 1.5 gives 8.5.
     */
    @Deprecated
    public float getCostWithSides() {
        float cost = getCostWithoutSides();
        List<BasketItem> basketItems = this.getParentOfChoiceBasketItem_BasketItems().getAll();
        for (BasketItem basketItem : basketItems) {
            cost = cost + basketItem.getCostWithoutSides();
        }
        return cost;
    }

    /**
     * Children add their supplement price rather than their full price, and a child is skipped
     * when it has no portion or a null or zero supplement. For example, a 7.0 main plus a child
     * with supplement 0.5 and quantity 2 gives 8.0.
     */
    @Deprecated
    public float getCalculatedBasketDisplayLinePrice(){
        float price = getCostWithoutSides();
        List<BasketItem> basketItems = this.getParentOfChoiceBasketItem_BasketItems().getAll();
        for (BasketItem basketItem : basketItems) {
            Portion portion = basketItem.getPortion();

            if (portion == null) continue;
            if (portion.getSupplementPrice() == null) continue;
            if (portion.getSupplementPrice() == 0) continue;

            price = price + (portion.getSupplementPrice() * basketItem.getQuantity());
        }
        return price;
    }

}
