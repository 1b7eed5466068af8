/*
 * Holds one PORTION_RATIO row as plain mutable fields with no logic; PortionRatioDao fills them in
 * constructor order. The key is a caller-supplied string id, and only productUid and menuId may be
 * null.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "PORTION_RATIO".
 */
public class PortionRatio {

    private String id;
    /**
     * child, parent and ratio are primitives, so they are never null and default to 0.
     */
    private long child;
    private long parent;
    private int ratio;
    private String productUid;
    private Long menuId;

    public PortionRatio() {
    }

    public PortionRatio(String id, long child, long parent, int ratio, String productUid, Long menuId) {
        this.id = id;
        this.child = child;
        this.parent = parent;
        this.ratio = ratio;
        this.productUid = productUid;
        this.menuId = menuId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getChild() {
        return child;
    }

    public void setChild(long child) {
        this.child = child;
    }

    public long getParent() {
        return parent;
    }

    public void setParent(long parent) {
        this.parent = parent;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getProductUid() {
        return productUid;
    }

    public void setProductUid(String productUid) {
        this.productUid = productUid;
    }

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }
}
