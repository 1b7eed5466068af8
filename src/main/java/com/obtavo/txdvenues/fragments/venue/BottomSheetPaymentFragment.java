/*
 * Runs a bottom-sheet checkout that offers card entry, PayPal, Google Pay and, for signed-in users
 * under native login, a horizontal list of stored cards fetched from the ordering API. newInstance
 * hands in a Braintree client fragment first. That step parses the basket's client token into a
 * configuration and starts the Google Pay readiness check and device-data collection;
 * onCreateDialog then builds the views and wires each button. Wallet flows come back through the
 * Braintree listener callbacks, which turn a nonce into a server payment call, while stored-card
 * taps authenticate the user on the device and then send the card itself to the server. Both
 * routes end in one shared payment callback that shows a thank-you or error dialog, empties the
 * basket and returns to the venue screen. The configuration, the cards-queried flag and two
 * AtomicBoolean locks decide when the stored-card list is drawn and stop refreshes and stored-card
 * payments from running twice at once.
 */
package com.obtavo.txdvenues.fragments.venue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.GooglePayment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.braintreepayments.api.exceptions.GooglePaymentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardConfiguration;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.GooglePaymentCardNonce;
import com.braintreepayments.api.models.GooglePaymentRequest;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.WalletConstants;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixvonor.adapter.HeterogeneousAdapter;
import com.ixvonor.api.callback.BrainTreePaymentCallback;
import com.ixvonor.api.callback.GetCardsCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.BrainTreePaymentResponse;
import com.ixvonor.api.response.GetCardsResponse;
import com.ixvonor.data.Basket;
import com.ixvonor.data.DaoAppSetting;
import com.ixvonor.data.DaoVaultedCard;
import com.ixvonor.utilities.ActivityBuffer;
import com.ixvonor.utilities.PasswordAbstraction;
import com.ixvonor.utilities.RootDialogHandler;
import com.ixvonor.views.IOrderCardDetailsActivity;
import com.obtavo.APIError;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.TXDApplication;
import com.obtavo.txdvenues.VenueActivity;
import com.obtavo.txdvenues.WebPaymentActivity;
import com.obtavo.txdvenues.fragments.CoreBottomSheetDialogFragment;
import com.obtavo.txdvenues.fragments.user.UserOrdersFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.obtavo.util.FontCacheHelper;
import com.obtavo.util.Util;
import com.alnomex.carvery.CarveryDialog;
import com.alnomex.carvery.CarveryHelper;
import com.alnomex.logs.FirebaseAnalyticsLogs;
import com.alnomex.logs.LoyaltyLogsType;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Braintree listener for nonces, configuration, cancels and errors. onResume and the
 * expanded sheet state register it, and the hidden sheet state removes it, so wallet callbacks
 * stop once the sheet has been swiped away.
 */
public class BottomSheetPaymentFragment extends CoreBottomSheetDialogFragment implements PaymentMethodNonceCreatedListener, ConfigurationListener, BraintreeCancelListener, BraintreeErrorListener {

    /**
     * Disabled by onRefreshCardsFromApi while the card list is loading and re-enabled by
     * onVaultedPaymentsUpdate; its click handler checks isEnabled itself and ignores taps while it
     * is off.
     */
    private Button btnCardPay;
    private ImageButton btnPaypalPay;
    /**
     * Must be set through newInstance or setBrainTreeFragment before onCreateDialog and onResume
     * run, because every wallet request, device-data collection and listener add/remove call goes
     * through it.
     */
    private BraintreeFragment mBraintreeFragment;
    private BraintreeFragment getBraintreeFragment() {
        return mBraintreeFragment;
    }

    /**
     * Starts false and is set true on the UI thread when the Google Pay readiness check answers
     * yes; onCreateDialog hides the Google Pay button while it is false, and updateUI combines it
     * with the configuration's Google Pay switch.
     */
    public boolean enableGooglePayment;
    private RelativeLayout btnGooglePayment;
    private RecyclerView rvVaultedPayments;

    /**
     * Non-cancelable progress dialog shown while a server payment is pending, or while a Google
     * Pay request starts before the configuration arrived; every success, failure, cancel and
     * error path hides it, and isDuringPayment reports whether it is up.
     */
    private ProgressDialog progD;
    /**
     * Full-sheet spinner overlay shown when a wallet or card-entry flow starts and hidden again by
     * the cancel, error and payment-result paths.
     */
    private LinearLayout mProgressOverlayLL;
    private TextView txtBasketTotal;
    /**
     * Filled first by parsing the basket token in setBrainTreeFragment and replaced later by
     * onConfigurationFetched; isConfigFetched tests this field, so a token that parses counts as
     * fetched even before the listener fires.
     */
    private Configuration mBraintreeConfig=null;

    /**
     * Set once the cards API has answered, whether it succeeded or failed, so onResume and the
     * card button stop waiting on or re-requesting it; onCreateDialog resets it for each new
     * dialog.
     */
    private boolean mQueriedCardsApi;
    /**
     * Set only by onConfigurationFetched and read only in onCreateDialog, where it decides whether
     * the small progress bar starts visible.
     */
    private boolean mConfigFetched =false;

    /**
     * HashMap subclass that exists to expose an initial-capacity constructor; the two brand tables
     * below are filled through it and then wrapped as unmodifiable maps.
     */
    private static final class MapBuilder<K,V> extends HashMap<K,V>
    {
        private MapBuilder(final int pInitialCapacity)
        {
            super(pInitialCapacity);
        }
    }

    /**
     * Hex colour string handed to Util.findColor for the tile background of a card that cannot be
     * used, either because it expired or because the device has no lock-screen security, and for
     * the add-card tile on an insecure device.
     */
    private static final String COLOR_PAYMENT_DISABLED = "9995989A";
    /**
     * Brand tile background per card type. Branding is applied only when a type appears in both
     * this map and MAP_DRAWABLE_CARD, so any other type keeps the layout's default image and
     * background.
     */
    public static final Map<PaymentMethodType,String> MAP_COLOR_CARD;
    static
    {
        final Map<PaymentMethodType,String> lMap = new MapBuilder<PaymentMethodType,String>(3);
        lMap.put(PaymentMethodType.VISA,"142787");
        lMap.put(PaymentMethodType.AMEX,"2E77BC");
        lMap.put(PaymentMethodType.MASTERCARD,"000000");
        lMap.put(PaymentMethodType.MAESTRO,"000000");
        lMap.put(PaymentMethodType.DISCOVER,"FF6000");
        // Wrapping the map makes the public table read-only for callers; put on it throws
        // UnsupportedOperationException.
        MAP_COLOR_CARD = Collections.unmodifiableMap(lMap);
    }
    /**
     * Opacity for the name and number text of an unusable card; 0.3 leaves the text at 30 percent
     * visibility against the full 1.0 used for usable cards.
     */
    private static final float ALPHA_EXPIRED_TEXT = 0.3f;
    /**
     * Maps each brand to a pair: first is the drawable resource, second says whether the icon is
     * tinted solid white. When the flag is false the icon keeps its own colours, or turns grey
     * when the card is unusable.
     */
    public static final Map<PaymentMethodType,Pair<Integer,Boolean>> MAP_DRAWABLE_CARD;
    static
    {
        final Map<PaymentMethodType,Pair<Integer,Boolean>> lMap = new MapBuilder<PaymentMethodType,Pair<Integer,Boolean>>(3);
        lMap.put(PaymentMethodType.VISA,new Pair<Integer,Boolean>(R.drawable.ic_visa,Boolean.TRUE));
        lMap.put(PaymentMethodType.AMEX,new Pair<Integer,Boolean>(R.drawable.americanexpress,Boolean.FALSE));
        lMap.put(PaymentMethodType.MASTERCARD,new Pair<Integer,Boolean>(R.drawable.mastercard_color,Boolean.FALSE));
        lMap.put(PaymentMethodType.MAESTRO,new Pair<Integer,Boolean>(R.drawable.maestro_color,Boolean.FALSE));
        lMap.put(PaymentMethodType.DISCOVER,new Pair<Integer,Boolean>(R.drawable.discover,Boolean.FALSE));
        MAP_DRAWABLE_CARD = Collections.unmodifiableMap(lMap);
    }

    /**
     * Builds a 4x5 ColorMatrix in which each of red, green and blue becomes pContrast times the
     * sum of the source R, G and B, and alpha becomes pAlpha times the source alpha. With 0.5 and
     * 0.8, a pixel (200,100,0) becomes grey 150 on every channel at 80 percent of its original
     * opacity.
     */
    private static final void setGreyscale(final ImageView pView,final float pContrast,final float pAlpha)
    {
        final float[] lColorMatrix = new float[] { pContrast,pContrast,pContrast,0,0,pContrast,pContrast,pContrast,0,0,pContrast,pContrast,pContrast,0,0,0,0,0,pAlpha,0 };
        pView.setColorFilter(new ColorMatrixColorFilter(lColorMatrix));
    }

    /**
     * Mask placed in front of the last four digits in a card's label, so a card ending 1234 shows
     * as "•••• 1234".
     */
    public static final String OBFUSCATED = "••••";

