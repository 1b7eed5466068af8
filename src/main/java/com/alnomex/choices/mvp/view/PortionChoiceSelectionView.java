package com.alnomex.choices.mvp.view;

import android.content.Intent;

import com.ixvonor.data.BasketItem;
import com.ixvonor.data.PortionChoiceGroupDisplay;
import com.obtavo.txdvenues.views.StepperView;

import java.util.List;

public interface PortionChoiceSelectionView {
    void updateTitle(String choicesTitle, String venueTitle);
    void setAdapter(List<PortionChoiceGroupDisplay> listChoicesAndSubchoices, StepperView.IStepperValueListener stepperListener);
    void updateAddToBasketTitle(String addToBasketTitle);
    void showAlert(String dialogClients, String alertMsg);
    void fakebtnAddToBasketWithChoicesOnClick();
    void notifyAdapter();
    void onFinishActivity();
    void onLaunchSubChoice(BasketItem basketItem, int choiceGroupId, int choiceId, int subChoiceGroupId, int subChoiceId, int requestCode, int basketQuantity, int minimumPotion, int maximumPortion);
    void setLinearSmoothListener(int iScrollPos);
    void showAlertDialog(String key_position);
    Intent getViewIntent();
    void onCancelAction();
    void showUnavailableDialog(boolean showAvailabilityBtn, String stockCheckMsg);
    void setIntentResult(int pcid, Intent mIntent);
}
