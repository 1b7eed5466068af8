/*
 * Drives the table-number screen for paying a bill. The constructor first makes sure a sales area
 * is picked, then disables the submit button and registers a text watcher, so the button is
 * enabled only while the field holds text. On click, the entered text is parsed and passed to the
 * interactor, whose callback decides the outcome by how many open accounts come back. Exactly one
 * account opens the basket in pay-my-bill mode. Zero accounts, several accounts and failures each
 * show an empty view with their own message, and its button only hides that view again.
 */
package com.alnomex.paymybill.tablescreen.mvp.presenter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.ixvonor.api.APIErrorHandler;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.data.Basket;
import com.ixvonor.data.OpenAccount;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.VenueActivity;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.alnomex.logs.FirebaseAnalyticsLogs;
import com.alnomex.logs.PayMyBillLogsType;
import com.alnomex.paymybill.tablescreen.mvp.interactor.SelectTableInteractor;
import com.alnomex.paymybill.tablescreen.mvp.interactor.SelectTableInteractorImpl;
import com.alnomex.paymybill.tablescreen.mvp.view.SelectTableView;

import java.util.List;

public class SelectTablePresenterImpl implements SelectTablePresenter {

    public static String OPEN_ACCOUNT_ID = "OpenAccountId";
    public static String TABEL_NUMBER = "TableNumber";

    private SelectTableView selectTableView;
    private SelectTableInteractor interactor;

    /**
     * These titles take two %s values, the table phrase and then the entered number; "table" and
     * "12" give "Sorry, we couldn't retrieve the bill from table 12".
     */
    private final String onEmptyViewTitle = "Sorry, we couldn't retrieve the bill from %s %s";
    private final String onEmptyViewSubtitle = "Press the following button to try again. \nIf something goes wrong, please contact a staff member";
    private final String onEmptyViewNotSupportTitle = "%s %s has more than one bill attached.";
    private final String onEmptyViewNotSupportSubtitle = "Please contact a member of staff to pay";
    private final boolean onEmptyViewShowButton = true;
    private final boolean onEmptyViewShowImage = true;




    /**
     * The view must be stored before disableButton and setEdittextListener run, because both call
     * through selectTableView.
     */
    public SelectTablePresenterImpl(SelectTableView selectTableView, Activity activity) {
        this.selectTableView = selectTableView;
        this.interactor = new SelectTableInteractorImpl();
        setSalesArea(activity);
        this.selectTableView.disableButton();
        setEdittextListener();
    }

    private void setSalesArea(Activity activity)
    {
        VenueActivity.ensureSalesAreaPicked(activity, null);
    }

    private void setEdittextListener()
    {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked here, so text like "12a" still enables the button; the
                // parse in onSelectTableClicked rejects it later.
                if (s.toString().length() == 0)
                    selectTableView.disableButton();
                else
                    selectTableView.enableButton();
            }
        };

        selectTableView.setEditTextListener(textWatcher);
    }

    @Override
    public void onSelectTableClicked(final String tableNo, final Activity activity) {

        // An empty string returns without any message or request.
        if (tableNo.length() > 0) {

            try {
                // "12" becomes 12, while non-digit text or a value beyond int range throws
                // NumberFormatException, which the catch below turns into the generic empty view.
                final int table = Integer.parseInt(tableNo);

                SelectTableInteractor.SelectTableCallback selectTableCallback = new SelectTableInteractor.SelectTableCallback() {
                    @Override
                    public void onSuccess(List<OpenAccount> list) {
                        // The outcome depends on the account count: exactly 1 navigates, 0 shows
                        // the retrieval message, and 2 or more show the "more than one bill"
                        // message.
                        if (list.size() == 1) {

                            // The current basket's order type is set before navigating, so the
                            // basket opens in pay-my-bill mode.
                            Accessor.getCurrent().getCurrentBasket().setOrderType(Basket.EOrderingMode.PAY_MY_BILL.getId());
                            selectTableView.goToBasket(list.get(0).getAccountId(), table);
                            FirebaseAnalyticsLogs.logEventRegister(activity, PayMyBillLogsType.PAY_MY_BILL_FOUND, 1L);
                        } else if (list.size() == 0) {
                            showEmptyViewWithButton(StyleHelper.getInstance().getTableLowerCasePhrase(), tableNo, onEmptyViewTitle, onEmptyViewSubtitle);
                            FirebaseAnalyticsLogs.logEventRegister(activity, PayMyBillLogsType.PAY_MY_BILL_ERROR_NO_OPEN_ACCOUNT, 1L);
                        }
                        else {
                            // This uses the capitalised table phrase because the not-supported
                            // title starts with it, for example "Table 7 has more than one bill
                            // attached."
                            showEmptyViewWithButton(StyleHelper.getInstance().getTablePhrase(), tableNo, onEmptyViewNotSupportTitle, onEmptyViewNotSupportSubtitle);
                            // Pay My Bill does not support more than one open bill on a table
                            FirebaseAnalyticsLogs.logEventRegister(activity, PayMyBillLogsType.PAY_MY_BILL_ERROR_MULTIPLE, 1L);
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        // Only a no-connection error shows the ApiError's own title and message;
                        // any other error code falls back to the generic retrieval message.
                        if (error.getHttpCode() == APIErrorHandler.API_ERROR_NO_CONNECTION)
                            showErrorMsg(error);
                        else
                            showEmptyViewWithButton(StyleHelper.getInstance().getTableLowerCasePhrase(), tableNo, onEmptyViewTitle, onEmptyViewSubtitle);
                    }
                };



                // The callback captures both the raw tableNo and the parsed table, so messages
                // show the text exactly as entered while navigation uses the int.
                interactor.retriveBill(table, selectTableCallback, activity);



            } catch (Exception ex) {
                // This is reached when parsing fails or when anything before or inside retriveBill
                // throws synchronously; the user sees the same message as for zero accounts.
                Log.e("TXD/API", ex.getMessage());
                showEmptyViewWithButton(StyleHelper.getInstance().getTableLowerCasePhrase(), tableNo, onEmptyViewTitle, onEmptyViewSubtitle);
            }
        }
    }


    private void showEmptyViewWithButton(String tablePhrase, String tableNumber, String pTitle, String pSubtitle) {
        // pTitle must hold exactly two %s placeholders, filled in order with the phrase and then
        // the number; pSubtitle is used unformatted.
        String title = String.format(pTitle,tablePhrase, tableNumber) ;
        String subtitle = pSubtitle;

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTableView.hideEmptyView();
            }
        };


        // The button and image are always shown here; clicking the button calls hideEmptyView,
        // which also clears the field and so disables the submit button again.
        selectTableView.showEmptyView(title, subtitle, true, true, onClickListener);
    }

    private void showErrorMsg(ApiError error)
    {
        // The text is taken as-is from the ApiError, with no table number added.
        String title = error.getTitle();
        String subtitle = error.getMessage();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTableView.hideEmptyView();
            }
        };
        selectTableView.showEmptyView(title, subtitle, true, true, onClickListener);
    }
}
