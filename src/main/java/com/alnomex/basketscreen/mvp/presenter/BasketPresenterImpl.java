/*
 * Runs the basket screen. It reacts to edit, delete and submit events from the view, keeps the
 * lists of lines marked for deletion, and drives checkout. Every path to payment goes through
 * openPaymentSheet. It checks product availability, network, table, sign-in and location
 * confirmation in turn. It may then fetch loyalty rewards and show a picker before getBasket asks
 * the interactor to price the basket. A successful pricing stores the response lines and can
 * reopen the payment sheet. State is shared through instance flags, a static table-session flag
 * and one-shot intent extras that survive leaving and returning to the screen. Lifecycle calls are
 * forwarded to a BasketSession, and its sessionExpired callback resets the checkout gates.
 */
package com.alnomex.basketscreen.mvp.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;

import com.ixvonor.activity.vouchering.VoucheringActivity;
import com.ixvonor.api.APIErrorHandler;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.data.AztecProduct;
import com.ixvonor.data.AztecProductDao;
import com.ixvonor.data.Basket;
import com.ixvonor.data.BasketItem;
import com.ixvonor.data.BasketItemDao;
import com.ixvonor.data.DaoLapse;
import com.ixvonor.data.DaoVaultedCard;
import com.ixvonor.data.DaoVoucher;
import com.ixvonor.data.IBasketableVisitor;
import com.ixvonor.data.RewardItem;
import com.ixvonor.lapsed.constants.LocationWarningRunnable;
import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.APIError;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.SlidingMenuActivity;
import com.obtavo.txdvenues.dialogs.LocationProgressDialog;
import com.obtavo.txdvenues.fragments.venue.BottomSheetPaymentFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Util;
import com.alnomex.basketSession.BasketSession;
import com.alnomex.basketSession.BasketSessionListener;
import com.alnomex.basketscreen.dialogs.BasketDialog;
import com.alnomex.basketscreen.mvp.interactor.BasketInteractor;
import com.alnomex.basketscreen.mvp.interactor.BasketInteractorImpl;
import com.alnomex.basketscreen.mvp.view.BasketView;
import com.alnomex.choices.PortionChoiceSelectionNewActivity;
import com.alnomex.logs.FirebaseAnalyticsLogs;
import com.alnomex.logs.LoyaltyLogsType;
import com.alnomex.logs.StepAction;
import com.alnomex.logs.StepsLogHelper;
import com.alnomex.loyalty.rewards.mvp.view.RewardsDialog;
import com.alnomex.util.TableDialogHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with its own BasketSession in the constructor, so expiry reaches
 * sessionExpired. onDestroy unregisters it again.
 */
public class BasketPresenterImpl implements BasketPresenter,BasketSessionListener {
    /**
     * Intent extra keys used as one-shot instructions on the activity intent. For example,
     * INTENTKEY_OPEN_PAYMENTSHEET is written after a table is picked and removed by
     * checkIntentRedirection before it opens the payment sheet, so a later pass does not repeat
     * it.
     */
    public static final String INTENTKEY_BASKET_CHECKOUT_AS_GUEST = "INTENTKEY_BASKET_CHECKOUT_AS_GUEST";
    public static final String INTENTKEY_SUBMIT_BASKET_ON_START = "INTENTKEY_SUBMIT_BASKET_ON_START";
    public static final String INTENTKEY_DO_CHECKBASKETCALL = "INTENTKEY_DO_CHECKBASKETCALL";
    public static final String INTENTKEY_DONT_SHOW_REWARDS = "INTENTKEY_DONT_SHOW_REWARDS";
    public static final String INTENTKEY_OPEN_PAYMENTSHEET = "INTENTKEY_OPEN_PAYMENTSHEET";
    public static final String INTENTKEY_SUBMIT_BASKET_ONRESULT = "INTENTKEY_SUBMIT_BASKET_ONRESULT";
    public static final String INTENTKEY_RESPONSE_BASKETLINES = "INTENTKEY__RESPONSE_BASKETLINES" ;
    public static final String INTENTKEY_SET_TABLE_PROMPT_SESSION = "INTENTKEY_SET_TABLE_PROMPT_SESSION";
    public static final String INTENTKEY_BACK_FROM_TABLE_SCREEN = "INTENTKEY_BACK_FROM_TABLE_SCREEN";
    public static final String INTENTKEY_BASKET_MENUDISPLAYITEM_ADDED_ID = "INTENTKEY_BASKET_MENUDISPLAYITEM_ADDED_ID";
    public static final String INTENTKEY_BASKET_MENUDISPLAYITEM_ADDED_PORTION_ID = "INTENTKEY_BASKET_MENUDISPLAYITEM_ADDED_PORTION_ID";
    public static final String INTENTKEY_BASKET_MENUDISPLAYITEM_ADDED_QUANTITY = "INTENTKEY_BASKET_MENUDISPLAYITEM_ADDED_QUANTITY";
    public static final String BUNDLE_INDEX_VAULTED_CARDS = "BUNDLE_INDEX_VAULTED_CARDS";
    /**
     * Request codes shared with the view. When live basket is enabled, a result for
     * REQUEST_VOUCHER, REQUEST_TIMESLOT or RESULT_BASKET_EDIT makes onActivityResult re-price the
     * basket.
     */
    public static final int RESULT_BASKET_EDIT = 1;
    public static final int RESULT_VOUCHER_CODE = 2;
    public static final int REQUEST_TABLE_NUMBER = 3;
    public static final int REQUEST_VOUCHER = 4;
    public static final int REQUEST_TIMESLOT = 5;
    /**
     * Milliseconds passed to TransitionDrawable.startTransition for the timeslot highlight.
     */
    public static final int TIMESLOT_ANIMATION_DURATION = 1000;
    public static final String DELETING_VOUCHER_MESSAGE = "Voiding...";
    private static final String PAYMENT_ERROR_MSG = "Please try one more time";
    private static final String PAYMENT_ERROR_TITLE = "An error has occurred";
    public static final String TAG_FRAGMENT_BOTTOM_SHEET_PAYMENT =
            "~" + BottomSheetPaymentFragment.class.getSimpleName();
    /**
     * Progress dialog of the latest getBasket call. Each call replaces it, and the request
     * callbacks dismiss the instance they were given.
     */
    ProgressDialog lProgressDialog;
    private BaseActivity baseActivity;
    private CoreActivity context;
    private Accessor accessor;
    private BasketView basketView;
    private BasketInteractor interactor;
    /**
     * True while the basket has changed since the last successful pricing. It starts true, is set
     * false only in onSuccessCheckBasketRequest, and the non-live branches of openPaymentSheet
     * re-price while it is set.
     */
    private boolean mPendingCheckBasket = true;
    /**
     * Set true only by the location prompt's positive button. Several paths reset it so that the
     * next checkout asks again.
     */
    private boolean hasConfirmedLocation = false;
    /**
     * Static, so it outlives this presenter and its activity. The constructor clears it only when
     * the basket has no table number, so a table already on the basket keeps the earlier value.
     */
    private static boolean selectedTableInCurrectActivitySession;
    /**
     * Set true when a pricing request starts and false on success, error or JSON error.
     * submitBasketNoChecks uses it to drop overlapping requests, but getBasket itself does not
     * check it.
     */
    private boolean mGettingBasket = false;
    private Intent intent;
    /**
     * Returned by getVaultedCardsBuffer as this same list instance, so callers share and mutate
     * it.
     */
    private ArrayList<DaoVaultedCard> mVaultedCardsBuffer = new ArrayList<>();
    /**
     * Lines the user ticked in edit mode, filled by the checkbox visits or clearAllBasket and
     * applied by onDelete. onToggleEdit and onDelete's finish step empty all three lists.
     */
    private ArrayList<BasketItem> basketItemsToBeDeleted = new ArrayList<>();
    private ArrayList<DaoVoucher> vouchersToBeDeleted = new ArrayList<>();
    private ArrayList<RewardItem> rewardsToBeDeleted = new ArrayList<>();
    /**
     * Set true by updateSubmitButton and false by onBackTOMyBasketScreen. checkIntentRedirection
     * reads it when deciding whether to drop the back-from-table flag.
     */
    private boolean isSecondScreen = false;
    /**
     * Starts true when location services are already on, so the turn-on dialog in checkLocation
     * only appears when they are off and the user has not yet answered it.
     */
    private boolean hasOrRequestedEnableGPS=false;
    private boolean hasOrRequestLocation = false;
    /**
     * RewardsDialog reused across showRewardsList calls and created on first use.
     */
    private RewardsDialog dialog;
    private List<RewardItem> rewardItemList = new ArrayList<>();
    /**
     * Index into rewardItemList of the chosen reward, or -1 for none. addReward must only run when
     * it is a valid index.
     */
    private int rewardSelectedPosition = -1;
    /**
     * Becomes true once rewards have been fetched, whether successfully or with an error, so the
     * picker does not reappear on every payment attempt. Edit clicks, the expired-timeslot error
     * and onBackTOMyBasketScreen(true) clear it.
     */
    private boolean showedRewardsDialog = false;
    private List<IBasketableVisitor.Basketable> checkedBasketables;
    private BasketSession basketSession = new BasketSession();
    private BottomSheetPaymentFragment mBottomSheetPaymentFragment;
    /**
     * Set by googlePaymentScreenIsOpened and consumed once in onResume, where it is handed to the
     * payment fragment as its extended-payment state.
     */
    private boolean googlePaymentScreenIsResumed = false;

