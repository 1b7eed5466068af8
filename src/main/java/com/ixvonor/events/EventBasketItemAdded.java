/*
 * Carries one basket addition as four public mutable fields: product and portion names, the
 * portion id and the quantity added, all set by the constructor.
 */
package com.ixvonor.events;

public class EventBasketItemAdded {
    
    public EventBasketItemAdded(String productName, String portionName, int portionId, int addedQuantity) {
        this.productName = productName;
        this.portionName = portionName;
        this.portionId = portionId;
        this.addedQuantity = addedQuantity;
    }

    public String productName;
    public String portionName;
    public int portionId;
    public int addedQuantity;
}
