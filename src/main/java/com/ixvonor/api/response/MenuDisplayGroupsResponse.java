/*
 * Bundles what one menu fetch yields for a sales area: ordering flags, a wait time, the menu and
 * sales area ids, and many lists of records named ...ToAdd. It also carries join records that link
 * those records, such as choices to choice groups and display records to keywords. The constructor
 * only stores each reference and every getter hands the same reference back. Nothing here copies,
 * checks or cross-links the data, so a consumer has to read the lists and relate them through the
 * join records itself.
 */
package com.ixvonor.api.response;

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

import java.util.List;
import java.util.Map;

/**
 * Because the class is final, marking some getters final and leaving others unmarked makes no
 * difference.
 */
public final class MenuDisplayGroupsResponse {

    /**
     * Primitive booleans, unlike the nullable Boolean in AvailabilityResponse, so "no value"
     * cannot be expressed and the producer has to pass true or false.
     */
    private final boolean mCanOrder;
    private final boolean mCanPlaceOrder;
    private final int mWaitTime;
    /**
     * The sales area and menu ids are primitive longs, so neither can be null; any value meaning
     * "none" is up to the producer.
     */
    private final long mSalesAreaId;
    private final long mMenuId;
    private final List<AztecDivision> mAztecDivisions;
    private final List<AztecProduct> addProductList;
    private final List<AztecPortion> portionsToAdd;
    private final List<DisplayRecord> displayRecords;
    private final List<PortionRatio> portioRatioList;
    /**
     * Keyed by AztecChoiceGroup, so lookups rely on that class's equals and hashCode; a group
     * object that is not equal to the key used when the map was built finds nothing.
     */
    private final Map<AztecChoiceGroup, List<ChoiceGroupDisplayRecord>> choiceGroupDisplayRecordMap;
    /**
     * Unlike the other collections, which hold typed records, this one holds uids as plain
     * strings; it is filled from the displayRecordUidsAdded parameter.
     */
    private final List<String> displayRecordsAdded;
    private final List<PortionChoiceGroupDisplay> portionChoiceGroupDisplays;
    private final List<AztecChoice> choicesToAdd;
    private final List<JoinChoiceGroupToDisplayRecord> joinChoiceGroupDisplayRecordToAdd;
    private final List<MenuDisplayGroup> displayGroupsToAdd;
    private final List<MenuDisplayGroupItem> displayGroupItemsToAdd;
    private final List<UpsellGroup> upsellGroupsToAdd;
    private final List<UpsellGroupItem> upsellGroupItemsToAdd;
    private final List<JoinDisplayRecordToKeyword> joinDRtoKeywordsToAdd;
    private final List<Keyword> keywordsToAdd;
    private final List<JoinChoiceToChoiceGroupDisplayRecord> mJoinChoiceToChoiceGroupDisplayRecords;