    /**
     * Returns "Amex" for AMEX; every other type uses the library enum's canonical name unchanged.
     */
    public static final String getPaymentMethodTypeFriendlyName(final PaymentMethodType pPaymentMethodType)
    {
        switch( pPaymentMethodType )
        {
            case AMEX:
                return "Amex";
            default:
                return pPaymentMethodType.getCanonicalName();
        }
    }

    /**
     * Returns a new list holding only the stored cards whose brand appears in the configuration's
     * supported card types. The caller's list is never changed, and a missing configuration or an
     * empty type set gives an empty list.
     */
    private static final List<DaoVaultedCard> getFilteredCards(final List<DaoVaultedCard> pVaultedCards,final CardConfiguration pCardConfiguration)
    {
        // The copy lets the loop below remove entries without touching the caller's list, which
        // onVaultedPaymentsUpdate still needs at full length for its card count.
        final List<DaoVaultedCard> lVaultedCards = new ArrayList<>(pVaultedCards) ;
        // With no configuration or no supported types nothing can be paid with, so the copy is
        // emptied rather than shown unfiltered.
        if( pCardConfiguration == null || pCardConfiguration.getSupportedCardTypes() == null || pCardConfiguration.getSupportedCardTypes().isEmpty() )
        {
            lVaultedCards.clear();
            return lVaultedCards;
        }
        final Set<String> lSupportedCardTypes = pCardConfiguration.getSupportedCardTypes();
        // Walks from the last index down so that removing an entry never shifts one not yet
        // visited. For [Visa, Amex, Visa] with only Visa supported, index 2 stays, index 1 is
        // removed and index 0 stays, which leaves [Visa, Visa].
        int lIndex = lVaultedCards.size() - 1;
        while( lIndex >= 0 )
        {
            final DaoVaultedCard lVaultedCard = lVaultedCards.get(lIndex);
            final PaymentMethodType lPaymentMethodType = IOrderCardDetailsActivity.getPaymentMethodTypeFor(lVaultedCard.getCardType());
            boolean lValid = false;
            // ORs a match over every supported type string, turning each string into a
            // PaymentMethodType through the library's forType so it can be compared with the
            // card's mapped type.
            for( String lSupportedCardType : lSupportedCardTypes )
            {

                final PaymentMethodType lPaymentCardTypeTest = PaymentMethodType.forType(lSupportedCardType);
                lValid |= lPaymentCardTypeTest.equals(lPaymentMethodType);
            }
            if( lValid == false )
            {
                lVaultedCards.remove(lIndex);
            }
            lIndex--;
        }
        return lVaultedCards;
    }

