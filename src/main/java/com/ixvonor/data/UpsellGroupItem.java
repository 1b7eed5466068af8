/*
 * Plain entity for one row of UPSELL_GROUP_ITEM: a text id, a text upsellGroupUid, a nullable Long
 * productId, two more text references and a sortOrder. Every field but sortOrder is a String or
 * boxed type and may be null, while sortOrder is a primitive int mapped to a NOT NULL column.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "UPSELL_GROUP_ITEM".
 */
public class UpsellGroupItem {

    private String id;
    private String upsellGroupUid;
    private Long productId;
    private String displayRecordUId;
    private String portionId;
    /**
     * Primitive, so an item built with the no-arg constructor holds 0 until set, and it can never
     * be null.
     */
    private int sortOrder;

    public UpsellGroupItem() {
    }

    public UpsellGroupItem(String id, String upsellGroupUid, Long productId, String displayRecordUId, String portionId, int sortOrder) {
        this.id = id;
        this.upsellGroupUid = upsellGroupUid;
        this.productId = productId;
        this.displayRecordUId = displayRecordUId;
        this.portionId = portionId;
        this.sortOrder = sortOrder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpsellGroupUid() {
        return upsellGroupUid;
    }

    public void setUpsellGroupUid(String upsellGroupUid) {
        this.upsellGroupUid = upsellGroupUid;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getDisplayRecordUId() {
        return displayRecordUId;
    }

    public void setDisplayRecordUId(String displayRecordUId) {
        this.displayRecordUId = displayRecordUId;
    }

    public String getPortionId() {
        return portionId;
    }

    public void setPortionId(String portionId) {
        this.portionId = portionId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
