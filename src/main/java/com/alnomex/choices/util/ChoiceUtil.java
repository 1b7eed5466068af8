/*
 * Prices choice selections for a portion and builds and copies basket items. Each pricing pass
 * turns a list of basket items into a map of item to saving (full price minus supplement), sorts
 * it by PRICE_CALCULATION_ORDER, and charges entries in the first defLimit positions only their
 * supplement and the rest their full price. The public getBasketChoiceCost overloads total a whole
 * item tree by recursing into children, while getPotentialChoiceChoiceCost prices a single
 * candidate by its rank in the same order. Pricing and cloning reattach items to the DAO session
 * from Accessor.getCurrent() before reading portions or children.
 */
package com.alnomex.choices.util;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.AztecChoice;
import com.ixvonor.data.AztecPortion;
import com.ixvonor.data.AztecProduct;
import com.ixvonor.data.BasketItem;
import com.ixvonor.data.DisplayRecord;
import com.ixvonor.events.EventBasketItemAdded;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.PortionChoiceSelectionActivity;
import com.alnomex.choices.mvp.presenter.PortionChoiceSelectionPresenter;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChoiceUtil {
    /** Get price for those who are tagged as supplement or price-related with no selected **/
    public static float getBasketChoiceCost(int defLmt, float choiceCost, List<BasketItem> basketItems,
                                            PortionChoiceSelectionPresenter portionChoiceSelectionPresenter) {
        // Every item is attached to the current session before the saving map reads its portion
        // and price.
        for(BasketItem basketItemx: basketItems)
        { basketItemx.__setDaoSession(Accessor.getCurrent().getDaoSession()); }
        Map<BasketItem,Float>  map = getPotentialSavingMap(basketItems, null, portionChoiceSelectionPresenter);
        // Adds this level's cost to the caller's running total; each item's children are then
        // priced as their own group below.
        choiceCost+= getBasketChoiceCost(map, defLmt);
        for(BasketItem basketItem: basketItems) {
            basketItem.__setDaoSession(Accessor.getCurrent().getDaoSession());
            if(basketItem.getChildren().size() > 0) {
                for(BasketItem basketItemx: basketItem.getChildren())
                { basketItemx.__setDaoSession(Accessor.getCurrent().getDaoSession()); }
                // Each child list starts from 0 with the same limit, so every nesting level gets
                // its own defLmt supplement-only positions and the results are summed.
                choiceCost += getBasketChoiceCost(defLmt, 0.0f, basketItem.getChildren(), portionChoiceSelectionPresenter);
            }
        }
        return choiceCost;
    }

    /**
     * Same total as the presenter overload but with no presenter, so every item missing a standard
     * price is ranked at Float.MAX_VALUE regardless of selection, and ties in saving fall back to
     * ascending price instead of selection order.
     */
    public static float getBasketChoiceCost(int defLimit, float choiceCost, List<BasketItem> basketItems) {
        Map<BasketItem,Float>  map = getPotentialSavingMap(basketItems);
        choiceCost+= getBasketChoiceCost(map, defLimit);
        for(BasketItem basketItem: basketItems) {
            basketItem.__setDaoSession(Accessor.getCurrent().getDaoSession());
            if(basketItem.getChildren().size() > 0)  {
                for(BasketItem basketItemx: basketItem.getChildren())
                { basketItemx.__setDaoSession(Accessor.getCurrent().getDaoSession()); }
                choiceCost += getBasketChoiceCost(defLimit, 0.0f, basketItem.getChildren());
            }
        }
        return choiceCost;
    }

    /**
     * Example with defLmt 2 and non-default items A (price 4, supplement 1, saving 3), B (price 2,
     * supplement 0.5, saving 1.5) and D (price 1, supplement 0.5, saving 0.5): sorted A, B, D, so
     * A costs 1, B costs 0.5, D costs its full 1, total 2.5.
     */
    private static float getBasketChoiceCost(Map<BasketItem,Float> map, int defLmt) {
        float choiceCost = 0.0f;
        int choices = 0;
        // Both callers of sortByValue pass this fixed setting, so with BEST_USER_SAVINGS the
        // biggest savings come first and take the supplement-only positions.
        Map<BasketItem, Float> sortedMap = sortByValue(map, ConversationalOrderingSettings.PRICE_CALCULATION_ORDER, null);
        for(Map.Entry<BasketItem, Float> entry : sortedMap.entrySet()) {
            BasketItem basketItemx = entry.getKey();
            Float price = basketItemx.getAztecPortion() != null ? basketItemx.getAztecPortion().getPrice() : null;;
            // A default entry adds nothing, yet it is still counted below.
            if (basketItemx.getIsDefault() == false) {         // its default, do not add.
                // the first defLmt entries only cost their supplement
                if (choices < defLmt || price == null)  {
                    // An entry without a standard price is charged its supplement even past the
                    // limit.
                    choiceCost = choiceCost + getSupplementaryPrice(basketItemx);
                } else {
                    choiceCost = choiceCost + price.floatValue();
                }
            }
            // Counted for every entry, defaults included; defaults carry Float.MAX_VALUE and sort
            // first, so they can use up supplement-only positions.
            choices++;
        }
        return choiceCost;
    }

    /**
     * Both items must be non-null, so comparing against a null tempItem is false; items match on
     * choice and sub-choice index, not on object identity.
     */
    private static boolean isEqualBasketItem(BasketItem basketItem1, BasketItem basketItem2) {
        return (basketItem1 != null && basketItem2 != null &&
                basketItem1.getChoiceIndex().equals(basketItem2.getChoiceIndex())
                && basketItem1.getSubChoiceIndex().equals(basketItem2.getSubChoiceIndex()));
    }

    private static Map<BasketItem, Float> getPotentialSavingMap(List<BasketItem> basketItems){
        return getPotentialSavingMap(basketItems, null, null);
    }

    /**
     * Keys only items with quantity above 0. The value is what charging the supplement instead of
     * the price saves: price 4.00 and supplement 1.00 give 3.00, and a null price counts as 0.
     * Defaults get Float.MAX_VALUE, and so does an item missing its standard price when no
     * presenter is given or the presenter reports it selected. The -1 or MAX set first only
     * survives for an item with no portion.
     */
    private static Map<BasketItem, Float> getPotentialSavingMap(List<BasketItem> basketItems, BasketItem tempItem, PortionChoiceSelectionPresenter portionChoiceSelectionPresenter){
        Map<BasketItem, Float> map = new HashMap<BasketItem, Float>();
        for(BasketItem basketItem: basketItems)
        {
            basketItem.__setDaoSession(Accessor.getCurrent().getDaoSession());
            float saving, supplementCost;
            Float portionCost;
            if(basketItem.getQuantity() > 0){
                if(isEqualBasketItem(basketItem, tempItem))
                {
                    saving = -1.0f;
                }else
                {
                    saving = Float.MAX_VALUE;
                }
                if ((basketItem.getAztecPortion() != null)){
                    portionCost = basketItem.getAztecPortion().getPrice() == null ? 0 : basketItem.getAztecPortion().getPrice();
                    supplementCost = getSupplementaryPrice(basketItem);
                    saving = basketItem.getIsDefault() ?
                            Float.MAX_VALUE :
                            portionCost - supplementCost;
                    // missing price
                    if(missingStandardPrice(basketItem) && (
                            (portionChoiceSelectionPresenter != null &&
                                    portionChoiceSelectionPresenter.isItemSelected(basketItem.getChoiceIndex(), basketItem.getSubChoiceIndex())) ||
                                    portionChoiceSelectionPresenter == null
                    )) {
                        // prevent tooltip show supplement price while it has no price AND selected
                        saving = Float.MAX_VALUE;
                    }
                }
                map.put(basketItem, saving);
            }
        }
        return map;
    }

    /**
     * A null item counts as missing; otherwise true when the display record, its product, the
     * portion or the portion price is null.
     */
    public static boolean missingStandardPrice(BasketItem basketItem){
        if (basketItem == null) return true;

        return !(basketItem != null &&
                basketItem.getDisplayRecord() != null &&
                basketItem.getDisplayRecord().getAztecProduct() != null &&
                basketItem.getAztecPortion() != null &&
                basketItem.getAztecPortion().getPrice() != null);
    }

    /**
     * False when any link from item to product is null, so only a known product can report out of
     * stock.
     */
    public static boolean isOutOfStock(BasketItem basketItem){
        return basketItem != null &&
                basketItem.getDisplayRecord() != null &&
                basketItem.getDisplayRecord().getAztecProduct() != null &&
                basketItem.getDisplayRecord().getAztecProduct().getIsOutOfStock();
    }

    /**
     * Get the potential cost of a portion before it is added (taking the potential best selection)
     * @return cost, or -1 if the price cannot be trusted
     * @param pcsp PortionChoiceSelectionPresenter
     * @param defLimit number of choices charged only by supplement
     * @param basketItems current selections
     * @param tempItem the portion to price
     */
    public static float getPotentialChoiceChoiceCost(PortionChoiceSelectionPresenter pcsp, int defLimit, List<BasketItem> basketItems, BasketItem tempItem, boolean ignoreDefaultMissingPrice, ConversationalOrderingType coType ) {
        // Sorts the current selections with the candidate matched by its indices, then counts how
        // many entries rank ahead of it.
        Map<BasketItem, Float> map = sortByValue(getPotentialSavingMap(basketItems, tempItem, pcsp), ConversationalOrderingSettings.PRICE_CALCULATION_ORDER, pcsp);
        int totalCount = 0;
        float cost = 0.0f;

        for(Map.Entry<BasketItem, Float> entry : map.entrySet()) {
            BasketItem bi = entry.getKey();
            Float price = bi.getAztecPortion() != null ? bi.getAztecPortion().getPrice() : null;

            // Entries ahead of the candidate only raise totalCount, its rank in the order.
            if (!isEqualBasketItem(bi, tempItem)){
                totalCount++;
                continue;
            }
            // A default candidate leaves cost at 0.
            if(!bi.getIsDefault())
            {
                // Full price applies with no supplement-only positions at all, or for a
                // multiple-choice group once the candidate ranks at or past the limit: with
                // defLimit 1, a candidate at rank 1 priced 2.00 costs 2.00, while in a
                // single-choice group it costs its supplement.
                if(price != null && (defLimit<= 0 || (totalCount >= defLimit && coType == ConversationalOrderingType.CG_MULTIPLE_CHOICE )))
                {
                    cost = price.floatValue();
                }
                else
                {
                    cost = getSupplementaryPrice(bi);
                }
            }
            // Stops at the candidate. If it is not in the map, for example with quantity 0, the
            // loop runs out with totalCount equal to the map size and cost 0.
            break;
        }
        // -1 tells the caller not to show this price; ignoreDefaultMissingPrice turns the check
        // off.
        if(missingStandardPrice(tempItem) && totalCount >= defLimit && !ignoreDefaultMissingPrice){
            // if the potential price belongs to the last cheapest one, we cannot trust its price, so the pricing should be disabled.
            return -1.0f;
        }
        return cost;
    }

    /**
     * 0 when the item has no portion or the portion has no supplement.
     */
    public  static float getSupplementaryPrice(BasketItem basketItem) {
        return basketItem.getAztecPortion() != null && basketItem.getAztecPortion().getSupplementPrice() != null ?
                basketItem.getAztecPortion().getSupplementPrice() :
                0.0f;
    }

    /**
     * 0 when the item has no portion or the portion has no price.
     */
    public static float getPrice(BasketItem bi) {
        return bi.getAztecPortion() != null && bi.getAztecPortion().getPrice() != null ?
                bi.getAztecPortion().getPrice() :
                0.0f;
    }

    /**
     * A positive amount is formatted as currency in the current venue's locale, with "+ " in front
     * when showPlus is set.
     */
    public static String getFormatPrice(float saving, boolean showPlus)
    {
        String strSaving = "";
        String prefix = "";
        // Zero and negative amounts, the -1 sentinel included, give an empty string.
        if(saving > 0)  {
            prefix = showPlus? "+ " : prefix;
            strSaving = String.format(prefix + "%s", NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale()).format(saving));
        }
        return strSaving;
    }

    /**
     * Returns a LinkedHashMap so callers iterate in sorted order; a HashMap input gives no order
     * of its own.
     */
    private static Map<BasketItem, Float> sortByValue(Map<BasketItem, Float> unsortedMap, ConversationalOrderingSettings.EPriceCalculationType type, PortionChoiceSelectionPresenter pcsp) {
        List<Map.Entry<BasketItem, Float>> list = new LinkedList<Map.Entry<BasketItem, Float>>(unsortedMap.entrySet());
        switch(type)
        {
            // Descending saving; ties go to selection order when a presenter is given, otherwise
            // to ascending price with a null price taken as 0.
            case BEST_USER_SAVINGS:
                //sort by the savings descending, if equal, sort by selection order or price
                Collections.sort(list, new Comparator<Map.Entry<BasketItem, Float>>() {
                    @Override
                    public int compare(Map.Entry<BasketItem, Float> o1, Map.Entry<BasketItem, Float> o2) {
                        float result1 = o1.getValue().floatValue();
                        float result2 = o2.getValue().floatValue();
                        if(result1 < result2){
                            return 1;
                        }else if(result1 > result2){
                            return -1;
                        }else{
                            Float price1 = o1.getKey().getAztecPortion() != null && o1.getKey().getAztecPortion().getPrice() != null ?
                                    o1.getKey().getAztecPortion().getPrice() : 0.0f;
                            Float price2 = o2.getKey().getAztecPortion() != null && o2.getKey().getAztecPortion().getPrice() != null ?
                                    o2.getKey().getAztecPortion().getPrice() : 0.0f;
                            if(pcsp != null)
                            {
                                int orderIndex1 =  pcsp.getSelectionOrderIndex(o1.getKey().getChoiceIndex(), o1.getKey().getSubChoiceIndex());
                                int orderIndex2 = pcsp.getSelectionOrderIndex(o2.getKey().getChoiceIndex(), o2.getKey().getSubChoiceIndex());
                                // Unselected items are moved to Integer.MAX_VALUE so they sort
                                // after selected ones.
                                orderIndex1 = orderIndex1==-1? Integer.MAX_VALUE : orderIndex1;
                                orderIndex2 = orderIndex2==-1? Integer.MAX_VALUE : orderIndex2;
                                return Integer.valueOf(orderIndex1).compareTo(Integer.valueOf(orderIndex2));
                            }
                            else
                            {
                                return price1.compareTo(price2);
                            }
                        }
                    }
                });
                break;
            case BEST_VENUE_SAVINGS:
                // Ascending saving, so the smallest savings come first; ties go to ascending
                // price.
                Collections.sort(list, new Comparator<Map.Entry<BasketItem, Float>>() {
                    public int compare(Map.Entry<BasketItem, Float> o1, Map.Entry<BasketItem, Float> o2) {
                        //sort by the savings, if equal, sort by price
                        float s1 = o1.getValue().floatValue();
                        float s2 = o2.getValue().floatValue();

                        if(s1 < s2){
                            return -1;
                        }else if(s1 > s2){
                            return 1;
                        }else{
                            Float price1 = o1.getKey().getAztecPortion().getPrice() != null ? o1.getKey().getAztecPortion().getPrice() : 0.0f;
                            Float price2 = o2.getKey().getAztecPortion().getPrice() != null ? o2.getKey().getAztecPortion().getPrice() : 0.0f;
                            return price1.compareTo(price2);
                        }
                    }
                });
                break;
            // The list keeps the input map's iteration order.
            case CHOICE_ORDER:
                // keep the existing order
                break;
        }


        Map<BasketItem, Float> sortedMap = new LinkedHashMap<BasketItem, Float>();
        for (Iterator<Map.Entry<BasketItem, Float>> it = list.iterator(); it.hasNext();) {
            Map.Entry<BasketItem, Float> entry = it.next();
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    /**
     * This function will get the aztec product id from display record uid (<aztecproductid>/<value>)
     */
    public static final Long getPoorlyAztecProductId(AztecChoice aztecChoice){
        // For "123/abc" this returns 123; with no "/" substring throws
        // StringIndexOutOfBoundsException, and a non-numeric prefix throws NumberFormatException.
        return Long.parseLong(aztecChoice.getDisplayRecordUId().substring(
                0, aztecChoice.getDisplayRecordUId().indexOf("/")));
    }

    /**
     * The product name falls back from the display name to the product's EPOS name to "Product",
     * each step taken only when isValidEntity rejects the previous one; the portion name falls
     * back to "Portion".
     */
    public static final EventBasketItemAdded getEventBasketItemAdded(BasketItem basketItem, AztecPortion aztecPortion, int quantity){
        DisplayRecord displayRecord = basketItem.getDisplayRecord();
        String productName = null;
        if(displayRecord != null){
            productName = displayRecord.getDisplayName();
            if(!iOrderClient.isValidEntity(productName)){
                AztecProduct aztecProduct = displayRecord.getAztecProduct();
                if(aztecProduct != null){
                    productName = aztecProduct.getEposName();
                } else {
                    productName = null;
                }
            }
        }
        if(!iOrderClient.isValidEntity(productName)){
            productName = "Product";
        }

        String aztecPortionName = aztecPortion != null ? aztecPortion.getName() : null;
        if(!iOrderClient.isValidEntity(aztecPortionName)){
            aztecPortionName = "Portion";
        }
        return new EventBasketItemAdded(productName, aztecPortionName,
                basketItem.getPortionTypeId(), quantity);

    }
    /**
     * The copy gets a fresh id and date, but the scalar fields, parent id and basket id come from
     * the source, so it lands in the same basket under the same parent.
     */
    public static final BasketItem clone(BasketItem bx) {
        long nId = BasketItem.getSafeId ();
        BasketItem basketItem = new com.ixvonor.data.BasketItem(nId,
                new Date(), bx.getCourseSortOrder(), bx.getQuantity(), bx.getPortionTypeId(), bx.getChoiceIndex(),
                bx.getSubChoiceIndex(), bx.getMenuId(), bx.getBasketId(), bx.getPortionChoiceGroupDisplayId(),
                bx.getPortionSubChoiceGroupDisplayId(), bx.getCourseId(), bx.getDisplayRecordUId(),
                bx.getParentId(), bx.getIsDefault(), bx.getChoiceGroupId());
        basketItem.setId (nId);

        // The parent is stored before its children so the id they point to already exists.
        Accessor.getCurrent().getDaoSession().getBasketItemDao().insertOrReplaceInTx(basketItem);

        // reattach the dao session before reading the children
        bx.__setDaoSession(Accessor.getCurrent().getDaoSession());
        // Clone all the child so this choice is a true clone.

        for(BasketItem childBasketItem: bx.getChildren()) {
            // Each child copy is re-pointed to the new parent id, added to its child list and
            // stored.
            BasketItem childClone = PortionChoiceSelectionActivity.clone(childBasketItem);
            childClone.setParentId(nId);
            childClone.setParent(basketItem);
            childClone.setDateAdded(new Date());
            basketItem.addChild(childClone);
            Accessor.getCurrent().getDaoSession().getBasketItemDao().insertOrReplaceInTx(childClone);

        }
        // Save the parent clone with its children
        Accessor.getCurrent().getDaoSession().getBasketItemDao().insertOrReplaceInTx(basketItem);
        basketItem.setDateAdded(new Date());
        return basketItem;
    }
}