    private RecyclerView getVaultedPaymentListView()
    {
        return rvVaultedPayments;
    }
    /**
     * Redraws the stored-card strip: one tile per card the configuration supports, plus an
     * add-card tile when there is room. Under five cards and pIsFetched true, the add tile is
     * included. Every call builds a new adapter and a new lock, and ignores the previous ones.
     */
    private void onVaultedPaymentsUpdate(final List<DaoVaultedCard> pVaultedCards,final boolean pIsFetched)
    {
        // Without a configuration the cards can neither be filtered nor charged. Callers such as
        // onConfigurationFetched redraw the list once it arrives.
        if(!isConfigFetched())
            return;
        getProgressBar().setVisibility(View.GONE);
        // One lock shared by every card tile of this adapter. onPerformVaultedPayment sets it, so
        // a second tap on any tile is ignored until the first payment reports back.
        final AtomicBoolean lAtomicBoolean = new AtomicBoolean(false);
        btnCardPay.setEnabled(true);
        // Counts every stored card, including ones filtered out below. This count drives the
        // five-card limit: with five stored cards the add tile is left out, and the expired-card
        // dialog offers no add button.
        final Integer lUserCardCount = Integer.valueOf(pVaultedCards.size());
        final List<DaoVaultedCard> lFilteredCards = getFilteredCards(pVaultedCards,getBraintreeConfig() != null ? getBraintreeConfig().getCardConfiguration() : null);
        // Taken once when the adapter is built; the tiles and click handlers use this snapshot, so
        // turning on a screen lock later takes effect at the next redraw.
        final boolean lIsDeviceSecure = PasswordAbstraction.isAbstractionPossible(getActivity());
        // The list is filled in an anonymous ArrayList initializer, so each element captures its
        // card, type and the shared values above.
        final HeterogeneousAdapter lHeterogenousAdapter = new HeterogeneousAdapter<>(new ArrayList<HeterogeneousAdapter.Element>(){{
            for(final DaoVaultedCard lVaultedCard : lFilteredCards)
            {
                final PaymentMethodType lPaymentMethodType = IOrderCardDetailsActivity.getPaymentMethodTypeFor(lVaultedCard.getCardType());
                add(new HeterogeneousAdapter.Element() {
                    @Override
                    public int getResourceId()
                    {
                        return R.layout.listitem_wla_creditcard_box;
                    }

                    @Override
                    public void onBindViewHolder(final RecyclerView.ViewHolder pViewHolder)
                    {
                        // A tile is drawn as disabled when the card has expired or the device is
                        // not secure. A click still tells these two cases apart further down.
                        final boolean lExpired = (lVaultedCard.getIsExpired() || !lIsDeviceSecure);
                        final RelativeLayout lCardDetailsContainer = (RelativeLayout) pViewHolder.itemView.findViewById(R.id.ll_card_details_container);
                        final CardView lCardImageContainer = (CardView) pViewHolder.itemView.findViewById(R.id.cv_card_image_container);
                        lCardImageContainer.findViewById(R.id.iv_card_add).setVisibility( View.GONE );
                        // Skips image, colour and elevation styling for brands missing from either
                        // table; the text below is still set.
                        if( MAP_COLOR_CARD.containsKey(lPaymentMethodType) == true && MAP_DRAWABLE_CARD.containsKey(lPaymentMethodType) == true )
                        {
                            final ImageView lImageView = (ImageView) lCardImageContainer.findViewById(R.id.iv_card_image);
                            final Pair<Integer,Boolean> lPair = MAP_DRAWABLE_CARD.get( lPaymentMethodType );
                            lImageView.setImageResource(lPair.first.intValue());
                            // A true flag tints the icon white with SRC_ATOP whether or not the
                            // card is usable. Greyscale applies only to unflagged icons.
                            if( lPair.second.booleanValue() )
                            {
                                lImageView.setColorFilter(Color.WHITE,PorterDuff.Mode.SRC_ATOP);
                            }
                            else if( lExpired )
                            {
                                setGreyscale(lImageView,0.5f,0.8f);
                            }
                            else
                            {
                                // Recycled views may carry a filter from an earlier card, so
                                // usable cards clear it explicitly.
                                lImageView.setColorFilter(null);
                            }
                            // Unusable cards get the disabled grey background and drop to zero
                            // elevation; usable ones get the brand colour and 4 units of
                            // elevation.
                            lCardImageContainer.setCardBackgroundColor( Util.findColor(lExpired ? COLOR_PAYMENT_DISABLED : MAP_COLOR_CARD.get(lPaymentMethodType)) );
                            final float lElevation = (lExpired ? 0.0f : 4.0f );
                            StyleHelper.getInstance().setElevated(lCardImageContainer,lElevation);
                        }
                        final TextView lCardName = (TextView) lCardDetailsContainer.findViewById(R.id.tv_card_name);
                        final TextView lCardNumber = (TextView) lCardDetailsContainer.findViewById(R.id.tv_card_number);
                        lCardName.setAlpha( lExpired ? ALPHA_EXPIRED_TEXT : 1.0f );
                        lCardNumber.setAlpha( lExpired ? ALPHA_EXPIRED_TEXT : 1.0f );
                        lCardName.setTypeface(null,Typeface.BOLD);
                        lCardNumber.setTypeface(null,Typeface.BOLD);
                        lCardName.setTextSize(14.0f);
                        lCardNumber.setTextSize(14.0f);
                        lCardName.setTextColor( (lExpired ? Color.BLACK : Color.BLACK) );
                        lCardNumber.setTextColor( (lExpired ? Color.BLACK : Color.BLACK) );
                        lCardName.setText( getPaymentMethodTypeFriendlyName(lPaymentMethodType) );
                        // Builds the label from the mask and the stored last four digits, for
                        // example "•••• 4242".
                        lCardNumber.setText(String.format("%s %s",OBFUSCATED,lVaultedCard.getLastFourDigits()));
                        pViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View pView)
                            {
                                // Without a configuration no payment can be built, so the tap does
                                // nothing.
                                if (getBraintreeConfig() == null)
                                {
                                    return;
                                }
                                // Device security is checked before expiry, so on an insecure
                                // device even an expired card leads to the security dialog.
                                if (lIsDeviceSecure == false)
                                {
                                    getActivityBuffer().safely(new ActivityBuffer.IRunnable()
                                    {
                                        @Override
                                        public final void run(final Activity pActivity)
                                        {
                                            onShowVaultedSecurityFailureDialog((CoreActivity) pActivity,true);
                                        }
                                    });

                                }
                                else if (lVaultedCard.getIsExpired())
                                {
                                    getActivityBuffer().safely(new ActivityBuffer.IRunnable()
                                    {
                                        @Override
                                        public final void run(final Activity pActivity)
                                        {
                                            final TXDAlertDialogBuilder txdADB = new TXDAlertDialogBuilder(pActivity);
                                            txdADB.setTitle("Card Expired");
                                            txdADB.setMessage("Your card expired. Please use another payment method or add a new card.");
                                            StyleHelper.getInstance().styleAlert(txdADB);
                                            RootDialogHandler.getSingleton().show((CoreActivity)pActivity,txdADB,new HashMap<Integer, Pair<String,DialogInterface.OnClickListener>>()
                                            {
                                                {
                                                    // The add-card button is offered only while the user
                                                    // has fewer than five stored cards. It opens card
                                                    // entry with stored payments enabled and hides the
                                                    // small progress bar.
                                                    if (lUserCardCount.intValue() < 5)
                                                    {
                                                        put(DialogInterface.BUTTON_POSITIVE, new Pair<>(StyleHelper.getInstance().getAddVaultedPaymentMethodButtonText(), new DialogInterface.OnClickListener()
                                                        {
                                                            @Override
                                                            public final void onClick(final DialogInterface pDialogInterface, int pWhich)
                                                            {
                                                                openCardDetailsActivity(true,lUserCardCount);
                                                                getProgressBar().setVisibility(View.GONE);
                                                            }
                                                        }));
                                                    }
                                                    // The neutral button only closes the dialog. Its
                                                    // label changes with the count: "Cancel" beside the
                                                    // add button, or "Choose Another Payment Method"
                                                    // when no add button is shown.
                                                    put(DialogInterface.BUTTON_NEUTRAL, new Pair<>(lUserCardCount.intValue() < 5 ? "Cancel" : "Choose Another Payment Method", new DialogInterface.OnClickListener()
                                                    {
                                                        @Override
                                                        public final void onClick(final DialogInterface pDialogInterface, int pWhich)
                                                        {
                                                        }
                                                    }));
                                                }
                                            });
                                        }
                                    });
                                }
                                else
                                {
                                    getActivityBuffer().safely(new ActivityBuffer.IRunnable()
                                    {
                                        @Override
                                        public final void run(final Activity pActivity)
                                        {
                                            // Marks a stored-card attempt before authentication
                                            // starts; the flag is public so outside code can tell
                                            // this path from card entry.
                                            setPerfomringVaultedPayment(true);
                                            // Reads the global app setting row to pick biometric
                                            // or keyguard authentication. The row with
                                            // GLOBAL_SETTING_ID has to exist, because
                                            // getFingerPrintSetting is called on what load
                                            // returns.
                                            final boolean lIsFingerPrintSetting = Accessor.getCurrent().getDaoSession().getDaoAppSettingDao().load(DaoAppSetting.GLOBAL_SETTING_ID).getFingerPrintSetting();
                                            final PasswordAbstraction lPasswordAbstraction = new PasswordAbstraction((CoreActivity)pActivity);
                                            if (lIsFingerPrintSetting)
                                            {
                                                // With the fingerprint setting on, biometric
                                                // authentication is attempted only when the device
                                                // supports it; otherwise the security dialog is
                                                // shown.
                                                if( PasswordAbstraction.isAbstractionPossible(pActivity) )
                                                {
                                                    getActivityBuffer().safely(new ActivityBuffer.IRunnable()
                                                    {
                                                        @Override
                                                        public final void run(final Activity pActivity)
                                                        {
                                                            lPasswordAbstraction.auth("Secure Payment", "Please authenticate to continue.", new PasswordAbstraction.IAuthenticationListener()
                                                            {
                                                                @Override
                                                                public final void onAuthenticationResult(final List<String> pAuthentificationIDList, final boolean pReuslt)
                                                                {
                                                                    // Payment starts only for a positive result with at
                                                                    // least one authenticated id, so a dismissed or
                                                                    // failed prompt leaves everything unchanged.
                                                                    if (pReuslt != false && pAuthentificationIDList.isEmpty() == false)
                                                                    {
                                                                        onPerformVaultedPayment(lVaultedCard,lAtomicBoolean);
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                                else {
                                                    getActivityBuffer().safely(new ActivityBuffer.IRunnable()
                                                    {
                                                        @Override
                                                        public final void run(final Activity pActivity)
                                                        {
                                                            onShowVaultedSecurityFailureDialog((CoreActivity)pActivity,true);
                                                        }
                                                    });
                                                }
                                            }
                                            else
                                            {
                                                // Without the fingerprint setting, the keyguard
                                                // (device PIN, pattern or password) is used, named
                                                // by a single "keyguard" id in the list.
                                                final List<String> lAuthlist = new ArrayList<>();
                                                lAuthlist.add("keyguard");
                                                lPasswordAbstraction.onAuthenticateWithKeyGuard(lAuthlist, "Secure Payment", "Please authenticate to continue.", new PasswordAbstraction.IAuthenticationListener()
                                                {
                                                    @Override
                                                    public void onAuthenticationResult(final List<String> pAuthentificationIDList, final boolean pReuslt)
                                                    {
                                                        if (pReuslt != false && pAuthentificationIDList.isEmpty() == false)
                                                        {
                                                            onPerformVaultedPayment(lVaultedCard,lAtomicBoolean);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });

                                }
                            }
                        });
                    }
                });
            }
            // The add-card tile needs both fewer than five stored cards and a successful fetch.
            // After a failed API call pIsFetched is false, so the strip shows no add tile.
            if( lUserCardCount.intValue() < 5 && pIsFetched )
            {
                add(new HeterogeneousAdapter.Element() {
                    @Override
                    public int getResourceId() {
                        return R.layout.listitem_wla_creditcard_box;
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder)
                    {
                        final CardView lCardImageContainer = (CardView) pViewHolder.itemView.findViewById(R.id.cv_card_image_container);
                        lCardImageContainer.setBackgroundResource(R.drawable.shape_card);
                        lCardImageContainer.findViewById(R.id.iv_card_image).setVisibility( View.GONE );
                        final TextView lCardName = (TextView) pViewHolder.itemView.findViewById(R.id.tv_card_name);
                        final TextView lCardNumber = (TextView) pViewHolder.itemView.findViewById(R.id.tv_card_number);
                        lCardName.setTextColor( Color.BLACK );
                        lCardNumber.setTextColor( Color.BLACK );
                        // On an insecure device the add tile is drawn in the disabled colour and
                        // faded, matching unusable card tiles; tapping it shows the security
                        // dialog.
                        if( PasswordAbstraction.isAbstractionPossible(getActivity()) == false )
                        {
                            lCardImageContainer.setCardBackgroundColor( Util.findColor(COLOR_PAYMENT_DISABLED) );
                            lCardName.setAlpha( ALPHA_EXPIRED_TEXT );
                            lCardNumber.setAlpha( ALPHA_EXPIRED_TEXT );
                        }
                        pViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View pView) {
                                if( lIsDeviceSecure == false )
                                {
                                    getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
                                        @Override
                                        public final void run(final Activity pActivity)
                                        {
                                            onShowVaultedSecurityFailureDialog((CoreActivity)pActivity,true);
                                        }
                                    });
                                }
                                else if( pIsFetched )
                                {
                                    // Opens card entry with stored payments enabled, passing the
                                    // full unfiltered card count so that screen can apply the same
                                    // five-card limit.
                                    openCardDetailsActivity(true,Integer.valueOf(pVaultedCards.size()));
                                }
                            }
                        });
                    }
                });
            }
        }});
        // A horizontal LinearLayoutManager lays the tiles out in one swipeable row.
        getVaultedPaymentListView().setAdapter(lHeterogenousAdapter);
        getVaultedPaymentListView().setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,false));
        lHeterogenousAdapter.notifyDataSetChanged();
    }

    /**
     * Request code passed with the system Settings intent; onActivityResult returns early for it,
     * so coming back from Settings changes nothing in the sheet.
     */
    private static final int CODE_REQUEST_OPEN_SETTINGS = 27;

    /**
     * Static so other screens can show the same dialog. pIsAbstractionPossible only chooses the
     * wording: true asks for another payment method, false offers to pay without saving the card.
     * Both versions have Cancel and a Settings button.
     */
    public static final void onShowVaultedSecurityFailureDialog(final CoreActivity pActivity,final boolean pIsAbstractionPossible)
    {
        final TXDAlertDialogBuilder txdADB = new TXDAlertDialogBuilder(pActivity);
        if( pIsAbstractionPossible )
        {
            txdADB.setMessage("This device does not meet the minimum security guidelines to use this feature.  Please enable Fingerprint or Keyguard or select an alternative payment method.");
        }
        else
        {
            txdADB.setMessage("This device does not meet the minimum security guidelines to use this feature.\nPlease set Fingerprint or Keyguard, or continue to make payment without saving your card.");
        }
        RootDialogHandler.getSingleton().show(pActivity,txdADB,new HashMap<Integer, Pair<String,DialogInterface.OnClickListener>>()
        {
            {
                put(DialogInterface.BUTTON_NEUTRAL, new Pair<>("Cancel", new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(final DialogInterface pDialogInterface, int pWhich) {
                    }
                }));
                // Starts the general system Settings screen for a result through the given
                // activity.
                put(DialogInterface.BUTTON_NEGATIVE, new Pair<>("Settings", new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(final DialogInterface pDialogInterface, int pWhich) {
                        pActivity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), CODE_REQUEST_OPEN_SETTINGS);
                    }
                }));
            }
        });
    }

