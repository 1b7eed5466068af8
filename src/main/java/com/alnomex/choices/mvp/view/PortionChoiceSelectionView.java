/*
 * Declares the screen operations the choice selection presenter calls: updating titles, binding
 * and refreshing the sectioned choice list with a stepper listener, showing alerts and unavailable
 * dialogs, scrolling, launching a sub-choice screen with its limits and request code, and setting
 * a result or finishing.
 */
package com.alnomex.choices.mvp.view;

import android.content.Intent;

import com.ixvonor.data.BasketItem;
import com.ixvonor.data.PortionChoiceGroupDisplay;
import com.obtavo.txdvenues.views.StepperView;

import java.util.List;

public interface PortionChoiceSelectionView {
    void updateTitle(String title, String subtitle);
    void setAdapter(List<PortionChoiceGroupDisplay> listChoicesAndSubchoices, StepperView.IStepperValueListener stepperListener);
    void updateAddToBasketTitle(String addToBasketTitle);
    void showAlert(String title, String message);
    void fakebtnAddToBasketWithChoicesOnClick();
    void notifyAdapter();
    void onFinishActivity();
    void onLaunchSubChoice(BasketItem parentBasketItem, int choiceGroupIndex, int relativeSelectionPosition, int choiceMax, int choiceMin, int choiceInclusive, int availableMax, int portionId, int requestCode);
    void setLinearSmoothListener(int iScrollPos);
    void showAlertDialog(String message);
    Intent getViewIntent();
    void onCancelAction();
    void showUnavailableDialog(boolean isOutOfStock, String productName);
    void setIntentResult(int resultCode, Intent returnIntent);
}