    /**
     * Takes twenty-two positional arguments whose order does not match the field order: after
     * joinDRtoKeywordsToAdd come portioRatioList, the choice group map, keywordsToAdd and the
     * choice join list. Most lists have distinct element types, so the compiler rejects most
     * swaps. The two booleans, however, can be swapped silently, and so can the two longs,
     * salesAreaId then menuId.
     */
    public MenuDisplayGroupsResponse(final boolean canOrder,
                                     final boolean canPlaceOrder,
                                     final int waitTime,
                                     final long salesAreaId,
                                     final long menuId,
                                     final List<AztecDivision> aztecDivisions,
                                     final List<AztecProduct> addProductsToAdd,
                                     final List<DisplayRecord> displayRecordsToAdd,
                                     final List<String> displayRecordUidsAdded,
                                     final List<AztecPortion> portionsToAdd,
                                     final List<PortionChoiceGroupDisplay> portionChoiceGroupDisplaysToAdd,
                                     final List<AztecChoice> aztecChoicesToAdd,
                                     final List<JoinChoiceGroupToDisplayRecord> joinChoiceGroupDisplayRecordToAdd,
                                     final List<MenuDisplayGroup> displayGroupsToAdd,
                                     final List<MenuDisplayGroupItem> displayGroupItemsToAdd,
                                     final List<UpsellGroup> upsellGroupsToAdd,
                                     final List<UpsellGroupItem> upsellGroupItemsToAdd,
                                     final List<JoinDisplayRecordToKeyword> joinDRtoKeywordsToAdd,
                                     final List<PortionRatio> portioRatioList,
                                     final Map<AztecChoiceGroup, List<ChoiceGroupDisplayRecord>> choiceGroupDisplayRecordMap,
                                     final List<Keyword> keywordsToAdd,
                                     final List<JoinChoiceToChoiceGroupDisplayRecord> joinChoiceToChoiceGroupDisplayRecords) {

        // Each assignment stores the argument as given, so a null list stays null; getters can
        // then return null, and callers must check before iterating.
        mCanOrder = canOrder;
        mCanPlaceOrder = canPlaceOrder;
        mWaitTime = waitTime;
        mSalesAreaId = salesAreaId;
        mMenuId = menuId;
        mAztecDivisions = aztecDivisions;
        // Several fields take differently named parameters: addProductList comes from
        // addProductsToAdd, displayRecords from displayRecordsToAdd, portionChoiceGroupDisplays
        // from portionChoiceGroupDisplaysToAdd, and choicesToAdd from aztecChoicesToAdd.
        addProductList = addProductsToAdd;
        displayRecords = displayRecordsToAdd;
        displayRecordsAdded = displayRecordUidsAdded;
        this.portionsToAdd = portionsToAdd;
        this.portionChoiceGroupDisplays = portionChoiceGroupDisplaysToAdd;
        this.choicesToAdd = aztecChoicesToAdd;
        this.joinChoiceGroupDisplayRecordToAdd = joinChoiceGroupDisplayRecordToAdd;
        this.displayGroupsToAdd = displayGroupsToAdd;
        this.displayGroupItemsToAdd = displayGroupItemsToAdd;
        this.upsellGroupsToAdd = upsellGroupsToAdd;
        this.upsellGroupItemsToAdd = upsellGroupItemsToAdd;
        this.joinDRtoKeywordsToAdd = joinDRtoKeywordsToAdd;
        this.choiceGroupDisplayRecordMap = choiceGroupDisplayRecordMap;
        this.keywordsToAdd = keywordsToAdd;
        this.mJoinChoiceToChoiceGroupDisplayRecords = joinChoiceToChoiceGroupDisplayRecords;
        this.portioRatioList = portioRatioList;
    }

    public final boolean isCanOrder() {
        return mCanOrder;
    }

    public final boolean isCanPlaceOrder() {
        return mCanPlaceOrder;
    }

    public final int getWaitTime() {
        return mWaitTime;
    }

    public final long getSalesAreaId() {
        return mSalesAreaId;
    }

    public final long getMenuId() {
        return mMenuId;
    }

    public final List<AztecDivision> getAztecDivisions() {
        return mAztecDivisions;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes what every
     * later caller of this getter sees.
     */
    public List<AztecProduct> getAddProductList() {
        return addProductList;
    }

    public List<DisplayRecord> getDisplayRecords() {
        return displayRecords;
    }

    public List<String> getDisplayRecordsAdded() {
        return displayRecordsAdded;
    }

    public List<AztecPortion> getPortionsToAdd() {
        return portionsToAdd;
    }

    public List<PortionChoiceGroupDisplay> getPortionChoiceGroupDisplays() {
        return portionChoiceGroupDisplays;
    }

    public List<AztecChoice> getChoicesToAdd() {
        return choicesToAdd;
    }

    public List<JoinChoiceGroupToDisplayRecord> getJoinChoiceGroupDisplayRecordToAdd() {
        return joinChoiceGroupDisplayRecordToAdd;
    }

    public List<MenuDisplayGroup> getDisplayGroupsToAdd() {
        return displayGroupsToAdd;
    }

    public List<MenuDisplayGroupItem> getDisplayGroupItemsToAdd() {
        return displayGroupItemsToAdd;
    }

    public List<JoinDisplayRecordToKeyword> getJoinDRtoKeywordsToAdd() {
        return joinDRtoKeywordsToAdd;
    }

    public Map<AztecChoiceGroup, List<ChoiceGroupDisplayRecord>> getChoiceGroupDisplayRecordMap() {
        return choiceGroupDisplayRecordMap;
    }

    public List<Keyword> getKeywordsToAdd() {
        return keywordsToAdd;
    }

    public final List<JoinChoiceToChoiceGroupDisplayRecord> getJoinChoiceToChoiceGroupDisplayRecords() {
        return mJoinChoiceToChoiceGroupDisplayRecords;
    }

    public List<UpsellGroup> getUpsellGroupsToAdd() {
        return upsellGroupsToAdd;
    }

    public List<UpsellGroupItem> getUpsellGroupItemsToAdd() {
        return upsellGroupItemsToAdd;
    }

    public List<PortionRatio> getPortioRatioList() {
        return portioRatioList;
    }
}