    /**
     * Optional hook, notified in openCardDetailsActivity just before card entry opens.
     */
    private BottomSheetFragmentListener bottomSheetFragmentListener;

    public interface BottomSheetFragmentListener {
        void openIOrderActivity();
    }

    public static final String MESSAGE_THANKS = "Thank you for your order.";
    /**
     * Static, so the value is shared by every instance and read by the static
     * openCardDetailsActivity. It is set true when the cards API answers and false on the API
     * error code checked in onRefreshCardsFromApi.
     */
    private static boolean isVerifiedUser = false;


    private BottomSheetBehavior mBehavior;

    /**
     * Passes each BottomSheetBehavior state change to onStateDialogChanged; slide offsets are
     * ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            onStateDialogChanged(newState);
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Hidden means the user swiped the sheet away: the Braintree listener is removed and the
     * fragment dismissed. Expanding adds the listener back, and both expanded and dragging mark
     * the sheet as open.
     */
    public void onStateDialogChanged(int state) {

        if (state == BottomSheetBehavior.STATE_HIDDEN) {
            mBraintreeFragment.removeListener(this);
            dismissBottomSheetFragment();
        } else if (state == BottomSheetBehavior.STATE_EXPANDED) {
            // BraintreeFragment keeps a plain list of listeners, so checking first stops this
            // fragment from being added twice and receiving each callback twice.
            if (!mBraintreeFragment.getListeners().contains(this)) {
                mBraintreeFragment.addListener(this);
            }
        }

        if (state == BottomSheetBehavior.STATE_EXPANDED || state == BottomSheetBehavior.STATE_DRAGGING) {
            setBottomSheetOpen(true);
        }
    }

    /**
     * Preferred factory: it creates the fragment and calls setBrainTreeFragment at once, so the
     * configuration, readiness check and device data have started before the dialog is built.
     */
    public static BottomSheetPaymentFragment newInstance(BraintreeFragment braintreeFragment) {
        BottomSheetPaymentFragment fragment = new BottomSheetPaymentFragment();
        fragment.setBrainTreeFragment(braintreeFragment);
        return fragment;
    }

