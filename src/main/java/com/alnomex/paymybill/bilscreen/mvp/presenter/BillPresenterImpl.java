/*
 * Drives the bill screen by reading the account id and table number from the intent, fetching the
 * bill through BillInteractor, and pushing a course-sorted list, per-course quantities and
 * formatted totals to BillView. The tip and the outstanding balance are kept in fields shared by
 * the tip dialog, list refresh and payment. Every displayed or submitted total adds the two
 * together. Payment first checks the network, then sign-in or guest status. It then fetches a
 * payment token once, builds the bottom payment sheet from it and reuses that sheet on later
 * attempts. Vaulted cards are loaded at construction and handed to the sheet. Payment steps read
 * the stored intent, so setIntent comes first, and refresh does nothing until setIntent has
 * supplied a positive account id.
 */
package com.alnomex.paymybill.bilscreen.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.ixvonor.api.TXDIOrderClient;
import com.ixvonor.api.callback.GetCardsCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.GetCardsResponse;
import com.ixvonor.data.BillBasketItem;
import com.ixvonor.data.BillItem;
import com.ixvonor.data.DaoVaultedCard;
import com.ixvonor.data.Venue;
import com.obtavo.APIError;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.fragments.venue.BottomSheetPaymentFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.alnomex.basketscreen.dialogs.BasketDialog;
import com.alnomex.paymybill.bilscreen.mvp.interactor.BillInteractor;
import com.alnomex.paymybill.bilscreen.mvp.interactor.BillInteractorImpl;
import com.alnomex.paymybill.bilscreen.mvp.view.BillView;
import com.alnomex.paymybill.tablescreen.mvp.presenter.SelectTablePresenterImpl;
import com.alnomex.paymybill.tip.TipDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillPresenterImpl implements BillPresenter {

    private BillView billView;
    private BillInteractor interactor;
    /**
     * Stays null until the first successful token request; after that every payment attempt reuses
     * it and skips the request.
     */
    BottomSheetPaymentFragment mBottomSheetPaymentFragment;

    /**
     * Extra key for the tip restored in setIntent when the intent carries the reopen-payment-sheet
     * flag.
     */
    public static String INTENT_TIP = "IntentTip";
    public static String INTENT_TOTAL = "IntentTotal";
    private Intent intent;
    /**
     * Null until setIntent finds the account extra; refresh only fetches when it is positive.
     */
    private Long accountId;
    private double tipAmount = 0;
    /**
     * Outstanding balance without the tip, e.g. a balance of 20.00 and a tip of 2.50 display and
     * submit as 22.50.
     */
    private double totalToPay = 0;
    /**
     * Filled asynchronously by getCards; this same list object is handed to the sheet, so it may
     * still be empty if the cards have not arrived.
     */
    private ArrayList<DaoVaultedCard> cardList= new ArrayList<>();
    /**
     * Stays -1 unless the intent has a table number; it is forwarded to the sign-in screen.
     */
    private int table = -1;

    public BillPresenterImpl(BillView billView, BaseActivity activity) {
        this.billView = billView;
        this.interactor = new BillInteractorImpl();
        // The card fetch starts here, independently of the bill fetch.
        getCards(activity);
    }

    @Override
    public void refresh(BaseActivity activity) {
        if (accountId != null && accountId > 0)
            getListData(accountId, activity);
    }

    @Override
    public void onTipAreaClicked() {
        // The new tip replaces the old one rather than adding to it, and both the outstanding
        // total and the button label are recomputed from the current balance.
        TipDialog.TipListener listener = new TipDialog.TipListener() {
            @Override
            public void onTipAdded(double tipValue) {
                tipAmount = tipValue;
                billView.setTipAmount(NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale()).format(tipValue));
                onOutstandingBalanceTotal(totalToPay + tipValue);
                updateSubmitButton(totalToPay, tipAmount);
            }
        };
        billView.showTipDialog(tipAmount, totalToPay, listener);
    }

    private Intent getIntent() {
        return intent;
    }

    @Override
    public void setIntent(Intent intent, BaseActivity activity) {
        this.intent = intent;
        Bundle bundle = getIntent().getExtras();
        // When the reopen flag is present the tip is restored, defaulting to 0; getListData later
        // removes the flag and opens the sheet.
        if (getIntent().hasExtra("INTENTKEY_OPEN_PAYMENTSHEET")) {
            tipAmount = getIntent().getDoubleExtra(INTENT_TIP, 0);
            billView.setTipAmount(NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale()).format(tipAmount));
        }

        // The account id triggers the bill fetch immediately, and the table number sets the
        // toolbar title.
        if (bundle.containsKey(SelectTablePresenterImpl.OPEN_ACCOUNT_ID)) {
            accountId = bundle.getLong(SelectTablePresenterImpl.OPEN_ACCOUNT_ID);
            getListData(accountId, activity);
        }
        if (bundle.containsKey(SelectTablePresenterImpl.TABEL_NUMBER)) {
            table = bundle.getInt(SelectTablePresenterImpl.TABEL_NUMBER);
            setBarTitleWithVenueName(table);
        }
    }

    private final boolean isGuest() {
        // Guest checkout needs intent extras, the style setting that allows it, and the guest flag
        // all true.
        return getIntent().getExtras() != null && StyleHelper.getInstance().getIsUseGuestCheckout() &&
                getIntent().getExtras().getBoolean("INTENTKEY_BASKET_CHECKOUT_AS_GUEST");
    }

    private void openPaymentSheet(BaseActivity activity) {
        boolean isNetworkAvailable = Accessor.getCurrent().isNetworkAvailable();
        // If signed in or checking out as guest, proceed to payment, else sign in
        boolean proceedToCheckout = (isGuest() || Accessor.getCurrent().isSignedIn());

        // Being offline shows the error dialog even for a signed-in user.
        if (!isNetworkAvailable) {
            this.showInternetPrompt(activity);
        } else if (!proceedToCheckout) {
            // Sign in
            billView.goToSignInScreen(accountId, tipAmount, totalToPay, table);
        } else {
            // Checkout
            proceedToPayment(activity);
        }
    }

    private void showInternetPrompt(BaseActivity activity) {
        BasketDialog.showErrorDialog(activity, APIError.noInternetConnectionError());
    }

    private void proceedToPayment(final BaseActivity activity) {
        if (mBottomSheetPaymentFragment != null) {
            // For example, a balance of 20.00 and a tip of 2.50 store 22.50 as the basket total.
            Accessor.getCurrent().getCurrentBasket().basketTotal = totalToPay + tipAmount;
            Accessor.getCurrent().getCurrentBasket().tip = tipAmount;
            Accessor.getCurrent().getCurrentBasket().basketAmount = totalToPay;
            billView.onShowPaymentFragment(mBottomSheetPaymentFragment, cardList);
        } else {
            // First attempt: request a token for the current venue, wrap a BraintreeFragment built
            // from it in the sheet and cache the sheet.
            TXDIOrderClient.getInstance().requestBrainTreeToken(
                    Accessor.getCurrent().getCurrentVenueId(),
                    new TXDIOrderClient.ResponseCallback() {

                        @Override
                        public void onAPIResponse(APIError pError, JSONObject response) {
                            if (pError == null) {
                                try {
                                    // The token is stored on the basket before the fragment is
                                    // built from it.
                                    Accessor.getCurrent().getCurrentBasket().braintreeToken = response.getString("braintreeToken");

                                    BraintreeFragment brainTreeFragment =  BraintreeFragment.newInstance(activity, Accessor.getCurrent().getCurrentBasket().braintreeToken);
                                    mBottomSheetPaymentFragment = BottomSheetPaymentFragment.newInstance(brainTreeFragment);
                                    Accessor.getCurrent().getCurrentBasket().basketTotal = totalToPay + tipAmount;
                                    Accessor.getCurrent().getCurrentBasket().tip = tipAmount;
                                    Accessor.getCurrent().getCurrentBasket().basketAmount = totalToPay;
                                    Accessor.getCurrent().getCurrentBasket().accountNumber = accountId;
                                    billView.onShowPaymentFragment(mBottomSheetPaymentFragment, cardList);

                                } catch (InvalidArgumentException e) {
                                    // If building the fragment throws, or the response lacks
                                    // "braintreeToken", the sheet stays null, so the next click
                                    // repeats the token request.
                                    billView.showAlert("Unable to process payment", "Unfortunately your payment cannot be processed at this time. Please try again. (B500)");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    billView.showAlert("Unable to process payment", "Unfortunately your payment cannot be processed at this time. Please try again. (B500)");
                                }
                            } else {
                                // Falls back to a generic title when the API error has none.
                                String title = pError.getTitle() != null ? pError.getTitle() : "Unable to process payment";
                                billView.showAlert(title, pError.getMessage());

                            }
                        }
                    });
        }
    }

    @Override
    public void onProceedToPaymentClicked(BaseActivity activity) {
        openPaymentSheet(activity);
    }

    private void getCards(BaseActivity activity) {
        String token = Accessor.getCurrent().getPreferences().getXAuthToken();
        // Cards are only requested when the stored auth token passes the validity check; otherwise
        // the list stays empty.
        if (iOrderClient.isValidEntity(token)) {

            try {
                activity.getTXDApplication().getIOrderClient().getCards(token, Accessor.getCurrent().getCurrentVenueId(),
                        new GetCardsCallback() {
                            @Override
                            public final void onRequestResult(
                                    iOrderClient client,
                                    ApiResponse apiResponse,
                                    GetCardsResponse response) {
                                super.onRequestResult(client, apiResponse, response);
                                // The list is cleared before refilling so the sheet never sees
                                // cards from an earlier response.
                                cardList.clear();
                                cardList.addAll(response.getVaultedCards());
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setBarTitleWithVenueName(int table){
        // For example, table 12 gives the style's table phrase followed by " Number 12".
        String title = StyleHelper.getInstance().getTablePhrase() + " Number "+ table;
        Venue currentVenue = Accessor.getCurrent().getCurrentVenue();
        // The city is omitted when it matches the name ignoring case, e.g. name "Bath" and city
        // "bath" give just "Bath".
        String subTitle = (currentVenue.getName().equalsIgnoreCase(currentVenue.getCity())) ? currentVenue.getName() :  currentVenue.getName()+", "+currentVenue.getCity();
        billView.setToolBarName(title,subTitle);
    }

    private void getListData(long accountId, final BaseActivity pActivity) {
        // Both callbacks hide this dialog.
        billView.showProgressDialog("Retrieving the bill...");
        BillInteractor.BillInteractorCallback billInteractorCallback = new BillInteractor.BillInteractorCallback() {
            @Override
            public void onSuccess(List<BillItem> billItemList, BillBasketItem billBasketmItem) {
                // The balance is stored before the labels are updated, so a later tip change adds
                // to the fresh balance.
                totalToPay = billBasketmItem.getOutstandingBalanceToPay();
                prepareListToDisplay(billItemList);
                updateSubmitButton(billBasketmItem.getOutstandingBalanceToPay(), tipAmount);
                onUpdateSubTotal(billBasketmItem.getAccountTotal());
                onOutstandingBalanceTotal(billBasketmItem.getOutstandingBalanceToPay() + tipAmount);
                billView.hideProgressDialog();

                // A zero balance disables payment; otherwise a pending reopen flag opens the sheet
                // once the bill has loaded.
                if (billBasketmItem.getOutstandingBalanceToPay() == 0) {
                    billView.disableProceedToPaymentButton();
                } else {
                    billView.enableProceedToPaymentButton();
                    if (getIntent().hasExtra("INTENTKEY_OPEN_PAYMENTSHEET")) {
                        // The flag is removed first so later refreshes do not reopen the sheet.
                        getIntent().removeExtra("INTENTKEY_OPEN_PAYMENTSHEET");
                        openPaymentSheet(pActivity);
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                billView.hideProgressDialog();
                billView.hideRefreshing();
                // Falls back to a default title when the error has none; payment stays disabled
                // until a later fetch succeeds.
                String title = error.getTitle() != null ? error.getTitle() : "We couldn't retrieve your bill";
                billView.showAlert(title, error.getMessage());
                billView.disableProceedToPaymentButton();
            }
        };
        interactor.retrievBill(accountId, pActivity, billInteractorCallback);
    }

    private void prepareListToDisplay(List<BillItem> billList) {
        // Sorts by ascending course id; Collections.sort is stable, so items keep their order
        // within a course, and the adapter relies on that grouping to show one header per course.
        Collections.sort(billList, new Comparator<BillItem>() {
            @Override
            public int compare(BillItem o1, BillItem o2) {
                return (o1.getCourseId() > o2.getCourseId()) ? 1 : ((o1.getCourseId() == o2.getCourseId()) ? 0 : -1);
            }
        });

        // Total quantity per course, shown in the course headers
        Map<Integer, Integer> courseSumMap = new HashMap<>();
        // Quantities are summed per course, e.g. two course-3 items of quantity 2 and 1 give {3:
        // 3}.
        for (BillItem item : billList) {
            if (courseSumMap.containsKey(item.getCourseId())) {
                courseSumMap.put(item.getCourseId(), (courseSumMap.get(item.getCourseId()) + item.getQuantity()));
            } else {
                courseSumMap.put(item.getCourseId(), item.getQuantity());
            }
        }
        billView.hideRefreshing();
        billView.updateData(billList, courseSumMap);
    }

    public void updateSubmitButton(double price, double tipPrice) {
        // The label shows the balance plus tip in the venue locale, e.g. 20.00 and 2.50 give
        // "Proceed to Payment (" + 22.50 formatted + ")".
        String totalText = NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale()).format(price + tipPrice);
        billView.updateSubmitButton("Proceed to Payment (", ")", totalText);
    }

    /**
     * The subtotal is the account total, formatted without the tip.
     */
    public final void onUpdateSubTotal(double total) {
        String subTotal =  NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale()).format(total);
        billView.updateSubTotalText(subTotal);
    }

    /**
     * Callers pass the balance with the tip already added.
     */
    public final void onOutstandingBalanceTotal(double total) {
        String outstandingBalance =  NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale()).format(total);
        billView.updateOutstandingBalanceText(outstandingBalance);
    }
}
