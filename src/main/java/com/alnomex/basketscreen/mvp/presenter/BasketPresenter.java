/*
 * Declares the operations a basket-screen presenter offers to the screen that hosts it. These
 * include lifecycle hooks forwarded from that screen, such as onCreate, onResume, onPause,
 * onDestroy and onActivityResult, and user actions on the basket list such as edit, delete,
 * toggle-edit and submit. It also declares queries the list and screen rely on. Basket items,
 * rewards and vouchers each get their own checkbox callback and matching query, so a caller tracks
 * the three kinds separately. Only signatures are declared here, so any required call order comes
 * from implementations and their callers.
 */
package com.alnomex.basketscreen.mvp.presenter;

import android.content.Intent;

import com.ixvonor.data.BasketItem;
import com.ixvonor.data.DaoVaultedCard;
import com.ixvonor.data.DaoVoucher;
import com.ixvonor.data.IBasketableVisitor;
import com.ixvonor.data.RewardItem;
import com.obtavo.txdvenues.fragments.venue.BottomSheetPaymentFragment;

import java.util.ArrayList;
import java.util.List;

public interface BasketPresenter {
    void setIntent(Intent intent);
    void setTablePromptSession();
    void setSelectedTableInCurrectActivitySession(boolean selected);
    void setConfirmLocation(boolean fromConfimationLocationDialog);
    void onResume();
    void onBackTOMyBasketScreen(boolean openMyOrderView);
    void onCreate();
    /**
     * The payment bottom sheet is handed in on pause, so the presenter receives it as an argument
     * rather than holding it itself.
     */
    void onPause(BottomSheetPaymentFragment myBasketBottomGoogleFragment);
    void setPendingBasket(boolean pending);
    void setTablePromptLeavingScreenFlag();
    void onEditButtonClicked(int position, IBasketableVisitor.Basketable basketable);
    void onDelete();
    void updateSubmitButton();
    void onDeleteButtonClicked(int position, IBasketableVisitor.Basketable basketable);
    void onUpdateSubTotal();
    void onbtnOrderResponsePlaceOrderClick();
    void onBasketItemCheckBoxVisit(BasketItem basketItem, boolean isCheked);
    void onRewardCheckBoxVisit(RewardItem rewardItem, boolean isCheked);
    void onVoucherCheckBoxVisit(DaoVoucher daoVoucher, boolean isCheked);
    boolean isBasketItemToDelete(BasketItem basketItem);
    boolean isRewardItemToDelete(RewardItem rewardItem);
    boolean isVoucherToDelete(DaoVoucher daoVoucher);

    void checkIntentRedirection();

    void submitBasketNoChecks();

    boolean isBasketLineCorrect();

    void checkLocation();

    void googlePaymentScreenIsOpened();

    void checkIfShowUnavailiblity();

    void showUnavailableDialog(String productNames);

    void onLeftToIOrderActivity();

    void onToggleEdit();

    boolean onEditDoneMenuClicked(boolean updateOptionMenu);

    void onDestroy();

    void onSubmitButtonClicked();

    ArrayList<DaoVaultedCard> getVaultedCardsBuffer();

    /**
     * Returns the mixed list of Basketable entries, so one list can carry items, rewards and
     * vouchers together.
     */
    List<IBasketableVisitor.Basketable> getListData();
    void onClickMenuDelete();

    /**
     * Mirrors the Android activity-result signature, so a host activity can forward its result
     * unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