    public BasketPresenterImpl(Accessor accessor, CoreActivity context, BaseActivity baseActivity, BasketView basketView) {
        this.accessor = accessor;
        this.baseActivity = baseActivity;
        this.context = context;
        this.basketView = basketView;
        basketSession.register(this);
        // Captures whether location services are on when the presenter is built. This seeds the
        // turn-on-location state used by checkLocation.
        hasOrRequestedEnableGPS = LocationProgressDialog.isLocationServicesAvailable(context);
        this.interactor = new BasketInteractorImpl();

        // Resets the static table-session flag only when no table is stored, for example a null or
        // "" table number.
        if(Accessor.getCurrent().getCurrentBasket().getTableNumber() == null ||
                Accessor.getCurrent().getCurrentBasket().getTableNumber().length() == 0) {
            selectedTableInCurrectActivitySession = false;
        }
    }

    @Override
    public void onCreate() {

    }


    @Override
    public void onEditButtonClicked(int position, IBasketableVisitor.Basketable basketable) {
        if (basketable instanceof BasketItem) {
            BasketItem basketItem = (BasketItem) basketable;
            if( basketItem.loyaltyRewardId <=0 ) {
                // Records the table-session state in the intent before leaving, so
                // setTablePromptSession can restore it on return.
                setTablePromptLeavingScreenFlag();
                BasketItem menuItemToEdit = null;
                // Promotion lines (promotionId > 0) are never resolved, so they cannot be edited.
                // The adapter position is mapped to a basket index because the list may include
                // priced response lines.
                if(basketItem.promotionId<=0 && getLocalBasketPosition(position)<accessor.getCurrentBasket().getItems().size()){
                    menuItemToEdit = accessor.getCurrentBasket().getItems().get(getLocalBasketPosition(position));
                }          
                if (menuItemToEdit != null && menuItemToEdit.getChildren() != null && !menuItemToEdit.getChildren().isEmpty()) {
                    Intent intent = new Intent(context, PortionChoiceSelectionNewActivity.class);
                    intent.putExtra("INTENTKEY_PARENT_BASKETITEM", menuItemToEdit);
                    // The result listener is registered before the intent starts, so the edit
                    // result is routed back here.
                    basketView.onAnticipateResult(BasketPresenterImpl.RESULT_BASKET_EDIT, new CoreActivity.IActivityResultListener() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK) {
                                switch (requestCode) {
                                    case BasketPresenterImpl.RESULT_BASKET_EDIT:
                                        // The returned parent carries the chosen children. Each
                                        // child is re-inserted as a new row under the parent id,
                                        // and the matching in-memory line then gets its children
                                        // list replaced.
                                        BasketItem theEditedItem = (BasketItem) data.getExtras().get("INTENTKEY_PARENT_BASKETITEM");
                                        theEditedItem.__setDaoSession(accessor.getDaoSession());
                                        List<BasketItem> selectedChoices = theEditedItem.getChildren();
                                        for (BasketItem choice : selectedChoices) {
                                            choice.setParentId(theEditedItem.getId());
                                            choice.setDateAdded(new Date());
                                            addBasketItemChoices(choice);
                                        }
                                        theEditedItem.resetChildren();

                                        for (BasketItem item : accessor.getCurrentBasket().getItems()) {
                                            if (item.getId().longValue() == theEditedItem.getId().longValue()) {
                                                item.getChildren().clear();
                                                item.getChildren().addAll(theEditedItem.getChildren());
                                            }
                                        }
                                        // An edited line invalidates the previous pricing, so the
                                        // basket is marked for a re-check.
                                        mPendingCheckBasket = true;
                                        basketView.refreshData();
                                        break;
                                }
                            }
                        }
                    });
                    basketView.startIntent(intent,BasketPresenterImpl.RESULT_BASKET_EDIT);
                }
            }
            else {
                showedRewardsDialog = false;
                proceedWithRewards();
            }

        } else if (basketable instanceof RewardItem) {
            showedRewardsDialog = false;
            proceedWithRewards();

        }
    }
        @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void checkIfShowUnavailiblity() {
        // Any line without a display record counts as unavailable, and the generic unavailability
        // dialog is shown with an empty product name.
        if (!isBasketLineCorrect()) {
            showUnavailableDialog("");
        }
    }

    private Intent getIntent() {
        return intent;
    }

    private void showInternetPrompt() {
        APIError error = APIError.noInternetConnectionError();
        BasketDialog.showErrorDialog(context, error);
    }

    private boolean isSelectedTableInCurrectActivitySession() {
        return selectedTableInCurrectActivitySession;
    }

    /**
     * True only when an intent with extras exists, guest checkout is enabled in the style
     * settings, and the guest extra is true.
     */
    private final boolean isGuest(){
        return  (getIntent()!=null && getIntent().getExtras()!=null &&
                StyleHelper.getInstance().getIsUseGuestCheckout()
                && getIntent().getExtras().getBoolean(BasketPresenterImpl.INTENTKEY_BASKET_CHECKOUT_AS_GUEST ));
    }

    /**
     * Only ORDER_AND_PAY baskets prompt. canContinueWithoutTable is false whenever a table number
     * is stored, so with table "12" set and the session flag false, this returns true and
     * showTablePrompt asks whether the user is still at that table.
     */
    private boolean shouldShowTablePrompt() {
        return !canContinueWithoutTable() &&
                !isSelectedTableInCurrectActivitySession() &&
                Accessor.getCurrent().getCurrentBasket().getOrderMode() == Basket.EOrderingMode.ORDER_AND_PAY;
    }

    @Override
    public boolean isBasketLineCorrect() {
        // Returns false on the first line with no display record. An empty basket returns true.
        for (BasketItem basketItem : Accessor.getCurrent().getCurrentBasket().getItems()) {
            if (basketItem.getDisplayRecord() == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDeleteButtonClicked(final int position, final IBasketableVisitor.Basketable basketable) {
        if (basketable instanceof DaoVoucher) {
            // The adapter position is mapped to an index in the basket's voucher list by
            // getLocalVoucherPosition.
            final DaoVoucher voucher = accessor.getCurrentBasket().getVouchers().get(getLocalVoucherPosition(position));
            basketView.onShowCountableDelete(context, "Item", voucher.getQuantity(), new Runnable() {
                @Override
                public void run() {
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // A non-cancellable progress dialog is passed to the void request. The
                    // completion dismisses it only if it is still showing.
                    final ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setTitle(DELETING_VOUCHER_MESSAGE);
                    dialog.setCancelable(false);
                    StyleHelper.getInstance().setStyledProgressDialog(context, dialog);
                    RootDialogHandler.getSingleton().show(context, dialog);
                    VoucheringActivity.onVoidVoucherRequest(baseActivity, voucher, new Runnable() {
                        @Override
                        public void run() {
                            // After a change, a live basket that is not in edit mode is re-priced
                            // at once. Otherwise it is marked pending and the view refreshed.
                            if( !basketView.getIsEditing() && StyleHelper.getInstance().isLiveBasketEnabled()){
                                submitBasketNoChecks();
                            }
                            else {
                                mPendingCheckBasket = true;
                                basketView.refreshData();
                            }
                            basketView.notifyBasketRemoveItems(position);
                            if(dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    }, dialog);
                }
            });

        } else if (basketable instanceof BasketItem) {
            final BasketItem basketItem = (BasketItem)basketable;
            // A line created from a loyalty reward is deleted through its RewardItem, found by the
            // line's loyaltyRewardId.
            if(basketItem.loyaltyRewardId>0){
                final RewardItem rewardItem =getRewardObject(basketItem.loyaltyRewardId);
                if(rewardItem!=null){
                    basketView.onShowCountableDelete(context, "Item", rewardItem.getQuantity(), new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            // Removes the reward and its line from the basket and from the cached
                            // response, then re-prices with getBasket whatever the live-basket
                            // setting.
                            accessor.getCurrentBasket().getRewards().remove(rewardItem);
                            accessor.getCurrentBasket().getItems().remove(basketItem);
                            if(accessor.getCurrentBasketResponseItems() != null) {
                                accessor.getCurrentBasketResponseItems().remove(basketItem);
                            }
                            basketView.refreshBasketList();
                            basketView.refreshData();
                            getBasket();
                        }
                    });
                }

            }
            else {
                // Resolves the line only when it is not a promotion and its mapped index lies in
                // [0, items size). A null result falls through to the alert below.
                final BasketItem pendingActionBasketItem = (basketItem.promotionId<=0 && getLocalBasketPosition(position) < accessor.getCurrentBasket().getItems().size() && getLocalBasketPosition(position)>-1)?accessor.getCurrentBasket().getItems().get(getLocalBasketPosition(position)):null;
                Log.d("TXD/API8", "on delete product");

                if (pendingActionBasketItem != null) {
                    basketView.onShowCountableDelete(context, "Item", basketItem.getQuantity(), new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            accessor.getCurrentBasket().getItems().remove(pendingActionBasketItem);
                            if(accessor.getCurrentBasketResponseItems() != null) {
                                accessor.getCurrentBasketResponseItems().remove(pendingActionBasketItem);
                            }
                            // The row is deleted from storage after it is taken out of both
                            // in-memory lists.
                            pendingActionBasketItem.delete();
                            // When the last line goes, rewards and the stored pricing response are
                            // dropped, so no stale total or response id remains.
                            if (accessor.getCurrentBasket().getItems().size() == 0) {
                                Accessor.getCurrent().getCurrentBasket().getRewards().clear();
                                onClearBasketResponse();
                            }

                            if( !basketView.getIsEditing() && StyleHelper.getInstance().isLiveBasketEnabled()){
                                submitBasketNoChecks();
                            }
                            else {
                                mPendingCheckBasket = true;
                                basketView.refreshData();
                            }
                            // update basket view
                            basketView.setBasketables();
                            basketView.updateWaitingTime();
                            onUpdateSubTotal();
                        }
                    });
                } else {
                    basketView.showAlert(null, "This item is linked to one of your selected products and cannot be deleted.  Please 'Edit' basket to review your selections.");
                }
            }

        } else if (basketable instanceof RewardItem) {
            // The reward is looked up again by id in the basket, and deletion only removes it from
            // the basket list and refreshes. No re-pricing happens here.
            final RewardItem rewardItem =getRewardObject(((RewardItem) basketable).getId());
            if(rewardItem!=null){
                basketView.onShowCountableDelete(context, "Item", rewardItem.getQuantity(), new Runnable() {
                    @Override
                    public void run() {

                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        accessor.getCurrentBasket().getRewards().remove(rewardItem);
                        basketView.refreshData();
                    }
                });

            }
        }
    }

    /**
     * Linear search of the basket rewards by id. Returns null when no reward has that id.
     */
    private RewardItem getRewardObject(long id) {
        for (RewardItem r : accessor.getCurrentBasket().getRewards()) {
            if (r.getId() == id) {
                return r;
            }
        }
        return null;
    }

    @Override
    public void onDelete() {
        // Marks the basket pending before anything is removed, so every later path sees it as
        // unpriced.
        mPendingCheckBasket = true;

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(DELETING_VOUCHER_MESSAGE);
        dialog.setCancelable(false);

        final Runnable finishRunnable = new Runnable() {
            @Override
            public void run() {
                if( !basketView.getIsEditing() && StyleHelper.getInstance().isLiveBasketEnabled()){
                    submitBasketNoChecks();
                }
                else {
                    mPendingCheckBasket = true;
                    basketView.refreshData();
                }

                basketView.notifyAdapter();
                basketItemsToBeDeleted.clear();
                vouchersToBeDeleted.clear();
                rewardsToBeDeleted.clear();

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                basketView.updateWaitingTime();
            }
        };

        // Guard run after each voucher completion. It lets the finish step run only when no
        // voucher is still waiting.
        final Runnable onDeleteRunnable = new Runnable() {
            @Override
            public void run() {
                if (vouchersToBeDeleted.isEmpty()) {
                    finishRunnable.run();
                }
            }
        };

        for (BasketItem basketItem : basketItemsToBeDeleted) {
            accessor.getCurrentBasket().getItems().remove(basketItem);
            basketItem.delete();
        }

        for (RewardItem rewardItem : rewardsToBeDeleted) {
            accessor.getCurrentBasket().getRewards().remove(rewardItem);
            rewardItem.delete();
        }

        if (!vouchersToBeDeleted.isEmpty()) {
            RootDialogHandler.getSingleton().show(context, dialog);

            // Iterating from the end keeps the remaining indices valid even if a completion
            // removes its voucher before the loop moves on.
            for (int i = vouchersToBeDeleted.size() - 1; i >= 0; i--) {
                // A final copy is captured so the callback removes exactly the voucher it voided.
                final DaoVoucher fixedVoucher = vouchersToBeDeleted.get(i);
                VoucheringActivity.onVoidVoucherRequest(baseActivity, vouchersToBeDeleted.get(i), new Runnable() {
                    @Override
                    public void run() {
                        vouchersToBeDeleted.remove(fixedVoucher);
                        onDeleteRunnable.run();
                    }
                }, dialog);
            }
        } else {
            onDeleteRunnable.run();
        }
        Log.d("TXD/API8", "items  "+accessor.getCurrentBasket().getItems().size());
        // Runs right after the requests start, without waiting for voucher voids. An emptied item
        // list clears rewards at this point.
        if (accessor.getCurrentBasket().getItems().size() == 0) {
            Accessor.getCurrent().getCurrentBasket().getRewards().clear();
            basketView.refreshData();
        }
    }

    @Override
    public void onbtnOrderResponsePlaceOrderClick() {
        // A non-empty basketResponseId means the server has priced this basket, so payment can
        // open.
        if( Accessor.getCurrent().getCurrentBasket().basketResponseId != null && Accessor.getCurrent().getCurrentBasket().basketResponseId.length() > 0 ){
            Log.d("TXD/API8", "on btn order response");
            openPaymentSheet();
        }
        else {
            // Otherwise an error dialog is shown, and both its button and cancel re-price the
            // basket.
            ApiError lApiError = new ApiError(0, PAYMENT_ERROR_TITLE,PAYMENT_ERROR_MSG);
            DialogInterface.OnClickListener onReliable = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getBasket();
                }
            };
            DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    getBasket();
                }
            };
            basketView.showErrorDialog(lApiError.getTitle(),lApiError.getMessage(),onReliable,onCancel);
        }
    }

    @Override
    public void onClickMenuDelete() {
        // Sums quantities across all three pending lists for the confirmation. Example: items of
        // quantity 1 and 3 plus one voucher of quantity 1 give 5.
        int itemCount = 0;
        for (BasketItem basketItem : basketItemsToBeDeleted) {
            itemCount += basketItem.getQuantity();
        }
        for (DaoVoucher voucher : vouchersToBeDeleted) {
            itemCount += voucher.getQuantity();
        }
        for (RewardItem rewardItem : rewardsToBeDeleted) {
            itemCount += rewardItem.getQuantity();
        }
        // The first action empties the whole basket through clearAllBasket; the second deletes
        // only the ticked lines.
        basketView.onShowCountableDelete(context, "Item", itemCount, new Runnable() {
            @Override
            public void run() {
                clearAllBasket();
            }
        }, new Runnable() {
            @Override
            public void run() {
                onDelete();
            }
        });
    }

    @Override
    public boolean onEditDoneMenuClicked(boolean isDone) {
        boolean result = false;
        // Returns whether a live basket is awaiting pricing, regardless of isDone. Only when
        // isDone is also true are the cached response lines dropped and the subtotal recomputed.
        boolean canSubmit = mPendingCheckBasket  && StyleHelper.getInstance().isLiveBasketEnabled();
        result = canSubmit;
        if (isDone && canSubmit ) {
            accessor.getCurrent().setCurrentBasketResponseItems(null);
            onUpdateSubTotal();
        }
        return result;
    }

    @Override
    public void onToggleEdit() {
        basketItemsToBeDeleted.clear();
        vouchersToBeDeleted.clear();
        rewardsToBeDeleted.clear();
    }

    @Override
    public void setTablePromptSession() {
        // Consumes the flag written by setTablePromptLeavingScreenFlag to restore the
        // table-session state. Unless rewards are suppressed, the location must otherwise be
        // confirmed again. setIntent must have been called first.
        if (getIntent().hasExtra(INTENTKEY_SET_TABLE_PROMPT_SESSION)) {
            setSelectedTableInCurrectActivitySession(true);
            getIntent().removeExtra(INTENTKEY_SET_TABLE_PROMPT_SESSION);
        } else if (!getIntent().hasExtra(BasketPresenterImpl.INTENTKEY_DONT_SHOW_REWARDS)) {
            hasConfirmedLocation = false;
        }
    }

    private boolean isSecondScreen(){
        return  isSecondScreen;
    }

    @Override
    public void checkIntentRedirection() {
        // Read before the flag may be removed below, so the rewards step can still be skipped
        // after returning from the table picker.
        boolean isHasTableCheck = getIntent().hasExtra(INTENTKEY_BACK_FROM_TABLE_SCREEN);
        if( StyleHelper.getInstance().isLiveBasketEnabled() || !isSecondScreen()  || isHasTableCheck ){
            getIntent().removeExtra(INTENTKEY_BACK_FROM_TABLE_SCREEN);
        }
        // Either key reopens checkout. Both are removed first so that a later call does not reopen
        // it again.
        if(getIntent().hasExtra(INTENTKEY_OPEN_PAYMENTSHEET) || (getIntent().getExtras() !=null && getIntent().getExtras().containsKey(BasketPresenterImpl.INTENTKEY_SUBMIT_BASKET_ON_START))){
            getIntent().removeExtra(INTENTKEY_OPEN_PAYMENTSHEET);
            getIntent().removeExtra(INTENTKEY_SUBMIT_BASKET_ON_START);
            openPaymentSheet();
        }
        else {
            // With items in a live basket, re-entering the screen restarts checkout from rewards
            // and asks for location again. The suppress-rewards flag is consumed instead of acted
            // on.
            if (!getIntent().hasExtra(BasketPresenterImpl.INTENTKEY_DONT_SHOW_REWARDS) ) {
                boolean shouldShow = (Accessor.getCurrent().getCurrentBasket().getItems() != null &&
                        Accessor.getCurrent().getCurrentBasket().getItems().size() > 0);

                if (StyleHelper.getInstance().isLiveBasketEnabled() && shouldShow) {
                    hasConfirmedLocation = false;
                    if (!isHasTableCheck) {
                        proceedWithRewards();
                    }
                }
            } else {
                getIntent().removeExtra(BasketPresenterImpl.INTENTKEY_DONT_SHOW_REWARDS);
            }
        }
        // The check-basket extra must be present and true. It triggers a single re-price and is
        // then removed.
        if(getIntent().hasExtra(INTENTKEY_DO_CHECKBASKETCALL) && getIntent().getBooleanExtra(INTENTKEY_DO_CHECKBASKETCALL, false)) {
            getBasket();
            getIntent().removeExtra(INTENTKEY_DO_CHECKBASKETCALL);
        }
    }

    public boolean canContinueWithoutTable() {
        // True only when no table is stored, the ordering mode supports table selection, and no
        // line belongs to a division that cannot pay on a bar account. Lines without a display
        // record or division are skipped, and an empty basket returns true.
        if (accessor.getCurrentBasket().getTableNumber() == null && Accessor.getCurrent().getOrderingMode().isTableSelectionSupported()) {
            for (BasketItem item : accessor.getCurrentBasket().getItems()) {
                if (item.getDisplayRecord() != null && item.getDisplayRecord().getAztecProduct().getAztecDivision() != null && !item.getDisplayRecord().getAztecProduct().getAztecDivision().getCanPayOnBarAccount()) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the order-issue dialog; its button closes the activity.
     */
    private void showOrderIssuePrompt(){
        BasketDialog.IDialogSimple dialogSimple = new BasketDialog.IDialogSimple(){
            @Override
            public void onButtonClicked() {
                basketView.closeActivity();
            }
        };
        BasketDialog.showOrderIssueDialog(context,dialogSimple);

    }

    /**
     * Gate for checkout. Checks run in order and the first failing one shows its prompt: line
     * availability, network, table, sign-in as registered user or guest, then location. The
     * still-at-table and location callbacks call this method again, so each pass clears one gate
     * before pricing or payment.
     */
    private void openPaymentSheet() {
        boolean isNetWorkAvailable = Accessor.getCurrent().isNetworkAvailable();
        boolean hasSiteLiveBasket = StyleHelper.getInstance().isLiveBasketEnabled();
        boolean isTablePrompt = shouldShowTablePrompt() ;
        boolean isGuest = isGuest();
        boolean tempIsSignedInAsRegisteredOrGuest = ( isGuest || Accessor.getCurrent().isSignedIn());
        boolean isBasketLineCorrect = isBasketLineCorrect();
        // The proceed-to-payment step is logged on every attempt, before any gate is checked.
        StepsLogHelper.logAction(context,StepAction.PROCEED_TO_PAYMENT);
        if( !isBasketLineCorrect){
            SlidingMenuActivity.showProductUnavailability(context,"",false,true);
        }
        else  if (!isNetWorkAvailable) {
            showInternetPrompt();
        }
        else if (isTablePrompt ) {
            showTablePrompt();
        }
        else if (!tempIsSignedInAsRegisteredOrGuest ){
            // Passes the submit-on-start and table-session keys. checkIntentRedirection reopens
            // payment when the first is present, and setTablePromptSession restores the table flag
            // from the second.
            basketView.goToSignInScreen(INTENTKEY_SUBMIT_BASKET_ON_START,INTENTKEY_SET_TABLE_PROMPT_SESSION);
        }
        else if (!hasConfirmedLocation ) {
            showLocationPrompt();
        }
        else {
            // A non-empty server response id means the current basket has been priced.
            boolean hasCheckedBasket = Accessor.getCurrent().getCurrentBasket().basketResponseId != null &&
                    Accessor.getCurrent().getCurrentBasket().basketResponseId.length() > 0;

            if( shouldCheckRewards() ){
                if (!showedRewardsDialog ) {
                    // Rewards are fetched first. The payment sheet is asked to reopen after
                    // pricing only when the basket is still unpriced.
                    proceedWithRewards(!hasCheckedBasket);
                } else {
                    if(hasSiteLiveBasket){
                            if( hasCheckedBasket){
                                basketView.proceedToPayment();
                            } else {
                                getBasket();
                            }
                    } else if (mPendingCheckBasket) {
                        getBasket();
                    }
                    else {
                        basketView.proceedToPayment();
                    }
                }
            }
            else {
                // A live, unpriced basket is priced with openBottomSheetLayoutAfter true, so the
                // success handler calls this method again. Non-live baskets re-price only while
                // mPendingCheckBasket is set.
                if(hasSiteLiveBasket && !hasCheckedBasket) {
                    getBasket(true);
                }
                else if(hasSiteLiveBasket){
                    if( hasCheckedBasket){
                        basketView.proceedToPayment();
                    } else {
                        getBasket();
                    }
                } else if (mPendingCheckBasket) {
                    getBasket();
                }
                else {
                    basketView.proceedToPayment();
                }
            }
        }
    }

    /**
     * Returns (false, name) for the first line without a portion, otherwise (true, ""). An
     * exception while scanning, such as from a line without a display record, is logged and the
     * scan ends with (true, "").
     */
    private Pair<Boolean, String> checkBasketAvailable() {
        List<BasketItem> basketItemList = Accessor.getCurrent().getCurrentBasket().getItems();
        try {
            for (BasketItem item : basketItemList) {
                if (item.getAztecPortion() == null) {
                    return new Pair<>(false, item.getDisplayRecord().getDisplayName());
                }
            }
        } catch (Exception e) {
            Log.e("TXD/API", e.getMessage());

        }
        return new Pair<>(true, "");

    }

    protected boolean checkBasket() {
        return checkBasket(false);
    }

    /**
     * Returns false after alerting when there is no network or no item. The table case also
     * returns false, but without an alert.
     */
    protected boolean checkBasket(boolean openBottomSheetLayoutAfter) {

        // check network connection
        if (!Accessor.getCurrent().isNetworkAvailable()) {
            APIError error = APIError.noInternetConnectionError();
            basketView.showAlert(error.getTitle(), error.getMessage());
            return false;
        }

        // check if items exist in basket
        if (accessor.getCurrentBasket().getItems().size() == 0) {
            basketView.showAlert("Check Prices Issue", "Please add some items to your order before checking prices.");
            return false;
        }

        // select table
        if (checkTableOrContinueWithout() != null) {
            return false;
        }

        return true;
    }

    @Override
    public void submitBasketNoChecks() {
        // Drops the call while a pricing request is still running, so overlapping requests are not
        // started.
        if(isGettingBasket()){
            Log.e("TXD/API","Already getting basket. Ignoring...");
            return;
        }
        // An empty basket is never sent for pricing; the view is only refreshed.
        if(accessor.getCurrentBasket().getItems().size() > 0) {
            Log.d("TXD/API7", "on submit basket no checks");
            getBasket();
        }
        else {
            basketView.refreshData();
            Log.d("TXD/APP","No items in basket not submitting");
        }

    }
    @Override
    public void setPendingBasket(boolean isPendingBasket) {
        // Lets the view mark the basket as changed or priced from outside.
        this.mPendingCheckBasket = isPendingBasket;
    }

    private void getBasket() {
        getBasket(false);
    }

    /**
     * Prices only when every line has a display record. It then sets the in-flight flag and shows
     * a non-cancellable dialog before the request. Otherwise it shows unavailability and refreshes
     * the totals with local data.
     */
    private void getBasket(boolean openBottomSheetLayoutAfter) {
        boolean isBasketLineCorrect = isBasketLineCorrect();
        if(isBasketLineCorrect) {
            Log.d("TXD/API8", "get basket");
            setGettingBasket(true);
            lProgressDialog = new ProgressDialog(context);
            StyleHelper.getInstance().setStyledProgressDialog(context, lProgressDialog);
            lProgressDialog.setTitle("Checking Price & Promotions");
            lProgressDialog.setCancelable(false);
            RootDialogHandler.getSingleton().show(context, lProgressDialog);
            executeBasketRequest(lProgressDialog, openBottomSheetLayoutAfter);
        }
        else {
            showUnavailableDialog("");
            onUpdateSubTotal();
            updateSubmitButton();
        }
    }

    @Override
    public void updateSubmitButton() {
        // Marks the second screen as shown. The cost is formatted in the venue locale and passed
        // with a prefix and suffix, for example "Proceed to Payment (" and ")" around 12.5
        // formatted as a currency amount.
        isSecondScreen = true;
        float value = getBasketCost();
        NumberFormat format = NumberFormat.getCurrencyInstance(accessor.getCurrentVenue().getVenueLocale());
        String moneyTotal = format.format(value);
        basketView.updateSubmitButton("Proceed to Payment (", ")", moneyTotal);
    }

    @Override
    public void setConfirmLocation(boolean hasConfirmedLocation) {
        this.hasConfirmedLocation = hasConfirmedLocation;
    }

    /**
     * Clears the pending flag and stores the priced lines before the UI work. A payment sheet
     * reopened at the end therefore sees the basket as no longer pending.
     */
    private void onSuccessCheckBasketRequest(final ProgressDialog lProgressDialog, List<IBasketableVisitor.Basketable> mCheckedBasketables, final boolean openBottomSheetLayoutAfter) {
        mPendingCheckBasket = false;
        accessor.getCurrent().setCurrentBasketResponseItems(mCheckedBasketables);
        basketView.updateOptionMenu();
        // The UI work runs through runOnUiThread so the dialog dismissal and view refresh happen
        // on the main thread. The in-flight flag is cleared before openPaymentSheet can start
        // another request.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lProgressDialog.dismiss();
                onDisplayForfeitedInformation();
                setGettingBasket(false);
                basketView.refreshData();
                if (openBottomSheetLayoutAfter) {
                    openPaymentSheet();
                }
            }
        });
    }

    /**
     * Runs only for a non-zero forfeited amount. The style phrase is a format string filled with
     * the amount in the venue currency. With several vouchers the second button only goes back to
     * review; with one it also removes and voids that voucher.
     */
    private void onDisplayForfeitedInformation(){
        double forfeitedAmount =accessor.getCurrentBasket().getForfeitedAmount();
        boolean multipleVouchers = accessor.getCurrentBasket().getVouchers().size() >1;
        if(forfeitedAmount!=0){
            String amount = NumberFormat.getCurrencyInstance(accessor.getCurrentVenue().getVenueLocale()).format(forfeitedAmount);
            String message =String.format(StyleHelper.getInstance().getForfeitedAmountPhrase(), amount);

            String okButton = "Continue";
            String cancelButton="";
            DialogInterface.OnClickListener buttonClicked=null;

            if(multipleVouchers){
                cancelButton="Review Basket";
               buttonClicked = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        basketView.backFromMyBasketToMyOrder();

                    }
                };

            }
            else {
                cancelButton="Remove voucher";
               buttonClicked = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        basketView.backFromMyBasketToMyOrder();
                        // The first voucher is captured before removeVouchers empties the list, so
                        // it can still be voided afterwards.
                        DaoVoucher voucher = Accessor.getCurrent().getCurrentBasket().getVouchers().size()>0 ?  Accessor.getCurrent().getCurrentBasket().getVouchers().get(0) :null;
                        Accessor.getCurrent().getCurrentBasket().removeVouchers();
                        basketView.refreshData();
                        if(voucher!=null) {
                           voidVoucher(voucher);
                        }
                    }
                };
            }
            DialogInterface.OnClickListener continueClicked = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    basketView.closeErrorDialog();
                }
            };

            basketView.showErrorDialog("Review your voucher(s)",message,okButton,cancelButton,continueClicked,buttonClicked);
        }

    }

    /**
     * The progress dialog is created but not shown here, and the completion does nothing. Any
     * exception is only logged.
     */
    private void voidVoucher(DaoVoucher voucher){
        try {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setTitle("Voiding...");
            dialog.setCancelable(false);
            VoucheringActivity.onVoidVoucherRequest(baseActivity, voucher, new Runnable() {
                @Override
                public void run() {
                }
            }, dialog);
        }
        catch (Exception e){
            Log.e("TXD/API"," eror "+e.getMessage());
        }
    }

    /**
     * Drops the cached response lines, then on the UI thread hides the payment sheet, clears the
     * in-flight flag and shows an error whose title depends on the HTTP code. A null title from
     * the server falls back to "Error with Basket".
     */
    private void onFailCheckBasketRequest(final ProgressDialog lProgressDialog, final ApiError pApiError) {
        accessor.getCurrent().setCurrentBasketResponseItems(null);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                basketView.hideBottomFragment();
                lProgressDialog.dismiss();
                setGettingBasket(false);
                String title = pApiError.getTitle() != null ? pApiError.getTitle() : "Error with Basket";
                String message = pApiError.getMessage();
                DialogInterface.OnClickListener positiveButtonClicked = null;
                DialogInterface.OnCancelListener cancelButtonClicked = null;
                switch (pApiError.getHttpCode()) {
                    case APIErrorHandler.API_ERROR_PRODUCT_NOT_AVAILABLE:
                        title = "Product Unavailable";
                        // Products matching the error's ingredient id are marked out of stock.
                        // Only when at least one matched are the current basket, the response
                        // cache and the DAO session cache reset.
                        AztecProductDao aztecProductDao = accessor.getDaoSession().getAztecProductDao();
                        List<AztecProduct> aztecProductList = aztecProductDao.queryBuilder().
                                where(AztecProductDao.Properties.ProductId.eq(pApiError.getIngredientId())).list();

                        if (aztecProductList.size() > 0) {
                            for (AztecProduct aztecProduct : aztecProductList) {
                                aztecProduct.setIsOutOfStock(true);
                                aztecProductDao.update(aztecProduct);
                            }
                            accessor.resetCurrentBasket();
                            accessor.resetCurrentBasketResponseItemsCache();
                            accessor.getDaoSession().clear();
                        }
                        break;
                    case APIErrorHandler.API_ERROR_FINAL_BALANCE_ZERO:
                        title = "Voucher Error";
                        break;
                    case APIErrorHandler.API_ERROR_EXPIRED_TIMESLOT:
                        // For an expired timeslot, both the button and cancel re-enable the
                        // rewards picker and flash the timeslot row.
                        positiveButtonClicked = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showedRewardsDialog = false;
                                executeTimeSlotAnimation();
                            }
                        };
                        cancelButtonClicked = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                showedRewardsDialog = false;
                                executeTimeSlotAnimation();
                            }
                        };
                        break;

                    case APIErrorHandler.API_ERROR_VOUCHER_PAYMENT_EXCEEDED:
                        title = "Voucher Error";
                        break;
                    default:
                        break;
                }
                basketView.refreshData();
                basketView.showErrorDialog(title, message, positiveButtonClicked, cancelButtonClicked);
            }
        });

    }

    /**
     * Three outcomes: success and API error go to their handlers, and a JSON error only dismisses
     * the dialog and clears the in-flight flag, showing no message.
     */
    private void executeBasketRequest(final ProgressDialog lProgressDialog, boolean openBottomSheetLayoutAfter) {
        BasketInteractor.CheckBasketCallback mCallback = new BasketInteractor.CheckBasketCallback() {
            @Override
            public void checkBasketSuccess(List<IBasketableVisitor.Basketable> mCheckedBasketables) {
                onSuccessCheckBasketRequest(lProgressDialog,mCheckedBasketables,openBottomSheetLayoutAfter);
            }

            @Override
            public void onError(ApiError pApiError) {
                onFailCheckBasketRequest(lProgressDialog,pApiError);
            }

            @Override
            public void onJsonError() {
                lProgressDialog.dismiss();
                setGettingBasket(false);
            }
        };
        interactor.checkBasket(mCallback, baseActivity);

    }

    /**
     * Two-layer transition from the list-row background colour to the error colour, run over
     * TIMESLOT_ANIMATION_DURATION.
     */
    private void executeTimeSlotAnimation() {
        Drawable[] layers = new Drawable[2];
        layers[0] = new ColorDrawable(Util.findColor(StyleHelper.getInstance().getListViewRowBackgroundColor()));
        layers[1] = new ColorDrawable(getErrorColor());
        TransitionDrawable transition = new TransitionDrawable(layers);
        basketView.changeTimeSlotBackground(transition);
        transition.startTransition(TIMESLOT_ANIMATION_DURATION);
    }

    /**
     * A result of 0 from findColor is treated as unresolved. The raw value "transparent" (any
     * case) maps to Color.TRANSPARENT; anything else falls back to the default error colour.
     */
    private int getErrorColor() {
        int defaultColor = Util.findColor(StyleHelper.getInstance().getViewErrorBackgroundColor());
        if (defaultColor == 0) {
            String colorResult = StyleHelper.getInstance().getViewErrorBackgroundColor();
            if (colorResult.equalsIgnoreCase("transparent")) {
                defaultColor = Color.TRANSPARENT;
            } else {
                defaultColor = Util.findColor(StyleHelper.getInstance().getDefaultErrorBackgroundColor());
            }
        }
        return defaultColor;
    }

    /**
     * Prefers the server total when one is stored and every line has a display record; otherwise
     * uses the locally computed basket cost.
     */
    private float getBasketCost() {
        float result = accessor.getCurrentBasket().getBasketCost();
        if (accessor.getCurrentBasket().basketTotal != null && isBasketLineCorrect()){
            result = accessor.getCurrentBasket().basketTotal.floatValue();
        }
        return result;
    }
    @Override
    public final void onUpdateSubTotal() {
        float cost = accessor.getCurrentBasket().getBasketCost();
        float costWithCheck = cost;
        if (accessor.getCurrentBasket().basketTotal != null && isBasketLineCorrect()){
            costWithCheck = accessor.getCurrentBasket().basketTotal.floatValue();
        }
        NumberFormat format = null;
        format = NumberFormat.getCurrencyInstance(accessor.getCurrentVenue().getVenueLocale());
        basketView.updateSubTotalText( (costWithCheck==0.0f ? "-":format.format(getBasketCost())));

        if (getBasketCost() > 0) {
            basketView.enableProceedToPaymentButton();
        } else {
            basketView.disableProceedToPaymentButton();
            if(Accessor.getCurrent().getCurrentBasket().getRewards().size()>0){
                FirebaseAnalyticsLogs.logEventRegister( baseActivity, LoyaltyLogsType.LOYALTY_ZERO_BALANCE,1);
            }
        }
    }

    @Override
    public void showUnavailableDialog(String productName) {
        RootDialogHandler.getSingleton().dismissAllAlertDialogs();
        SlidingMenuActivity.showProductUnavailability(context,productName,false,false);
    }

    @Override
    public void onSubmitButtonClicked() {
        Pair<Boolean ,String > pair = checkBasketAvailable();
        if( pair.first || StyleHelper.getInstance().isLiveBasketEnabled()) {
            if (basketView.getIsEditing() ) {
                Log.d("TXD/API", "detected editing on submit");
                basketView.toggleEditing(false);
            }
            Log.d("TXD/API8", "on submit button");
            openPaymentSheet();
        }
        else
            {
            showUnavailableDialog(pair.second);
        }

    }

    @Override
    public void setSelectedTableInCurrectActivitySession(boolean selected) {
        selectedTableInCurrectActivitySession = selected;
    }

    private void showLocationPrompt() {
        // Marks the table as handled first, so re-entering openPaymentSheet does not ask about the
        // table again.
        setSelectedTableInCurrectActivitySession(true);

        DaoLapse.handle(Accessor.getCurrent().getDaoSession(), new LocationWarningRunnable(context) {
            @Override
            public void onPositiveButton() {
                // Confirming sets the location gate and re-enters openPaymentSheet for the next
                // check.
                hasConfirmedLocation = true;
                Log.d("TXD/API8", "location positive button");
                openPaymentSheet();
            }

            @Override
            public void onDialogFailed() {
                super.onDialogFailed();
                Log.e("TXD/API", "Failed to show location prompt on basket submission!");
            }

            @Override
            public String getNegativeString() {
                return "Cancel";
            }

            @Override
            public String getNeutralString() {
                return "";
            }

            @Override
            public String getPositiveString() {
                return "Proceed";
            }
        });
    }

    /**
     * Returns the first line whose division cannot pay on a bar account, when no table is stored
     * and table selection is supported. Otherwise returns null. Unlike canContinueWithoutTable, it
     * does not skip lines without a display record.
     */
    private BasketItem checkTableOrContinueWithout() {
        if (accessor.getCurrentBasket().getTableNumber() == null && Accessor.getCurrent().getOrderingMode().isTableSelectionSupported()) {
            for (BasketItem item : accessor.getCurrentBasket().getItems()) {
                if (item.getDisplayRecord().getAztecProduct().getAztecDivision() != null &&
                        !item.getDisplayRecord().getAztecProduct().getAztecDivision().getCanPayOnBarAccount()) {
                    return item;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    private void showTablePrompt() {
        // With an offending line, the user must pick a table. Without one, the user is asked
        // whether they are still at the stored table.
        BasketItem offendingItem = checkTableOrContinueWithout();
        DialogInterface.OnClickListener chooseNewTable = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                basketView.onAnticipateResult(BasketPresenterImpl.REQUEST_TABLE_NUMBER, new CoreActivity.IActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        switch (requestCode) {
                            case BasketPresenterImpl.REQUEST_TABLE_NUMBER:
                                // A confirmed pick marks the session and writes both intent flags,
                                // so checkIntentRedirection opens payment on return and skips the
                                // rewards step.
                                if (resultCode == Activity.RESULT_OK) {
                                    setSelectedTableInCurrectActivitySession(true);
                                    getIntent().putExtra(INTENTKEY_OPEN_PAYMENTSHEET, true);
                                    Log.d("TXD/API8", "put ftable flag");
                                    getIntent().putExtra(INTENTKEY_BACK_FROM_TABLE_SCREEN,true);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                basketView.openTablePicker(BasketPresenterImpl.REQUEST_TABLE_NUMBER);
            }
        };
        DialogInterface.OnClickListener stillInTable = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setSelectedTableInCurrectActivitySession(true);
                Log.d("TXD/API8", "after table prompt");
                openPaymentSheet();
            }
        };
        if (offendingItem == null) {
            TableDialogHelper.onShouldPromptUserStillInTable(context, stillInTable, chooseNewTable, null);
        } else {
            TableDialogHelper.onShouldPromptUserToPickTable(context, chooseNewTable);
        }
    }
    /**
     * Recursively stores a choice and its descendants as new rows. The id is cleared before
     * insertOrReplace, and the returned row id is written back so each child's parent id points to
     * the new row.
     */
    public void addBasketItemChoices(BasketItem choice) {
        BasketItemDao basketItemDao = Accessor.getCurrent().getDaoSession().getBasketItemDao();
        choice.__setDaoSession(accessor.getDaoSession());
        choice.setDateAdded(new Date());
        choice.setId(null);
        long itemId = basketItemDao.insertOrReplace(choice);
        choice.setId(itemId);
        List<BasketItem> selectedChoices = choice.getChildren();
        for (BasketItem basketitem : selectedChoices) {
            basketitem.setParentId(choice.getId());
            basketitem.setDateAdded(new Date());
            addBasketItemChoices(basketitem);
        }
    }

    private int  getLocalVoucherPosition(int position){
        // When the response button is hidden, the adapter shows items and then vouchers, so the
        // item count is subtracted. Otherwise every response product line is subtracted. Example:
        // 3 plain lines plus 1 promotion and position 5 give voucher index 1.
        if(basketView.getbtnOrderResponseVisibility() == View.GONE)
            return position -accessor.getCurrentBasket().getItems().size();
        int size=0,promotionSize=0;
        for (IBasketableVisitor.Basketable item : accessor.getCurrentBasketResponseItems()) {
            if (item instanceof BasketItem) {
                if(((BasketItem)item).promotionId>0){
                    promotionSize++;
                }
                else {
                    size++;
                }

            }
        }
        return position - size - promotionSize ;
    }

    /**
     * Maps an adapter row to an index among non-promotion lines. Example: response [A, promotion
     * P, B] with position 2: A gives size 1, P gives promotionSize 1, and B matches 1+1 == 2, so
     * the result is 1. Positions at or past items size plus promotions are returned unchanged.
     */
    private int  getLocalBasketPosition(int position) {
        if(basketView.getbtnOrderResponseVisibility() == View.GONE)
            return position;
        int size=0,promotionSize=0,index=0,localPosition=0;
        for (IBasketableVisitor.Basketable item : accessor.getCurrentBasketResponseItems()) {
            if (item instanceof BasketItem) {
                if(((BasketItem)item).promotionId>0){
                    promotionSize++;
                }
                else {
                    if(index+promotionSize==position){
                        localPosition =size;
                    }
                    size++;
                    index++;
                }

            }
        }
        return (accessor.getCurrentBasket().getItems().size()+ promotionSize<=position)?position:localPosition;
    }

    private final void setGettingBasket(boolean gettingBasket){
        this.mGettingBasket = gettingBasket;
    }

    private final boolean isGettingBasket(){
        return mGettingBasket;
    }

    @Override
    public void setTablePromptLeavingScreenFlag(){
        if(isSelectedTableInCurrectActivitySession()) {
            Bundle extras = new Bundle();
            getIntent().putExtra(INTENTKEY_SET_TABLE_PROMPT_SESSION, true);
        }
    }

    @Override
    public boolean isVoucherToDelete(DaoVoucher voucher) {
        return vouchersToBeDeleted.contains(voucher);
    }

    @Override
    public boolean isBasketItemToDelete(BasketItem basketItem) {
        return basketItemsToBeDeleted.contains(basketItem);
    }

    @Override
    public boolean isRewardItemToDelete(RewardItem rewardItem) {
        return rewardsToBeDeleted.contains(rewardItem);
    }

    /**
     * Keeps the list free of duplicates: selecting adds the item once, and deselecting removes it.
     */
    @Override
    public void onBasketItemCheckBoxVisit(BasketItem basketItem,boolean isSelected) {
        if(isSelected) {
            if (!basketItemsToBeDeleted.contains(basketItem)) {
                basketItemsToBeDeleted.add(basketItem);
            }
        }
        else
        {
            if ( basketItemsToBeDeleted.contains(basketItem)) {
                basketItemsToBeDeleted.remove(basketItem);
            }
        }
    }

    @Override
    public void onVoucherCheckBoxVisit(DaoVoucher voucher, boolean isSelected) {
        // A selected visit toggles membership; an unselected visit leaves the list unchanged.
        if(isSelected) {

            if (!vouchersToBeDeleted.contains(voucher)) {
                vouchersToBeDeleted.add(voucher);
            } else {
                vouchersToBeDeleted.remove(voucher);
            }
        }
    }

    @Override
    public void onRewardCheckBoxVisit(RewardItem rewardItem,boolean isSelected) {
        if(isSelected) {

            if (!rewardsToBeDeleted.contains(rewardItem)) {
                rewardsToBeDeleted.add(rewardItem);
            } else {
                rewardsToBeDeleted.remove(rewardItem);
            }
        }

    }

    @Override
    public List<IBasketableVisitor.Basketable> getListData() {
        Basket currentBasket = Accessor.getCurrent().getCurrentBasket();
        Log.d("TXD/API", "hashcode of basket in basketactivity is " + currentBasket.hashCode());
        List<IBasketableVisitor.Basketable> basketables = new ArrayList<>(0);
        basketables.addAll(currentBasket.getItems());
        basketables.addAll(currentBasket.getVouchers());
        basketables.addAll(currentBasket.getRewards());
        Log.d("TXD/API8", "basketable size " + basketables.size());
        return basketables;
    }

    @Override
    public void onBackTOMyBasketScreen(boolean isRefresh) {
        if(isRefresh) {
            showedRewardsDialog = false;
        }
        isSecondScreen = false;
        hasConfirmedLocation=false;
        setSelectedTableInCurrectActivitySession(false);
    }

    @Override
    public void onDestroy() {
        onClearBasketResponse();
        basketSession.unregister(this);
    }

    @Override
    public void onPause(BottomSheetPaymentFragment bottomSheetPaymentFragment) {
        this.mBottomSheetPaymentFragment = bottomSheetPaymentFragment;
        if( mBottomSheetPaymentFragment!=null && (mBottomSheetPaymentFragment.isMakingExtendedPayment() || mBottomSheetPaymentFragment.isDuringPayment())){
            basketSession.reset();
        }
        else {
            basketSession.onPause();
        }

    }

    @Override
    public void onResume() {
        // Hands the one-shot flag to the payment fragment and clears it, so only the resume right
        // after the payment screen opened counts.
        basketSession.onResume();
        if(mBottomSheetPaymentFragment!=null) {
            mBottomSheetPaymentFragment.setMakingExtendedPayment(googlePaymentScreenIsResumed);
            googlePaymentScreenIsResumed = false;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        basketSession.reset();
        if(mBottomSheetPaymentFragment!=null) {
            mBottomSheetPaymentFragment.setMakingExtendedPayment(false);
        }
        if(requestCode == 712 && data!=null ) {
            if(data.hasExtra("SESSION_EXPIRED_KEY")){
                showSessionExpiredDialog();
            }
        }

        if (StyleHelper.getInstance().isLiveBasketEnabled() &&  (requestCode == BasketPresenterImpl.REQUEST_VOUCHER
                || requestCode == BasketPresenterImpl.REQUEST_TIMESLOT
                || requestCode == BasketPresenterImpl.RESULT_BASKET_EDIT) ){
            getBasket();
        }

    }

    @Override
    public void onLeftToIOrderActivity() {
        basketSession.reset();
        basketView.dismissBraintreeFragment();
    }

    @Override
    public void googlePaymentScreenIsOpened(){
        googlePaymentScreenIsResumed = true;
    }

    /**
     * Clears the response list in place and nulls the response id and total. After this,
     * hasCheckedBasket is false and the subtotal falls back to the local cost.
     */
    private void onClearBasketResponse() {
        if(Accessor.getCurrent().getCurrentBasketResponseItems()!= null) {
            Accessor.getCurrent().getCurrentBasketResponseItems().clear();
        }
        Accessor.getCurrent().getCurrentBasket().basketResponseId = null;
        Accessor.getCurrent().getCurrentBasket().basketTotal = null;

    }

    @Override
    public final ArrayList<DaoVaultedCard> getVaultedCardsBuffer() {
        return mVaultedCardsBuffer;
    }

    @Override
    public void checkLocation() {
        if (LocationProgressDialog.isLocationServicesAvailable(context) && (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            hasOrRequestLocation = true;
        } else {
             if (!hasOrRequestedEnableGPS) {
                BasketDialog.IDialog iDialog = new BasketDialog.IDialog(){

                    @Override
                    public void onNeutralClicked() {
                        // Either answer counts as asked, so the turn-on dialog is not shown again.
                        hasOrRequestedEnableGPS = true;
                    }

                    @Override
                    public void onPositiveClicked() {
                        hasOrRequestedEnableGPS = true;
                        try {
                            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                };
                BasketDialog.showTurnOnLocationDialog(context, iDialog);
            } else {
                if ( !hasOrRequestLocation && LocationProgressDialog.isLocationServicesAvailable(context)) {
                    final String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION};
                    final int permissionRequestCode = 99;
                    ActivityCompat.requestPermissions(baseActivity, permissions, permissionRequestCode);
                    hasOrRequestLocation = true;
                }
            }
        }
    }

    /**
     * All conditions must hold: loyalty redeem is enabled, a loyalty code is stored, the order
     * mode is ORDER_AND_PAY or CLICK_AND_COLLECT, and the basket has items. With live basket, the
     * picker must also not have been shown yet; without live basket, that flag is ignored.
     */
    private boolean shouldCheckRewards() {
        boolean isLoyaltyEnabledForSite =    StyleHelper.getInstance().supportLoyaltyRedeem();
        boolean isSignedInWithLoyaltyCard =   Accessor.getCurrent().getPreferences().getLoyaltyCode()   != null &&
                Accessor.getCurrent().getPreferences().getLoyaltyCode().length()>0;
        boolean isLoyaltyOrderType =   Accessor.getCurrent().getCurrentBasket().getOrderMode() == Basket.EOrderingMode.ORDER_AND_PAY ||
                Accessor.getCurrent().getCurrentBasket().getOrderMode() == Basket.EOrderingMode.CLICK_AND_COLLECT;
        boolean hasItems= Accessor.getCurrent().getCurrentBasket().getItems() !=null && Accessor.getCurrent().getCurrentBasket().getItems().size()>0 ;
        return  isLoyaltyEnabledForSite &&
                isSignedInWithLoyaltyCard &&
                (!StyleHelper.getInstance().isLiveBasketEnabled() ||
                !showedRewardsDialog) &&
                isLoyaltyOrderType &&
                hasItems ;
    }

    private void proceedWithRewards() {
        proceedWithRewards(false);
    }

    /**
     * Fetches rewards when they apply; otherwise goes straight to pricing.
     */
    private void proceedWithRewards(final boolean openBottomSheetPayment) {
        Log.d("TXD/API8", "proceedWithRewards " + shouldCheckRewards() +"  "+showedRewardsDialog);
        if( shouldCheckRewards()  ) {
            getRewards(openBottomSheetPayment);
        }
        else {
           proceedWithCHeckBasket();
        }
    }

    private void proceedWithCHeckBasket() {
        proceedWithCHeckBasket(false);
    }

    /**
     * Posted to the main looper, so it runs after the current callback returns. A live basket is
     * priced, optionally reopening payment; otherwise openPaymentSheet is re-entered.
     */
    private void proceedWithCHeckBasket(final boolean openBottomSheet) {
        Log.d("TXD/API8", "proceed with check basket");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (StyleHelper.getInstance().isLiveBasketEnabled() ) {
                    getBasket(openBottomSheet);
                }
                else {
                    openPaymentSheet();
                }
            }
        };
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }



    /**
     * Both success and error mark the picker as shown. An empty reward list or an error continues
     * straight to pricing.
     */
    private void getRewards(final boolean openBottomSheetPayment) {
        BasketInteractor.RewardsCallback lRewardsCallback = new BasketInteractor.RewardsCallback() {
            @Override
            public void getRewardsSuccess(List<RewardItem> rewardItems) {
                showedRewardsDialog = true;
                if(rewardItems.size()>0) {
                    showRewardsList(rewardItems);
                }
                else{
                    proceedWithCHeckBasket(openBottomSheetPayment);
                }
            }

            @Override
            public void onError(ApiError pApiError) {
                showedRewardsDialog = true;
                proceedWithCHeckBasket(openBottomSheetPayment);
            }
        };
        interactor.getRewards(lRewardsCallback, baseActivity);

    }

    /**
     * Confirming queues every voucher for deletion and closes the rewards dialog. onDelete then
     * runs before addReward, so the new reward is not caught by the deletion, and the basket is
     * re-priced.
     */
    private void showConfirmationDialog() {
        String message = StyleHelper.getInstance().getRewardOverrideVoucherText();
        String positive = "Ok";
        DialogInterface.OnClickListener mConfirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                vouchersToBeDeleted.addAll(accessor.getCurrentBasket().getVouchers());
                BasketPresenterImpl.this.dialog.dismiss();
                onDelete();
                addReward();
                proceedWithCHeckBasket();
                basketView.refreshBasketList();
                FirebaseAnalyticsLogs.logEventRegister( baseActivity, LoyaltyLogsType.LOYALTY_OVERRIDE_VOUCHER,1);
            }
        };
        basketView.showConfirmationDialog("", message, positive, mConfirmListener);
    }

    /**
     * Runs on the main thread. It resets the selection, copies the rewards into rewardItemList and
     * wires the listener before the dialog is shown.
     */
    private void showRewardsList( final List<RewardItem> rewardsitems ) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showedRewardsDialog = true;
                try {
                    rewardSelectedPosition = -1;
                    rewardItemList.clear();
                    rewardItemList.addAll(rewardsitems);
                    if (dialog == null) {
                        dialog  = new RewardsDialog();
                    }
                    RewardsDialog.RewardDialogListener listener = new RewardsDialog.RewardDialogListener() {
                        @Override
                        public void onRewardSelected(int position) {
                            dialog.setButtonEnable();
                            rewardSelectedPosition = position;

                            dialog.setButtonText(StyleHelper.getInstance().getRewarDialogButtonText());

                            for (RewardItem rewardItemDao : rewardItemList) {
                                rewardItemDao.setSelected(false);
                            }
                            RewardItem rewardItemDao = rewardItemList.get(position);
                            rewardItemDao.setSelected(true);
                            rewardItemList.set(position, rewardItemDao);
                            dialog.setRewardsList(rewardItemList);

                        }

                        @Override
                        public void onButtonRewardClicked() {
                            boolean mDismiss = true;
                            // With a selection, existing basket rewards are replaced. If vouchers
                            // exist, the confirmation dialog takes over and this dialog stays
                            // open. With no selection, the flow continues to pricing.
                            if (rewardSelectedPosition != -1) {
                                Accessor.getCurrent().getCurrentBasket().getRewards().clear();
                                if (Accessor.getCurrent().getCurrentBasket().getVouchers().size() > 0) {
                                    showConfirmationDialog();
                                    mDismiss = false;
                                } else {
                                    addReward();
                                    basketView.refreshBasketList();
                                }
                            }else {
                                proceedWithCHeckBasket();
                            }
                            if (mDismiss) {
                                dialog.dismiss();
                            }
                            FirebaseAnalyticsLogs.logEventRegister( baseActivity, LoyaltyLogsType.LOYALTY_SELECT_REWARD,1);
                        }

                        @Override
                        public void onDismiss(boolean fromButton) {
                            // Dismissing without the button continues to pricing and logs the
                            // dismissal.
                            if(!fromButton) {
                                proceedWithCHeckBasket();
                                FirebaseAnalyticsLogs.logEventRegister( baseActivity, LoyaltyLogsType.LOYALTY_DISMISS_REWARD_DIALOG,1);
                            }

                        }
                    };
                    // Rewards already in the basket are pre-selected by id, and each match is
                    // logged.
                    Map<Long,RewardItem> basketSelectedRewardsList = new HashMap<>();
                    for (RewardItem rewardItem : Accessor.getCurrent().getCurrentBasket().getRewards()) {
                        basketSelectedRewardsList.put(rewardItem.getId(),rewardItem);

                    }

                    for (int i=0; i<rewardsitems.size();i++) {
                        RewardItem reward  = rewardsitems.get(i);
                        if(basketSelectedRewardsList.containsKey(reward.getId())){
                            reward.setSelected(true);
                            rewardsitems.set(i,reward);
                            FirebaseAnalyticsLogs.logEventRegister( baseActivity, LoyaltyLogsType.LOYALTY_OPEN_DIALOG_WITH_SELECTION,1);
                        }

                    }
                    showedRewardsDialog = true;
                    dialog.setRewardDialogListener(listener);
                    dialog.setButtonText(StyleHelper.getInstance().getRewarDialogButtonText());

                    // The dialog is shown only if it is not already added, so an open picker is
                    // not added twice. Any exception in this block is only logged.
                    if (!dialog.isAdded()) {
                        final FragmentManager fm = context.getFragmentManager();
                        final FragmentTransaction ft = fm.beginTransaction();
                        dialog.show(ft, RewardsDialog.TAG);
                        dialog.setRewardsList(rewardsitems);
                        if(Accessor.getCurrent().getCurrentBasket().getRewards().size()>0){
                            dialog.setButtonEnable();
                        }
                    }
                }catch (Exception e){
                    Log.d("TXD/API8",e.getMessage());
                }
            }
        };
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    /**
     * Requires rewardSelectedPosition to index rewardItemList. Links the reward to the current
     * basket and DAO session before adding it.
     */
    private void addReward() {
        RewardItem rewardItem = rewardItemList.get(rewardSelectedPosition);
        rewardItem.setBasketId(Accessor.getCurrent().getCurrentBasket().getId());
        rewardItem.__setDaoSession(Accessor.getCurrent().getDaoSession());
        Accessor.getCurrent().getCurrentBasket().getRewards().add(rewardItem);
    }

    /**
     * Queues every item, voucher and reward for deletion and applies them through onDelete.
     */
    private void clearAllBasket(){
        basketItemsToBeDeleted.addAll(accessor.getCurrentBasket().getItems());
        vouchersToBeDeleted.addAll(accessor.getCurrentBasket().getVouchers());
        rewardsToBeDeleted.addAll(accessor.getCurrentBasket().getRewards());
        onDelete();
    }

    /**
     * Leaves payment and returns to the order view. It suppresses the pending check-basket call
     * and the rewards step through intent flags, then runs checkIntentRedirection, which consumes
     * the suppress flag. The neutral answer empties the basket; the positive one re-prices a live
     * basket.
     */
    private void showSessionExpiredDialog(){
        basketView.dismissBraintreeFragment();
        basketView.backFromMyBasketToMyOrder(false);
        getIntent().removeExtra(INTENTKEY_DO_CHECKBASKETCALL);
        getIntent().putExtra(INTENTKEY_DONT_SHOW_REWARDS, true);
        checkIntentRedirection();
        BasketDialog.IDialog iDialog = new BasketDialog.IDialog(){
            @Override
            public void onNeutralClicked() {
                clearAllBasket();
                    }

            @Override
            public void onPositiveClicked() {
                if(StyleHelper.getInstance().isLiveBasketEnabled()) {
                    getBasket();
                }
            }

        };
        BasketDialog.showSessionExpiredDialog(context,iDialog);
    }

    @Override
    public void sessionExpired(){
        setPendingBasket(true);
        setSelectedTableInCurrectActivitySession(false);
        hasConfirmedLocation = false;
        if( Accessor.getCurrent().getCurrentBasket().basketResponseId != null &&
                Accessor.getCurrent().getCurrentBasket().basketResponseId.length() > 0 ){
            showSessionExpiredDialog();
        }
    }

}
