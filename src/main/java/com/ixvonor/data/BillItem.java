/*
 * Holds one BILL_ITEM row: the account it belongs to, a quantity, a promotion flag, product and
 * course ids, display texts and a tariff price. Unlike AztecSalesArea and BillBasketItem, it keeps
 * no DAO session, so it has no active delete, update or refresh, and persistence goes through a
 * DAO rather than through the entity.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "BILL_ITEM".
 */
public class BillItem {

    /**
     * Nullable, unlike the other ids, so an unsaved item can have no key yet.
     */
    private Long id;
    /**
     * Links the item to its account; it is primitive, so it reads 0 until set.
     */
    private long accountId;
    private int quantity;
    /**
     * Its accessors are getIsPromotion and setIsPromotion, following the field name rather than
     * the isX getter style.
     */
    private boolean isPromotion;
    private long productId;
    private String displayName;
    private String portionName;
    private String choicesLine;
    private double tariffPrice;
    /**
     * courseId and courseName are stored separately, so changing one does not update the other.
     */
    private int courseId;
    private String courseName;

    public BillItem() {
    }

    /**
     * Takes every field in declaration order, so callers must pass arguments in exactly this
     * order; swapping accountId and productId, both long, still compiles.
     */
    public BillItem(Long id, long accountId, int quantity, boolean isPromotion, long productId, String displayName, String portionName, String choicesLine, double tariffPrice, int courseId, String courseName) {
        this.id = id;
        this.accountId = accountId;
        this.quantity = quantity;
        this.isPromotion = isPromotion;
        this.productId = productId;
        this.displayName = displayName;
        this.portionName = portionName;
        this.choicesLine = choicesLine;
        this.tariffPrice = tariffPrice;
        this.courseId = courseId;
        this.courseName = courseName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean getIsPromotion() {
        return isPromotion;
    }

    public void setIsPromotion(boolean isPromotion) {
        this.isPromotion = isPromotion;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPortionName() {
        return portionName;
    }

    public void setPortionName(String portionName) {
        this.portionName = portionName;
    }

    public String getChoicesLine() {
        return choicesLine;
    }

    public void setChoicesLine(String choicesLine) {
        this.choicesLine = choicesLine;
    }

    public double getTariffPrice() {
        return tariffPrice;
    }

    public void setTariffPrice(double tariffPrice) {
        this.tariffPrice = tariffPrice;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}
