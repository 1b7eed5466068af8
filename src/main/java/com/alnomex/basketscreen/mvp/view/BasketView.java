/*
 * Declares what a basket screen must provide to its presenter. This covers refreshing the list and
 * adapter, setting subtotal and submit-button text, showing confirmation, alert and error dialogs,
 * enabling or disabling the payment button, moving to sign-in, the table picker or other screens,
 * and switching edit mode. The interface fixes only parameter shapes. For example,
 * updateSubmitButton receives its prefix, suffix and total as three separate strings, so the
 * screen decides how to join them.
 */
package com.alnomex.basketscreen.mvp.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;

import com.obtavo.txdvenues.CoreActivity;

public interface BasketView {
    void setBasketables();
    void refreshData();
    void refreshBasketList();
    void updateOptionMenu();
    void notifyBasketRemoveItems(int position);
    int getbtnOrderResponseVisibility();
    void notifyAdapter();
    void updateSubmitButton(String prefix, String suffix, String total);
    void closeErrorDialog();
    void proceedToPayment();
    void hideBottomFragment();
    void closeActivity();
    void updateSubTotalText(String subTotal);
    void showConfirmationDialog(String title, String message, String positiveButtonText, DialogInterface.OnClickListener onclickListener);

    void enableProceedToPaymentButton();

    void disableProceedToPaymentButton();

    void showAlert(String title, String message);

    void dismissBraintreeFragment();

    /**
     * This overload takes one click listener plus a cancel listener, while the next overload takes
     * two labelled buttons, each with its own click listener.
     */
    void showErrorDialog(String title, String message, DialogInterface.OnClickListener Listener, DialogInterface.OnCancelListener onCancelListener);

    void showErrorDialog(String title, String message, String closeButton, String leaveButton, DialogInterface.OnClickListener closeListener, DialogInterface.OnClickListener leaveListener);

    void backFromMyBasketToMyOrder(boolean openMyOrderView);

    void backFromMyBasketToMyOrder();

    void googlePaymentScreenIsOpened();

    void onNavigateToSignInScreen(Bundle bundle);

    void toggleEditing(boolean isEditing);

    boolean getIsEditing();

    void goToSignInScreen(String submitKey, String tablePromptKey);

    void changeTimeSlotBackground(TransitionDrawable transitionDrawable);

    void openTablePicker(int requestCode);

    /**
     * Takes two Runnables so the caller chooses what happens for "delete all" versus a single
     * delete, and returns the AlertDialog to the caller.
     */
    AlertDialog onShowCountableDelete(CoreActivity context, String name, int numItems, Runnable onDeleteAllAction, Runnable onDeleteAction);

    void startIntent(Intent intent, int requestCode);

    void updateWaitingTime();
    /**
     * Registers a listener to be called back for the given request code.
     */
    void onAnticipateResult(Integer requestCode, CoreActivity.IActivityResultListener onResultListener);
}
