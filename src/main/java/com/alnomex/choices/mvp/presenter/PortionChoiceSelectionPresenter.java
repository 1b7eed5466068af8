/*
 * Declares the presenter contract for the portion choice selection screen. Most queries address a
 * choice by section and index, matching the sectioned list adapter it serves as selection
 * provider, and through that supertype it also answers isItemSelected, which ChoiceUtil calls. It
 * builds the list data, reacts to stepper changes, clicks, activity results and scrolling, and
 * drives the add-to-basket flow and its title.
 */
package com.alnomex.choices.mvp.presenter;

import android.content.Intent;

import com.ixvonor.data.BasketItem;
import com.obtavo.txdvenues.adapters.SectionedChoiceListAdapter;

public interface PortionChoiceSelectionPresenter extends SectionedChoiceListAdapter.SectionedChoiceListAdapterSelectionProvider {
    void generateData();
    String getAction();
    boolean isHasNestedChoices(int pcid, int pcdid);
    void updateAddtoBasketTitle();
    BasketItem getParentBasketItem();
    void activityResult(int requestCode, int resultCode, Intent data);
    void onEditChoiceClicked(int pcds, int pcdid);
    String getChoicePriceText(int section, int index);
    void onStepperChanged(int value, int section, int index);
    boolean isDisplayQuantity();
    int getBasketQuantity();
    int getNumberOfChoicesSelected(int section);
    int getCurrentStepperMax(int section, int index);
    int getMaximumForChoiceGroupDisplay(int section);
    boolean isProductAvailable(int pcid, int pcidid, boolean isParentProductOutOfStock);
    void addIndices(Integer mIndex);
    void onScrollRecyclerView(int position);
    void btnAddToBasketWithChoicesClicked(final boolean isAuto);
    public abstract void onImageButtonSelectionClick(int section, int index);
    void onBindResume();
    float getPotentialPrice(int section, int index);
    float getPotentialPrice(BasketItem basketItem, int section, int index);
    void setAutoScroll(boolean autoScroll);
    /**
     * ChoiceUtil treats -1 as not selected and, when savings tie, orders such items after every
     * selected one.
     */
    Integer getSelectionOrderIndex(int section, int index);
    boolean showChoice(int section, int index);
}
