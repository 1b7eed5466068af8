package com.alnomex.paymybill.tablescreen.mvp.presenter;

import android.app.Activity;

/**
 * View-to-presenter contract for the screen where a table number is entered.
 */
public interface SelectTablePresenter {

    /**
     * called by the view when the retrieve bill button has been clicked
     * @param editTextTable table number
     * @param activity
     */
    void onSelectTableClicked(String editTextTable, Activity activity);
}
