/*
 * Shows the signed-in user's stored payment cards and lets them add new cards or remove existing
 * ones. On resume, the fragment fetches the cards from the order client and copies them into
 * mDaoVaultedCards. onConfigureLayout then either builds a fresh RecyclerView adapter from that
 * list or shows an empty view. Each bound row registers a removal Runnable in mDeleteActions,
 * keyed by card token; the row's delete button and the toolbar delete action both run these
 * Runnables. The toolbar's edit mode records checkbox choices in mShouldDelete. The add button
 * fetches a Braintree token and opens the card-entry screen, and an EventBus subscription, active
 * between onStart and onStop, closes the screen on sign-out.
 */
package com.ixvonor.fragment.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braintreepayments.api.models.Configuration;
import com.ixvonor.adapter.HeterogeneousAdapter;
import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.api.TXDIOrderClient;
import com.ixvonor.api.callback.GetCardsCallback;
import com.ixvonor.api.callback.RemoveCardCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.GetCardsResponse;
import com.ixvonor.data.DaoVaultedCard;
import com.ixvonor.events.EventUserSignInStateChanged;
import com.ixvonor.utilities.ActivityBuffer;
import com.ixvonor.utilities.RootDialogHandler;
import com.ixvonor.views.IOrderCardDetailsActivity;
import com.obtavo.APIError;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BasketActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.VenueActivity;
import com.obtavo.txdvenues.fragments.BaseFragment;
import com.obtavo.txdvenues.fragments.venue.BottomSheetPaymentFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.AlertErrorDialogHelper;
import com.obtavo.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All mutable state is created in onViewCreated rather than in a constructor, so no field may be
 * read before the view exists.
 */
public class VaultFragment extends BaseFragment {


    /**
     * Used both as the analytics screen name and as the toolbar title.
     */
    private static final String TEXT_VAULTED_CARDS_SCREEN_TITLE = "My Payment Methods";
    private static final String TEXT_VAULTED_CARDS_TITLE = "My Stored Cards";
    private static final String TEXT_PLEASE_WAIT = "Please wait...";
    private static final String TEXT_LOADING_CARDS = "Loading your cards...";
    /**
     * These two texts fill the empty view when a fetch succeeds but returns no cards.
     */
    private static final String TEXT_SUBTITLE_NO_PAYMENT_METHODS = "It doesn't look like you have any payment methods.";
    private static final String TEXT_TITLE_NO_PAYMENT_METHODS = "No payment methods";
    /**
     * Label passed to the shared countable-delete confirmation dialog, both for single-row deletes
     * and for toolbar deletes.
     */
    private static final String TEXT_ENTITY_TYPE_PAYMENT_METHOD = "Payment Method";

