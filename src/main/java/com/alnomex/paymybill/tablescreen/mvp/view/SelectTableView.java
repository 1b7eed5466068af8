/*
 * Screen for entering a table number: it opens the basket for a found account, shows or hides an
 * empty state, toggles its button and watches the text field.
 */
package com.alnomex.paymybill.tablescreen.mvp.view;

import android.text.TextWatcher;
import android.view.View;

public interface SelectTableView {

    void goToBasket(long openaccountId, int tableNumber);

    void showEmptyView(String pTitle, String pSubtitle, boolean pShowButton, boolean pShowImage, View.OnClickListener onClickListener);

    void hideEmptyView();

    void enableButton();

    void disableButton();

    void setEditTextListener(TextWatcher textWatcher);
}
