/*
 * Collects card details for either an order payment or for saving a card alone, turns them into a
 * Braintree card nonce, and sends that nonce with collected device data to the ordering backend.
 * The pay button validates the fields, builds a CardBuilder and tokenizes it. The nonce comes back
 * through onPaymentMethodNonceCreated, which then saves the card, runs a 3-D Secure lookup first,
 * or calls performBraintreePayment. An AtomicBoolean serves as both lock and in-flight flag so
 * only one backend request runs at a time, and each callback clears it. Card number, expiry and
 * CVV use a custom in-app keyboard while email and postcode use the system keyboard, and
 * editTextOrders fixes the order for moving between fields.
 */
package com.ixvonor.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.ThreeDSecure;
import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.interfaces.ThreeDSecureLookupListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.CardNonce;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.ThreeDSecureLookup;
import com.braintreepayments.api.models.ThreeDSecurePostalAddress;
import com.braintreepayments.api.models.ThreeDSecureRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.api.callback.AddCardCallback;
import com.ixvonor.api.callback.BrainTreePaymentCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.AddCardResponse;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.BrainTreePaymentResponse;
import com.ixvonor.data.Basket;
import com.ixvonor.utilities.CardType;
import com.ixvonor.utilities.PasswordAbstraction;
import com.ixvonor.utilities.RootDialogHandler;
import com.ixvonor.views.view.SlashSpan;
import com.ixvonor.views.view.SpaceSpan;
import com.obtavo.APIError;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.TXDApplication;
import com.obtavo.txdvenues.VenueActivity;
import com.obtavo.txdvenues.WebPaymentActivity;
import com.obtavo.txdvenues.fragments.user.UserOrdersFragment;
import com.obtavo.txdvenues.fragments.venue.BottomSheetPaymentFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.obtavo.util.FontCacheHelper;
import com.alnomex.basketSession.BasketSession;
import com.alnomex.basketSession.BasketSessionListener;
import com.alnomex.carvery.CarveryDialog;
import com.alnomex.carvery.CarveryHelper;
import com.alnomex.customkeyboard.CustomKeyboard;
import com.alnomex.customkeyboard.IOnModifyKeyboardVisibility;
import com.alnomex.customkeyboard.SafeEditText;
import com.alnomex.logs.FirebaseAnalyticsLogs;
import com.alnomex.logs.LoyaltyLogsType;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Braintree listener for nonces, configuration, cancel and error, as the custom
 * keyboard's visibility listener, and as a basket session listener whose sessionExpired closes the
 * screen.
 */
