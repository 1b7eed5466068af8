/*
 * Implements the table-entry screen that the presenter drives. After inflating and styling the
 * layout, it creates the presenter and wires the submit button to pass the field's raw text to it.
 * The content layout and the empty view are shown one at a time: showEmptyView hides the content,
 * and hideEmptyView restores it and clears the field. Both run their changes through the main
 * looper, so callbacks may call them from any thread. The soft keyboard is forced open on creation
 * and closed on submit, when the empty view appears, and on pause.
 */
package com.alnomex.paymybill.tablescreen.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.fragments.BaseFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.alnomex.paymybill.tablescreen.mvp.presenter.SelectTablePresenter;
import com.alnomex.paymybill.tablescreen.mvp.presenter.SelectTablePresenterImpl;

public class SelectTableFragment extends BaseFragment implements SelectTableView {

    private SelectTablePresenter presenter;
    private Button selectTableButton;
    private TextView textViewTitle;
    private EditText editTextTableNo;
    private RelativeLayout emptyView;
    private LinearLayout linearLayoutContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_select_table_pmb, container, false);


        StyleHelper.getInstance().setStyledViewBackground(view);

        //UI
        selectTableButton = (Button) view.findViewById(R.id.buttonSelectTable);
        textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        editTextTableNo = (EditText) view.findViewById(R.id.editTextTableNo);
        emptyView = (RelativeLayout)view.findViewById(R.id.rl_emptyView);
        linearLayoutContent = (LinearLayout) view.findViewById(R.id.contentLayout);



        // The presenter must be created after the views are bound, because its constructor calls
        // disableButton and setEditTextListener, which use selectTableButton and editTextTableNo.
        presenter = new SelectTablePresenterImpl(this, getActivity());
        styleElements();
        setListeners();
        // With ADJUST_PAN the window pans instead of resizing when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        InputMethodManager inputMethodManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // SHOW_FORCED opens the keyboard straight away so the user can type the table number
        // without tapping the field.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        return view;
    }

    private void styleElements() {
        editTextTableNo.setHint(StyleHelper.getInstance().getPayMyBillEnterTablePlaceholder());
        selectTableButton.setText(StyleHelper.getInstance().getTableSelectionButtonText());
        textViewTitle.setText(StyleHelper.getInstance().getTableSelectionTitle());

        StyleHelper.getInstance().setStyledButton(selectTableButton);
        StyleHelper.getInstance().setEmptyViewTitleStyle(textViewTitle);
    }

    private void setListeners() {
        selectTableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The raw field text is passed on unchecked; parsing and validation happen in the
                // presenter.
                presenter.onSelectTableClicked(editTextTableNo.getText().toString(), getActivity());
            }
        });
    }

    @Override
    public void goToBasket(long openaccountId, int tableNumber) {
       // Navigation is handed to the hosting base activity with the account id and table number
       // from the presenter.
       getBaseActivity().openBill(openaccountId, tableNumber);
    }


    @Override
    public void showEmptyView(final String pTitle, final String pSubtitle, final boolean pShowButton, final boolean pShowImage, final View.OnClickListener onClickListener) {
        // post queues the Runnable on the main thread, so UI changes are safe even when this is
        // called from a background callback; on the main thread the change runs after the current
        // work finishes.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                closeKeyboard();
                // The empty view is restyled on every show, before its texts are set.
                StyleHelper.getInstance().setStyledEmptyView(getEmptyView(), false);
                ((TextView)getEmptyView().findViewById(R.id.title_emptyView)).setText(pTitle);
                ((TextView)getEmptyView().findViewById(R.id.subtitle_emptyView)).setText(pSubtitle);
                Button actionButton = ((Button)getEmptyView().findViewById(R.id.btn_emptyView));
                if (pShowButton) {
                    actionButton.setVisibility(View.VISIBLE);
                    // A null listener leaves whatever listener the button already had.
                    if (onClickListener != null)
                        actionButton.setOnClickListener(onClickListener);
                } else {
                    actionButton.setVisibility(View.GONE);
                }
                ImageView img = ((ImageView)getEmptyView().findViewById(R.id.img_emptyView));
                if (pShowImage)
                    img.setVisibility(View.VISIBLE);
                else
                    img.setVisibility(View.GONE);
                // Showing the empty view and hiding the content layout together keeps only one of
                // the two visible.
                getEmptyView().setVisibility(View.VISIBLE);
                linearLayoutContent.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        closeKeyboard();
    }

    private void closeKeyboard() {
        // getActivity returns null once the fragment is detached, so there is no window to close
        // the keyboard from.
        if (getActivity() == null) return;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getActivity().getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(getActivity());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void hideEmptyView() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                linearLayoutContent.setVisibility(View.VISIBLE);
                // Clearing the text fires the presenter's text watcher with length 0, which
                // disables the submit button until a new number is typed.
                editTextTableNo.setText("");
                getEmptyView().setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void enableButton() {
        selectTableButton.setEnabled(true);
    }

    @Override
    public void disableButton() {
        selectTableButton.setEnabled(false);
    }

    @Override
    public void setEditTextListener(TextWatcher textWatcher) {
        // addTextChangedListener adds to the existing watchers, so each call registers one more;
        // the presenter calls this once, from its constructor.
        editTextTableNo.addTextChangedListener(textWatcher);
    }

    private RelativeLayout getEmptyView() {
        return emptyView;
    }
}
