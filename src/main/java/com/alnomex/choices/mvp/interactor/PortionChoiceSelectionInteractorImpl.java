/*
 * Carries out basket-item persistence for choice selection through the DAO session held by
 * Accessor.getCurrent(). Items are attached to that session before they are deleted or read, and
 * the session cache is cleared after bulk deletes and clones so that later reads go back to the
 * database. The record lookup also logs every stored choice group display record before querying
 * for the one requested.
 */
package com.alnomex.choices.mvp.interactor;

import android.util.Log;

import com.ixvonor.data.BasketItem;
import com.ixvonor.data.ChoiceGroupDisplayRecord;
import com.ixvonor.data.ChoiceGroupDisplayRecordDao;
import com.obtavo.model.Accessor;
import com.alnomex.choices.util.ChoiceUtil;

import java.util.ArrayList;
import java.util.List;

public class PortionChoiceSelectionInteractorImpl implements PortionChoiceSelectionInteractor {

    @Override
    public void clearBasketItem(List<BasketItem> basketItems) {
        // Each item is attached to the current session first so that delete() can run through it.
        for(BasketItem basketItem : basketItems) {
            basketItem.__setDaoSession(Accessor.getCurrent().getDaoSession());
            basketItem.delete();
        }
        // Drops the session's cached entities so deleted items are not handed back by later loads.
        Accessor.getCurrent().getDaoSession().clear();
    }

    @Override
    public void accumulateBasketItems(int iQuantity, BasketItem parentItem) {
        // Clones parentItem iQuantity times inside one transaction, and each ChoiceUtil.clone call
        // inserts its copy and the copied children. A quantity of 0 or less makes no copies but
        // still clears the session and resets the current basket.
        Accessor.getCurrent().getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                List<BasketItem> basketItemsList = new ArrayList<>();
                for (int c = 0; c < iQuantity; ++c) {
                    BasketItem basketItem = ChoiceUtil.clone(parentItem);
                    basketItemsList.add(basketItem);
                }
                Accessor.getCurrent().getDaoSession().clear();
                Accessor.getCurrent().resetCurrentBasket();
            }
        });
    }

    @Override
    public ChoiceGroupDisplayRecord getChoiceGroupDisplayRecordById(Long choiceGroupDisplayId) {
        Log.d("TXD/API", "aCGD needs the following id " + choiceGroupDisplayId);
        Log.d("TXD/API", "Detecting the following...");
        for (ChoiceGroupDisplayRecord cgdr : Accessor.getCurrent().getDaoSession().getChoiceGroupDisplayRecordDao().loadAll()) {
            Log.d("TXD/API", "Record: choiceGroupId: " + cgdr.getChoiceGroupId() + ", id:" + cgdr.getId());
        }
        List<ChoiceGroupDisplayRecord> choiceGroupDisplayRecordList = Accessor.getCurrent().getDaoSession().getChoiceGroupDisplayRecordDao().queryBuilder()
                .where(ChoiceGroupDisplayRecordDao.Properties.Id.eq(choiceGroupDisplayId))
                .list();
        // Returns the first match and throws IndexOutOfBoundsException when no record has the id.
        return choiceGroupDisplayRecordList.get(0);
    }

    @Override
    public void setDaoSessionToBasketItem(BasketItem basketItem) {
        // A null item is ignored rather than attached.
        if (basketItem != null) {
            basketItem.__setDaoSession(Accessor.getCurrent().getDaoSession());
        }
    }
}