    /**
     * Stores the Braintree fragment and starts the work the dialog needs: parsing the
     * configuration, checking Google Pay readiness, collecting device data and preparing the
     * amount formatter. The two async results arrive later through their listeners.
     */
    public void setBrainTreeFragment(BraintreeFragment braintreeFragment) {
        mBraintreeFragment = braintreeFragment;
        String token = Accessor.getCurrent().getCurrentBasket().braintreeToken;
        try {
            // The basket's client token is Base64 text. It is decoded to UTF-8 JSON and parsed
            // into a Configuration so the sheet can filter and pay before onConfigurationFetched
            // fires.
            byte[] data = Base64.decode(token, Base64.DEFAULT);
            final String text = new String(data, "UTF-8");
            mBraintreeConfig = Configuration.fromJson(text);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }


        // Asynchronous. When it answers true, the flag and button are updated on the UI thread
        // through the activity buffer; a false answer changes nothing.
        GooglePayment.isReadyToPay(mBraintreeFragment, new BraintreeResponseListener<Boolean>() {
                    @Override
                    public void onResponse(final Boolean pGooglePayAvailable) {
                        if (pGooglePayAvailable) {
                            getActivityBuffer().safely(new ActivityBuffer.IRunnable()
                            {
                                @Override
                                public final void run(final Activity pActivity) {
                                    enableGooglePayment = true;
                                    updateUI();
                                    // The answer can come back before onCreateDialog has found the
                                    // button, in which case only the flag is set and
                                    // onCreateDialog uses it later.
                                    if (btnGooglePayment != null)
                                    {
                                        btnGooglePayment.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }
                }
        );

        // Device data is sent with every server payment. Until this callback stores it, both
        // payment paths show the B512 alert and ask for it again.
        DataCollector.collectDeviceData(mBraintreeFragment, new BraintreeResponseListener<String>() {
            @Override
            public void onResponse(String deviceData) {
                mDeviceData = deviceData;
            }
        });

        // English locale, exactly two decimals and no grouping, so a basket total of 1234.5
        // becomes "1234.50", not "1,234.50". This format is used for the PayPal and Google Pay
        // amounts.
        mNumberFormatter = NumberFormat.getInstance(Locale.ENGLISH);
        mNumberFormatter.setMinimumFractionDigits(2);
        mNumberFormatter.setMaximumFractionDigits(2);
        mNumberFormatter.setGroupingUsed(false);
    }

    /**
     * Builds the sheet for each showing. It reloads any stored cards passed in the arguments and
     * resets the query flag and refresh lock. It then finds the views, hooks the sheet behaviour
     * and sets up the three payment buttons and the basket total.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog lDialog = super.onCreateDialog(savedInstanceState);
        // Reset for every new dialog, so cards from an earlier showing are not reused; only the
        // cards passed under BUNDLE_INDEX_VAULTED_CARDS are added back.
        mVaultedCardsBuffer = new ArrayList<DaoVaultedCard>();
        mQueriedCardsApi = false;
        if( getArguments() != null && getArguments().containsKey("BUNDLE_INDEX_VAULTED_CARDS") )
        {
            final ArrayList<DaoVaultedCard> lVaultedCards = getArguments().getParcelableArrayList("BUNDLE_INDEX_VAULTED_CARDS");
            getVaultedCardsBuffer().addAll(lVaultedCards);
        }
        final View bottomSheetFragmentView = View.inflate(getActivity(), R.layout.fragment_bottom_sheet_payment, null);
        lDialog.setContentView(bottomSheetFragmentView);

        lDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                setBottomSheetOpen(true);
            }

        });
        // New refresh lock for this dialog, guarding onRefreshCardsFromApi; it is separate from
        // the per-adapter payment lock.
        mAtomicBoolean = new AtomicBoolean(false);
        mProgressBar = bottomSheetFragmentView.findViewById(R.id.pb_bottomsheet_progress);
        StyleHelper.getInstance().setStyledProgressBar(getActivity(),getProgressBar());
        btnCardPay = (Button) bottomSheetFragmentView.findViewById(R.id.btn_card_payment);
        rvVaultedPayments = (RecyclerView) bottomSheetFragmentView.findViewById(R.id.rv_vaulted_payments);

        // The strip appears only for signed-in users under native login; the padding view is made
        // visible in both branches.
        if( Accessor.getCurrent().isSignedIn() == true && StyleHelper.getInstance().isUseNativeLogin(getActivity()) == true )
        {
            getVaultedPaymentListView().setVisibility(View.VISIBLE);
            bottomSheetFragmentView.findViewById(R.id.fl_vault_padding).setVisibility(View.VISIBLE);
        }
        else
        {
            getVaultedPaymentListView().setVisibility(View.GONE);
            bottomSheetFragmentView.findViewById(R.id.fl_vault_padding).setVisibility(View.VISIBLE);
        }

        progD = new ProgressDialog(getActivity());
        StyleHelper.getInstance().setStyledProgressDialog(getActivity(),progD);
        progD.setTitle("Verifying Payment");
        progD.setCancelable(false);
        mProgressOverlayLL = (LinearLayout) bottomSheetFragmentView.findViewById(R.id.progress_spinner);
        // The small progress bar stays on until the configuration listener has fired;
        // onVaultedPaymentsUpdate or onConfigurationFetched hides it.
        if( mConfigFetched == false )
        {
            getProgressBar().setVisibility(View.VISIBLE);
        }

        // setContentView has placed the inflated view inside the bottom-sheet container, whose
        // CoordinatorLayout params carry the BottomSheetBehavior; onResume later uses it to expand
        // the sheet.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) bottomSheetFragmentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            mBehavior = (BottomSheetBehavior) behavior;
            mBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

        btnGooglePayment = (RelativeLayout) bottomSheetFragmentView.findViewById(R.id.rl_google_payment);
        btnGooglePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View pView)
            {
                // Google Pay sets the stored-payment flag as well as the extended-payment flag,
                // then covers the sheet with the overlay until a nonce, cancel or error comes
                // back.
                setPerfomringVaultedPayment(true);
                setMakingExtendedPayment(true);
                mProgressOverlayLL.setVisibility(View.VISIBLE);
                // The request carries the basket total in the fixed two-decimal format, marks it
                // final, uses the venue's currency code and asks Google Pay for the payer's email,
                // which performBraintreePayment needs for guest checkout.
                GooglePaymentRequest googlePaymentRequest = new GooglePaymentRequest()
                        .transactionInfo(TransactionInfo.newBuilder()
                            .setTotalPrice(mNumberFormatter.format(Accessor.getCurrent().getCurrentBasket().basketTotal))
                            .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                            .setCurrencyCode(Accessor.getCurrent().getCurrentVenue().getCurrencyCode() )
                            .build())
                        .emailRequired(true);
                // If the configuration has not been parsed or fetched yet, the blocking progress
                // dialog is shown so the user waits while the request starts.
                if( isConfigFetched() == false )
                {
                    getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
                        @Override
                        public final void run(final Activity pActivity) {
                            if (progD.isShowing() == false)
                            {
                                RootDialogHandler.getSingleton().show((CoreActivity)pActivity,progD);
                            }
                        }
                    });
                }
                // The result arrives asynchronously in onPaymentMethodNonceCreated, onCancel or
                // onError, the listeners this fragment registered.
                GooglePayment.requestPayment(mBraintreeFragment, googlePaymentRequest);

            }
        });
        StyleHelper.getInstance().setStyledImageButtonRounded(btnGooglePayment,"FFFFFF","E7E8E8", "95989A");

        btnPaypalPay = (ImageButton) bottomSheetFragmentView.findViewById(R.id.btn_paypal_payment);
        btnPaypalPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setMakingExtendedPayment(true);
                mProgressOverlayLL.setVisibility(View.VISIBLE);

                // One-time PayPal payment for the formatted basket total with sale intent and the
                // commit user action; the nonce comes back through onPaymentMethodNonceCreated.
                PayPalRequest payPalRequest = new PayPalRequest(mNumberFormatter.format(Accessor.getCurrent().getCurrentBasket().basketTotal))
                        .currencyCode(Accessor.getCurrent().getCurrentVenue().getCurrencyCode() )
                        .intent(PayPalRequest.INTENT_SALE)
                        .userAction(PayPalRequest.USER_ACTION_COMMIT);

                PayPal.requestOneTimePayment(mBraintreeFragment, payPalRequest);
            }
        });
        StyleHelper.getInstance().setStyledImageButtonRounded(btnPaypalPay,"0079C1","00457C");

        btnCardPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View pView)
            {
                if( pView.isEnabled() == true )
                {
                    if( StyleHelper.getInstance().isUseNativeLogin(getActivity()) == true )
                    {
                        // Under native login, a signed-in user with no cards loaded and no API
                        // answer yet is ignored, so card entry never opens before the stored-card
                        // count is known. A guest, or a user whose cards are known, passes
                        // straight through.
                        if( ( Accessor.getCurrent().isSignedIn() == true && getVaultedCardsBuffer().isEmpty() == true && isQueriedCardsApi() == false ) == false )
                        {
                            openCardDetailsActivity(false,Integer.valueOf(getVaultedCardsBuffer().size()));
                        }
                        else
                        {
                            return;
                        }
                    }
                    else
                    {
                        openCardDetailsActivity(false,Integer.valueOf(getVaultedCardsBuffer().size()));
                    }
                    // Dismissed after card entry opens, in case the Google Pay wait dialog is
                    // still up.
                    progD.dismiss();
                }
            }
        });
        StyleHelper.getInstance().setStyledButton(btnCardPay,true);

        // Google Pay stays hidden until readiness has been confirmed; updateUI can show it later.
        if (enableGooglePayment== false) {
            btnGooglePayment.setVisibility(View.GONE);
        }

        txtBasketTotal = (TextView) bottomSheetFragmentView.findViewById(R.id.basket_total);
        txtBasketTotal.setTypeface(FontCacheHelper.getFont(getActivity().getAssets(),"Roboto-Medium"));
        // Uses the venue locale's currency format, unlike the wallet requests, so the label
        // follows local currency symbols and separators. With no total the label keeps its layout
        // text.
        if (Accessor.getCurrent().getCurrentBasket().basketTotal != null){
            String string = NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale())
                    .format(Accessor.getCurrent().getCurrentBasket().basketTotal) ;
            txtBasketTotal.setText(string);
        }
        return lDialog;
    }

    /**
     * Dismisses the dialog and clears the open flag; used when the sheet is hidden by swiping and
     * after a payment failure.
     */
    private void dismissBottomSheetFragment() {
        dismiss();
        setBottomSheetOpen(false);
    }

    /**
     * Stored cards known for this dialog, filled from the fragment arguments and cleared when a
     * refresh starts.
     */
    private List<DaoVaultedCard> mVaultedCardsBuffer;
    /**
     * Set while a cards request is in flight so onRefreshCardsFromApi does not start a second one;
     * each result, failure and exception path clears it.
     */
    private AtomicBoolean mAtomicBoolean;

    private AtomicBoolean getAtomicBoolean()
    {
        return mAtomicBoolean;
    }

    private ProgressBar mProgressBar;

    private ProgressBar getProgressBar()
    {
        return mProgressBar;
    }

    private Configuration getBraintreeConfig()
    {
        return mBraintreeConfig;
    }

    private boolean isConfigFetched()
    {
        return getBraintreeConfig() != null;
    }

    private List<DaoVaultedCard> getVaultedCardsBuffer()
    {
        return mVaultedCardsBuffer;
    }

    /**
     * Cards count as known once the API has answered or some cards were passed in.
     * onConfigurationFetched uses this to choose between redrawing and fetching.
     */
    private boolean isCardsKnown()
    {
        return isQueriedCardsApi() == true || getVaultedCardsBuffer().isEmpty() == false;
    }

    private final void setQueriedCardsApi(final boolean pQueriedCardsApi)
    {
        mQueriedCardsApi = pQueriedCardsApi;
    }

    private final boolean isQueriedCardsApi()
    {
        return mQueriedCardsApi;
    }

    /**
     * Reloads the stored cards from the ordering API for the current venue and redraws the strip
     * with the result. It does nothing when a refresh is already running or native login is off,
     * and runs the request from the UI through the activity buffer.
     */
    public final void onRefreshCardsFromApi()
    {
        Log.d("TXD/API", "refreshing from api");
        // Locking on the shared AtomicBoolean makes the check and set one step, so two callers
        // cannot both pass the in-progress test.
        synchronized (getAtomicBoolean()) {
            if (getAtomicBoolean().get()) {
                Log.d("TXD/API", "Escaped onRefreshCardsFromApi on BottomSheetPaymentFragment. (Action already in process!)");
                return;
            }

            if (StyleHelper.getInstance().isUseNativeLogin(getActivity()) == true) {
                getAtomicBoolean().set(true);
                btnCardPay.setEnabled(false);
                // The buffer is cleared before the request, so isCardsKnown now depends only on
                // the query flag.
                getVaultedCardsBuffer().clear();
                getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
                    @Override
                    public void run(final Activity pActivity) {
                        try {
                            final String lXAuthToken = Accessor.getCurrent().getPreferences().getXAuthToken();
                            final long lVenueId = Accessor.getCurrent().getCurrentVenueId();
                            // A missing or invalid auth token skips the network call and draws an
                            // empty strip with pIsFetched true, which still offers the add-card
                            // tile.
                            if (iOrderClient.isValidEntity(lXAuthToken) == true) {

                                getProgressBar().setVisibility(View.VISIBLE);

                                ((BaseActivity) pActivity).getTXDApplication().getIOrderClient().getCards(lXAuthToken, lVenueId, new GetCardsCallback() {
                                    @Override
                                    public final void onRequestResult(final iOrderClient pClient, final ApiResponse pApiResponse, final GetCardsResponse pGetCardsResponse) {
                                        super.onRequestResult(pClient, pApiResponse, pGetCardsResponse);
                                        pActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                // A successful answer marks the user verified, which
                                                // lets card entry show its save-card option, and
                                                // marks the cards as queried. The strip is redrawn
                                                // only when a configuration exists.
                                                setVerifiedUser(true);
                                                setQueriedCardsApi(true);
                                                getAtomicBoolean().set(false);
                                                if (isConfigFetched()) {
                                                    onVaultedPaymentsUpdate(pGetCardsResponse.getVaultedCards(), true);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public final void onRequestFailed(final JSONObject pJSONObject, final ApiError pApiError) {
                                        super.onRequestFailed(pJSONObject, pApiError);
                                        pActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                // This API error code marks the user unverified and
                                                // hides the strip; any other failure keeps the strip
                                                // visible.
                                                if (pApiError.getHttpCode() == -968) {
                                                    setVerifiedUser(false);
                                                    getVaultedPaymentListView().setVisibility(View.GONE);
                                                } else {
                                                    getVaultedPaymentListView().setVisibility(View.VISIBLE);
                                                }
                                                setQueriedCardsApi(true);
                                                getAtomicBoolean().set(false);
                                                // Every failure draws an empty strip with pIsFetched
                                                // false, so neither cards nor the add tile appear,
                                                // and the card button is enabled again.
                                                onVaultedPaymentsUpdate(new ArrayList<DaoVaultedCard>(0), false);
                                            }
                                        });
                                    }
                                });
                            } else {
                                getAtomicBoolean().set(false);
                                Log.d("TXD/API", "hiding vaulted cards");
                                onVaultedPaymentsUpdate(new ArrayList<DaoVaultedCard>(0), true);
                            }
                        } catch (JSONException e) {
                            // A JSON error while reading the token releases the lock so a later
                            // refresh can run.
                            e.printStackTrace();
                            getAtomicBoolean().set(false);
                        }
                    }

                });
            }
        }
    }

    /**
     * Fires when the user cancels the dialog, for example with back or an outside tap, and clears
     * the open flag.
     */
    @Override
    public void onCancel(DialogInterface pDialogInterface)
    {
        super.onCancel(pDialogInterface);
        setBottomSheetOpen(false);
    }

    /**
     * On each resume the sheet is expanded and the Braintree listener re-added if missing. For
     * signed-in native-login users the strip is then redrawn or refreshed, and the wallet buttons
     * updated.
     */
    @Override
    public void onResume() {
        super.onResume();

        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        if (!mBraintreeFragment.getListeners().contains(this)) {
            mBraintreeFragment.addListener(this);
        }
        if( Accessor.getCurrent().isSignedIn() == true && StyleHelper.getInstance().isUseNativeLogin(getActivity()) == true )
        {
            // Cards already in the buffer with a configuration present are shown without a network
            // call, and the user is treated as verified.
            if( ( getVaultedCardsBuffer().isEmpty() == false && isConfigFetched() == true ) == true )
            {
                setVerifiedUser(true);
                onVaultedPaymentsUpdate(getVaultedCardsBuffer(),true);

            }
            else if( isQueriedCardsApi() == false )
            {
                // With no cards loaded and no earlier answer, the API is queried; after one
                // answer, success or failure, resuming does not query again.
                onRefreshCardsFromApi();
            }
        }
        updateUI();
    }

    /**
     * Casts the nonce to the given class and calls its public getEmail through reflection. Both
     * wallet nonce types have that method but share no common type for it.
     */
    private static final <T extends PaymentMethodNonce> String getEmailFrom(final Class<T> pClass,final PaymentMethodNonce pPaymentMethodNonce) throws NoSuchMethodException, InvocationTargetException,IllegalAccessException
    {
        final PaymentMethodNonce lPaymentMethodNonce = pClass.cast(pPaymentMethodNonce);
        final Method lMethod = pClass.getMethod("getEmail");
        return (String)lMethod.invoke(lPaymentMethodNonce);
    }

    /**
     * Returns the payer email for PayPal and Google Pay nonces. Any other nonce type, or a
     * reflection failure, returns null.
     */
    private String getEmailFrom(PaymentMethodNonce paymentMethodNonce)
    {
        final Class[] EMAIL_DATA_TYPES = {
                PayPalAccountNonce.class,GooglePaymentCardNonce.class,GooglePaymentCardNonce.class
        };
        String lEmail = null;
        for( Class lClass : EMAIL_DATA_TYPES )
        {
            // The class must match exactly, so a subclass of a listed nonce type yields no email.
            if( lClass.equals( paymentMethodNonce.getClass() ) )
            {
                try
                {
                    lEmail = getEmailFrom(lClass,paymentMethodNonce);
                } catch ( NoSuchMethodException | IllegalAccessException | InvocationTargetException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return lEmail;
    }

    /**
     * Called by Braintree when a wallet flow produced a nonce. The nonce is stored on the basket
     * first, because performBraintreePayment reads it from there rather than from its argument.
     */
    @Override
    public void onPaymentMethodNonceCreated(final PaymentMethodNonce paymentMethodNonce)
    {
        final String lNonce = paymentMethodNonce.getNonce();
        Accessor.getCurrent().getCurrentBasket().nonce = lNonce;

        if (lNonce != null)
        {
            performBraintreePayment(paymentMethodNonce);
        }
    }
    /**
     * Charges the basket with the nonce on the basket. Guests first need guest checkout enabled
     * and an email from the nonce, and missing device data stops the payment and requests it
     * again. The pay-my-bill mode uses its own endpoint; both endpoints report to
     * mBrainTreePaymentCallback.
     */
    public void performBraintreePayment(final PaymentMethodNonce paymentMethodNonce)
    {
        getActivityBuffer().safely(new ActivityBuffer.IRunnable()
        {
            @Override
            public final void run(final Activity pActivity)
            {
                // Guest path: the email from the wallet is saved as the user's address so the
                // order can be tied to it; without a valid email, or with guest checkout off, the
                // user gets "Feature Unavailable".
                if( Accessor.getCurrent().getPreferences().getIsSignedIn() == false )
                {
                    final String lEmail = getEmailFrom(paymentMethodNonce);
                    if( StyleHelper.getInstance().getIsUseGuestCheckout() == false || iOrderClient.isValidEntity(lEmail) == false )
                    {
                        ((BaseActivity) pActivity).alert("Feature Unavailable", "Unfortunately, this feature isn't currently available at " + Accessor.getCurrent().getCurrentVenue().getName() + ".");
                        return;
                    }
                    Accessor.getCurrent().getPreferences().setEmailAddress(lEmail);
                }
                // Device data is still missing: the user sees the B512 alert, collection restarts,
                // and the payment is dropped, so it has to be started again.
                if (mDeviceData == null) {
                    ((BaseActivity) pActivity).alert("Payment Error", "Unfortunately there has been an issue processing your payment (B512), please try again.");
                    DataCollector.collectDeviceData(mBraintreeFragment, new BraintreeResponseListener<String>() {
                        @Override
                        public void onResponse(final String pDeviceData) {
                            mDeviceData = pDeviceData;
                        }
                    });
                    return;
                }
                if( progD.isShowing() == false )
                {
                    RootDialogHandler.getSingleton().show((CoreActivity) pActivity, progD);
                }
                // The nonce's type label is sent with the payment so the server knows which wallet
                // produced it.
                final String lType = paymentMethodNonce.getTypeLabel();
                if( progD.isShowing() == false )
                {
                    RootDialogHandler.getSingleton().show((CoreActivity) pActivity, progD);
                }
                try {
                    // Pay-my-bill sends the sales area id as is and no basket, time slot or table;
                    // every other mode sends the basket response id, time slot and table number
                    // too.
                    if( Accessor.getCurrent().getOrderingMode() == Basket.EOrderingMode.PAY_MY_BILL )
                    {
                        ((TXDApplication)BottomSheetPaymentFragment.this.getActivity().getApplication()).getIOrderClient().onMakeBrainTreePayMyBillPayment(Accessor.getCurrent().getOrderingMode(), Accessor.getCurrent().getCurrentVenueId(), Accessor.getCurrent().getCurrentSalesArea().getId(), Accessor.getCurrent().getCurrentBasket().nonce, mDeviceData,lType,mBrainTreePaymentCallback);
                    }
                    else {
                        ((TXDApplication)BottomSheetPaymentFragment.this.getActivity().getApplication()).getIOrderClient().onMakeBrainTreePayment(Accessor.getCurrent().getOrderingMode(), Accessor.getCurrent().getCurrentVenueId(), Accessor.getCurrent().getCurrentSalesArea().getId().longValue(), Accessor.getCurrent().getCurrentBasket().basketResponseId, Accessor.getCurrent().getCurrentTimeSlot(), Accessor.getCurrent().getCurrentBasket().getTableNumber(), Accessor.getCurrent().getCurrentBasket().nonce, mDeviceData,lType,mBrainTreePaymentCallback);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Charges a stored card through the ordering API. pAtomicBoolean is the adapter's shared lock
     * and stays set from the tap until the server answers or the request fails to build. Results
     * go through mBrainTreePaymentCallback, so a stored-card payment ends like a wallet payment.
     */
    public void onPerformVaultedPayment(final DaoVaultedCard pDaoVaultedCard,final AtomicBoolean pAtomicBoolean)
    {
        // Checking and setting under the lock turns a double tap into one request.
        synchronized(pAtomicBoolean) {
            if (pAtomicBoolean.get() == true) {
                return;
            }
            pAtomicBoolean.set(true);
            getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
                @Override
                public final void run(final Activity pActivity) {
                    if (mDeviceData == null) {
                        ((BaseActivity) pActivity).alert("Payment Error", "Unfortunately there has been an issue processing your payment (B512), please try again.");
                        DataCollector.collectDeviceData(mBraintreeFragment, new BraintreeResponseListener<String>() {
                            @Override
                            public void onResponse(final String pDeviceData) {
                                mDeviceData = pDeviceData;
                            }
                        });
                        // The lock is released before returning, so the user can tap the card
                        // again after device data arrives.
                        synchronized (pAtomicBoolean) {
                            pAtomicBoolean.set(false);
                        }
                        return;
                    }
                    if (progD.isShowing() == false) {
                        RootDialogHandler.getSingleton().show((CoreActivity) pActivity, progD);
                    }
                    // One unlock step shared by the success, failure and JSON-error paths, so the
                    // lock is always released after the attempt ends.
                    final Runnable lUnlockRunnable = new Runnable() {
                        @Override
                        public final void run() {
                            synchronized (pAtomicBoolean) {
                                pAtomicBoolean.set(false);
                            }
                        }
                    };
                    try {
                        ((TXDApplication) BottomSheetPaymentFragment.this.getActivity().getApplication()).getIOrderClient().onMakeBrainTreePayment(Accessor.getCurrent().getOrderingMode(), Accessor.getCurrent().getCurrentVenueId(), Accessor.getCurrent().getCurrentSalesArea().getId().longValue(), Accessor.getCurrent().getCurrentBasket().basketResponseId, Accessor.getCurrent().getCurrentTimeSlot(), Accessor.getCurrent().getCurrentBasket().getTableNumber(), mDeviceData, pDaoVaultedCard, new BrainTreePaymentCallback() {
                            @Override
                            public final void onRequestResult(final iOrderClient pClient, final ApiResponse pApiResponse, final BrainTreePaymentResponse pBrainTreePaymentResponse) {
                                // The shared callback handles the UI first and the lock is
                                // released afterwards.
                                mBrainTreePaymentCallback.onRequestResult(pClient, pApiResponse, pBrainTreePaymentResponse);
                                lUnlockRunnable.run();
                            }

                            @Override
                            public final void onRequestFailed(final JSONObject pJSONObject, final ApiError pApiError) {
                                mBrainTreePaymentCallback.onRequestFailed(pJSONObject, pApiError);
                                lUnlockRunnable.run();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        lUnlockRunnable.run();
                    }

                }
            });
        }
    }

    /**
     * Sets the wallet buttons from the configuration: PayPal follows the configuration's PayPal
     * switch, and Google Pay needs the configuration's Google Pay switch for this app context as
     * well as a positive readiness check. Without a configuration nothing changes. It can be
     * called before the views exist, hence the null checks.
     */
    @SuppressWarnings("deprecation")
    private void updateUI() {

        if (mBraintreeConfig != null) {
            if (btnPaypalPay != null) {
                btnPaypalPay.setVisibility(mBraintreeConfig.isPayPalEnabled() ? View.VISIBLE : View.GONE);
            }

            if (mBraintreeConfig.getGooglePayment() != null) {

                if (getActivity() != null ) {
                    if (btnGooglePayment != null) {
                        btnGooglePayment.setVisibility(mBraintreeConfig.getGooglePayment().isEnabled(getActivity().getApplicationContext()) && enableGooglePayment ? View.VISIBLE : View.GONE);
                    }
                }

            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateUI();
    }

    /**
     * Braintree listener for a freshly fetched configuration. It replaces the token-parsed one on
     * the UI thread, hides the wait dialog, loads or redraws the stored cards and refreshes the
     * wallet buttons.
     */
    @Override
    public void onConfigurationFetched(final Configuration configuration)
    {
        // Set right away, before the UI runnable runs, so a dialog built in between starts with
        // its progress bar hidden.
        mConfigFetched=true;
        getActivityBuffer().safely(new ActivityBuffer.IRunnable()
        {
            @Override
            public final void run(final Activity pActivity)
            {
                Log.d("TXD/API", "Configuration fetched on BottomSheet");
                mBraintreeConfig = configuration;
                if( progD.isShowing() )
                {
                    progD.hide();
                }
                if( Accessor.getCurrent().isSignedIn() && StyleHelper.getInstance().isUseNativeLogin(getActivity()) )
                {
                    // Signed-in native-login users with cards not yet known trigger a fetch;
                    // otherwise the buffered cards are drawn now that filtering is possible.
                    if (isCardsKnown() == false)
                    {
                        onRefreshCardsFromApi();
                    }
                    else
                    {
                        onVaultedPaymentsUpdate(getVaultedCardsBuffer(),true);
                    }
                }
                else
                {
                    getProgressBar().setVisibility(View.GONE);
                }
                updateUI();
            }

        });
    }

    /**
     * Braintree listener for a wallet flow the user backed out of; it removes the wait dialog and
     * overlay so the sheet can be used again.
     */
    @Override
    public void onCancel(int requestCode) {
        getActivityBuffer().safely(new ActivityBuffer.IRunnable()
        {
            @Override
            public final void run(final Activity pActivity)
            {
                if( progD.isShowing() )
                {
                    progD.hide();
                }

                mProgressOverlayLL.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Braintree listener for failures. It clears the wait dialog and overlay, alerts the user only
     * for a missing network host and logs the other errors.
     */
    @Override
    public void onError(final Exception error)
    {
        getActivityBuffer().safely(new ActivityBuffer.IRunnable()
        {
            @Override
            public final void run(final Activity pActivity)
            {
                if( progD.isShowing() )
                {
                    progD.hide();
                }
                mProgressOverlayLL.setVisibility(View.GONE);
                // UnknownHostException shows the shared no-internet alert; every other error is
                // logged and not shown to the user.
                if (error instanceof UnknownHostException) {
                    ((BaseActivity) pActivity).alert(APIError.noInternetConnectionError().getTitle(), APIError.noInternetConnectionError().getMessage());
                }
                if (error instanceof  GooglePaymentException){
                    Log.e("TXD/API",error.getMessage());
                }else if (error.getMessage() != null && !(error instanceof GooglePaymentException)) {
                    Log.e("TXD/API",error.getMessage());
                }
            }

        });
    }

    /**
     * Card entry was cancelled, so only the overlay set when it opened is removed.
     */
    private void onCardDetailsCancel() {
        mProgressOverlayLL.setVisibility(View.GONE);
    }

    private static final int CODE_REQUEST_AUTH = 433;


    /**
     * Handles results from screens this fragment started. The auth code routes to the venue
     * screen, the Settings code is ignored, a cancel removes the overlay and the -212 result
     * finishes the host activity.
     */
    @Override
    public void onActivityResult(final int requestCode,final int resultCode,final Intent data) {
        getActivityBuffer().safely(new ActivityBuffer.IRunnable()
        {
            @Override
            public final void run(final Activity pActivity)
            {
                // Unlike the Settings code this does not return, so the result-code switch below
                // still runs on the same result.
                if(requestCode==CODE_REQUEST_AUTH) {
                    getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
                        @Override
                        public void run(Activity pActivity) {
                            onFinishActivity(pActivity);
                        }
                    });
                }

                if (requestCode == CODE_REQUEST_OPEN_SETTINGS)
                {
                    return;
                }

                switch (resultCode) {
                    case Activity.RESULT_OK:

                        break;
                    case Activity.RESULT_CANCELED:

                        onCardDetailsCancel();

                        break;
                    case -212:
                        pActivity.finish();

                        break;
                    default:
                        break;
                }
            }

        });
    }


    /**
     * Opens card entry only once a configuration exists, since the static helper reads CVV,
     * postcode, 3-D Secure and card-type settings from it. It also shows the overlay, notifies the
     * listener and marks an extended, non-stored-card payment.
     */
    private void openCardDetailsActivity(final boolean pEnableVaultedOnLoad,final Integer pUserCardCount)
    {
        if( this.isConfigFetched() == true )
        {
            mProgressOverlayLL.setVisibility(View.VISIBLE);
            if( bottomSheetFragmentListener != null )
                bottomSheetFragmentListener.openIOrderActivity();
            setMakingExtendedPayment(true);
            setPerfomringVaultedPayment(false);
            openCardDetailsActivity(getActivity(), pEnableVaultedOnLoad, pUserCardCount, getBraintreeConfig(), Accessor.getCurrent().getCurrentBasket().braintreeToken, null);
        }
    }

    /**
     * Static so other screens can open the same card-entry flow. Configuration flags, the token
     * and the save-card switch go into pBundle, or a new Bundle when it is null; the activity is
     * started for a result with request code 712.
     */
    public static void openCardDetailsActivity(final Activity pActivity,final boolean pEnableVaultedOnLoad,final Integer pUserCardCount,final Configuration pBraintreeConfig,final String pBraintreeToken,final Bundle pBundle)
    {
        final Intent lIntent = new Intent(pActivity,IOrderCardDetailsActivity.class);
        final Bundle lBundle;
        if( pBundle == null )
        {
            lBundle = new Bundle();
        }
        else
        {
            lBundle = pBundle;
        }
        lBundle.putBoolean("INTENTKEY_CARDCONFIG_CHALLENGECVV",pBraintreeConfig.isCvvChallengePresent());
        lBundle.putBoolean("INTENTKEY_CARDCONFIG_CHALLENGEPOSTCODE",pBraintreeConfig.isPostalCodeChallengePresent());
        lBundle.putBoolean("INTENTKEY_CARDCONFIG_USE3DSECURE",pBraintreeConfig.isThreeDSecureEnabled());

        lBundle.putBoolean("INTENTKEY_ENABLE_VAULTEDPAYMENTS_ON_LOAD",pEnableVaultedOnLoad);
        lBundle.putString("INTENTKEY_BRAINTREE_TOKEN", pBraintreeToken);
        // Reads the static verified flag, so an unverified user gets card entry without the option
        // to save the card.
        lBundle.putBoolean("INTENTKEY_HIDE_SAVE_CARD",isVerifiedUser() == false);

        lIntent.putExtras(lBundle);
        // The stored-card count is added only when known; a null count leaves the extra out.
        if( pUserCardCount != null )
        {
            lIntent.putExtra("INTENTKEY_USER_NUM_VAULTED_CARDS",pUserCardCount.intValue());
        }
        // Passes the supported card types as a list of strings; getCardConfiguration and its type
        // set must both be non-null here.
        lIntent.putStringArrayListExtra("INTENTKEY_BRAINTREE_SUPPORTED_CARD_TYPES",new ArrayList<String>(pBraintreeConfig.getCardConfiguration().getSupportedCardTypes()));
        pActivity.startActivityForResult(lIntent, 712);
    }

    private final void onFinishActivity(final Activity pActivity)
    {
        onFinishActivity(pActivity,null);
    }

    private final void onFinishActivity(final Activity pActivity ,final List<String> pExtraChildArguments)
    {
        onFinishActivity(pActivity,pExtraChildArguments,"");
    }

    /**
     * Returns to the venue screen and finishes the current activity. An empty fragment name opens
     * "myOrders"; each extra name is added as a boolean extra set to true. With
     * FLAG_ACTIVITY_CLEAR_TOP, an existing venue activity in the task is brought to the front and
     * the activities above it are closed.
     */
    private final void onFinishActivity(final Activity pActivity,final List<String> pExtraChildArguments,String fragment)
    {
        final Intent lIntent = new Intent(pActivity,VenueActivity.class);
        lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (fragment.length() > 0) {
            lIntent.putExtra("fragment", fragment);
        } else {
            lIntent.putExtra("fragment", "myOrders");
        }
        if( pExtraChildArguments != null && pExtraChildArguments.size() > 0 )
        {
            for( final String pExtra : pExtraChildArguments )
            {
                lIntent.putExtra(pExtra,true);
            }
        }
        pActivity.startActivity(lIntent);
        pActivity.finish();
    }

    /**
     * Final step of both payment paths. On a result it hides the progress UI, shows the thank-you
     * dialog for the case, remembers the table and empties the basket. On failure it hides the
     * progress UI, shows an error and dismisses the sheet.
     */
    private final BrainTreePaymentCallback mBrainTreePaymentCallback = new BrainTreePaymentCallback()
    {
        @Override
        public final void onRequestResult(final iOrderClient pClient, final ApiResponse pApiResponse, final BrainTreePaymentResponse pBrainTreePaymentResponse)
        {
            super.onRequestResult(pClient,pApiResponse,pBrainTreePaymentResponse);
            getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
                @Override
                public final void run(final Activity pActivity) {
                    if (progD.isShowing()) {
                        progD.hide();
                    }
                    mProgressOverlayLL.setVisibility(View.GONE);
                    // isSuccess() true leads to the pay-my-bill thank-you; when its button is
                    // tapped the user goes to the "home" fragment with the rating extra.
                    if (pBrainTreePaymentResponse.isSuccess()) {
                        WebPaymentActivity.onThankPayMyBillUser((BaseActivity)pActivity, pBrainTreePaymentResponse.getAccountNumber(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int item) {
                                getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
                                    @Override
                                    public void run(Activity pActivity) {
                                        onFinishActivity(pActivity, new ArrayList<String>() {{
                                            add(UserOrdersFragment.OPEN_RATING_INTENT);
                                        }}, "home");
                                    }
                                });
                            }
                        });
                    } else {
                        final String lAccountNumber = pBrainTreePaymentResponse.getAccountNumber();
                        final String lUniqueReference = pBrainTreePaymentResponse.getUniqueReference();
                        // The wait time is sent as text, for example 15 becomes "15". Modes
                        // without wait-time support pass null, so the dialog shows no wait time.
                        String lWaitTime = Integer.toString(Accessor.getCurrent().currentWaitTime());
                        if( Accessor.getCurrent().getOrderingMode().isWaitTimeSupported() == false )
                        {
                            lWaitTime = null;
                        }

                        // A successful-payment loyalty event with value 1 is logged whenever the
                        // basket carried any rewards.
                        if( Accessor.getCurrent().getCurrentBasket().getRewards().size() > 0 ) {
                            FirebaseAnalyticsLogs.logEventRegister(getActivity(), LoyaltyLogsType.LOYALTY_SUCCESSFUL_PAYMENT, 1L);
                        }
                        // Carvery baskets get their own thank-you dialog. Continue, close and
                        // share each return to the orders screen with the rating extra, and share
                        // adds the share extra as well.
                        if( CarveryHelper.isCarverybasket(true,false) == true )
                        {
                            final CarveryDialog.CarverDialogListener lListener = new CarveryDialog.CarverDialogListener() {
                                @Override
                                public void onContinue() {
                                    onFinishActivity(pActivity,new ArrayList<String>(){{add(UserOrdersFragment.OPEN_RATING_INTENT);}});
                                }

                                @Override
                                public void onShare() {
                                    onFinishActivity(pActivity,new ArrayList<String>(){{
                                        add(UserOrdersFragment.OPEN_RATING_INTENT);
                                        add(UserOrdersFragment.OPEN_SHARE_INTENT);
                                    }});
                                }

                                @Override
                                public void onClose() {
                                    onFinishActivity(pActivity,new ArrayList<String>(){{add(UserOrdersFragment.OPEN_RATING_INTENT);}});
                                }
                            };
                            WebPaymentActivity.onThankCarverybasketUser((BaseActivity)pActivity, lAccountNumber, lListener);
                        }
                        else
                        {
                            final DialogInterface.OnClickListener lContinue = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface pDialogInterface, int pWhich) {
                                    getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
                                        @Override
                                        public void run(Activity pActivity) {
                                            onFinishActivity(pActivity,new ArrayList<String>(){{add(UserOrdersFragment.OPEN_RATING_INTENT);}});
                                        }
                                    });
                                }
                            };

                            final DialogInterface.OnClickListener lShare = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface pDialogInterface,int pWhich) {
                                    getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
                                        @Override
                                        public void run(Activity pActivity) {
                                            onFinishActivity(pActivity,new ArrayList<String>(){{
                                                add(UserOrdersFragment.OPEN_RATING_INTENT);
                                                add(UserOrdersFragment.OPEN_SHARE_INTENT);
                                            }});
                                        }
                                    });
                                }
                            };
                            WebPaymentActivity.onThankUser((BaseActivity) pActivity, lWaitTime, lAccountNumber, lUniqueReference, lContinue, lShare);
                        }
                    }
                    // In modes with table selection, the table used is saved with the current time
                    // so it can be offered next time.
                    if( Accessor.getCurrent().getOrderingMode().isTableSelectionSupported() == true )
                    {
                        if( Accessor.getCurrent().getCurrentBasket().getTableNumber() != null )
                        {
                            Accessor.getCurrent().getPreferences().setLastUsedTable(Accessor.getCurrent().getCurrentBasket().getTableNumber(),System.currentTimeMillis());
                        }
                    }

                    // Runs as soon as the dialog is shown, without waiting for the user to close
                    // it, so the basket and its server response items are cleared whatever the
                    // user taps next.
                    Accessor.getCurrent().getCurrentBasket().emptyBasket();
                    Accessor.getCurrent().setCurrentBasketResponseItems(null);
                }
            });

        }

        // Payment failure: the progress UI is removed, an error dialog is shown, and the sheet is
        // dismissed after either dialog.
        @Override
        public final void onRequestFailed(final JSONObject pJSONObject, final ApiError pApiError)
        {
            super.onRequestFailed(pJSONObject,pApiError);
            getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
                @Override
                public final void run(final Activity pActivity) {

                    if (progD.isShowing()) {
                        progD.hide();
                    }
                    mProgressOverlayLL.setVisibility(View.GONE);
                    // This error code gets a dialog with an "Edit Basket" button that finishes the
                    // host activity; any other code gets a plain alert with the server's message.
                    if (pApiError.getHttpCode() == -212) {
                        TXDAlertDialogBuilder txdADB = new TXDAlertDialogBuilder(getActivity());
                        txdADB.setTitle("Payment Error");
                        txdADB.setMessage(pApiError.getMessage());
                        txdADB.setPositiveButton("Edit Basket", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int item) {
                                getActivity().finish();
                                return;
                            }
                        });
                        StyleHelper.getInstance().styleAlert(txdADB);
                        AlertDialog txdAD = txdADB.create();
                        RootDialogHandler.getSingleton().show((CoreActivity)pActivity,txdAD);
                    } else {
                        ((BaseActivity) getActivity()).alert("Payment Error", pApiError.getMessage());
                    }
                    dismissBottomSheetFragment();
                }
            });
        }
    };

    /**
     * Open flag, set by the show listener and by the expanded and dragging states, and cleared by
     * cancel and dismissBottomSheetFragment; outside code can read it.
     */
    public boolean isBottomSheetOpen() {
        return isBottomSheetOpen;
    }

    public void setBottomSheetOpen(boolean bottomSheetOpen) {
        isBottomSheetOpen = bottomSheetOpen;
    }

    private boolean isBottomSheetOpen = false;

    public static boolean isVerifiedUser() {
        return isVerifiedUser;
    }

    /**
     * Instance setter for the static field, so calling it on any instance changes the value for
     * all of them.
     */
    public void setVerifiedUser(boolean verifiedUser) {
        isVerifiedUser = verifiedUser;
    }

    private NumberFormat mNumberFormatter;

    /**
     * Public flag: set true by Google Pay clicks and stored-card taps, false when card entry
     * opens; nothing in this class reads it.
     */
    public boolean isPerfomringVaultedPayment() {
        return isPerfomringVaultedPayment;
    }

    public void setPerfomringVaultedPayment(boolean perfomringVaultedPayment) {
        isPerfomringVaultedPayment = perfomringVaultedPayment;
    }

    private boolean isPerfomringVaultedPayment = false;

    /**
     * Device data collected asynchronously by Braintree. Both payment paths refuse to run while it
     * is null.
     */
    private String mDeviceData;


    public void setBottomSheetFragmentListener(BottomSheetFragmentListener pBottomSheetFragmentListener) {
        bottomSheetFragmentListener = pBottomSheetFragmentListener;
    }

    private HeterogeneousAdapter mHeterogeneousAdapter;

    private boolean isMakingExtendedPayment = false;

    /**
     * Public flag, set true whenever a wallet flow or card entry starts; this class never sets it
     * back to false.
     */
    public boolean isMakingExtendedPayment() {
        return isMakingExtendedPayment;
    }

    public void setMakingExtendedPayment(boolean makingExtendedPayment) {
        isMakingExtendedPayment = makingExtendedPayment;
    }


    /**
     * True while the "Verifying Payment" dialog is on screen; false before onCreateDialog has
     * created it.
     */
    public boolean isDuringPayment(){ return (progD != null && progD.isShowing()); }


}
