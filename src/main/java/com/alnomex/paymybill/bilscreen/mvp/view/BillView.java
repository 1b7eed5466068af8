/*
 * Declares the callbacks a bill presenter uses to drive the bill screen: list rows and totals, tip
 * and payment-button state, refresh and progress indicators, alerts, and the hand-offs to sign-in
 * and the payment sheet.
 */
package com.alnomex.paymybill.bilscreen.mvp.view;

import com.ixvonor.data.BillItem;
import com.ixvonor.data.DaoVaultedCard;
import com.obtavo.txdvenues.fragments.venue.BottomSheetPaymentFragment;
import com.alnomex.paymybill.tip.TipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface BillView {

    /**
     * Carries everything needed to resume payment after sign-in; the shown implementation unboxes
     * openAccountId, so it must not be null.
     */
    void goToSignInScreen(Long openAccountId, double tip, double total, int tableNumber);

    void hideRefreshing();

    void setTipAmount(String tipAmount);

    void disableProceedToPaymentButton();
    void enableProceedToPaymentButton();

    void updateSubTotalText(String subtotal);

    void updateOutstandingBalanceText(String balance);

    void updateSubmitButton(String lPrev, String lEnd, String basketTotal);

    void showTipDialog(double tip, double subtotal, TipDialog.TipListener listener);
    void updateData(List<BillItem> myDataset, Map<Integer, Integer> courseMap);

    void setToolBarName(String title, String subtitle);

    //PaymentSheet
    void onShowPaymentFragment(BottomSheetPaymentFragment fragment, ArrayList<DaoVaultedCard> cards);

    void showProgressDialog(final String msg);
    void hideProgressDialog();
    void showAlert(final String title, final String message);
}
