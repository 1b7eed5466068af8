/*
 * Runs the pay-my-bill screen. On creation it clears the current basket, binds and styles the bill
 * list, subtotal, tip, balance and payment button, and then creates the presenter with itself as
 * the view. Each onResume re-applies the styles and hands the launching intent to the presenter.
 * Taps on the tip row, taps on the pay button and pull-to-refresh are forwarded to the presenter,
 * which drives the screen back through the BillView callbacks. Most of those callbacks post their
 * view work to the main looper or to the button's own queue, so they can be called from background
 * threads.
 */
package com.alnomex.paymybill.bilscreen.mvp.view;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvonor.activity.signup.NativeSignInActivity;
import com.ixvonor.data.BillItem;
import com.ixvonor.data.DaoVaultedCard;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.SignupActivity;
import com.obtavo.txdvenues.fragments.venue.BottomSheetPaymentFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.DividerItemDecoration;
import com.alnomex.basketscreen.mvp.presenter.BasketPresenterImpl;
import com.alnomex.logs.FirebaseAnalyticsLogs;
import com.alnomex.logs.PayMyBillLogsType;
import com.alnomex.paymybill.bilscreen.adapter.BillAdapter;
import com.alnomex.paymybill.bilscreen.mvp.presenter.BillPresenter;
import com.alnomex.paymybill.bilscreen.mvp.presenter.BillPresenterImpl;
import com.alnomex.paymybill.tablescreen.mvp.presenter.SelectTablePresenterImpl;
import com.alnomex.paymybill.tip.TipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillScreenActivity extends BaseActivity implements BillView {

    private RecyclerView recyclerViewBillItem;
    private BillAdapter billAdapter;
    private BillPresenter presenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView txtTipAmount;
    private TextView txtSubTotalLabel;
    private TextView txtSubTotal;
    private RelativeLayout rlSubtotalArea;
    private RelativeLayout rl_contentContainer;
    private Button btnOrderResponsePlaceOrder;
    private RelativeLayout rlTipArea;
    private TextView txtTipLabel;

    private TextView txtOutstandingBalance;
    private TextView txtOutstandingBalanceLabel;
    private RelativeLayout rlOutstandingBalance;

    private ProgressDialog lProgressDialog;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // reset the basket
        Accessor.getCurrent().resetCurrentBasket();

        setContentView(R.layout.activity_bill);

        recyclerViewBillItem = $(R.id.rv_basketItems);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerViewBillItem.setLayoutManager(manager);
        recyclerViewBillItem.addItemDecoration(new DividerItemDecoration(this, 1, 0));
        swipeRefreshLayout = $(R.id.swiperefresh);

        // The adapter starts with an empty list; rows only appear once the presenter calls
        // updateData.
        billAdapter = new BillAdapter(new ArrayList<BillItem>());
        recyclerViewBillItem.setAdapter(billAdapter);

        txtTipAmount = $(R.id.txtTipAmount);

        txtSubTotal = $(R.id.txtSubTotal);
        txtSubTotalLabel = $(R.id.txtSubTotalLabel);
        txtSubTotalLabel.setText(StyleHelper.getInstance().getPayMyBillTotalText());


        rlSubtotalArea = $(R.id.rlAreaSubtotalLayout);
        rl_contentContainer = $(R.id.rl_contentContainer);

        btnOrderResponsePlaceOrder = $(R.id.btnOrderResponsePlaceOrder);

        txtTipLabel = $(R.id.txtTipLabel);
        txtTipLabel.setText(StyleHelper.getInstance().getLeaveTipText());
        txtSubTotalLabel.setText(StyleHelper.getInstance().getPayMyBillTotalText());

        rlTipArea = $(R.id.rlAreaTipLayout);


        txtOutstandingBalance = $(R.id.txtBalance);
        txtOutstandingBalanceLabel = $(R.id.txtBalanceLabel);
        txtOutstandingBalanceLabel.setText(StyleHelper.getInstance().getPayMyBillBalanceText());

        rlOutstandingBalance = $(R.id.rlAreaBalanceLayout);

        Toolbar toolbar = $(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow is configured only when the layout has a toolbar and an action bar was
        // installed, so a layout without a toolbar does not crash here.
        if (toolbar != null && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }

        // The listeners read the presenter field only when a click or refresh fires, so
        // registering them before the presenter is created at the end of onCreate still works.
        setListeners();
        setStyles();

        presenter = new BillPresenterImpl(this, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setStyles();

        // The intent is passed on every resume, not just once, so whatever the presenter does with
        // it runs again each time the screen returns to the foreground.
        if (presenter != null)
            presenter.setIntent(getIntent(), this);
    }

    /**
     * The native path keeps the caller's extras, creating an empty bundle if none were given, and
     * tags this class as the return screen. The legacy signup path discards those extras and
     * passes only INTENTKEY_OPENBASKET.
     */
    public void onNavigateToSignInScreen(Bundle intentExtras) {
        if (StyleHelper.getInstance().isUseNativeLogin(this)) {

            if (intentExtras == null) {
                intentExtras = new Bundle();
            }

            NativeSignInActivity.addReturnScreenToBundle(intentExtras, BillScreenActivity.class);

            onLaunchNativeSignUp(intentExtras, false);

        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("INTENTKEY_OPENBASKET", true);
            openActivity(SignupActivity.class, true, bundle);
        }
    }

    @Override
    public void goToSignInScreen(Long openAccountId, double tip, double total, int tableNumber) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("INTENTKEY_OPEN_PAYMENTSHEET", true);
        bundle.putLong(SelectTablePresenterImpl.OPEN_ACCOUNT_ID, openAccountId);
        bundle.putDouble(BillPresenterImpl.INTENT_TIP, tip);
        bundle.putDouble(BillPresenterImpl.INTENT_TOTAL, total);
        bundle.putInt(SelectTablePresenterImpl.TABEL_NUMBER, tableNumber);


        onNavigateToSignInScreen(bundle);
    }

    @Override
    public void hideRefreshing() {
        // Posting to the main-looper handler lets the presenter stop the refresh spinner from a
        // non-UI callback.
        Runnable yourRunnable = new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        };
        handler.post(yourRunnable);
    }

    @Override
    public void disableProceedToPaymentButton() {
        // View.post runs the change on the UI thread, so button state can be toggled from any
        // thread.
        btnOrderResponsePlaceOrder.post(new Runnable() {
            @Override
            public void run() {
                btnOrderResponsePlaceOrder.setEnabled(false);
            }
        });
    }

    @Override
    public void enableProceedToPaymentButton() {
        btnOrderResponsePlaceOrder.post(new Runnable() {
            @Override
            public void run() {
                btnOrderResponsePlaceOrder.setEnabled(true);
            }
        });
    }

    private void setListeners() {
        rlTipArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTipAreaClicked();
            }
        });

        btnOrderResponsePlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event is logged before delegating, so it is recorded whether or not the
                // presenter goes on to start a payment.
                FirebaseAnalyticsLogs.logEventRegister(BillScreenActivity.this, PayMyBillLogsType.PAY_MY_BILL_PROCEED_TO_PAYMENT, 1L);

                presenter.onProceedToPaymentClicked(BillScreenActivity.this);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh(BillScreenActivity.this);
            }
        });
    }

    private void setStyles() {
        StyleHelper.getInstance().setStyledCTA(txtTipLabel, false, true, true);

        StyleHelper.getInstance().setStyledCTA(txtTipAmount, true, true, false);
        StyleHelper.getInstance().setStyledListViewRowSecondaryText(txtSubTotal);
        StyleHelper.getInstance().setStyledTableViewPrimaryText(txtSubTotalLabel);
        StyleHelper.getInstance().setStyledListViewRow(rlSubtotalArea, true);
        StyleHelper.getInstance().setStyledViewBackground(rl_contentContainer);
        StyleHelper.getInstance().setStyledButton(btnOrderResponsePlaceOrder);
        StyleHelper.getInstance().setStyledTableViewPrimaryText(txtSubTotalLabel);
        StyleHelper.getInstance().styleSeparators(rl_contentContainer, "setBackgroundColor=tableView.row.separatorColor");
        StyleHelper.getInstance().setStyledListViewRow(rlTipArea, true);
        StyleHelper.getInstance().setStyledListViewRowSecondaryText(txtOutstandingBalance);
        StyleHelper.getInstance().setStyledTableViewPrimaryText(txtOutstandingBalanceLabel);
        StyleHelper.getInstance().setStyledListViewRow(rlOutstandingBalance, true);


        // Tip support is re-checked on every setStyles call, including each onResume, so the tip
        // row is hidden or shown to match the current StyleHelper setting.
        int visibility = StyleHelper.getInstance().supportTip() ? View.VISIBLE : View.GONE;
        rlTipArea.setVisibility(visibility);
    }

    @Override
    public void setTipAmount(String tipAmount) {
        txtTipAmount.setText(tipAmount);
    }

    @Override
    public void updateSubTotalText(final String subtotal) {
        Runnable yourRunnable = new Runnable() {
            @Override
            public void run() {
                txtSubTotal.setText(subtotal);
            }
        };
        handler.post(yourRunnable);

    }

    @Override
    public void updateOutstandingBalanceText(final String balance) {
        Runnable yourRunnable = new Runnable() {
            @Override
            public void run() {
                txtOutstandingBalance.setText(balance);
            }
        };
        handler.post(yourRunnable);
    }

    @Override
    public void updateSubmitButton(final String lPrev, final String lEnd, final String basketTotal) {
        Runnable yourRunnable = new Runnable() {
            @Override
            public void run() {
                StyleHelper.getInstance().setStyledPaymentButtonText(btnOrderResponsePlaceOrder, lPrev, basketTotal, lEnd);
            }
        };
        handler.post(yourRunnable);

    }

    @Override
    public void showTipDialog(double tip, double subtotal, TipDialog.TipListener listener) {
        TipDialog tipdialog = new TipDialog(listener, tip, subtotal);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        tipdialog.showDialog(transaction, "tip");

        FirebaseAnalyticsLogs.logEventRegister(this, PayMyBillLogsType.PAY_MY_BILL_OPEN_TIP_SCREEN, 1L);

    }

    @Override
    public void updateData(final List<BillItem> myDataset, final Map<Integer, Integer> courseMap) {
        Runnable yourRunnable = new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                billAdapter.updateData(myDataset, courseMap);

            }
        };
        handler.post(yourRunnable);
    }

    @Override
    public void setToolBarName(String title, String subtitle) {
        setBarTitle(title, subtitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){

            // The toolbar back arrow counts as abandoning the bill: it logs an abortion event and
            // closes the screen.
            case android.R.id.home:
                FirebaseAnalyticsLogs.logEventRegister(this, PayMyBillLogsType.PAY_MY_BILL_ABORTION, 1L);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShowPaymentFragment(BottomSheetPaymentFragment fragment, ArrayList<DaoVaultedCard> cards) {
        // The tag lookup stops a second sheet from stacking when the presenter asks again while
        // one is already showing; the tag constant is shared with the basket presenter.
        if (getSupportFragmentManager().findFragmentByTag(BasketPresenterImpl.TAG_FRAGMENT_BOTTOM_SHEET_PAYMENT) != null) {
            // we're already showing it
            return;
        }
        Bundle args = new Bundle();
        // setArguments replaces any arguments already on the fragment, so the card list is the
        // only argument the sheet receives from here.
        args.putParcelableArrayList("BUNDLE_INDEX_VAULTED_CARDS", cards);
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), BasketPresenterImpl.TAG_FRAGMENT_BOTTOM_SHEET_PAYMENT);
    }

    public void showProgressDialog(final String msg){
        // Each call creates a new dialog and overwrites the field, so hideProgressDialog reaches
        // only the most recent one. The dialog is not cancelable, so only hideProgressDialog
        // closes it, and because nothing is posted it must be called on the main thread.
        lProgressDialog = new ProgressDialog(this);
        StyleHelper.getInstance().setStyledProgressDialog(this,lProgressDialog);
        lProgressDialog.setTitle(msg);
        lProgressDialog.setCancelable(false);
        lProgressDialog.show();
    }


    public void hideProgressDialog() {
        // The null check lets hide be called before any dialog was ever shown.
        if (lProgressDialog != null) {
            if (lProgressDialog.isShowing())
                lProgressDialog.dismiss();
        }
    }

    public void showAlert(final String title, final String msg) {
        // The alert is posted to the main looper, so presenters can report errors from network
        // callbacks.
        Runnable yourRunnable = new Runnable() {
            @Override
            public void run() {
                alert(title,msg);
            }
        };
        handler.post(yourRunnable);
    }
}