    /**
     * True while rows show selection checkboxes. Row binding and menu creation read it; Done and
     * onDelete reset it to false.
     */
    private boolean mEditing;
    /**
     * Maps a card token to the Runnable that sends its removeCard request. An entry is written
     * each time a row is bound, so only bound rows have one, and a rebind replaces the earlier
     * entry for the same token.
     */
    private Map<String, Runnable> mDeleteActions;
    /**
     * Maps a card token to its checkbox state. Unchecking stores false instead of removing the
     * key, so getPendingDeletes must filter on the value.
     */
    private Map<String, Boolean> mShouldDelete;
    /**
     * Created once per view and hidden rather than dismissed, so the same dialog can be shown
     * again for later loads and add-card requests.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Holds the most recent delete confirmation dialog; onResume checks whether it is showing to
     * decide whether to reload.
     */
    private AlertDialog mAlertBuffer;
    /**
     * The same list instance is kept for the life of the view; fetches clear and refill it, and
     * removals edit it in place.
     */
    private List<DaoVaultedCard> mDaoVaultedCards;
    private Button mAddCardsButton;
    /**
     * Replaced by a new adapter on every onConfigureLayout call that has cards.
     */
    private HeterogeneousAdapter mHeterogeneousAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(
                R.layout.fragment_vault,
                container,
                false
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so onEvent only receives events while the fragment
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses dialogs opened through RootDialogHandler, so none are left over the screen
        // while it is paused.
        RootDialogHandler.getSingleton().dismissAllAlertDialogs();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resetting here means a recreated view starts out not editing, with no cards, no pending
        // deletes and no buffered dialog.
        mEditing = false;
        mDeleteActions = new HashMap<>();
        mShouldDelete = new HashMap<>();
        mDaoVaultedCards = new ArrayList<>();
        mAlertBuffer = null;
        TXDAnalytics.getInstance().screenView(getActivity(), TEXT_VAULTED_CARDS_SCREEN_TITLE);
        final Activity lActivity = getActivity();
        // The toolbar is looked up in the activity's layout, not in this fragment's view, and then
        // installed as the support action bar.
        final Toolbar toolbar = (Toolbar) lActivity.findViewById(R.id.toolbar);
        getBaseActivity().setSupportActionBar(toolbar);
        getBaseActivity().setBarTitle(TEXT_VAULTED_CARDS_SCREEN_TITLE);
        if (getBaseActivity().getSupportActionBar() != null) {
            getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setHasOptionsMenu(true);
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The dialog is shown at once, before any request starts; the getCards callbacks in
        // onApiResume hide it.
        mProgressDialog = new ProgressDialog(lActivity);
        StyleHelper.getInstance().setStyledProgressDialog(lActivity, getProgressDialog());
        getProgressDialog().setTitle(TEXT_LOADING_CARDS);
        getProgressDialog().show();
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_vault);
        StyleHelper.getInstance().setStyledViewBackground(getSwipeRefreshLayout());
        // A refresh would reload through onApiResume, the same path onResume uses.
        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onApiResume();
            }
        });
        // Pull-to-refresh is currently disabled.
        getSwipeRefreshLayout().setEnabled(false);
        mAddCardsButton = (Button) view.findViewById(R.id.btn_vault_card);
        // Stays disabled until a successful fetch finds fewer cards than
        // IOrderCardDetailsActivity.VAULTED_CARDS_COUNT_LIMIT.
        getAddCardsButton().setEnabled(false);
        getAddCardsButton().setText(StyleHelper.getInstance().getAddVaultedPaymentMethodButtonText());
        StyleHelper.getInstance().setStyledButton(getAddCardsButton(), false);
        getAddCardsButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getProgressDialog() != null) {
                    getProgressDialog().setTitle(TEXT_PLEASE_WAIT);
                    getProgressDialog().show();
                }
                // Requests a Braintree client token for the current venue; every branch of the
                // callback hides the progress dialog.
                TXDIOrderClient.getInstance().requestBrainTreeToken(Accessor.getCurrent().getCurrentVenueId(), new TXDIOrderClient.ResponseCallback() {
                    @Override
                    public void onAPIResponse(APIError error, JSONObject object) {
                        if (error == null) {
                            try {
                                // The token arrives Base64-encoded. The decoded bytes are read as
                                // UTF-8 JSON and parsed into a Braintree Configuration, which
                                // supplies the supported card types.
                                byte[] data = Base64.decode(object.getString("braintreeToken"), Base64.DEFAULT);
                                Configuration lConfiguration = Configuration.fromJson(new String(data, "UTF-8"));
                                // The card types are copied into an ArrayList because
                                // Bundle.putStringArrayList accepts only that type.
                                List<String> lSurrogateList = new ArrayList<String>(lConfiguration.getCardConfiguration().getSupportedCardTypes());
                                Bundle intentFlags = new Bundle();
                                // Flags the card-details screen for vault-only use and hands it
                                // the supported card types.
                                intentFlags.putBoolean("INTENTKEY_USER_VAULT_CARD_ONLY", true);
                                intentFlags.putStringArrayList(
                                        "INTENTKEY_BRAINTREE_SUPPORTED_CARD_TYPES",
                                        new ArrayList<String>(lSurrogateList)
                                );
                                // Passes the current number of stored cards, the parsed
                                // configuration and the raw token, along with the flags bundle.
                                BottomSheetPaymentFragment.openCardDetailsActivity(
                                        lActivity,
                                        true,
                                        getDaoVaultedCards().size(),
                                        lConfiguration,
                                        object.getString("braintreeToken"),
                                        intentFlags
                                );
                                if (getProgressDialog() != null) {
                                    getProgressDialog().hide();
                                }
                            } catch (JSONException | UnsupportedEncodingException e) {
                                e.printStackTrace();
                                getBaseActivity().alert("Error", "Something unexpected happened");
                                if (getProgressDialog() != null) {
                                    getProgressDialog().hide();
                                }

                            }
                        } else {
                            if (getProgressDialog() != null) {
                                getProgressDialog().hide();
                            }
                            // An API error is shown using the title and message the server
                            // returned.
                            getBaseActivity().alert(error.getTitle(), error.getMessage());
                        }
                    }
                });
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Three cases are checked in order: signed out goes to the sign-in handler; an open delete
        // confirmation skips the reload, so the list is not rebuilt under the dialog; otherwise
        // the cards are fetched.
        if (!Accessor.getCurrent().isSignedIn()) {
            onRespondToUserNotSignedIn();
        } else if (getAlertBuffer() != null && getAlertBuffer().isShowing()) {
            Log.d("TXD/API", "choosing not to resume");
        } else {
            onApiResume();
        }
    }

    /**
     * Disables the add button, reads the auth token and venue id, then calls getCards. Both
     * callbacks apply their results inside runOnUiThread and finish by stopping the refresh
     * indicator and hiding the progress dialog. A missing or empty token is handled the same as
     * being signed out.
     */
    private void onApiResume() {
        try {
            getAddCardsButton().setEnabled(false);
            final String token = Accessor.getCurrent().getPreferences().getXAuthToken();
            final long venueID = Accessor.getCurrent().getCurrentVenueId();
            if (token != null && !token.isEmpty()) {
                getBaseActivity().getTXDApplication().getIOrderClient().getCards(token, venueID, new GetCardsCallback() {
                    @Override
                    public final void onRequestResult(final iOrderClient client, final ApiResponse response, final GetCardsResponse getCardsResponse) {
                        super.onRequestResult(client, response, getCardsResponse);

                        getBaseActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing and refilling keeps the shared list instance that the
                                // row closures and delete helpers read.
                                getDaoVaultedCards().clear();
                                getDaoVaultedCards().addAll(getCardsResponse.getVaultedCards());
                                // isRefresh is true, so an empty result shows the "No payment
                                // methods" empty view.
                                onConfigureLayout(true);
                                if (getSwipeRefreshLayout().isRefreshing()) {
                                    getSwipeRefreshLayout().setRefreshing(false);
                                }
                                if (getProgressDialog() != null) {
                                    getProgressDialog().hide();
                                }
                                // The add button is re-enabled only below the limit; with N cards
                                // and limit L, it is enabled when N < L.
                                if (getAddCardsButton() != null && getDaoVaultedCards().size() < IOrderCardDetailsActivity.VAULTED_CARDS_COUNT_LIMIT) {
                                    getAddCardsButton().setEnabled(true);
                                }
                            }
                        });

                    }

                    @Override
                    public final void onRequestFailed(final JSONObject jsonObject, final ApiError apiError) {
                        super.onRequestFailed(jsonObject, apiError);
                        getBaseActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Pending checkbox choices are discarded when the fetch fails.
                                getShouldDelete().clear();
                                // An HTTP code of -968 sets lIsLoyaltyError. That flag selects the
                                // loyalty image and the helper's loyalty texts, and it hides the
                                // retry button.
                                boolean lIsLoyaltyError = apiError.getHttpCode() == -968;
                                // The helper decides whether this error also needs its own alert
                                // dialog.
                                checkAlertDialog(apiError);
                                int imageId = lIsLoyaltyError ? R.drawable.empty_loyalty_black : R.drawable.empty_error_black;

                                // The retry listener calls onApiResume again, but the button
                                // appears only when showButton (!lIsLoyaltyError) is true.
                                onShowEmptyView(
                                        AlertErrorDialogHelper.getTitleError(apiError, lIsLoyaltyError),
                                        AlertErrorDialogHelper.getMessageError(apiError, lIsLoyaltyError),
                                        imageId,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                onApiResume();
                                            }
                                        },
                                        !lIsLoyaltyError
                                );

                                if (getSwipeRefreshLayout().isRefreshing()) {
                                    getSwipeRefreshLayout().setRefreshing(false);
                                }
                                if (getProgressDialog() != null) {
                                    getProgressDialog().hide();
                                }
                            }
                        });
                    }
                });
            } else {
                onRespondToUserNotSignedIn();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void checkAlertDialog(ApiError apiError) {
        if (AlertErrorDialogHelper.needToShowAlertErrorDialog(apiError)) {
            AlertErrorDialogHelper.createAlertErrorDialog(getActivity(), apiError);
        }
    }

    /**
     * Fills the empty view's title, subtitle and image, and hides the card list. It also
     * invalidates the options menu, so onCreateOptionsMenu can hide the edit actions when there
     * are no cards.
     */
    private void onShowEmptyView(String title, String subTitle, int imageId, View.OnClickListener listener, boolean showButton) {
        RelativeLayout emptyLayout = (RelativeLayout) $(R.id.rl_emptyView);
        ((TextView) emptyLayout.findViewById(R.id.title_emptyView)).setText(title);
        ((TextView) emptyLayout.findViewById(R.id.subtitle_emptyView)).setText(subTitle);
        ((ImageView) emptyLayout.findViewById(R.id.img_emptyView)).setImageResource(imageId);
        StyleHelper.getInstance().setStyledEmptyView(emptyLayout);
        // The button needs both a listener and showButton. For example, the no-cards case passes a
        // null listener with showButton true, so the button stays hidden.
        if (listener != null && showButton) {
            emptyLayout.findViewById(R.id.btn_emptyView).setVisibility(View.VISIBLE);
            StyleHelper.getInstance().setStyledButton((Button) emptyLayout.findViewById(R.id.btn_emptyView));
            emptyLayout.findViewById(R.id.btn_emptyView).setOnClickListener(listener);
        } else {
            emptyLayout.findViewById(R.id.btn_emptyView).setVisibility(View.GONE);
        }
        emptyLayout.setVisibility(View.VISIBLE);
        getSwipeRefreshLayout().setVisibility(View.GONE);
        getBaseActivity().invalidateOptionsMenu();
    }

    /**
     * Rebuilds the whole list from mDaoVaultedCards. An empty list shows the empty view when
     * isRefresh is true and only hides it otherwise; every call site passes true.
     */
    private void onConfigureLayout(boolean isRefresh) {
        RecyclerView recyclerView = (RecyclerView) $(R.id.rv_vault);
        if (getDaoVaultedCards().isEmpty()) {
            if (isRefresh) {
                onShowEmptyView(
                        TEXT_TITLE_NO_PAYMENT_METHODS,
                        TEXT_SUBTITLE_NO_PAYMENT_METHODS,
                        R.drawable.empty_loyalty_black,
                        null,
                        true
                );
            } else {
                onHideEmptyView();
            }
        } else {
            // The list is an anonymous ArrayList subclass whose instance initializer adds the
            // elements at construction: first a header row, then one row per card.
            List<HeterogeneousAdapter.Element> listItems = new ArrayList<HeterogeneousAdapter.Element>() {
                {
                    add(new HeterogeneousAdapter.Element() {
                        @Override
                        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder) {
                            ((TextView) viewHolder.itemView.findViewById(R.id.tv_text)).setText(TEXT_VAULTED_CARDS_TITLE);
                            StyleHelper.getInstance().setStyledTableViewPrimary(((TextView) viewHolder.itemView.findViewById(R.id.tv_text)));
                        }

                        @Override
                        public final int getResourceId() {
                            return R.layout.listitem_wla_textview_subheading;
                        }
                    });

                    // Re-evaluates the add button's limit check on every rebuild, including
                    // rebuilds after a card is removed.
                    getAddCardsButton().setEnabled(getDaoVaultedCards().size() < IOrderCardDetailsActivity.VAULTED_CARDS_COUNT_LIMIT);

                    for (int i = 0; i < getDaoVaultedCards().size(); i++) {
                        final DaoVaultedCard lDaoVaultedCard = getDaoVaultedCards().get(i);
                        // Only the first row gets top padding. The 1dp padding exposes fl_base's
                        // separator-colored background, so three rows give a 1dp line above the
                        // first row and below each row, with no doubled lines.
                        final boolean lIsFirst = i == 0;
                        final int lBorderSize = StyleHelper.getInstance().dp2px(1);
                        add(new HeterogeneousAdapter.Element() {
                            @Override
                            public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder) {
                                viewHolder.itemView.setPadding(
                                        lBorderSize,
                                        lIsFirst ? lBorderSize : 0,
                                        lBorderSize,
                                        lBorderSize
                                );
                                viewHolder.itemView.findViewById(R.id.fl_base).setBackgroundColor(
                                        Util.findColor(StyleHelper.getInstance().getListViewRowSeparatorColor())
                                );
                                // A new card view is inflated on every bind. removeAllViews below
                                // clears fl_override first, so a recycled row never stacks two
                                // card views.
                                View lView = LayoutInflater
                                        .from(viewHolder.itemView.getContext())
                                        .inflate(R.layout.layout_card_obfuscated,
                                                null,
                                                false);
                                final AppCompatCheckBox lCheckbox = lView.findViewById(R.id.accb_card_selected);
                                final FrameLayout lFrameLayout = viewHolder.itemView.findViewById(R.id.fl_override);
                                // The icon comes from the payment method type mapped from the
                                // card's type string.
                                final int lDrawableResourceId = IOrderCardDetailsActivity
                                        .getPaymentMethodTypeFor(lDaoVaultedCard.getCardType())
                                        .getDrawable();
                                lFrameLayout.removeAllViews();
                                ((ImageView) lView.findViewById(R.id.iv_card_image)).setImageResource(lDrawableResourceId);
                                ((TextView) lView.findViewById(R.id.tv_obfuscated_card)).setText(
                                        "\u2022\u2022\u2022\u2022 " + lDaoVaultedCard.getLastFourDigits()
                                );
                                ((TextView) lView.findViewById(R.id.tv_obfuscated_card)).setTextSize(20);
                                lFrameLayout.addView(lView);
                                viewHolder.itemView.findViewById(R.id.btn_edit).setVisibility(View.GONE);
                                // Sends removeCard with the card token and current venue id. On a
                                // successful result, the card is removed from the list by token
                                // and the layout is rebuilt; an unsuccessful result is only
                                // logged.
                                final Runnable lRemoveCardAction = new Runnable() {
                                    @Override
                                    public final void run() {
                                        try {
                                            getBaseActivity().getTXDApplication().getIOrderClient().removeCard(lDaoVaultedCard.getToken(),
                                                    Accessor.getCurrent().getCurrentVenue().getId(), new RemoveCardCallback() {
                                                        @Override
                                                        public final void onRequestResult(final iOrderClient client, final ApiResponse response, final Pair<Boolean, String> result) {
                                                            super.onRequestResult(client, response, result);

                                                            getBaseActivity().runOnUiThread(new Runnable() {
                                                               @Override
                                                               public void run() {
                                                                   // result.first carries the success flag of the
                                                                   // removal.
                                                                   if (!result.first) {
                                                                       Log.i("TXD/API", "Unsuccessful vault card deletion");
                                                                   } else {
                                                                       Log.d("TXD/API", "card length is " + getDaoVaultedCards().size());
                                                                       VaultFragment.onRemoveByToken(getDaoVaultedCards(), lDaoVaultedCard.getToken());
                                                                       onConfigureLayout(true);
                                                                   }
                                                               }
                                                            });
                                                        }

                                                        @Override
                                                        public final void onRequestFailed(final JSONObject jsonObject, final ApiError apiError) {
                                                            super.onRequestFailed(jsonObject, apiError);

                                                            getBaseActivity().runOnUiThread(new Runnable() {
                                                               @Override
                                                               public void run() {
                                                                   //TODO HANDLE ERROR FOR CARDS?
                                                               }
                                                            });
                                                        }
                                                    }
                                            );
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                // In editing mode, the checkbox is shown and each change is
                                // recorded in mShouldDelete under this card's token; otherwise it
                                // is hidden.
                                if (isEditing()) {
                                    lCheckbox
                                            .setVisibility(View.VISIBLE);
                                    StyleHelper
                                            .getInstance()
                                            .setStyledCheckbox(lCheckbox);
                                    lCheckbox
                                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                    onManagePendingDelete(lDaoVaultedCard, isChecked);
                                                }
                                            });
                                } else {
                                    lCheckbox.setVisibility(View.GONE);
                                }
                                try {
                                    // Registers this row's removal action under the card token,
                                    // replacing any entry from an earlier bind.
                                    getDeleteActions().put(lDaoVaultedCard.getToken(), lRemoveCardAction);
                                } catch (Exception e) {
                                    Log.wtf("TXD/API", "Seek an alternative solution for applying a tint to the ImageButton in the VaultActivity.");
                                    e.printStackTrace();
                                }
                                ((ImageButton)viewHolder.itemView.findViewById(R.id.btn_delete)).setColorFilter(Color.WHITE);
                                // The delete button opens a confirmation for one item, passing
                                // this card's action from mDeleteActions. The dialog is kept in
                                // mAlertBuffer so onResume can skip reloading while it is showing.
                                viewHolder.itemView.findViewById(R.id.btn_delete)
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AlertDialog lAlertDialog = new BasketActivity().onShowCountableDelete(
                                                        getBaseActivity(),
                                                        TEXT_ENTITY_TYPE_PAYMENT_METHOD,
                                                        1,
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                //TODO HANDLE NETWORK REQUESTS/REFRESH VIEW
                                                            }
                                                        },
                                                        getDeleteActions().get(lDaoVaultedCard.getToken())
                                                );
                                                setAlertBuffer(lAlertDialog);
                                            }
                                        });
                            }

                            @Override
                            public final int getResourceId() {
                                return R.layout.listitem_wla_swipe_modify;
                            }
                        });
                    }
                }
            };
            // A new adapter and a new LinearLayoutManager are set on each rebuild instead of
            // updating the existing adapter.
            setHeterogeneousAdapter(
                    new HeterogeneousAdapter(listItems)
            );
            recyclerView.setAdapter(
                    getHeterogeneousAdapter()
            );
            recyclerView.setLayoutManager(
                    new LinearLayoutManager(getBaseActivity())
            );
            // Hides the empty view and refreshes the menu, so the edit actions reappear once cards
            // exist.
            onHideEmptyView();
            getBaseActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Stores the checkbox state under the card token; unchecking stores false.
     */
    private void onManagePendingDelete(DaoVaultedCard pDaoVaultedCard, boolean pIsChecked) {
        getShouldDelete().put(pDaoVaultedCard.getToken(), pIsChecked);
    }

    /**
     * Linear scan by token that removes the first match and returns right away, so the index shift
     * caused by the removal never matters. If no token matches, the list is unchanged.
     */
    private static void onRemoveByToken(final List<DaoVaultedCard> pVaultedCards, final String pValue) {
        for(int i = 0; i < pVaultedCards.size(); i++) {
            if(pVaultedCards.get(i).getToken().equals(pValue)) {
                pVaultedCards.remove(i);
                Log.d("TXD/API", "removed a card from vaulted cards");
                return;
            }
        }
    }

    /**
     * Collects the tokens whose stored value is true. Their order follows HashMap iteration, not
     * the order shown on screen.
     */
    private List<String> getPendingDeletes() {
        final List<String> lSurrogateList = new ArrayList<String>();
        for (Map.Entry<String, Boolean> lPendingEntry : getShouldDelete().entrySet()) {
            if (lPendingEntry.getValue()) {
                lSurrogateList.add(lPendingEntry.getKey());
            }
        }
        return lSurrogateList;
    }

    /**
     * Returns every card's token in list order; the toolbar's delete-all choice uses it.
     */
    private static List<String> tokenize(List<DaoVaultedCard> pCardsToTokenize) {
        final List<String> lSurrogateList = new ArrayList<>();
        for (DaoVaultedCard lDaoVaultedCard : pCardsToTokenize) {
            lSurrogateList.add(lDaoVaultedCard.getToken());
        }
        return lSurrogateList;
    }

    /**
     * Runs the registered removal action for each token, and each action sends its own request.
     * The list changes only as each success callback arrives, so the cards are still present when
     * edit mode ends here.
     */
    private void onDelete(List<String> pPendingDeletes) {
        for (int i = 0; i < pPendingDeletes.size(); i++) {
            getDeleteActions().get(pPendingDeletes.get(i)).run();
        }
        setEditing(false);
        getShouldDelete().clear();
        getBaseActivity().invalidateOptionsMenu();
    }

    /**
     * Inflates the basket menu. With cards present, item visibility follows mEditing; with none,
     * the edit, done and delete items are all hidden.
     */
    @Override
    public void onCreateOptionsMenu(final android.view.Menu pMenu, android.view.MenuInflater pMenuInflater) {
        getBaseActivity().getMenuInflater().inflate(R.menu.basket, pMenu);
        if(!getDaoVaultedCards().isEmpty()) {
            onInitializeMenuOptions(pMenu, isEditing());
            // mutate() gives each icon its own drawable state, so the styling tint does not change
            // the same icon elsewhere.
            StyleHelper.getInstance().setStyledToolbarItemDrawable(getEditMenuItem(pMenu).getIcon().mutate());
            StyleHelper.getInstance().setStyledToolbarItemDrawable(getDoneMenuItem(pMenu).getIcon().mutate());
            StyleHelper.getInstance().setStyledToolbarItemDrawable(getDeleteMenuItem(pMenu).getIcon().mutate());
            // Edit switches the visible items directly and rebinds every row through
            // notifyDataSetChanged, so the checkboxes appear.
            getEditMenuItem(pMenu).setOnMenuItemClickListener(new android.view.MenuItem.OnMenuItemClickListener() {
                @Override
                public final boolean onMenuItemClick(final android.view.MenuItem menuItem) {
                    getEditMenuItem(pMenu).setVisible(false);
                    getDoneMenuItem(pMenu).setVisible(true);
                    getDeleteMenuItem(pMenu).setVisible(true);
                    setEditing(true);
                    getHeterogeneousAdapter().notifyDataSetChanged();
                    return true;
                }
            });
            // Done leaves edit mode, clears the choices and rebinds the rows;
            // invalidateOptionsMenu rebuilds the menu so the edit icon returns.
            getDoneMenuItem(pMenu).setOnMenuItemClickListener(new android.view.MenuItem.OnMenuItemClickListener() {
                @Override
                public final boolean onMenuItemClick(final android.view.MenuItem menuItem) {
                    setEditing(false);
                    getShouldDelete().clear();
                    getHeterogeneousAdapter().notifyDataSetChanged();
                    getBaseActivity().invalidateOptionsMenu();
                    return true;
                }
            });
            // The pending tokens are captured when Delete is tapped, and their count is shown in
            // the dialog. The first Runnable deletes every card in the list; the second deletes
            // only the captured tokens.
            getDeleteMenuItem(pMenu).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public final boolean onMenuItemClick(MenuItem pMenuItem) {
                    final List<String> lPendingDeleteTokens = getPendingDeletes();
                    AlertDialog lAlertDialog = new BasketActivity().onShowCountableDelete(
                            getBaseActivity(),
                            TEXT_ENTITY_TYPE_PAYMENT_METHOD,
                            lPendingDeleteTokens.size(),
                            new Runnable() {
                                @Override
                                public final void run() {
                                    onDelete(
                                            tokenize(
                                                    getDaoVaultedCards()
                                            )
                                    );
                                }
                            },
                            new Runnable() {
                                @Override
                                public final void run() {
                                    onDelete(
                                            lPendingDeleteTokens
                                    );
                                }
                            }
                    );
                    setAlertBuffer(lAlertDialog);
                    return true;
                }
            });
        } else {
            onHideMenus(pMenu);
        }
    }

    /**
     * Hides all three actions; used when there are no cards.
     */
    private void onHideMenus(Menu pMenu) {
        getEditMenuItem(pMenu).setVisible(false);
        getDoneMenuItem(pMenu).setVisible(false);
        getDeleteMenuItem(pMenu).setVisible(false);
    }

    /**
     * Edit is shown outside editing mode; Done and Delete are shown only inside it.
     */
    private void onInitializeMenuOptions(Menu pMenu, boolean pIsEditing) {
        getEditMenuItem(pMenu).setVisible(!pIsEditing);
        getDoneMenuItem(pMenu).setVisible(pIsEditing);
        getDeleteMenuItem(pMenu).setVisible(pIsEditing);
    }

    private void onHideEmptyView() {
        ((RelativeLayout) $(R.id.rl_emptyView)).setVisibility(View.GONE);
        getSwipeRefreshLayout().setVisibility(View.VISIBLE);
    }

    /**
     * Any visibility other than GONE, including INVISIBLE, counts as shown.
     */
    private boolean isEmptyViewShown() {
        return ((RelativeLayout) $(R.id.rl_emptyView)).getVisibility() != View.GONE;
    }

    private HeterogeneousAdapter getHeterogeneousAdapter() {
        return mHeterogeneousAdapter;
    }

    private SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    private boolean isEditing() {
        return mEditing;
    }

    private Map<String, Runnable> getDeleteActions() {
        return mDeleteActions;
    }

    private Map<String, Boolean> getShouldDelete() {
        return mShouldDelete;
    }

    private ProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

    private List<DaoVaultedCard> getDaoVaultedCards() {
        return mDaoVaultedCards;
    }

    private AlertDialog getAlertBuffer() {
        return mAlertBuffer;
    }

    private Button getAddCardsButton() {
        return mAddCardsButton;
    }

    /**
     * These lookups find the items by their ids in the basket menu inflated in
     * onCreateOptionsMenu.
     */
    private MenuItem getDoneMenuItem(final Menu pMenu) {
        return pMenu.findItem(R.id.action_done);
    }

    private MenuItem getEditMenuItem(final Menu pMenu) {
        return pMenu.findItem(R.id.action_editbasket);
    }

    private MenuItem getDeleteMenuItem(final Menu pMenu) {
        return pMenu.findItem(R.id.action_delete);
    }

    private void setAlertBuffer(AlertDialog pAlertBuffer) {
        mAlertBuffer = pAlertBuffer;
    }

    private void setEditing(boolean pIsEditing) {
        mEditing = pIsEditing;
    }

    private void setHeterogeneousAdapter(HeterogeneousAdapter pHeterogeneousAdapter) {
        mHeterogeneousAdapter = pHeterogeneousAdapter;
    }

    /**
     * Delivered on the main thread. A sign-out hands VenueActivity.finishContentFrame to
     * getActivityBuffer().safely, which supplies the Activity; sign-in events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(EventUserSignInStateChanged pEvent) {
        if (!pEvent.isSignedIn()) {
            getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
                @Override
                public void run(Activity pActivity) {
                    VenueActivity.finishContentFrame(pActivity);
                }
            });
        }
    }

    // Called from onResume and onApiResume when no user is signed in; currently does nothing.
    private void onRespondToUserNotSignedIn() {

    }

}
