/*
 * Holds a bill's item list together with a single BillBasketItem.
 */
package com.ixvonor.api.response;

import com.ixvonor.data.BillBasketItem;
import com.ixvonor.data.BillItem;

import java.util.List;

public final class FetchBillResponse {
    /**
     * Not final, but this class has no setters, so the references cannot change after
     * construction; the list itself is shared with the caller, not copied.
     */
    private List<BillItem> billItemList;
    private BillBasketItem billBasketItem;

    public FetchBillResponse(final List<BillItem> billItemList,
                             final BillBasketItem billBasketItem) {
        this.billItemList = billItemList;
        this.billBasketItem = billBasketItem;
    }


    public List<BillItem> getBillItemList() {
        return billItemList;
    }

    public BillBasketItem getBillBasketItem() {
        return billBasketItem;
    }
}
