/*
 * Decides whether the current basket holds carvery items by looking for a keyword named "carvery",
 * compared case-insensitively, on each item's display record. isCarverybasket runs this check only
 * when StyleHelper supplies a non-empty carvery message and the current basket is in ORDER_AND_PAY
 * mode. The isVisitComposites flag picks which list is walked: the basket response Basketables or
 * the basket's own items. checkBasketItem does the per-item keyword test for both lists.
 */
package com.alnomex.carvery;

import com.ixvonor.data.Basket;
import com.ixvonor.data.BasketItem;
import com.ixvonor.data.IBasketableVisitor;
import com.ixvonor.data.Keyword;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.prefs.StyleHelper;

public class CarveryHelper {
    private static final String CarveryKeyword = "carvery";

    /**
     * isEveryItemOfBasket switches between two modes. When false the method asks whether any item
     * matches and returns true at the first match. When true it asks whether all items match and
     * returns false at the first non-match. For example, with the items [carvery, drink], "any"
     * mode returns true on the first item and "all" mode returns false on the second. An empty
     * list returns the flag itself.
     */
    public static boolean isCarverybasket(boolean isVisitComposites, boolean isEveryItemOfBasket) {
        String CarveryMessageText = StyleHelper.getInstance().getCarveryMessage();
        if (CarveryMessageText != null && !CarveryMessageText.isEmpty()) {
            if (Accessor.getCurrent().getCurrentBasket().getOrderMode() == Basket.EOrderingMode.ORDER_AND_PAY) {
                if (isVisitComposites) {
                    for (IBasketableVisitor.Basketable basketableItem : Accessor.getCurrent().getCurrentBasketResponseItems()) {
                        if (checkBasketItem(basketableItem.getBasketItem())) {
                            if (!isEveryItemOfBasket) {
                                return true;
                            }
                        } else {
                            if (isEveryItemOfBasket) {
                                return false;
                            }
                        }
                    }
                    return isEveryItemOfBasket;
                } else {
                    for (BasketItem basketItem : Accessor.getCurrent().getCurrentBasket().getItems()) {
                        if (checkBasketItem(basketItem.getBasketItem())) {
                            if (!isEveryItemOfBasket) {
                                return true;
                            }
                        } else {
                            if (isEveryItemOfBasket) {
                                return false;
                            }
                        }
                    }
                    return isEveryItemOfBasket;
                }
            }
        }
        // When the carvery message is missing or empty, or the basket is in another mode, no items
        // are inspected and the flag is returned as is, so "all" mode yields true here.
        return isEveryItemOfBasket;
    }

    /**
     * Treats a null item, or an item without a display record, as not carvery rather than
     * throwing.
     */
    private static boolean checkBasketItem(BasketItem basketItem) {
        if (basketItem != null && basketItem.getDisplayRecord() != null) {
            for (Keyword keyword : basketItem.getDisplayRecord().getKeywordList()) {
                if (keyword.getName().equalsIgnoreCase(CarveryKeyword)) {
                    return true;
                }
            }
        }
        return false;
    }
}
