package com.alnomex.paymybill.tip.mvp.presenter;

/**
 * Actions TipDialog forwards from its views; results go back through TipView.
 */
public interface TipPresenter {

    /**
     * On click of some percentage tip value perform some actions
     *
     * @param tipPercentage fraction of the basket price to tip
     */
    void clickPercTip(double tipPercentage);

    /**
     * Add button clicked
     */

    void onAddButtonClicked();

    /**
     * Perform some actions when views are created
     */
    void onCreateViews();

    /**
     * On tap on the edit text
     */

    void onEdittextTap();

}