public class IOrderCardDetailsActivity extends BaseActivity
        implements PaymentMethodNonceCreatedListener,ConfigurationListener,BraintreeCancelListener,BraintreeErrorListener, IOnModifyKeyboardVisibility, BasketSessionListener {

    private static final int REQUEST_CODE_CAMERA_PERMISSIONS = 711;
    /**
     * Request code for the card.io scan; onActivityResult matches it to fill the form from the
     * scan result.
     */
    private static final int REQUEST_CODE_ACTIVITY_SCAN_ID = 710;

    /**
     * Used two ways: matched against a failed payment's HTTP code, and passed back to the caller
     * as the result code when the user chooses Edit Basket.
     */
    public static final int RESULTCODE_BASKETERROR = -212;

    /**
     * Intent keys read in onCreate: the challenge flags decide whether the CVV and postcode fields
     * appear and are validated, and USE3DSECURE routes a card nonce through the 3-D Secure lookup
     * before payment.
     */
    public static final String INTENTKEY_CARDCONFIG_CHALLENGECVV = "INTENTKEY_CARDCONFIG_CHALLENGECVV";
    public static final String INTENTKEY_CARDCONFIG_CHALLENGEPOSTCODE = "INTENTKEY_CARDCONFIG_CHALLENGEPOSTCODE";
    public static final String INTENTKEY_CARDCONFIG_USE3DSECURE = "INTENTKEY_CARDCONFIG_USE3DSECURE";
    public static final String INTENTKEY_CARDDETAILS_CARDNUMBER = "INTENTKEY_CARDDETAILS_CARDNUMBER";
    public static final String INTENTKEY_CARDDETAILS_EXPMONTH = "INTENTKEY_CARDDETAILS_EXPMONTH";
    public static final String INTENTKEY_CARDDETAILS_EXPYEAR = "INTENTKEY_CARDDETAILS_EXPYEAR";
    public static final String INTENTKEY_CARDDETAILS_CVV = "INTENTKEY_CARDDETAILS_CVV";
    public static final String INTENTKEY_CARDDETAILS_POSTCODE = "INTENTKEY_CARDDETAILS_POSTCODE";
    /**
     * Caller-supplied count of saved cards; onResume offers the save-card switch only while this
     * is below VAULTED_CARDS_COUNT_LIMIT.
     */
    public static final String INTENTKEY_USER_NUM_VAULTED_CARDS = "INTENTKEY_USER_NUM_VAULTED_CARDS";
    /**
     * Sets the save-card switch's initial state, honoured only when StyleHelper reports native
     * login.
     */
    public static final String INTENTKEY_ENABLE_VAULTEDPAYMENTS_ON_LOAD = "INTENTKEY_ENABLE_VAULTEDPAYMENTS_ON_LOAD";
    public static final String INTENTKEY_HIDE_SAVECARD = "INTENTKEY_HIDE_SAVE_CARD";

    public static final int REQUESTCODE_CARDDETAILS = 0x02c8;
    private static final boolean DEFAULT_SAVE_PAYMENT_METHOD = false;

    /**
     * When true the screen adds a card without paying: the basket total is hidden, the button
     * reads Add Card, and the nonce goes to addCard rather than a payment call.
     */
    public static final String INTENTKEY_USER_VAULT_CARD_ONLY = "INTENTKEY_USER_VAULT_CARD_ONLY";

    /**
     * A string list of card type names, matched case-insensitively against PaymentMethodType
     * canonical names to draw the accepted-card logos before the Braintree configuration arrives.
     */
    public static final String INTENTKEY_BRAINTREE_SUPPORTED_CARD_TYPES = "INTENTKEY_BRAINTREE_SUPPORTED_CARD_TYPES";
    public static final String INTENTKEY_BRAINTREE_TOKEN = "INTENTKEY_BRAINTREE_TOKEN";
    /**
     * Upper bound checked in onResume; at five or more saved cards the save-card option is hidden.
     */
    public static final int VAULTED_CARDS_COUNT_LIMIT = 5;

    public boolean showCVV;
    public boolean showPostCode;
    private boolean isEmailFieldDisplayed;
    private boolean hideSaveCard;

    private EditText txtCardNumber, txtCardExp, txtCVV, txtPostCode, txtEmailAddress;
    private MenuItem mCameraItem;

    public boolean isGuest;
    public boolean use3DSecure;

    private BraintreeFragment mBraintreeFragment;
    /**
     * Set when a 3-D Secure lookup is started, so the next nonce callback pays instead of starting
     * another lookup; cleared on cancel, error and payment failure.
     */
    private boolean mThreeDSecureRequested;
    private String mBraintreeToken;
    /**
     * Filled asynchronously by DataCollector; both backend paths refuse to send while it is still
     * null.
     */
    private String mDeviceData;

    private BasketSession basketSession = new BasketSession();
    private ProgressDialog progD;
    private NumberFormat mNumberFormatter;
    private Button btnPay;
    private TextInputLayout postcodeWrapper;
    private TextInputLayout aTILCVV;
    /**
     * Navigation order for the Next key and scroll positions: optional email first, then card
     * number and expiry, then CVV and postcode when shown.
     */
    private ArrayList<EditText> editTextOrders = new ArrayList<>();
    /**
     * True while the custom keyboard is up; back press and outside taps read it to close that
     * keyboard before anything else.
     */
    private boolean mIsCustomKeyboardOpened;
    private ScrollView lScrollView;
    public static final String SESSION_EXPIRED_KEY = "SESSION_EXPIRED_KEY";
    /**
     * Activities recorded by onBraintreeInjectedActivities; sessionExpired back-presses each one
     * before closing this screen.
     */
    private List<Activity> activitesBraintree = new ArrayList<>();
    /**
     * Set in onTextChanged when the expiry edit grew the text, so the leading-zero insertion runs
     * only on typing, not on deleting.
     */
    private boolean mExpChangeWasAddition;
    private CustomKeyboard mCustomKeyboard;
    private boolean mSavePaymentMethod;
    /**
     * Read once from the intent; changes the title, button text, progress title, the nonce's
     * destination and the screen onFinishActivity returns to.
     */
    private boolean mVaultWithoutPayment;
    /**
     * Minus one until the intent supplies a count, which keeps the limit check in onResume
     * passing.
     */
    private int mUserNumberOfVaultedCards;

    /**
     * Used both as the monitor and as the busy flag for the backend requests; true from the moment
     * a request starts until its callback runs.
     */
    private AtomicBoolean mPaymentLatch;

    /**
     * The first space is covered by the camera ImageSpan in onCreate, so the padding spaces leave
     * a gap between the icon and the words.
     */
    public static final String SCAN_YOUR_CARD_BUTTON_TEXT = "  Scan your debit/credit card  ";

    @Override
    protected final boolean isTermsSupported() {
        return false;
    }


    /**
     * Scrolls a focused field into view above the pay button. Half a second after the field gains
     * focus, it compares the field's screen y with the button's and scrolls by the difference plus
     * the field height. For example, with the button at y 1200, the field at y 1300 and a height
     * of 100, it scrolls down by 200 pixels. A field already above the button causes no scroll.
     */
    private final void onDefineScrollAction(final ScrollView pScrollView, View view) {

        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View pView, boolean hasFocus) {

                if (hasFocus) { // 500 = transition time

                    // The delay lets the keyboard transition finish so both screen positions are
                    // measured after the layout has moved.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int[] position = new int[2];
                            int[] position2 = new int[2];
                            IOrderCardDetailsActivity.this.btnPay.getLocationOnScreen(position);
                            pView.getLocationOnScreen(position2);

                            // Index 1 of getLocationOnScreen is the y coordinate, so this asks
                            // whether the field now sits lower than the pay button.
                            if (position2[1] > position[1]) // not visible?
                                pScrollView.smoothScrollTo(pScrollView.getScrollX(), pScrollView.getScrollY() +
                                        (position2[1] - position[1]  + pView.getMeasuredHeight()));
                        }
                    }, 500);

                }

            }
        });


    }

    /**
     * Handles the card scan result and one further request code that closes this screen through
     * onFinishActivity.
     */
    @Override
    protected final void onActivityResult(final int requestCode,final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Hides the toolbar camera item whenever camera permission is missing, whichever request
        // returned.
        if (!hasCameraPermissions(this))
            mCameraItem.setVisible(false);

        switch (requestCode) {
            case REQUEST_CODE_ACTIVITY_SCAN_ID:
                // Scanned a credit card.
                if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {

                    CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

                    Log.d("TXD/API", "Scanned Card. " + scanResult.getRedactedCardNumber()+", "+scanResult.expiryMonth+"/"+
                            scanResult.expiryYear+", "+scanResult.postalCode);

                    // Spaces from the scan are removed; the card number watcher then redraws the
                    // spacing as spans and detects the card type.
                    txtCardNumber.setText(scanResult.cardNumber.replaceAll(" ",""));

                    // Expiry is written only when card.io reports it valid, as MMYY without a
                    // slash: month 7 becomes "07", then the last two digits of the four-digit year
                    // follow.
                    if (scanResult.isExpiryValid()) {

                        final StringBuilder sb = new StringBuilder();
                        String lExpMonth = Integer.toString(scanResult.expiryMonth);
                        sb.append(lExpMonth.length() == 1 ? "0"+ lExpMonth : lExpMonth);
                        final String lExpYear = Integer.toString(scanResult.expiryYear);
                        // Characters 2 and 3 of a four-digit year are its last two digits,
                        // matching the two-digit year that getYear and validate expect.
                        sb.append(lExpYear.substring(2,4));

                        txtCardExp.setText(sb.toString());
                    }

                    // CVV and postcode are copied only when the scan produced them; otherwise
                    // whatever the user typed stays.
                    if (scanResult.cvv != null) {

                        txtCVV.setText(scanResult.cvv);

                    }

                    if (scanResult.postalCode != null) {
                        txtPostCode.setText(scanResult.postalCode);
                    }

                }

                break;
            case 433:
                // Returns to the venue screen with no extra flags, picking the fragment from
                // mVaultWithoutPayment.
                onFinishActivity();

                break;
        }

    }

    /**
     * Braintree configuration replaces the accepted-card strip with the merchant's supported
     * types; the work is posted to the UI thread because it changes views.
     */
    @Override
    public final void onConfigurationFetched(final Configuration pConfiguration) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> lSupportedCards = new ArrayList<String>(pConfiguration.getCardConfiguration().getSupportedCardTypes());
                onSupportedCardTypesUpdated(lSupportedCards);
                IOrderCardDetailsActivity.this.getWindow().getDecorView().findViewById(android.R.id.content).invalidate();
            }
        });
    }

    /**
     * Returns the first PaymentMethodType whose canonical name matches ignoring case, or null when
     * none does; a null name throws NullPointerException from toLowerCase.
     */
    public final static PaymentMethodType getPaymentMethodTypeFor(final String pCanonicalName) {

        for (PaymentMethodType methodType : PaymentMethodType.values()) {

            if (methodType.getCanonicalName().equalsIgnoreCase(pCanonicalName.toLowerCase()))
                return methodType;

        }

        return null;
    }

    /**
     * Rebuilds the accepted-card logo strip: names are mapped to PaymentMethodType, unknown names
     * and duplicates dropped, the rest sorted by canonical name, and one CardView with the type's
     * drawable is added per entry after the old views are removed.
     */
    private final void onSupportedCardTypesUpdated(final List<String> pSupportedCardTypes) {

        runOnUiThread(new Runnable() {
            @Override
            public final void run() {

                findViewById(R.id.ll_cards_container).setVisibility(View.VISIBLE);
                LinearLayout lCardContainerLL = (LinearLayout) findViewById(R.id.ll_card_images);

                List<PaymentMethodType> lCardTypesTwo = new ArrayList<>();
                List<Integer> lCardTypes = new ArrayList<>();

                for (String lCardIdStr : pSupportedCardTypes) {

                    final PaymentMethodType lMethodType = getPaymentMethodTypeFor(lCardIdStr);

                    // Unmatched names give null and are skipped, and contains() keeps each type
                    // once, so duplicate names in the input draw one logo.
                    if (lMethodType != null && !lCardTypesTwo.contains(lMethodType))
                        lCardTypesTwo.add(lMethodType);

                }


                // Sorts case-insensitively first, then breaks ties with a case-sensitive compare
                // so names differing only in case still get a fixed order.
                Collections.sort(lCardTypesTwo, new Comparator<PaymentMethodType>() {
                    @Override
                    public final int compare(final PaymentMethodType arg0, final PaymentMethodType arg1) {

                        int lCompare = String.CASE_INSENSITIVE_ORDER.compare(arg0.getCanonicalName(),arg1.getCanonicalName());
                        return (lCompare == 0) ? arg0.getCanonicalName().compareTo(arg1.getCanonicalName()) : lCompare;

                    }
                });

                for (PaymentMethodType methodType : lCardTypesTwo) {

                    lCardTypes.add(methodType.getDrawable());

                }

                // One 2dp unit drives the card margins and padding; the image inside gets twice
                // that horizontally.
                final int lPadding = StyleHelper.getInstance().dp2px(2f);

                // Clearing first lets this run twice, once from the intent and once from the
                // fetched configuration, without doubling the logos.
                lCardContainerLL.removeAllViews();

                for (int lIdResource : lCardTypes) {

                    CardView lCardView = new CardView(IOrderCardDetailsActivity.this);
                    lCardView.setCardElevation(2);
                    lCardView.setBackgroundResource(R.drawable.shape_card_supported);
                    lCardView.setRadius(4);

                    lCardView.setPadding(lPadding,0,lPadding,0);

                    FrameLayout.LayoutParams lLL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                            , FrameLayout.LayoutParams.WRAP_CONTENT);
                    lLL.setMargins(lPadding,0,lPadding,0);
                    lCardView.setLayoutParams(lLL);

                    ImageView lCardImageIV = new ImageView(IOrderCardDetailsActivity.this);
                    lCardImageIV.setImageResource(lIdResource);
                    lCardImageIV.setPadding(lPadding*2,0,lPadding*2,0);

                    lCardView.addView(lCardImageIV);

                    lCardContainerLL.addView(lCardView);

                }

                // Forces a new layout pass and redraw so the freshly added logos appear straight
                // away.
                lCardContainerLL.forceLayout();
                lCardContainerLL.invalidate();


            }
        });

    }

    /**
     * Starts card.io for a result under pResultCode. Expiry and postcode are neither required nor
     * scanned, so only the number and, when pScanCVV is set, the CVV are asked for;
     * pSuppressConfirm and pSuppressManual pass straight to card.io's confirmation and
     * manual-entry switches. The screen view is logged to analytics after the launch.
     */
    public final static void onScanCard(final Activity pActivity, final int pResultCode, final boolean pScanCVV, final boolean pSuppressConfirm, final boolean pSuppressManual) {

        final Intent lScanCardIntent = new Intent(pActivity, CardIOActivity.class);

        lScanCardIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
        lScanCardIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, pScanCVV);
        lScanCardIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        lScanCardIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        lScanCardIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);
        lScanCardIntent.putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, false);
        lScanCardIntent.putExtra("io.card.payment.unblurDigits", false);
        lScanCardIntent.putExtra(CardIOActivity.EXTRA_RESTRICT_POSTAL_CODE_TO_NUMERIC_ONLY, false);
        lScanCardIntent.putExtra(CardIOActivity.EXTRA_RETURN_CARD_IMAGE, false);
        lScanCardIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, pSuppressConfirm);
        lScanCardIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, pSuppressManual);

        pActivity.startActivityForResult(lScanCardIntent,pResultCode);

        TXDAnalytics.getInstance().screenView(pActivity,"Card Payment - Scan Card");

    }

    /**
     * Inflates the toolbar menu and keeps the camera item, which starts hidden; scanning in this
     * screen uses the in-form scan button instead.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.cardinputlist, menu);

        mCameraItem = menu.findItem(R.id.action_capture_card);

        StyleHelper.getInstance().setStyledToolbarItemDrawable(getCameraItem().getIcon());

        getCameraItem().setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds the form: reads configuration extras, wires the three SafeEditText fields to the
     * custom keyboard, sets the email field for guests, attaches formatting watchers, prepares the
     * Braintree fragment and device data, and sets up the pay button for paying or adding a card.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so session callbacks such as
        // sessionExpired reach this activity for its whole life.
        basketSession.register(this);

        // Starts unlatched; performBraintreePayment and performBraintreeVaultWithoutPayment set it
        // and their callbacks clear it.
        mPaymentLatch = new AtomicBoolean(false);

        mUserNumberOfVaultedCards = -1;

        // English locale with exactly two decimals and no grouping gives the plain amount string
        // for the 3-D Secure request, e.g. 1234.5 becomes "1234.50" rather than "1,234.5".
        mNumberFormatter = NumberFormat.getInstance(Locale.ENGLISH);
        mNumberFormatter.setMinimumFractionDigits(2);
        mNumberFormatter.setMaximumFractionDigits(2);
        mNumberFormatter.setGroupingUsed(false);
        isGuest = !Accessor.getCurrent().getPreferences().getIsSignedIn();
        mIsCustomKeyboardOpened = false;

        setContentView(R.layout.activity_card_details);

        // Taps on the areas around the form close whichever keyboard is open and hide the keyboard
        // spacer.
        findViewById(R.id.ll_outside_form).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outsideFormTapped();
            }
        });

        findViewById(R.id.rl_bottom_out_of_form).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outsideFormTapped();
            }
        });

        mCustomKeyboard = (CustomKeyboard) findViewById(R.id.keyboard_bottom_sheet);
        final SafeEditText etCardNumber = (SafeEditText) findViewById(R.id.cardNumber);
        final SafeEditText etCardExp = (SafeEditText) findViewById(R.id.cardExp);
        final SafeEditText etCardCVV = (SafeEditText) findViewById(R.id.cardCVV);

        // Each SafeEditText is tied to the custom keyboard, with this activity receiving its open
        // and Next events.
        etCardNumber.onAttachKeyboard(mCustomKeyboard, this);
        etCardExp.onAttachKeyboard(mCustomKeyboard, this);
        etCardCVV.onAttachKeyboard(mCustomKeyboard, this);

        // The position passed to reArrangeScrollPosition is the field's index in editTextOrders,
        // which moves up by one when the email field is shown at index 0: card number is 0 or 1,
        // expiry 1 or 2, CVV 2 or 3.
        etCardNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustomKeyboard.setSafeEditText(etCardNumber, IOrderCardDetailsActivity.this);
                int lEditTextPosition = 0;
                if (isEmailFieldDisplayed) {
                    lEditTextPosition = 1;
                }
                reArrangeScrollPosition(lEditTextPosition);
            }
        });

        etCardExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustomKeyboard.setSafeEditText(etCardExp, IOrderCardDetailsActivity.this);
                int lEditTextPosition = 1;
                if (isEmailFieldDisplayed) {
                    lEditTextPosition++;
                }
                reArrangeScrollPosition(lEditTextPosition);
            }
        });

        etCardCVV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustomKeyboard.setSafeEditText(etCardCVV, IOrderCardDetailsActivity.this);
                int lEditTextPosition = 2;
                if (isEmailFieldDisplayed) {
                    lEditTextPosition++;
                }
                reArrangeScrollPosition(lEditTextPosition);
            }
        });

        // Card number and expiry are always in the order; CVV and postcode are appended below only
        // when shown, and the guest email is inserted at the front.
        editTextOrders.add(etCardNumber);
        editTextOrders.add(etCardExp);
        // Without extras every flag keeps its false default and the Braintree token stays null.
        if (getIntent().getExtras() != null) {

            showCVV = getIntent().getBooleanExtra(INTENTKEY_CARDCONFIG_CHALLENGECVV, false);
            showPostCode = getIntent().getBooleanExtra(INTENTKEY_CARDCONFIG_CHALLENGEPOSTCODE, false);
            use3DSecure = getIntent().getBooleanExtra(INTENTKEY_CARDCONFIG_USE3DSECURE, false);
            hideSaveCard = getIntent().getBooleanExtra(INTENTKEY_HIDE_SAVECARD, false);

            mVaultWithoutPayment = getIntent().getExtras().getBoolean(INTENTKEY_USER_VAULT_CARD_ONLY) &&
                    getIntent().getExtras().getBoolean(INTENTKEY_USER_VAULT_CARD_ONLY);

            // Lets the caller show accepted cards before the Braintree configuration arrives;
            // onConfigurationFetched later redraws the strip.
            if (getIntent().hasExtra(INTENTKEY_BRAINTREE_SUPPORTED_CARD_TYPES)) {
                onSupportedCardTypesUpdated(getIntent().getStringArrayListExtra(INTENTKEY_BRAINTREE_SUPPORTED_CARD_TYPES));
            }

            mBraintreeToken = getIntent().getStringExtra(INTENTKEY_BRAINTREE_TOKEN);
        }

        TXDAnalytics.getInstance().screenView(this, "Card Payment");

        setSupportActionBar((Toolbar) $(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Title, progress title and button text all follow the same vault-only flag.
        setBarTitle(mVaultWithoutPayment ? "Add payment method" : "Pay with debit/credit card");

        findViewById(R.id.ll_cards_container).setVisibility(View.GONE);

        aTILCVV = (TextInputLayout)findViewById(R.id.cvvWrapper);
        postcodeWrapper = (TextInputLayout)findViewById(R.id.postcodeWrapper);


        lScrollView = ((ScrollView) findViewById(R.id.sv_card_details));

        RelativeLayout rlMainContent = ((RelativeLayout) findViewById(R.id.rl_contentContainer));
        StyleHelper.getInstance().setStyledViewBackground(rlMainContent);

        // Saving starts off unless the intent asks otherwise under native login; onResume can
        // still force it off when the save option is not offered.
        setSavePaymentMethod(DEFAULT_SAVE_PAYMENT_METHOD);

        if (getIntent().hasExtra(INTENTKEY_ENABLE_VAULTEDPAYMENTS_ON_LOAD) && StyleHelper.getInstance().isUseNativeLogin(this)) {
            setSavePaymentMethod(getIntent().getBooleanExtra(INTENTKEY_ENABLE_VAULTEDPAYMENTS_ON_LOAD, DEFAULT_SAVE_PAYMENT_METHOD));
            ((SwitchCompat) findViewById(R.id.sw_vault_payment)).setChecked(isSavePaymentMethod());
        }

        // The current value is the fallback, so a wrong-typed extra leaves the count at minus one.
        if (getIntent().hasExtra(INTENTKEY_USER_NUM_VAULTED_CARDS)) {
            setUserNumberOfVaultedCards(getIntent().getIntExtra(INTENTKEY_USER_NUM_VAULTED_CARDS,getUserNumberOfVaultedCards()));
        }

        StyleHelper.getInstance().setStyledListViewSubHeader(((TextView)findViewById(R.id.tv_vault_your_card)));

        // The camera icon is tinted white, sized to 18dp square and set as an ImageSpan over the
        // first character of the scan button text.
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_photo_camera_black_24dp);

        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        int lWidth = StyleHelper.getInstance().dp2px(18f);
        drawable.setBounds(StyleHelper.getInstance().dp2px(0f), StyleHelper.getInstance().dp2px(0f), lWidth, lWidth);

        final Button btnScan = (Button) findViewById(R.id.btn_scan);
        StyleHelper.getInstance().setStyledButton(btnScan,true);

        SpannableString span0 = new SpannableString(SCAN_YOUR_CARD_BUTTON_TEXT);
        span0.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        btnScan.setText(span0);

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Camera permission is checked or requested first; a grant starts the scan with
                // CVV capture when CVV is challenged, with manual entry suppressed, and a denial
                // hides the scan button.
                withCameraPermissions(IOrderCardDetailsActivity.this, new IOrderCardDetailsActivity.WithCameraPermissions() {
                    @Override
                    public void onCameraPermissionsGranted(final Context pActivity) {
                        super.onCameraPermissionsGranted(pActivity);
                        onScanCard(IOrderCardDetailsActivity.this, REQUEST_CODE_ACTIVITY_SCAN_ID, showCVV, false, true);
                    }

                    @Override
                    public void onCameraPermissionsDenied(final Context pActivity) {
                        super.onCameraPermissionsDenied(pActivity);
                        btnScan.setVisibility(View.GONE);
                    }
                });

            }
        });

        // A denial recorded earlier by WithCameraPermissions keeps the scan button hidden on later
        // visits.
        if (StyleHelper.getInstance().isCameraPermissionsSuppressedHACK(this))
            btnScan.setVisibility(View.GONE);
        else
            btnScan.setVisibility(View.VISIBLE);

        // Binds Braintree to this activity with the token and registers this as listener, then
        // starts device data collection; the payment calls need that data and check it for null.
        try {
            mBraintreeFragment = BraintreeFragment.newInstance(this, mBraintreeToken);
            mBraintreeFragment.addListener(this);

            DataCollector.collectDeviceData(mBraintreeFragment, new BraintreeResponseListener<String>() {
                @Override
                public void onResponse(String deviceData) {
                    mDeviceData = deviceData;
                }
            });

        } catch (InvalidArgumentException e) {
            // A bad token alerts the user and finishes the activity.
            e.printStackTrace();
            alert("BrainTree Misconfigured", "Please try again later.");
            finish();
        }

        // The dialog cannot be dismissed by the user; only the request callbacks, onError and
        // onCancel dismiss it.
        progD = new ProgressDialog(this);
        StyleHelper.getInstance().setStyledProgressDialog(this, progD);
        progD.setTitle(mVaultWithoutPayment ? "Adding card..." : "Verifying Payment");
        progD.setCancelable(false);

        TextInputLayout emailWrapper = (TextInputLayout) findViewById(R.id.email_wrapper);
        txtEmailAddress = (EditText) emailWrapper.findViewById(R.id.et_email);
        // The email field uses the system keyboard, so touching it hides the custom keyboard and
        // its spacer; returning false leaves focus and the system keyboard to normal touch
        // handling.
        txtEmailAddress.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                findViewById(R.id.ll_scrollable).setVisibility(View.GONE);
                mCustomKeyboard.hideKeyboard(false);
                return false;
            }

        });

        // Next on the email field closes the system keyboard and clicks the card number field,
        // whose click listener opens the custom keyboard on it.
        txtEmailAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    closeKeyboard();
                    txtCardNumber.performClick();
                }
                return false;
            }

        });

        // Only guests under native login see the email field; it is put first in editTextOrders
        // and the guest checkout phrase heads it.
        if (isGuest && StyleHelper.getInstance().isUseNativeLogin(this)) {
            final TextView tvGuest = (TextView) $(R.id.tv_email);
            final View vEmailWrapper = $(R.id.email_wrapper);
            vEmailWrapper.setVisibility(View.VISIBLE);
            tvGuest.setText(StyleHelper.getInstance().getGuestCheckoutPhrase());
            StyleHelper.getInstance().setStyledListViewSubHeader(tvGuest);
            isEmailFieldDisplayed = true;
            editTextOrders.add(0, txtEmailAddress);
            emailWrapper.setVisibility(View.VISIBLE);
            txtEmailAddress.setVisibility(View.VISIBLE);
            txtEmailAddress.setEnabled(true);

            // Checked on every change, so the error shows until the text passes
            // StyleHelper.isEmail.
            txtEmailAddress.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(final Editable editable) {
                    String lEmailAddress = txtEmailAddress.getText()
                            .toString();
                    if (!StyleHelper.isEmail(lEmailAddress)) {
                        txtEmailAddress.setError("Invalid email address ");
                    }
                }
            });
        } else {
            // Disabling the field also makes validate skip the email check.
            txtEmailAddress.setEnabled(false);
            txtEmailAddress.setVisibility(View.GONE);
            emailWrapper.setVisibility(View.GONE);
            findViewById(R.id.tv_email).setVisibility(View.GONE);
            isEmailFieldDisplayed = false;
        }

        // Assigned here; the email Next listener above reads it only when it fires later.
        txtCardNumber = etCardNumber;
        txtCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }


            @Override
            public void afterTextChanged(Editable editable) {

                //Remove any existing SpaceSpans
                final SpaceSpan[] spans = editable.getSpans(0, editable.length(), SpaceSpan.class);
                // Old spans are removed before the new ones are added, so repeated edits do not
                // pile up spacing.
                for (SpaceSpan span : spans) {
                    editable.removeSpan(span);
                }
                // Type detection runs on the digits alone, so spacing never changes which CardType
                // is found.
                String lEditTextString = txtCardNumber.getText().toString().replace(" ", "");
                final CardType cardType = CardType.forCardNumber(lEditTextString);

                final int editableLength = editable.length();
                // A SpaceSpan sits on the character just before each space index that falls inside
                // the text; with indices 4, 8 and 12 and nine digits typed, characters 3 and 7 get
                // spans. The text itself stays digits only.
                for (int index : cardType.getSpaceIndices()) {
                    if (index <= editableLength) {
                        editable.setSpan(new SpaceSpan(), index - 1, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // The brand icon goes at the right end of the field, 1.51 times as wide as it is
                // tall.
                final Drawable frontDrawable = ContextCompat.getDrawable(IOrderCardDetailsActivity.this, cardType.getFrontResource());
                int iWidth = StyleHelper.getInstance().dp2px(22f);
                int iHeight = iWidth;
                frontDrawable.setBounds(StyleHelper.getInstance().dp2px(2f), StyleHelper.getInstance().dp2px(2f), (int) (iWidth * 1.51f), iHeight);
                txtCardNumber.setCompoundDrawables(null, null, frontDrawable, null);

                // More than three digits with no matching type is flagged at once; a known type
                // caps input at its maximum length and flags text already longer.
                if (lEditTextString.length() > 3 && CardType.UNKNOWN == cardType) {
                    txtCardNumber.setError("Invalid card number");
                } else if (CardType.UNKNOWN != cardType) {

                    editable.setFilters(new InputFilter[]{new InputFilter.LengthFilter(cardType.getMaxCardLength())});

                    if (cardType.getMaxCardLength() < lEditTextString.length())
                        txtCardNumber.setError("Card number too long");

                }

                // The CVV hint follows the detected card, giving the type's security code name and
                // its digit count.
                aTILCVV.setHint(IOrderCardDetailsActivity.this.getString(cardType.getSecurityCodeName()) + " (" + cardType.getSecurityCodeLength() + " digit security code)");

            }


        });

        // Expiry is typed as digits only; the slash is drawn by a SlashSpan, so the text stays
        // MMYY for getMonth and getYear.
        txtCardExp = (EditText) findViewById(R.id.cardExp);
        txtCardExp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int count) {
                // Here i1 is the replaced length and count the inserted length, so more inserted
                // than removed means the text grew.
                mExpChangeWasAddition = (count > i1);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Detects if the user has entered 2 or greater as the first character.
                // If so, adds a zero before the number and continues on
                if (editable.toString().contains("/")) {
                    int index = editable.toString().indexOf("/");
                    editable.replace(index, index + 1, "/");
                }
                // A first typed digit of 2 to 9 cannot start a month, so it becomes "0" plus that
                // digit: typing 4 gives "04". Deletions skip this, so erasing back to one digit is
                // not undone.
                if (mExpChangeWasAddition && editable.length() == 1 && Character.getNumericValue(editable.charAt(0)) >= 2) {
                    char c = editable.charAt(0);
                    editable.replace(0, 1, "0");
                    editable.append(c);
                }

                // All SlashSpans are cleared and, once two characters exist, one is placed on the
                // second character, drawing the slash after the month.
                final SlashSpan[] spans = editable.getSpans(0, editable.length(), SlashSpan.class);
                for(SlashSpan span : spans) {
                    editable.removeSpan(span);
                }

                // Adds a slash to the credit card expiry

                if (2 <= editable.length() && !editable.toString().contains("/")) {
                    editable.setSpan(new SlashSpan(), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }

        });

        txtCVV = (EditText) findViewById(R.id.cardCVV);

        txtPostCode = (EditText) findViewById(R.id.cardPostCode);
        // Postcode uses the system keyboard, so touching it closes the custom keyboard and clears
        // the open flag; returning false lets the touch continue.
        txtPostCode.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                findViewById(R.id.ll_scrollable).setVisibility(View.GONE);
                mCustomKeyboard.hideKeyboard(false);
                mIsCustomKeyboardOpened = false;

                return false;
            }
        });


        // The Done or Next action on the last visible field closes the keyboard and consumes the
        // event; that field is the postcode when shown, otherwise the CVV.
        TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                closeKeyboard();
                return true;
            }
        };

        if (showPostCode) {
            txtPostCode.setOnEditorActionListener(onEditorActionListener);
        } else {
            txtCVV.setOnEditorActionListener(onEditorActionListener);
        }

        // Hidden fields are also left out of editTextOrders, so Next skips them.
        if (!showCVV) {
            aTILCVV.setVisibility(View.GONE);
        } else {
            editTextOrders.add(txtCVV);
        }

        if (!showPostCode) {
            postcodeWrapper.setVisibility(View.GONE);
        } else {
            editTextOrders.add(txtPostCode);
        }

        btnPay = (Button)findViewById(R.id.btnPayment);
        StyleHelper.getInstance().setStyledButton(btnPay);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                closeKeyboard();
                // validate sets an error on every bad field; nothing is tokenized unless all pass.
                if (validate()) {

                    // Month and year come from getMonth and getYear, so the year is two digits for
                    // MMYY input and four for MMYYYY.
                    CardBuilder cardBuilder = new CardBuilder()
                            .cardNumber(txtCardNumber.getText().toString())
                            .expirationMonth(getMonth())
                            .expirationYear(getYear());

                    if (showCVV) {
                        cardBuilder.cvv(txtCVV.getText().toString());
                    }

                    if (showPostCode) {
                        cardBuilder.postalCode(getPostCodeValue());
                    }

                    // The guest email is stored before tokenizing because threeDSecureRequest
                    // reads the email from preferences.
                    if (StyleHelper.getInstance().isUseNativeLogin(IOrderCardDetailsActivity.this) && isGuest) {
                        Accessor.getCurrent().getPreferences().setEmailAddress(txtEmailAddress.getText()
                                .toString());
                    }

                    // Show a progress spinner while the card is tokenized.
                    if (!progD.isShowing()) {
                        // The spinner is dismissed by onError, onCancel or the backend callbacks
                        // that follow the nonce.
                        progD.show();
                    }

                    try {
                        // The nonce arrives later through onPaymentMethodNonceCreated or failures
                        // through onError; an exception thrown here is only logged.
                        Card.tokenize(mBraintreeFragment, cardBuilder);
                    } catch (Exception e) {
                        Log.e("TXD/API","error "+e.getMessage());

                    }


                }
            }
        });

        // In payment mode the basket total is formatted in the venue's locale currency and reused
        // in the button label.
        if (!mVaultWithoutPayment) {

            TextView tvBasketPrice = (TextView) findViewById(R.id.basket_total);

            String priceString = NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale()).format(Accessor.getCurrent().getCurrentBasket().basketTotal);

            tvBasketPrice.setText(priceString);

            tvBasketPrice.setTypeface(FontCacheHelper.getFont(getAssets(), "Roboto-Medium"));

            // The leading space is the slot the lock ImageSpan covers, so the label shows a lock
            // and then "Pay" and the price.
            priceString = " Pay " + priceString;

            SpannableString span = new SpannableString(priceString);
            drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_lock_black_18dp);

            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

            int lPadding = StyleHelper.getInstance().dp2px(0f);
            lWidth = StyleHelper.getInstance().dp2px(18f);
            drawable.setBounds(lPadding, lPadding, lWidth, lWidth);

            span.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                    0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            btnPay.setText(span);
        } else {

            // Card-only mode has no amount, so the total row is hidden and the button reads Add
            // Card.
            findViewById(R.id.ll_basket_total_container).setVisibility(View.GONE);

            btnPay.setText("Add Card");

        }

        // All five fields get the scroll-into-view behaviour, even hidden ones, which never gain
        // focus.
        onDefineScrollAction(lScrollView, txtCVV);
        onDefineScrollAction(lScrollView, txtPostCode);
        onDefineScrollAction(lScrollView, txtCardNumber);
        onDefineScrollAction(lScrollView, txtCardExp);
        onDefineScrollAction(lScrollView, txtEmailAddress);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        basketSession.unregister(this);
    }

    /**
     * With the progress dialog up a request is running, so the basket session is reset instead of
     * being paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (progD != null && progD.isShowing())
            this.basketSession.reset();
        else
            onPauseBasketsession();
    }

    public void onPauseBasketsession() {
        if (this.basketSession != null)
            this.basketSession.onPause();
    }

    public void onResumeBasketSession() {
        if (this.basketSession != null)
            this.basketSession.onResume();
    }

    /**
     * Stores an activity that sessionExpired must back out of before this one closes.
     */
    public void onBraintreeInjectedActivities(Activity activity) {

        this.activitesBraintree.add(activity);

    }


    /**
     * Builds the 3-D Secure request from the card nonce and stored profile. Address parts that are
     * null or empty are left out, the postcode is sent only when challenged, the amount is the
     * basket total formatted to two decimals, and version 2 is requested. A non-card nonce would
     * fail the cast.
     */
    private ThreeDSecureRequest threeDSecureRequest(PaymentMethodNonce paymentMethodNonce) {
        CardNonce cardNonce = (CardNonce) paymentMethodNonce;
        final ThreeDSecurePostalAddress lAddress = new ThreeDSecurePostalAddress();
        // Locality prefers the town and falls back to the third address line; if both are empty
        // none is set.
        if (Accessor.getCurrent().getPreferences().getTown() != null && Accessor.getCurrent().getPreferences().getTown().length() > 0)
            lAddress.locality( Accessor.getCurrent().getPreferences().getTown() );
        else if (Accessor.getCurrent().getPreferences().getAddress3() != null && Accessor.getCurrent().getPreferences().getAddress3().length() > 0)
            lAddress.locality( Accessor.getCurrent().getPreferences().getAddress3() );

        if (Accessor.getCurrent().getPreferences().getAddress1() != null && Accessor.getCurrent().getPreferences().getAddress1().length() > 0)
            lAddress.streetAddress( Accessor.getCurrent().getPreferences().getAddress1() );

        if (Accessor.getCurrent().getPreferences().getFirstName() != null && Accessor.getCurrent().getPreferences().getFirstName().length() > 0)
            lAddress.givenName( Accessor.getCurrent().getPreferences().getFirstName() );

        if (Accessor.getCurrent().getPreferences().getSurname() != null && Accessor.getCurrent().getPreferences().getSurname().length() > 0)
            lAddress.surname( Accessor.getCurrent().getPreferences().getSurname() );

        if (showPostCode) {

            lAddress.postalCode( getPostCodeValue() );

        }

        String mobilePhone = "";

        if (Accessor.getCurrent().getPreferences().getMobilePhone() != null && Accessor.getCurrent().getPreferences().getMobilePhone().length() > 0) {
            mobilePhone = Accessor.getCurrent().getPreferences().getMobilePhone();
        }

        final String amount = mNumberFormatter.format(Accessor.getCurrent().getCurrentBasket().basketTotal);

        ThreeDSecureRequest request = new ThreeDSecureRequest()
                .amount(amount)
                .email(Accessor.getCurrent().getPreferences().getEmailAddress())
                .billingAddress(lAddress)
                .nonce(cardNonce.getNonce())
                .versionRequested("2");

        // The phone number is added only when one is stored, so an empty string is never sent.
        if (mobilePhone.length() > 0)
            request.mobilePhoneNumber(mobilePhone);

        return request;
    }

    /**
     * The first back press closes the custom keyboard; only with it closed does back leave the
     * screen.
     */
    @Override
    public void onBackPressed(){
        if (mIsCustomKeyboardOpened) {
            findViewById(R.id.ll_scrollable).setVisibility(View.GONE);
            mCustomKeyboard.hideKeyboard(false);
            mIsCustomKeyboardOpened = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Resumes the basket session, decides whether the save-card switch is offered, re-adds the
     * Braintree listener if onCancel removed it, and clears leftover focus and keyboards.
     */
    @Override
    public void onResume() {
        super.onResume();

        onResumeBasketSession();

        View vVaultedPaymentView = findViewById(R.id.ll_vault_options);
        final SwitchCompat lSwitchCompat = (SwitchCompat) findViewById(R.id.sw_vault_payment);

        // Computed once per resume and captured by the switch listener below.
        final boolean lIsSecure = PasswordAbstraction.isAbstractionPossible(this);

        // Save-card is offered only to a signed-in native-login user with a non-empty auth token,
        // fewer than five saved cards (minus one when unknown) and no hide flag.
        if (Accessor.getCurrent().isSignedIn() && StyleHelper.getInstance().isUseNativeLogin(this)
                && Accessor.getCurrent().getPreferences().getXAuthToken() != null
                && !Accessor.getCurrent().getPreferences().getXAuthToken().isEmpty()
                &&  getUserNumberOfVaultedCards() < VAULTED_CARDS_COUNT_LIMIT
                && !hideSaveCard) {

            lSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton pCompoundButton, boolean pChecked) {

                    if (pChecked) {
                        if (lIsSecure) {
                            setSavePaymentMethod(pChecked);
                        } else {
                            // Without secure storage the switch is turned back off, which calls
                            // this listener again with false and clears the save flag, and a
                            // security-failure dialog is shown.
                            lSwitchCompat.setChecked(false);
                            BottomSheetPaymentFragment.onShowVaultedSecurityFailureDialog(IOrderCardDetailsActivity.this, false);
                        }
                    } else {
                        setSavePaymentMethod(false);
                    }
                }
            });

            final TextView tvVaultYourCard = ((TextView)findViewById(R.id.tv_vault_your_card));

            StringBuilder sbVaultCard = new StringBuilder();
            sbVaultCard.append(StyleHelper.getInstance().getVaultedPaymentPhrase());

            tvVaultYourCard.setText(sbVaultCard.toString());

            vVaultedPaymentView.setVisibility(View.VISIBLE);
        } else {
            // When saving is not offered the flag is forced off and the listener removed, so the
            // setChecked below cannot turn it back on.
            setSavePaymentMethod(false);
            lSwitchCompat.setOnCheckedChangeListener(null);
            vVaultedPaymentView.setVisibility(View.GONE);
        }

        // Brings the switch in line with the flag after the listener has been set.
        lSwitchCompat.setChecked(isSavePaymentMethod());

        StyleHelper.getInstance().setStyledSwitchCompat(lSwitchCompat);

        // Card-only mode never shows the save option, since that mode saves the card anyway.
        if (mVaultWithoutPayment)  {
            findViewById(R.id.ll_vault_options).setVisibility(View.GONE);
        }

        // Re-registers only when missing, so resuming twice does not add this listener twice.
        if (!mBraintreeFragment.getListeners().contains(this)) {
            mBraintreeFragment.addListener(this);
        }

        findViewById(R.id.ll_card_scan).setVisibility(Accessor.getCurrent().isCameraPlausable(this) ? View.VISIBLE : View.GONE);

        // Clear any ui element that retained focus from a prior screen.
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();

        // Both keyboards start closed; a field click or touch opens the one it uses.
        closeAllKeyboards();
    }

    /**
     * Closes the system keyboard through closeKeyboard and hides the custom keyboard.
     */
    private void closeAllKeyboards() {
        closeKeyboard();
        mCustomKeyboard.hideKeyboard(false);
    }

    /**
     * The home arrow cancels: RESULT_CANCELED is set, both keyboards close and the activity
     * finishes.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            Intent resultIntent = new Intent();
            setResult(RESULT_CANCELED, resultIntent);
            closeAllKeyboards();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks every field and sets an error on each bad one rather than stopping at the first,
     * returning true only if all pass. The email is checked when enabled, the card length against
     * the detected type, the expiry against the current month, the CVV length and digits when
     * shown, and the postcode length when shown.
     */
    public boolean validate() {

        boolean lValid = true;

        // The email field is enabled only for guests under native login, so others skip this
        // check.
        if (txtEmailAddress.isEnabled()) {
            final String lEmail = txtEmailAddress.getText().toString();
            if (!StyleHelper.isEmail(lEmail)) {
                txtEmailAddress.setError("Invalid email address");
                lValid = false;
            }

        }

        final String cardNumber = txtCardNumber.getText().toString().replace(" ", "");
        String securityCode = txtCVV.getText().toString();
        String postCode = getPostCodeValue();

        final CardType type = CardType.forCardNumber(cardNumber);

        // Length bounds come from the type detected from the digits, so the limits change with the
        // card brand.
        if (cardNumber.length() < type.getMinCardLength() || cardNumber.length() > type.getMaxCardLength()) {
            txtCardNumber.setError("Card number must be between " + type.getMinCardLength() + " and " + type.getMaxCardLength() + " digits");
            lValid = false;
        }

        try {
            // getMonth or getYear returns "" for too-short or odd-length input, which counts as
            // invalid.
            if (getMonth().equalsIgnoreCase("") || getYear().equalsIgnoreCase("")) {
                txtCardExp.setError("Expiry date not valid");
                lValid = false;
            } else {

                Integer lExpMonth = Integer.parseInt(getMonth());
                Integer lExpYear = Integer.parseInt(getYear());

                Date lNow = new Date();
                Calendar cal = Calendar.getInstance();

                cal.setTime(lNow);

                int lCurrentMonth = cal.get(Calendar.MONTH)+1;
                // The current year is cut to its last two digits to match MMYY input.
                int lCurrentYear = Integer.parseInt(Integer.toString(cal.get(Calendar.YEAR)).substring(2,4));

                // Rejected when the year is earlier, or the year matches and the month is earlier,
                // or the month is above 12. With the current month 6 and equal years, month 05
                // fails and 06 passes.
                boolean lYearComparisonWrong = lExpYear < lCurrentYear;
                boolean lNoYearCrossover = lExpYear == lCurrentYear && lExpMonth < lCurrentMonth;

                if (lYearComparisonWrong || lNoYearCrossover || lExpMonth > 12) {
                    txtCardExp.setError("Invalid expiry date");
                    lValid = false;
                }
            }


        } catch (NumberFormatException nfe) {
            // Non-digit expiry text lands here with the same error.
            txtCardExp.setError("Invalid expiry date");
            lValid = false;
        }

        if (showCVV) {
            try {

                // The length must equal the card type's code length; the parse then rejects
                // non-digits, and an empty code triggers both errors with the same text.
                if (securityCode.length() != type.getSecurityCodeLength()) {
                    txtCVV.setError(IOrderCardDetailsActivity.this.getString(type.getSecurityCodeName()) + " must be " + type.getSecurityCodeLength() + " numbers");
                    lValid = false;
                }

                Integer.parseInt(securityCode);

            } catch (NumberFormatException nfe) {
                txtCVV.setError(IOrderCardDetailsActivity.this.getString(type.getSecurityCodeName()) + " must be " + type.getSecurityCodeLength() + " numbers");
                lValid = false;
            }
        }

        if (showPostCode) {
            // Counted after spaces are removed, so "AB1 2CD" counts 6 and passes.
            if (postCode.length() < 4) {
                txtPostCode.setError("Full postcode required");
                lValid = false;
            }
        }

        return lValid;
    }

    /**
     * Braintree cancellation, such as backing out of the 3-D Secure challenge, closes the screen
     * after resetting the 3-D Secure flag.
     */
    @Override
    public void onCancel(int requestCode) {

        if (progD.isShowing())
            progD.dismiss();

        mThreeDSecureRequested = false;

        // onResume re-adds the listener if this activity comes back before finishing.
        mBraintreeFragment.removeListener(this);
        finish();
    }

    /**
     * Errors from tokenizing or 3-D Secure: the spinner closes and the 3-D Secure flag resets so
     * the next attempt starts a fresh lookup.
     */
    @Override
    public void onError(Exception e) {
        if (progD.isShowing())
            progD.dismiss();

        mThreeDSecureRequested = false;

        // A missing host gets the no-connection alert; other errors with a message show that
        // message and clear the CVV so it is typed again; errors without a message only close the
        // spinner.
        if (e instanceof UnknownHostException) {
            alert(APIError.noInternetConnectionError().getTitle(),APIError.noInternetConnectionError().getMessage());
        } else if (e.getMessage() != null) {

            alert("Payment Error",e.getMessage());

            txtCVV.setText("");
        }
    }

    /**
     * Receives each nonce: after tokenizing, and again after 3-D Secure verification when that is
     * enabled.
     */
    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        if (!progD.isShowing())
            progD.dismiss();

        final String lNonce = paymentMethodNonce.getNonce();

        // performBraintreePayment reads the nonce from the current basket, so it is stored there;
        // a later 3-D Secure nonce overwrites the first. Card-only mode leaves the basket
        // untouched.
        if (!mVaultWithoutPayment)
            Accessor.getCurrent().getCurrentBasket().nonce = lNonce;

        // Only card nonces go further; any other nonce type is ignored.
        final boolean lIsCard = paymentMethodNonce instanceof CardNonce;

        if (lIsCard) {

            // Card-only mode saves the nonce without paying and never runs 3-D Secure.
            if (mVaultWithoutPayment) {
                performBraintreeVaultWithoutPayment(paymentMethodNonce);
            }
            else if (use3DSecure) {

                // First card nonce with 3-D Secure on: the flag is set and the lookup is sent, and
                // verification continues once the lookup returns. The verified nonce comes back
                // through this method with the flag set and goes to payment.
                if (!mThreeDSecureRequested && lIsCard) {
                    mThreeDSecureRequested = true;
                    // If 3DS is toggled on, we must continue payment flow by creating a 3DS lookup request
                    ThreeDSecure.performVerification(mBraintreeFragment, threeDSecureRequest(paymentMethodNonce), new ThreeDSecureLookupListener() {
                        @Override
                        public void onLookupComplete(ThreeDSecureRequest request, ThreeDSecureLookup threeDSecureLookup) {
                            ThreeDSecure.continuePerformVerification(mBraintreeFragment, request, threeDSecureLookup);
                        }
                    });

                    // Payment waits for the verified nonce from the next callback.
                    return;

                } else
                    performBraintreePayment("Credit Card");
            } else {
                performBraintreePayment("Credit Card");
            }
        }
    }

    /**
     * Sends the nonce to the backend's addCard call for the current venue; on success a dialog's
     * Continue finishes to the payment methods screen, and on failure the user stays to try again.
     */
    public void performBraintreeVaultWithoutPayment(final PaymentMethodNonce pPaymentNonce) {

        // Holding the lock while testing and setting the flag means a second tap during a request
        // returns at once.
        synchronized (getTransactionLatch()) { // Protect against hammering.

            if (getTransactionLatch().get()) return;
            else
                getTransactionLatch().set(true);

            if (!progD.isShowing())
                progD.show();


            // Without device data nothing is sent: the user is alerted, collection is restarted
            // for the next try, and the latch and spinner are released.
            if (mDeviceData == null) {
                alert("Add Card Error","Couldn't vault card, please try again.");

                // Attempt to re-capture device data
                DataCollector.collectDeviceData(mBraintreeFragment, new BraintreeResponseListener<String>() {
                    @Override
                    public void onResponse(String deviceData) {
                        mDeviceData = deviceData;
                    }
                });

                getTransactionLatch().set(false);

                if (progD.isShowing())
                    progD.dismiss();

                return;
            }

            try {

                ((TXDApplication) getApplication()).getIOrderClient().addCard(pPaymentNonce.getNonce(),false,Accessor.getCurrent().getCurrentVenueId(),new AddCardCallback() {
                    @Override
                    public void onRequestResult(iOrderClient client, final ApiResponse pApiResponse, final AddCardResponse pAddCardResponse) {
                        super.onRequestResult(client, pApiResponse, pAddCardResponse);

                        // Backend callbacks are moved to the UI thread for the dialogs and take
                        // the same lock before releasing the latch.
                        IOrderCardDetailsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                synchronized (getTransactionLatch()) {
                                    if (progD.isShowing())
                                        progD.dismiss();

                                    final TXDAlertDialogBuilder builder = new TXDAlertDialogBuilder(IOrderCardDetailsActivity.this);
                                    builder.setCancelable(false);

                                    // Continue calls onFinishActivity with no fragment, which in
                                    // card-only mode opens myPaymentMethods; the failure dialog's
                                    // Continue just closes, leaving the form for another try.
                                    if (pAddCardResponse.isSuccess()) {

                                        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                onFinishActivity();
                                            }
                                        }).setMessage("Card added successfully");

                                    } else {

                                        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        }).setMessage("\u201cUnfortunately, there has been an issue adding your card. Please try again.");

                                    }

                                    RootDialogHandler.getSingleton().show(
                                            IOrderCardDetailsActivity.this,
                                            builder.create());


                                    // Clearing the latch after showing the result lets the user
                                    // submit again.
                                    getTransactionLatch().set(false);
                                }
                            }
                        });

                    }

                    @Override
                    public void onRequestFailed(final JSONObject pRequest, final ApiError pError) {
                        super.onRequestFailed(pRequest,pError);

                        IOrderCardDetailsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (getTransactionLatch()) {
                                    if (progD.isShowing())
                                        progD.dismiss();

                                    // The failure alert shows the backend's message; the latch is
                                    // cleared just after the lock block.
                                    IOrderCardDetailsActivity.this.alert("Add Card Error", pError.getMessage());
                                }
                                getTransactionLatch().set(false);
                            }
                        });
                    }
                });

            } catch (JSONException jE) {
                jE.printStackTrace();
            }
        }
    }

    /**
     * Sends the stored basket nonce and device data to one of four payment endpoints. On a
     * response it shows a thank-you dialog, records the table, empties the basket and releases the
     * latch; on failure it either offers to edit the basket or shows the error. pPaymentMethod is
     * passed only to the calls that do not save the card.
     */
    public void performBraintreePayment(final String pPaymentMethod) {

        // The same latch as the card-only flow, so only one payment request runs at a time.
        synchronized (getTransactionLatch()) { // Protect against hammering.
            if (getTransactionLatch().get()) return;
            else
                getTransactionLatch().set(true);

            if (!progD.isShowing())
                progD.show();

            // Same guard as the card-only flow: no device data means no request, a new collection
            // and a released latch.
            if (mDeviceData == null) {
                alert("Payment Error", "Unfortunately there has been an issue processing your payment (B512), please try again.");

                // Attempt to re-capture device data
                DataCollector.collectDeviceData(mBraintreeFragment, new BraintreeResponseListener<String>() {
                    @Override
                    public void onResponse(String deviceData) {
                        mDeviceData = deviceData;
                    }
                });

                getTransactionLatch().set(false);

                if (progD.isShowing())
                    progD.dismiss();
                return;
            }


            // One callback serves all four endpoints below.
            final BrainTreePaymentCallback lCallback = new BrainTreePaymentCallback() {
                @Override
                public final void onRequestResult(final iOrderClient iOrderClient, final ApiResponse apiResponse, final BrainTreePaymentResponse pPaymentResponse) {
                    super.onRequestResult(iOrderClient, apiResponse, pPaymentResponse);

                    IOrderCardDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {

                            synchronized (getTransactionLatch()) {

                                if (progD.isShowing())
                                    progD.dismiss();

                                // With isSuccess set the pay-my-bill thank-you dialog is shown
                                // with the account number; its button finishes to the home
                                // fragment with the rating flag.
                                if (pPaymentResponse.isSuccess()) {
                                    final String lAccNumber = pPaymentResponse.getAccountNumber();

                                    WebPaymentActivity.onThankPayMyBillUser(
                                            IOrderCardDetailsActivity.this,
                                            lAccNumber,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    onFinishActivity(new ArrayList<String>() {  { add(UserOrdersFragment.OPEN_RATING_INTENT); }  }, "home");
                                                }
                                            }
                                    );

                                    // Firebase Logs
                                    if (Accessor.getCurrent().getCurrentBasket().getRewards().size() > 0) {
                                        FirebaseAnalyticsLogs.logEventRegister(IOrderCardDetailsActivity.this, LoyaltyLogsType.LOYALTY_SUCCESSFUL_PAYMENT, 1L);
                                    }

                                } else {

                                    final String lAccNumber = pPaymentResponse.getAccountNumber();
                                    final String lRefNumber = pPaymentResponse.getUniqueReference();
                                    final String lWaitTime = Integer.toString(Accessor.getCurrent().currentWaitTime());
                                    // The wait time is shown only when the ordering mode supports
                                    // it; otherwise null is passed and the thank-you dialog gets
                                    // no wait time.
                                    final String lWaitTimeStr = !Accessor.getCurrent().getOrderingMode().isWaitTimeSupported() ? null : lWaitTime;

                                    // Firebase Logs
                                    if (Accessor.getCurrent().getCurrentBasket().getRewards().size() > 0) {
                                        FirebaseAnalyticsLogs.logEventRegister(IOrderCardDetailsActivity.this, LoyaltyLogsType.LOYALTY_SUCCESSFUL_PAYMENT, 1L);
                                    }

                                    // Carvery baskets get their own thank-you dialog; its continue
                                    // and close finish with the rating flag and share adds the
                                    // share flag.
                                    if (CarveryHelper.isCarverybasket(true,false)) {

                                        final CarveryDialog.CarverDialogListener carveryCloseListener = new CarveryDialog.CarverDialogListener() {
                                            @Override
                                            public void onContinue() {
                                                onFinishActivity(new ArrayList<String>() {  { add(UserOrdersFragment.OPEN_RATING_INTENT); }  });
                                            }

                                            @Override
                                            public void onShare() {
                                                onFinishActivity(new ArrayList<String>() {{
                                                    add(UserOrdersFragment.OPEN_RATING_INTENT);
                                                    add(UserOrdersFragment.OPEN_SHARE_INTENT);
                                                }});
                                            }

                                            @Override
                                            public void onClose() {
                                                onFinishActivity(new ArrayList<String>() { { add(UserOrdersFragment.OPEN_RATING_INTENT); }  });
                                            }
                                        };

                                        WebPaymentActivity.onThankCarverybasketUser(
                                                IOrderCardDetailsActivity.this,
                                                lAccNumber,
                                                carveryCloseListener
                                        );

                                    } else {

                                        final DialogInterface.OnClickListener lContinueListener = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                onFinishActivity(new ArrayList<String>() { { add(UserOrdersFragment.OPEN_RATING_INTENT); }  });
                                            }
                                        };

                                        final DialogInterface.OnClickListener lShareListener = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                onFinishActivity(new ArrayList<String>() {
                                                    {
                                                        add(UserOrdersFragment.OPEN_RATING_INTENT);
                                                        add(UserOrdersFragment.OPEN_SHARE_INTENT);
                                                    }
                                                });
                                            }
                                        };

                                        // Other orders get the standard thank-you dialog with wait
                                        // time, account and reference numbers; Share adds the
                                        // share flag on top of rating.
                                        WebPaymentActivity.onThankUser(
                                                IOrderCardDetailsActivity.this,
                                                lWaitTimeStr,
                                                lAccNumber,
                                                lRefNumber,
                                                lContinueListener,
                                                lShareListener
                                        );
                                    }
                                }

                                // Runs after either thank-you branch: the table is recorded with
                                // the current time in milliseconds, the basket emptied and its
                                // response items cleared before the latch is released.
                                Accessor.getCurrent().getPreferences().setLastUsedTable(Accessor.getCurrent().getCurrentBasket().getTableNumber(), System.currentTimeMillis());
                                Accessor.getCurrent().getCurrentBasket().emptyBasket();
                                Accessor.getCurrent().setCurrentBasketResponseItems(null);

                                getTransactionLatch().set(false);
                            }
                        }
                    });

                }

                // Request failure: the 3-D Secure flag resets for a fresh lookup next time, and
                // the UI shows one of two messages.
                @Override
                public final void onRequestFailed(final JSONObject jsonObject, final ApiError apiError) {
                    super.onRequestFailed(jsonObject, apiError);

                    mThreeDSecureRequested = false;

                    IOrderCardDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            synchronized (getTransactionLatch()) {

                                if (progD.isShowing())
                                    progD.dismiss();

                                // A basket error offers Edit Basket, which returns
                                // RESULTCODE_BASKETERROR to the caller and finishes; any other
                                // code shows a plain error alert and keeps the form open.
                                if (apiError.getHttpCode() == RESULTCODE_BASKETERROR) {

                                    final TXDAlertDialogBuilder builder = new TXDAlertDialogBuilder(IOrderCardDetailsActivity.this);
                                    builder.setTitle("Payment Error");
                                    builder.setMessage(apiError.getMessage());
                                    builder.setPositiveButton("Edit Basket",new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(final DialogInterface dialogInterface, final int i) {
                                            final Intent lIntent = new Intent();
                                            setResult(RESULTCODE_BASKETERROR,lIntent);
                                            finish();

                                        }
                                    });

                                    StyleHelper.getInstance().styleAlert(builder);

                                    RootDialogHandler.getSingleton().show(
                                            IOrderCardDetailsActivity.this,
                                            builder.create()
                                    );


                                } else
                                    IOrderCardDetailsActivity.this.alert("Card Payment Error", apiError.getMessage());


                            }
                            // Released after the lock block, so the form accepts another payment
                            // attempt.
                            getTransactionLatch().set(false);
                        }
                    });



                }
            };


            // Four calls chosen by two tests: whether the save switch is on and whether the mode
            // is PAY_MY_BILL. Pay-my-bill calls send no basket id, time slot or table; among the
            // saving calls only the non-pay-my-bill one sends the auth token.
            try {

                if (isSavePaymentMethod()) {


                    if (Accessor.getCurrent().getOrderingMode() == Basket.EOrderingMode.PAY_MY_BILL) {

                        ((TXDApplication) getApplication()).getIOrderClient().onMakeBrainTreePaymentAndVaultPayMyBillUser(
                                Accessor.getCurrent().getOrderingMode(),
                                Accessor.getCurrent().getCurrentVenueId(),
                                Accessor.getCurrent().getCurrentSalesArea().getId(),
                                Accessor.getCurrent().getCurrentBasket().nonce,
                                mDeviceData,
                                lCallback
                        );

                    } else {

                        ((TXDApplication) getApplication()).getIOrderClient().onMakeBrainTreePaymentAndVaultUser(
                                Accessor.getCurrent().getOrderingMode(),
                                Accessor.getCurrent().getPreferences().getXAuthToken(),
                                Accessor.getCurrent().getCurrentVenueId(),
                                Accessor.getCurrent().getCurrentSalesArea().getId(),
                                Accessor.getCurrent().getCurrentBasket().basketResponseId,
                                Accessor.getCurrent().getCurrentTimeSlot(),
                                Accessor.getCurrent().getCurrentBasket().getTableNumber(),
                                Accessor.getCurrent().getCurrentBasket().nonce,
                                mDeviceData,
                                lCallback
                        );

                    }

                } else {

                    if (Accessor.getCurrent().getOrderingMode() == Basket.EOrderingMode.PAY_MY_BILL) {

                        ((TXDApplication) getApplication()).getIOrderClient().onMakeBrainTreePayMyBillPayment(
                                Accessor.getCurrent().getOrderingMode(),
                                Accessor.getCurrent().getCurrentVenueId(),
                                Accessor.getCurrent().getCurrentSalesArea().getId(),
                                Accessor.getCurrent().getCurrentBasket().nonce,
                                mDeviceData,
                                pPaymentMethod,
                                lCallback
                        );

                    } else {

                        ((TXDApplication) getApplication()).getIOrderClient().onMakeBrainTreePayment(
                                Accessor.getCurrent().getOrderingMode(),
                                Accessor.getCurrent().getCurrentVenueId(),
                                Accessor.getCurrent().getCurrentSalesArea().getId(),
                                Accessor.getCurrent().getCurrentBasket().basketResponseId,
                                Accessor.getCurrent().getCurrentTimeSlot(),
                                Accessor.getCurrent().getCurrentBasket().getTableNumber(),
                                Accessor.getCurrent().getCurrentBasket().nonce,
                                mDeviceData,
                                pPaymentMethod,
                                lCallback
                        );

                    }

                }
            } catch (JSONException jE) {
                jE.printStackTrace();
            }

        }

    }

    /** Closes activity and launches VenueActivity **/
    private final void onFinishActivity () {
        onFinishActivity(null, "");
    }

    /** Closes activity and launches VenueActivity, passing extras that launch other features **/
    private final void onFinishActivity (List<String> pExtras) { onFinishActivity(pExtras,""); }

    /**
     * Opens VenueActivity over a cleared back stack and finishes this one. A non-empty pFragment
     * picks the fragment; otherwise it is myOrders after a payment or myPaymentMethods after
     * adding a card. Each extra becomes a boolean true: for example a list with OPEN_RATING_INTENT
     * and "home" opens home with that flag set.
     */
    private final void onFinishActivity (List<String> pExtras, String pFragment) {
        Log.d("TXD/API", "Finishing on IOrderCardDetailsActivity.");
        Intent lIntent = new Intent(this, VenueActivity.class);

        if (pFragment.length() > 0)
            lIntent.putExtra("fragment", pFragment);
        else if (!mVaultWithoutPayment)
            lIntent.putExtra("fragment", "myOrders");
        else // vault card only? Send the user back to the payment methods screen.
            lIntent.putExtra("fragment", "myPaymentMethods");

        // Null or empty extras add no flags.
        if (pExtras != null && pExtras.size() > 0) {
            for (String extra : pExtras)
                lIntent.putExtra(extra, true);
        }

        // CLEAR_TOP reuses an existing VenueActivity and removes the screens above it instead of
        // stacking a new one.
        lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(lIntent);
        finish();
    }

    /**
     * The expiry text holds only digits, so the month is its first two characters: "0930" gives
     * "09". Under two characters gives "", which validate rejects.
     */
    public String getMonth() {
        Editable lEditable = txtCardExp.getText();
        final String lExpStr = lEditable != null ? lEditable.toString() : "";

        if (lExpStr.length() < 2) return "";

        return lExpStr.substring(0,2);
    }

    /**
     * Four characters give a two-digit year and six a four-digit one: "0930" gives "30", "092030"
     * gives "2030", and any other length gives "".
     */
    public String getYear() {
        Editable lEditable = txtCardExp.getText();
        final String lExpStr = lEditable != null ? lEditable.toString() : "";

        if (lExpStr.length() == 4 || lExpStr.length() == 6)
            return lExpStr.substring(2);

        return "";
    }

    private final MenuItem getCameraItem() {
        return mCameraItem;
    }

    /**
     * True only when the CAMERA permission is granted to the given activity.
     */
    public final static boolean hasCameraPermissions(final Activity pActivity) {

        return ActivityCompat.checkSelfPermission(pActivity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

    }


    /**
     * Session expiry: each recorded Braintree activity is backed out of, the Braintree fragment is
     * destroyed, and RESULT_OK with SESSION_EXPIRED_KEY is returned to the caller before
     * finishing.
     */
    @Override
    public void sessionExpired() {

        for (Activity activity: activitesBraintree) {
            activity.onBackPressed();
        }

        mBraintreeFragment.onDestroy();

        final Intent lIntent = new Intent();
        lIntent.putExtra(SESSION_EXPIRED_KEY,0);
        setResult(RESULT_OK,lIntent);
        finish();
    }

    private final void setSavePaymentMethod(final boolean pVaultPaymentMethod) {
        this.mSavePaymentMethod = pVaultPaymentMethod;
    }

    private final boolean isSavePaymentMethod() {
        return this.mSavePaymentMethod;
    }

    /**
     * Runs pCallback at once if camera permission is held; otherwise registers a result listener
     * on the activity and requests the permission, reporting grant or denial when the answer
     * comes. A null callback still triggers the request.
     */
    public static final void withCameraPermissions(final CoreActivity pActivity, final WithCameraPermissions pCallback) {
        if (hasCameraPermissions(pActivity)) {

            if (pCallback != null)
                pCallback.onCameraPermissionsGranted(pActivity);

        } else {

            // The listener is registered before the request and under the same code as
            // requestPermissions below, so the result finds it.
            pActivity.onAnticipateResult(Integer.valueOf(2065),
                    new CoreActivity.IPermissionsResultListener() {
                @Override
                public final void onActivityResult(final int i, final String[] strings, final int[] ints) {

                    if (pCallback != null) {
                        // An empty result array, as when the request is interrupted, is treated as
                        // a denial.
                        if (ints.length > 0 && ints[0] == PackageManager.PERMISSION_GRANTED) {
                            pCallback.onCameraPermissionsGranted(pActivity);
                        } else
                            pCallback.onCameraPermissionsDenied(pActivity);
                    }

                }
            });

            pActivity.requestPermissions(new String[]{android.Manifest.permission.CAMERA},
                    2065);
        }
    }

    private final void setUserNumberOfVaultedCards(final int pNumberOfVaultedCards) {
        this.mUserNumberOfVaultedCards = pNumberOfVaultedCards;
    }

    private final int getUserNumberOfVaultedCards() {
        return mUserNumberOfVaultedCards;
    }

    private final AtomicBoolean getTransactionLatch() {
        return mPaymentLatch;
    }

    /**
     * Base permission callbacks that store whether the camera was denied; onCreate reads that flag
     * to hide the scan button. Overrides call super so the flag stays current.
     */
    public abstract static class WithCameraPermissions {

        public void onCameraPermissionsGranted(final Context pActivity) {

            StyleHelper.getInstance().setCameraPermissionsSuppressedHACK(pActivity,false);

        }

        public void onCameraPermissionsDenied(final Context pActivity) {

            StyleHelper.getInstance().setCameraPermissionsSuppressedHACK(pActivity,true);

        }

    }


    /**
     * The custom keyboard opened: its spacer is shown, the system keyboard closed, and the open
     * flag set for back and outside taps.
     */
    @Override
    public void onKeyboardOpened() {
        findViewById(R.id.ll_scrollable).setVisibility(View.VISIBLE);
        closeKeyboard();
        mIsCustomKeyboardOpened = true;
    }

    /**
     * Moves to the field after the focused one in editTextOrders, or hides the custom keyboard
     * after the last. With email, number, expiry and CVV shown and expiry focused, focus goes to
     * CVV; if nothing has focus, the first field is chosen.
     */
    @Override
    public void onKeyboardPressNext() {
        int lEditTextOrderPos = -1;
        for (int i = 0; i < editTextOrders.size(); i++) {
            if (editTextOrders.get(i).hasFocus()) {
                lEditTextOrderPos = i;
                break;
            }
        }
        lEditTextOrderPos ++;
        if (lEditTextOrderPos < editTextOrders.size()) {
            moveFocusToEdittext(lEditTextOrderPos);
        } else {
            findViewById(R.id.ll_scrollable).setVisibility(View.GONE);
            mCustomKeyboard.hideKeyboard(true);
        }
    }

    /**
     * SafeEditText fields stay on the custom keyboard and scroll to their position; any other
     * field, email or postcode, gets the system keyboard with the window set to pan.
     */
    private void moveFocusToEdittext(final int pEditTextPosition) {
        final EditText lEditText = editTextOrders.get(pEditTextPosition);
        lEditText.requestFocus();
        if (lEditText instanceof SafeEditText) {
            mCustomKeyboard.setSafeEditText((SafeEditText) lEditText, this);
            reArrangeScrollPosition(pEditTextPosition);
        } else {
            findViewById(R.id.ll_scrollable).setVisibility(View.GONE);
            mCustomKeyboard.hideKeyboard(false);
            mIsCustomKeyboardOpened = false;
            // Pan mode keeps the focused field visible above the system keyboard without resizing
            // the layout.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * Scrolls so the field at pInputIndex sits near the top: scan row height plus index times this
     * field's height, assuming equal heights. A 150-pixel scan row and 120-pixel fields give 390
     * for index 2. The scroll is posted so it runs after the spacer is laid out.
     */
    private void reArrangeScrollPosition(final int pInputIndex) {

        findViewById(R.id.ll_scrollable).setVisibility(View.VISIBLE);

        final int offset = findViewById(R.id.ll_card_scan).getHeight();
        final int lInputHeightOffset = editTextOrders.get(pInputIndex).getHeight();

        lScrollView.post(new Runnable() {
            @Override
            public void run() {
                int lActualInputHeight = offset + (lInputHeightOffset * pInputIndex);
                lScrollView.scrollTo( 0, lActualInputHeight);
            }
        });

    }

    /**
     * A tap outside the form closes both keyboards, hides the spacer and clears the open flag.
     */
    private void outsideFormTapped() {
        if (mIsCustomKeyboardOpened) {
            mCustomKeyboard.hideKeyboard(true);
        }
        closeKeyboard();
        findViewById(R.id.ll_scrollable).setVisibility(View.GONE);
        mIsCustomKeyboardOpened = false;
    }

    /**
     * Spaces are removed so both validation and the 3-D Secure address use the same compact
     * postcode.
     */
    private final String getPostCodeValue() {
        return txtPostCode.getText().toString().replace(" ", "");
    }

}
