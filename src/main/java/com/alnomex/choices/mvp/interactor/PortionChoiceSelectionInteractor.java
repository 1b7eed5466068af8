/*
 * Declares basket persistence operations for choice selection: deleting items, cloning a parent
 * item into the basket, loading a choice group display record by id, and attaching an item to the
 * session.
 */
package com.alnomex.choices.mvp.interactor;

import com.ixvonor.data.BasketItem;
import com.ixvonor.data.ChoiceGroupDisplayRecord;

import java.util.List;

public interface PortionChoiceSelectionInteractor {
    void clearBasketItem(List<BasketItem> basketItems);
    void accumulateBasketItems(int iQuantity, BasketItem parentItem);
    ChoiceGroupDisplayRecord getChoiceGroupDisplayRecordById(Long choiceGroupDisplayId);
    void setDaoSessionToBasketItem(BasketItem basketItem);
}
