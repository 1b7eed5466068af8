/*
 * Builds, checks and submits a server-configured form for signing up, updating a profile or
 * linking a loyalty account, all as rows of one RecyclerView. onCreate turns intent extras into
 * mode flags and prefill attributes. onResume, a retry or a refresh asks the order client for the
 * sign-up config, then onProcessHistory reads the cached getSignUpConfig response from the
 * ApiHistory table and rebuilds the adapter. Each row comes from an ElementProcessor chosen by
 * field type and is wrapped in a ValidationObject, and submission pairs those objects with
 * ApiAttributes by index. A Facebook login either signs the user in or prefills the same form.
 */
package com.ixvonor.activity.signup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvonor.activity.signup.constants.ApiAttribute;
import com.ixvonor.adapter.HeterogeneousAdapter;
import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.api.callback.GetSignUpConfigCallback;
import com.ixvonor.api.callback.LoginUserCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.LoginUserResponse;
import com.ixvonor.data.ApiHistory;
import com.ixvonor.data.ApiHistoryDao;
import com.ixvonor.utilities.RootDialogHandler;
import com.ixvonor.wla.ElementProcessor;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.VenueActivity;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.obtavo.util.Util;
import com.alnomex.autofill.AutofillHelper;
import com.alnomex.logs.FirebaseAnalyticsLogs;
import com.alnomex.logs.LoyaltyLogsType;
import com.alnomex.logs.SignUpLogsType;
import com.alnomex.loyalty.registration.mvp.interactor.VerifyLoyaltyCardInteractor;
import com.alnomex.loyalty.registration.mvp.interactor.VerifyLoyaltyCardInteractorImpl;
import com.alnomex.signup.ValidationObject;
import com.alnomex.util.BaseDialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity used to register the customer.
 *
 */
public class NativeRegistrationActivity extends BaseActivity implements FacebookCallback<LoginResult> {

    /** Extras */
    public static final String KEY_EXTRAS_RETURN_SCREEN = "KEY_EXTRAS_RETURN_SCREEN";

    /**
     * Boolean extra. When true, onCreate replaces any seeded attributes with the stored user
     * profile, the editUser section of the config is used, and submission sends an update rather
     * than a registration.
     */
    public static final String KEY_EXTRAS_IS_UPDATE_DETAILS = "isUpdateUser";
    /**
     * String extra with a Facebook user id. onCreate only checks that the key is present, so any
     * value hides the Facebook button. The id is sent with the registration request.
     */
    public static final String KEY_EXTRAS_FACEBOOK_USER_ID = "facebookUserId";

    /**
     * Serializable ArrayList of ApiAttribute used to prefill the form. onCreate appends it to
     * mLastAttributes, and the next rebuild takes those entries as the historical values for the
     * fields.
     */
    public static final String KEY_EXTRAS_INITIAL_ATTRIBUTES = "userInitialDetails";

    /**
     * Boolean extra that puts the screen in loyalty-link mode. It selects the linkLoyaltyAccount
     * section, the link title and close icon, the signed-in email row and the optional reset pin
     * row, and on submit it verifies the card instead of registering.
     */
    public static final String KEY_EXTRAS_IS_LINK_LOYALTY = "isLinkLoyalty";

    /**
     * getFacebookButton compares its title with this text, ignoring case: a match shows the first
     * login button of the layout and any other title shows the second.
     */
    public static final String USE_MY_FACEBOOK_DETAILS = "Use my Facebook details";
    /**
     * Any title other than USE_MY_FACEBOOK_DETAILS, such as this one, makes getFacebookButton show
     * the second login button.
     */
    public static final String SIGN_IN_WITH_FACEBOOK = "Sign in with Facebook";

    /** Facebook details **/
    public static final String FACEBOOK_FIELD_USER_BIRTHDAY = "birthday";
    /**
     * Graph API field names. onExecuteGraphRequest asks for them and getFacebookUser reads them
     * back from the response under the same names.
     */
    public static final String FACEBOOK_FIELD_USER_GENDER = "gender";
    public static final String FACEBOOK_FIELD_USER_ID = "id";
    public static final String FACEBOOK_FIELD_USER_EMAIL = "email";
    public static final String FACEBOOK_FIELD_USER_FIRST_NAME = "first_name";
    public static final String FACEBOOK_FIELD_USER_LAST_NAME = "last_name";

    /** iOrder attributes */
    public static final String API_FIELD_USER_OBJECT = "user";
    /**
     * Keys under which form values are sent to the server. A value under the password key during
     * an update triggers the change-password confirmation, and the loyalty key marks the card
     * field that onEmbed locks when a code is stored.
     */
    public static final String API_FIELD_EMAIL_ADDRESS = "email";
    public static final String API_FIELD_PASSWORD = "password";
    public static final String API_FIELD_MOBILE_PHONE = "mobile_phone";
    public static final String API_FIELD_FIRST_NAME = "first_name";
    public static final String API_FIELD_LAST_NAME = "last_name";
    public static final String API_FIELD_TOWN = "town";
    public static final String API_FIELD_ADDRESS_1 = "address1";
    public static final String API_FIELD_ADDRESS_2 = "address2";
    public static final String API_FIELD_ADDRESS_3 = "address3";
    public static final String API_FIELD_FACEBOOK_USER = "facebook_user_id";
    /**
     * Sent as an empty value on registration when the brand supports loyalty but the chosen form
     * has no loyalty_card field.
     */
    public static final String API_FIELD_LOYALTY = "loyalty_card";

    /**
     * Result code set when the user leaves through the toolbar home button without finishing.
     */
    public final static int CODE_RESULT_INCOMPLETE_SIGN_IN = 1;

    /** Recycler */
    private HeterogeneousAdapter mHeterogeneousAdapter;

    /** Views */
    private RecyclerView mRecyclerView;
    /**
     * Error panel that onShowEmptyView shows in place of the list. Its button retries the config
     * fetch.
     */
    private View mEmptyView;

    /**
     * The pull gesture is turned off in onCreate. onUpdateLayout starts the spinner directly when
     * asked, and onProcessHistory stops it after a rebuild.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Activity class named by the KEY_EXTRAS_RETURN_SCREEN extra. When set, onSignedIn returns to
     * it and finishes this screen; when null, onSignedIn opens VenueActivity.
     */
    private Class<?> mReturnScreen;

    /** Facebook */
    private CallbackManager mCallbackManager;

    /**
     * Facebook id sent with onRegisterUser. It is set from the extra or when a Facebook sign-in
     * attempt fails, and is null otherwise.
     */
    private String mFacebookUserId;

    /** Created by iOrder */
    private List<ApiAttribute> mLastAttributes;

    /**
     * Shared by the RecyclerView and by the scroll-to-first-invalid-field calls in
     * onAttemptRegistration and smooth.
     */
    private LinearLayoutManager mLinearLayoutManager;

    /** Flags */
    private boolean mUpdateUser;

    /**
     * Set by the Yes/No loyalty prompt, or from the stored loyalty code when updating. When false
     * and the user is not linking, the loyalty card row is hidden and its value is cleared so it
     * is neither validated nor sent.
     */
    private boolean mUserHasLoyaltyCard;

    /**
     * Starts true. It is cleared when a Facebook id comes in through the extras or once a Facebook
     * Graph response arrives, and after that rebuilt forms omit the Facebook button.
     */
    private boolean mShowFacebookButton;

    /**
     * Read from VERIFY_LOYALTY_INTENT_KEY. When true, closing the successful-registration dialog
     * relaunches this screen in link mode instead of sending the user on through onSignedIn.
     */
    private boolean redirectToLoyaltyVerification;

    /** Result */
    public final static String VERIFY_LOYALTY_INTENT_KEY = "verifyLoyaltyIntent";

    /**
     * Sets up views and state, reads the extras and, when updating, swaps the seeded attributes
     * for the stored profile. The form is not built here: onResume starts the config fetch that
     * fills the adapter, so every field set here must be ready before onResume runs.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_native);

        // The background image stays hidden and the brand login color shows until the style
        // settings decide whether an image is used, further down.
        findViewById(R.id.iv_wla_background).setVisibility(View.GONE);
        findViewById(R.id.rl_wla_background).setBackgroundColor(Util.findColor(StyleHelper.getInstance().getLoginBackgroundColor()));

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_registration);

        // Only the gesture is disabled; the spinner is still driven from code by onUpdateLayout
        // and onProcessHistory.
        getSwipeRefreshLayout().setEnabled(false);

        mLastAttributes = new ArrayList<>();

        mLinearLayoutManager = new LinearLayoutManager(this);

        /** Facebook */
        mCallbackManager = CallbackManager.Factory.create();

        mFacebookUserId = null;

        mUpdateUser = false;
        mUserHasLoyaltyCard = false;

        mShowFacebookButton = true;

        // Start of the sign-up timer. setSignUpTime reports the whole seconds since this point
        // after a successful registration.
        startSignUpTime = System.currentTimeMillis();

        // The login callback is registered only when Facebook login is offered. onActivityResult
        // forwards results to the same CallbackManager, which is how onSuccess, onCancel or
        // onError get called.
        if (Accessor.getCurrent().isFacebookPlausable(this)) {
            LoginManager.getInstance().registerCallback(getCallbackManager(), this);
        }

        /** Restore the attributes and flags passed in by the caller. */
        if(getIntent().getExtras() != null) {
            final Bundle extras = getIntent().getExtras();

            // Seed values are appended, not replaced. The list was just created above, so for this
            // activity they are its only entries until the update branch below clears them.
            if (extras.containsKey(NativeRegistrationActivity.KEY_EXTRAS_INITIAL_ATTRIBUTES)) {
                if (extras.getSerializable(NativeRegistrationActivity.KEY_EXTRAS_INITIAL_ATTRIBUTES) != null) {
                    final ArrayList<ApiAttribute> userInitialDetails = (ArrayList<ApiAttribute>) extras.getSerializable(NativeRegistrationActivity.KEY_EXTRAS_INITIAL_ATTRIBUTES);
                    if (userInitialDetails != null) {
                        getLastAttributes().addAll(userInitialDetails);
                    }
                }
            }

            // Presence of the key alone hides the Facebook button, even if the stored value is
            // null.
            if (extras.containsKey(NativeRegistrationActivity.KEY_EXTRAS_FACEBOOK_USER_ID)) {
                setFacebookUserId(extras.getString(NativeRegistrationActivity.KEY_EXTRAS_FACEBOOK_USER_ID));
                setShowFacebookButton(false);
            }

            if (extras.containsKey(NativeRegistrationActivity.KEY_EXTRAS_IS_UPDATE_DETAILS)) {
                setUpdateUser(extras.getBoolean(NativeRegistrationActivity.KEY_EXTRAS_IS_UPDATE_DETAILS));
            }

            // The extra is removed from the intent after reading. onSignedIn later copies this
            // intent's extras to the next screen, so the flag is not passed on.
            if (extras.containsKey(VERIFY_LOYALTY_INTENT_KEY)) {
                redirectToLoyaltyVerification = extras.getBoolean(VERIFY_LOYALTY_INTENT_KEY);
                getIntent().removeExtra(VERIFY_LOYALTY_INTENT_KEY);
            }

            // The return screen arrives as a fully qualified class name. If it cannot be loaded,
            // the trace is printed and the return screen stays null, so sign-in falls back to
            // VenueActivity.
            if (extras.containsKey(KEY_EXTRAS_RETURN_SCREEN)) {
                try {
                    setReturnScreen(Class.forName(extras.getString(KEY_EXTRAS_RETURN_SCREEN)));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

            if (extras.containsKey(KEY_EXTRAS_IS_LINK_LOYALTY)) {
                setLinkedAccount(extras.getBoolean(KEY_EXTRAS_IS_LINK_LOYALTY));
            }
        }

        // In update mode every key of the stored profile becomes an untyped attribute that holds
        // its raw JSON value, replacing any seeded attributes. A JSONException stops the loop,
        // keeping the keys added so far, and a null profile leaves the seeded attributes as they
        // were.
        if (isUpdateUser()) {
            try {
                /** We grab the user profile and remap it into attributes. */
                final JSONObject jsonObject = Accessor.getCurrent().getPreferences().getUserProfile();
                if (jsonObject != null) {
                    getLastAttributes().clear();

                    final Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        final String field = iterator.next();

                        final Object value = jsonObject.get(field);

                        Log.d("TXD/API", "creating field attribute name " + field + ", with value " + value);
                        getLastAttributes().add(new ApiAttribute(null, field, value, false));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("TXD/API", "Failed to initialize user profile.");
            }
        }

        final ImageView lImageView = (ImageView) findViewById(R.id.iv_wla_background);
        final RelativeLayout lBackground = (RelativeLayout) findViewById(R.id.rl_wla_background);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A non-empty login background URL makes the layout transparent and shows the image view.
        // If loading fails, the listener hides the image and falls back to the row background
        // color, the same color used when no URL is set.
        if(StyleHelper.getInstance().getLoginBackgroundImageUrl() != null && !StyleHelper.getInstance().getLoginBackgroundImageUrl().isEmpty()) {
            lBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));

            lImageView.setVisibility(View.VISIBLE);

            final ImageLoadingListener lImageLoadingListener = new ImageLoadingListener() {

                @Override
                public final void onLoadingStarted(String s, View view) {
                }

                @Override
                public final void onLoadingFailed(String s, View view, FailReason failReason) {
                    lImageView.setVisibility(View.GONE);
                    lBackground.setBackgroundColor(Util.findColor(StyleHelper.getInstance().getListViewRowBackgroundColor()));

                    Log.e("TXD/API", "Failed to load the RegistrationActivity background image.");
                }

                @Override
                public final void onLoadingComplete(String s, View view, Bitmap bitmap) {
                }

                @Override
                public final void onLoadingCancelled(String s, View view) {
                }
            };
            // The image loads asynchronously. Only the failure callback above acts; the start,
            // complete and cancel callbacks are empty.
            ImageLoader.getInstance().displayImage(StyleHelper.getInstance().getViewBackgroundImageURL(), lImageView, lImageLoadingListener);
        } else {
            lBackground.setBackgroundColor(Util.findColor(StyleHelper.getInstance().getListViewRowBackgroundColor()));
            lImageView.setVisibility(View.GONE);
        }

        // The adapter starts with no rows. Each rebuild in onUpdateLayout clears and refills its
        // item list and then notifies it.
        mHeterogeneousAdapter = new HeterogeneousAdapter<>(new ArrayList<HeterogeneousAdapter.Element>() {{ }});

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_login);

        mEmptyView = findViewById(R.id.rl_emptyView);

        getRecyclerView().setLayoutManager(getLinearLayoutManager());
        getRecyclerView().setAdapter(getHeterogeneousAdapter());
        // A pool size of zero for the view_frame type means frame holders are not kept for reuse.
        // This matters because each frame row moves a view it already holds into whatever holder
        // it is bound to.
        getRecyclerView().getRecycledViewPool().setMaxRecycledViews(R.layout.view_frame,0);

        TXDAnalytics.getInstance().screenView(this, "User Registration Native");

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Title priority: linking a loyalty account comes before updating, which comes before
        // creating. The submit button title follows the same order.
        setBarTitle(isLinkedAccount() ?
                StyleHelper.getInstance().getLinkAccountTitle() :
                (isUpdateUser() ?
                        StyleHelper.getInstance().getLoginUpdateAccountScreenTitle() :
                        StyleHelper.getInstance().getLoginCreateAccountButtonTitle()
                ));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Link mode shows a close icon and logs the link screen event; the other modes show a back
        // arrow. Either way the home button is handled in onOptionsItemSelected.
        if (isLinkedAccount()) {
            FirebaseAnalyticsLogs.logEventRegister(this, LoyaltyLogsType.LOYALTY_ENTER_LINKACCOUNT_SCREEN,1);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }

        // Keeps the keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // A refresh fetches the config again, shows the spinner, allows the loyalty prompt again
        // and skips validating prefilled fields.
        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                onUpdateLayout(true, true, false,isShowFacebookButton());
            }
        });
    }

    /**
     * Forwards every result to the Facebook CallbackManager, so a login started from the form's
     * LoginButton reaches onSuccess, onCancel or onError.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the profile of the newly logged-in Facebook user and tries to sign in with it. If
     * the server accepts, the user goes on through onSignedIn. If it fails, the Facebook name and
     * email become the form's attributes, the Facebook id is kept for registration, and the form
     * is rebuilt from the cached config without the Facebook button.
     */
    @Override
    public final void onSuccess(LoginResult loginResult) {
        onExecuteGraphRequest(GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public final void onCompleted(JSONObject user,
                                          GraphResponse pGraphResponse) {
                try {
                    Log.d("TXD/API", "got facebook response as " + user);

                    // A JSONException while building the user skips the sign-in attempt entirely;
                    // the trace is printed and the form stays as it was.
                    final JSONObject lFacebookUser = getFacebookUser(user, pGraphResponse);

                    // Cleared before the sign-in request, so any rebuild that follows omits the
                    // Facebook button whatever the result.
                    setShowFacebookButton(false);

                    getTXDApplication().getIOrderClient().onLoginUser(lFacebookUser, new LoginUserCallback(NativeRegistrationActivity.this, true) {
                        @Override
                        public final void onRequestResult(iOrderClient pIOrderClient, ApiResponse pApiResponse, LoginUserResponse pLoginUserResponse) {
                            super.onRequestResult(pIOrderClient, pApiResponse, pLoginUserResponse);

                            runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    // Passes false for pIsGuest, so the next screen receives
                                    // INTENTKEY_BASKET_CHECKOUT_AS_GUEST as false.
                                    onSignedIn(NativeRegistrationActivity.this, getReturnScreen(), false);
                                }
                            });
                        }

                        @Override
                        public final void onRequestFailed(JSONObject t, final ApiError pApiError) {
                            super.onRequestFailed(t, pApiError);

                            runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    // Only firstName, lastName and email survive getApiAttributes.
                                    // They replace the previous attributes, and the form is
                                    // rebuilt from the cache without a new config fetch, with the
                                    // loyalty prompt off and validation on load, so the prefilled
                                    // fields show their state at once.
                                    final List<ApiAttribute> lApiAttributes = getApiAttributes(lFacebookUser);
                                    final String userId = getFacebookUserId(lFacebookUser, pGraphResponse);

                                    setFacebookUserId(userId);
                                    getLastAttributes().clear();
                                    getLastAttributes().addAll(lApiAttributes);
                                    setShowFacebookButton(false);

                                    onProcessHistory(false, true, isShowFacebookButton());
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    @Override
    public final void onCancel() {
        // A cancelled Facebook login only logs; the form is left unchanged and no message is
        // shown.
        Log.d("TXD/API", "cancelled on registration with facebook. throw an error?");
    }

    @Override
    public final void onError(FacebookException error) {
        // Facebook errors are only printed; the user sees no message.
        error.printStackTrace();
    }

    /**
     * We execute the Facebook request.
     *
     * @param request
     */
    public final static void onExecuteGraphRequest(GraphRequest request) {
        // Requests all fields as one comma-separated list,
        // id,first_name,last_name,email,gender,birthday,location, then runs the request
        // asynchronously, so the callback passed to newMeRequest runs later.
        final Bundle lBundle = new Bundle();

        final StringBuilder lStringBuilder = new StringBuilder();
        lStringBuilder.append(FACEBOOK_FIELD_USER_ID);
        lStringBuilder.append(",");

        lStringBuilder.append(FACEBOOK_FIELD_USER_FIRST_NAME);
        lStringBuilder.append(",");
        lStringBuilder.append(FACEBOOK_FIELD_USER_LAST_NAME);
        lStringBuilder.append(",");

        lStringBuilder.append(FACEBOOK_FIELD_USER_EMAIL);
        lStringBuilder.append(",");

        lStringBuilder.append(FACEBOOK_FIELD_USER_GENDER);
        lStringBuilder.append(",");

        lStringBuilder.append(FACEBOOK_FIELD_USER_BIRTHDAY);
        lStringBuilder.append(",");

        lStringBuilder.append("location");

        lBundle.putString(GraphRequest.FIELDS_PARAM, lStringBuilder.toString());

        request.setParameters(lBundle);

        request.executeAsync();
    }

    /**
     * We process the user from the Facebook data.
     *
     * @param pJSONObject
     * @param pGraphResponse
     * @return
     */
    public final static JSONObject getFacebookUser(JSONObject pJSONObject, GraphResponse pGraphResponse) throws JSONException {
        // Reshapes the Graph response into the object the sign-in call takes: id, email,
        // firstName, lastName, dateOfBirth and gender, each an empty string when the field is
        // missing because optString is used. The location field requested above is not copied.
        final JSONObject lJSONObject = new JSONObject();

        final String lFacebookId = pJSONObject.optString(FACEBOOK_FIELD_USER_ID);

        final String lEmail = pJSONObject.optString(FACEBOOK_FIELD_USER_EMAIL);

        final String lFirstName = pJSONObject.optString(FACEBOOK_FIELD_USER_FIRST_NAME);
        final String lLastName = pJSONObject.optString(FACEBOOK_FIELD_USER_LAST_NAME);

        final String lGenderCriterion = pJSONObject.optString(FACEBOOK_FIELD_USER_GENDER);

        final String lBirthdayCriterion = pJSONObject.optString(FACEBOOK_FIELD_USER_BIRTHDAY);

        lJSONObject.put("id", lFacebookId);
        lJSONObject.put("email", lEmail);
        lJSONObject.put("firstName", lFirstName);
        lJSONObject.put("lastName", lLastName);
        lJSONObject.put("dateOfBirth", lBirthdayCriterion);
        lJSONObject.put("gender", lGenderCriterion);

        // The token comes from the SDK's current access token, not from the LoginResult handed to
        // onSuccess.
        lJSONObject.put("sessionToken", AccessToken.getCurrentAccessToken().getToken());

        return lJSONObject;
    }

    /**
     * Helper method to acquire the Facebook user.
     *
     * @param t
     * @param pGraphResponse
     * @return
     */
    public final static String getFacebookUserId(JSONObject t, GraphResponse pGraphResponse) {
        // optString gives an empty string when the id key is absent, so on this path the stored
        // Facebook id is a string, possibly empty.
        return t.optString(FACEBOOK_FIELD_USER_ID);
    }

    /**
     * Helper method to create the attributes.
     *
     * @param t
     * @return
     */
    public final static ArrayList<ApiAttribute> getApiAttributes(final JSONObject t) {
        // Maps keys of the object built by getFacebookUser: firstName and lastName become text
        // attributes under first_name and last_name, and email becomes an email-typed attribute.
        // Every other key, such as id, gender, dateOfBirth and sessionToken, is only logged.
        // Attributes follow the JSON object's key iteration order.
        final ArrayList<ApiAttribute> lApiAttributes = new ArrayList<>();

        final Iterator<String> lIterator = t.keys();

        while (lIterator.hasNext()) {
            final String lField = lIterator.next();

            switch (lField) {
                case "firstName":
                    lApiAttributes.add(new ApiAttribute("text", API_FIELD_FIRST_NAME, t.optString(lField, null), true));
                    break;
                case "lastName":
                    lApiAttributes.add(new ApiAttribute("text", API_FIELD_LAST_NAME, t.optString(lField, null), true));
                    break;
                case "email":
                    lApiAttributes.add(new ApiAttribute(API_FIELD_EMAIL_ADDRESS, API_FIELD_EMAIL_ADDRESS, t.optString(lField, null), true));
                    break;
                default:
                    Log.e("TXD/API", "Facebook user data could not be attributized. (" + lField + ")");
                    break;
            }
        }

        return lApiAttributes;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button leaves with CODE_RESULT_INCOMPLETE_SIGN_IN and a reverse slide
        // animation. Any other item is reported as unhandled by returning false.
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(CODE_RESULT_INCOMPLETE_SIGN_IN);
                finish();
                overridePendingTransition(R.anim.slide_back_positive, R.anim.slide_forward_positive);
                return true;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Rebuilds the form only when isMultiResume() is false. That pass allows the loyalty
        // prompt, shows no spinner, and validates prefilled fields unless the user is updating.
        if (!isMultiResume()) {
            final boolean lIsLoyaltyPromptEnabled = !isMultiResume();

            onUpdateLayout(lIsLoyaltyPromptEnabled, false, !isUpdateUser(), isShowFacebookButton());
        }
    }

    /**
     * We update the layout.
     *
     * @param pIsLoyaltyPromptEnabled
     * @param pIsShowRefresh
     * @param pIsValidateOnLoad
     * @param pIsShowFacebookButton
     */
    private void onUpdateLayout(final boolean pIsLoyaltyPromptEnabled, final boolean pIsShowRefresh, final boolean pIsValidateOnLoad, final boolean pIsShowFacebookButton) {
        // Refreshes the sign-up config from the server and then rebuilds from the cache in either
        // case: success and failure both call onProcessHistory, so a failed fetch still shows the
        // last cached config if there is one. The spinner is started only when asked and not
        // already running.
        if (!getSwipeRefreshLayout().isRefreshing() && pIsShowRefresh) {
            getSwipeRefreshLayout().setRefreshing(true);
        }

        try {
            getTXDApplication().getIOrderClient().getSignUpConfig(new GetSignUpConfigCallback() {
                @Override
                public final void onRequestResult(iOrderClient pIOrderClient, ApiResponse t, JSONObject pJSONObject) {
                    super.onRequestResult(pIOrderClient, t, pJSONObject);

                    onProcessHistory(pIsLoyaltyPromptEnabled, pIsValidateOnLoad, pIsShowFacebookButton);
                }

                @Override
                public final void onRequestFailed(JSONObject pJSONObject, ApiError pApiError) {
                    super.onRequestFailed(pJSONObject, pApiError);

                    onProcessHistory(pIsLoyaltyPromptEnabled, pIsValidateOnLoad, pIsShowFacebookButton);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * We process the history.
     *
     * @param pIsLoyaltyPromptEnabled
     * @param pIsValidateOnLoad
     * @param pIsShowFacebookButton
     */
    private void onProcessHistory(final boolean pIsLoyaltyPromptEnabled, final boolean pIsValidateOnLoad, final boolean pIsShowFacebookButton) {
        // Reads the one stored getSignUpConfig response from the local ApiHistory table. The query
        // runs on whichever thread calls this method; only the rebuild is posted to the UI thread.
        final List<ApiHistory> lApiHistories = Accessor.getCurrent().getDaoSession().getApiHistoryDao().queryBuilder()
                .where(ApiHistoryDao.Properties.Endpoint.eq("getSignUpConfig"))
                .limit(1)
                .list();

        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    Log.d("TXD/API", "Updating layout...");

                    // An empty history passes null, and then onUpdateLayout changes nothing, so
                    // the screen keeps its current rows. A malformed cached response throws
                    // JSONException here and shows the empty view instead.
                    onUpdateLayout(pIsLoyaltyPromptEnabled, (!lApiHistories.isEmpty() ? lApiHistories.get(0) : null), pIsValidateOnLoad, pIsShowFacebookButton);

                    // Stops the spinner started by a refresh or retry once the rows are rebuilt.
                    getSwipeRefreshLayout().setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onShowEmptyView();
                }
            }
        });
    }

    final List<Pair<View, List<IValidator>>> lConfigs = null;

    /**
     * Builds the form from the cached sign up config.
     *
     * @param pIsLoyaltyPromptEnabled
     * @param pApiHistory
     * @param pIsValidateOnLoad
     * @param pIsShowFacebookButton
     * @throws JSONException
     */
    private void onUpdateLayout(final boolean pIsLoyaltyPromptEnabled, final ApiHistory pApiHistory, final boolean pIsValidateOnLoad, final boolean pIsShowFacebookButton) throws JSONException {
        // Nothing happens without a cached config. Otherwise the error panel is hidden and the
        // list shown before the rows are rebuilt, so a successful retry replaces the error screen.
        if (pApiHistory != null) {
            findViewById(R.id.rl_emptyView).setVisibility(View.GONE);
            findViewById(R.id.rv_login).setVisibility(View.VISIBLE);

            // Two attribute lists are filled from the same section. The first backs the visible
            // form and submission; the clone backs the reset pin dialog, which therefore gets
            // field views of its own.
            final List<ApiAttribute> lApiAttributes = new ArrayList<>();
            final List<ApiAttribute> lApiAttributesClone = new ArrayList<>();

            // Copy of the previous attributes, used by the processors as prefill values and to
            // decide load-time validation. It is taken before mLastAttributes is overwritten at
            // the end of the rebuild.
            final List<ApiAttribute> lHistorical = new ArrayList<>(getLastAttributes());

            /**
             * The fields to show depend on the journey:
             * linked accounts use the linked loyalty config, updates use the edit user config
             * and everything else uses the register config.
             */
            final JSONObject lRegisterJSONObject = new JSONObject(pApiHistory.getResponse());
            // getJSONArray throws when register or editUser is missing, which ends in the empty
            // view. linkLoyaltyAccount is optional, and when it is missing lSubmitContext becomes
            // null in link mode, which also shows the empty view.
            JSONArray lSubmitContext = lRegisterJSONObject.getJSONArray("register");
            final JSONArray lUpdateContext = lRegisterJSONObject.getJSONArray("editUser");
            final JSONArray lLinkedContext = (lRegisterJSONObject.has("linkLoyaltyAccount") ?
                    lRegisterJSONObject.getJSONArray("linkLoyaltyAccount") :
                    null);

            // Section choice: link mode uses linkLoyaltyAccount even when the update flag is also
            // set; the update flag alone selects editUser; with neither flag, register is used.
            if(!isLinkedAccount()) {
                if (isUpdateUser()) {
                    lSubmitContext = lUpdateContext;
                }
            } else {
                lSubmitContext = lLinkedContext;
            }

            if(lSubmitContext != null) {
                /** Loyalty driven configurations contain a loyalty card field. */
                final boolean lIsLoyaltyDriven = isLoyaltyDriven(lSubmitContext);

                Log.d("TXD/API", "checking if loyalty driven " + lIsLoyaltyDriven);

                final JSONArray finalSubmitContext = lSubmitContext;
                // The rebuild is wrapped so it can run at once or wait until the loyalty prompt is
                // answered. The answer sets the card flag that onAccumulateGraph reads when the
                // runnable runs.
                final Runnable lRunnable = new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            Log.d("TXD/API", "About to accumulate graph.");

                            // Each call inflates its own views from the same section. Submission
                            // and load-time validation later pair lConfigs and lApiAttributes by
                            // index.
                            final List<ValidationObject> lConfigs = onAccumulateGraph(isUserHasLoyaltyCard(), lApiAttributes, lHistorical, finalSubmitContext);
                            final List<ValidationObject> lConfigsClone = onAccumulateGraph(isUserHasLoyaltyCard(), lApiAttributesClone, lHistorical, finalSubmitContext);


                            /** All rows live in a single RecyclerView, so the adapter is rebuilt here. */
                            getHeterogeneousAdapter().getItems().clear();

                            // Do not provide the user with an option to link their Facebook account since they are already inside
                            // and they want to update their user details.
                            if (Accessor.getCurrent().isFacebookPlausable(NativeRegistrationActivity.this)) {
                                // The Facebook button appears only when Facebook login is
                                // possible, the user is neither updating nor linking, and the
                                // caller still allows it. A short spacer with the row background
                                // color comes first.
                                if (!isUpdateUser() && pIsShowFacebookButton && !isLinkedAccount()) {
                                    getHeterogeneousAdapter().getItems().add(new HeterogeneousAdapter.Element() {
                                        @Override
                                        public final int getResourceId() {
                                            return R.layout.listitem_wla_margin_short;
                                        }

                                        @Override
                                        public final void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {
                                            pViewHolder.itemView.setBackgroundColor(Util.findColor(StyleHelper.getInstance().getListViewRowBackgroundColor()));
                                        }
                                    });

                                    // The Facebook LoginButton in this row starts the login; its
                                    // result reaches onSuccess through the callback registered in
                                    // onCreate.
                                    getHeterogeneousAdapter().getItems().add(getFacebookButton(NativeRegistrationActivity.this, USE_MY_FACEBOOK_DETAILS, new HeterogeneousAdapter.IBindFormat() {
                                        @Override
                                        public final void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {
                                            final View lView = pViewHolder.itemView.findViewById(R.id.btn_wla);

                                            lView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public final void onClick(View v) {
                                                    // Intentionally empty.
                                                }
                                            });
                                        }
                                    }, true));
                                }
                            }

                            // Link mode adds a short spacer and a line showing the stored email
                            // address of the signed-in account above the fields.
                            if(isLinkedAccount()) {
                                getHeterogeneousAdapter().getItems().add(new HeterogeneousAdapter.Element() {
                                    @Override
                                    public int getResourceId() {
                                        return R.layout.listitem_wla_margin_short;
                                    }

                                    @Override
                                    public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {

                                    }
                                });

                                getHeterogeneousAdapter().getItems().add(new HeterogeneousAdapter.Element() {
                                    @Override
                                    public int getResourceId() {
                                        return R.layout.listitem_wla_textview;
                                    }

                                    @Override
                                    public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {
                                        ((TextView) pViewHolder.itemView.findViewById(R.id.tv_text)).setText(
                                                "Signed in as " + Accessor.getCurrent().getPreferences().getEmailAddress()
                                        );
                                        StyleHelper.getInstance().setStyledListViewRowSecondaryText((TextView) pViewHolder.itemView.findViewById(R.id.tv_text));
                                    }
                                });
                            }

                            // One frame row per recognised field, in the order the section lists
                            // them, with no extra bind step and the row background color.
                            for (ValidationObject lValidationObject : lConfigs) {
                                getHeterogeneousAdapter().getItems().add(getFrame(lValidationObject,null,true));
                            }

                            /** The reset pin option comes from the brand configuration. */
                            if (StyleHelper.getInstance().showResetPinOption() && isLinkedAccount()) {
                                // Shown only in link mode when the brand enables reset pin.
                                // Tapping the text opens showRestPin with the clone lists, and a
                                // standard spacer follows the text row.
                                getHeterogeneousAdapter().getItems().add(new HeterogeneousAdapter.Element() {

                                    @Override
                                    public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {
                                        ((TextView) pViewHolder.itemView.findViewById(R.id.tv_text)).setText(StyleHelper.getInstance().getResetPinText());
                                        ((TextView) pViewHolder.itemView.findViewById(R.id.tv_text)).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                showRestPin(getRecyclerView(), lConfigsClone, lApiAttributesClone);
                                            }
                                        });
                                        StyleHelper.getInstance().setStyledButtonText((TextView) pViewHolder.itemView.findViewById(R.id.tv_text));
                                        ((TextView) pViewHolder.itemView.findViewById(R.id.tv_text)).setTextColor(Util.findColor(StyleHelper.getInstance().getLoginCaptionColor()));
                                    }

                                    @Override
                                    public int getResourceId() {
                                        return R.layout.listitem_wla_textview;
                                    }
                                });

                                getHeterogeneousAdapter().getItems().add(new HeterogeneousAdapter.Element() {
                                    @Override
                                    public final int getResourceId() {
                                        return R.layout.listitem_wla_margin_standard;
                                    }

                                    @Override
                                    public final void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {
                                        // Omit code, just adding some space ;)
                                    }
                                });
                            }

                            // The submit button title follows the same priority as the screen
                            // title: link, then update, then create.
                            final String lAlterButtonTitle = (isLinkedAccount() ? StyleHelper.getInstance().getLinkAccountButtonTitle()
                                    :(isUpdateUser() ? StyleHelper.getInstance().getLoginUpdateAccountButtonTitle() : StyleHelper.getInstance().getLoginCreateAccountButtonTitle()));
                            getHeterogeneousAdapter().getItems().add(getButton(NativeRegistrationActivity.this, lAlterButtonTitle,
                                    new HeterogeneousAdapter.IBindFormat() {
                                        @Override
                                        public final void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {
                                            pViewHolder.itemView.findViewById(R.id.btn_wla).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public final void onClick(View view) {
                                                    // The listener captures this rebuild's lists and
                                                    // passes no reset-pin callback, so a tap goes to
                                                    // linking, updating or registering. A later rebuild
                                                    // creates a new button row with its own lists.
                                                    onAttemptRegistration(isUpdateUser(), null,lConfigs, lApiAttributes, lIsLoyaltyDriven);
                                                }
                                            });
                                        }
                                    }, true));

                            // mLastAttributes now holds the attribute objects behind the visible
                            // form, so the next rebuild, from a refresh, retry or Facebook
                            // prefill, takes its historical values from them.
                            getLastAttributes().clear();
                            getLastAttributes().addAll(lApiAttributes);

                            // Tells the RecyclerView that the item list was replaced; without it
                            // the old rows would stay on screen.
                            getHeterogeneousAdapter().notifyDataSetChanged();

                            // Load-time validation needs previous values and a request from the
                            // caller. It checks only fields whose previous attribute with the same
                            // key has a non-null value. Example: if the previous values hold email
                            // and first_name only, just those two rows are validated, and empty
                            // untouched rows are not flagged.
                            if (!lHistorical.isEmpty() && pIsValidateOnLoad) {
                                /** We run validation to update the UI. */
                                for (int pos = 0; pos < lApiAttributes.size(); pos++) {
                                    final ApiAttribute lPseudoApiAttribute = lApiAttributes.get(pos);

                                    final ApiAttribute lApiAttribute = ApiAttribute.get(lHistorical, lPseudoApiAttribute.getKey());

                                    if (lApiAttribute != null && lApiAttribute.getValue() != null) {
                                        final ValidationObject lValidationObject = lConfigs.get(pos);
                                        // The last argument asks for empty values to be tested
                                        // too, as submission does for every type except checkbox.
                                        ElementProcessor.onValidate(NativeRegistrationActivity.this, lValidationObject.getView(), lValidationObject.getiValidationList(), !ElementProcessor.LIST_OUTLINE_LIMITED.contains(lPseudoApiAttribute.getType()), true);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onShowEmptyView();
                        }
                    }
                };

                /**
                 * Loyalty driven registrations first ask whether the user has a loyalty card.
                 */
                if (!lIsLoyaltyDriven || isLinkedAccount()) {
                    lRunnable.run();
                } else {
                    if (!isUpdateUser()) {
                        if (pIsLoyaltyPromptEnabled) {
                            final TXDAlertDialogBuilder lAlertDialog = new TXDAlertDialogBuilder(this);
                            lAlertDialog.setTitle(StyleHelper.getInstance().getLoginLoyaltyCardPromptTitle());
                            lAlertDialog.setMessage(StyleHelper.getInstance().getLoginLoyaltyCardPromptMessage());
                            lAlertDialog.setCancelable(false);

                            // One-element array so both anonymous listeners can share a mutable
                            // flag. The first button pressed sets it, and any later press is
                            // ignored, so the form is built only once per prompt.
                            final boolean[] lLimitBuffer = new boolean[]{false};
                            RootDialogHandler.getSingleton().show(this,
                                    lAlertDialog,
                                    new HashMap<Integer, Pair<String, DialogInterface.OnClickListener>>() {{
                                        // Yes shows the card field and validates it on submit,
                                        // then builds the form and opens the autofill service
                                        // prompt.
                                        put(DialogInterface.BUTTON_POSITIVE, new Pair<String, DialogInterface.OnClickListener>("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which) {
                                                if (!lLimitBuffer[0]) {
                                                    lLimitBuffer[0] = true;
                                                    setUserHasLoyaltyCard(true);

                                                    lRunnable.run();
                                                    AutofillHelper.openAutoserviceDialog(NativeRegistrationActivity.this);

                                                }
                                            }
                                        }));

                                        // No hides the card field and clears its value, then
                                        // builds the form and opens the autofill service prompt.
                                        put(DialogInterface.BUTTON_NEGATIVE, new Pair<String, DialogInterface.OnClickListener>("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which) {
                                                if (!lLimitBuffer[0]) {
                                                    lLimitBuffer[0] = true;
                                                    setUserHasLoyaltyCard(false);

                                                    lRunnable.run();
                                                    AutofillHelper.openAutoserviceDialog(NativeRegistrationActivity.this);

                                                }
                                            }

                                        }));
                                    }});

                            StyleHelper.getInstance().styleAlert(lAlertDialog);
                        } else {
                            // Reached when the caller disables the prompt, as the Facebook
                            // fallback does. The card flag keeps whatever value it had, which is
                            // false unless an earlier answer set it.
                            Log.d("TXD/API", "prompt not enabled");

                            lRunnable.run();
                        }
                    } else {
                        // The user counts as having a card when a loyalty code is stored.
                        final String lAssociatedLoyaltyCard = Accessor.getCurrent().getLoyaltyCode();

                        if (lAssociatedLoyaltyCard != null && !lAssociatedLoyaltyCard.isEmpty()) {
                            setUserHasLoyaltyCard(true);
                        } else {
                            setUserHasLoyaltyCard(false);
                        }

                        lRunnable.run();
                    }
                }
            } else {
                // Reached only in link mode when the config has no linkLoyaltyAccount section,
                // since the other two sections throw instead of returning null.
                onShowEmptyView();
            }
        }
    }

    /**
     * Interface used to simplify dependencies
     */
    public interface onButtonClicked {

        /**
         * Run by onAttemptRegistration after the given fields pass validation, in place of
         * linking, updating or registering, and followed by closing the keyboard.
         */
        void onClicked();

    }

    /**
     * A single validation rule for a field.
     */
    public interface IValidator {

        /**
         * Message paired with a failed check, as in onErrorHighlightFields, where it carries the
         * server's description.
         */
        String getInvalidString();

        boolean isValid();

    }

    /**
     * Contains the instruction set for the register process.
     *
     * @param pIsUpdateUser
     * @param pConfigs
     * @param pApiAttributes
     */
    private void onAttemptRegistration(final boolean pIsUpdateUser, onButtonClicked buttonClicked,final List<ValidationObject> pConfigs, final List<ApiAttribute> pApiAttributes, final boolean lIsLoyaltyDriven) {
        // Validates every field, pairing configs and attributes by index, and scrolls to the first
        // one that fails. Only when all pass and the network is available are the non-empty values
        // collected and sent on: to the reset-pin callback if one is given, otherwise to loyalty
        // verification in link mode, to the update call, or to registration.
        boolean lInvalid = false;

        /** We will invoke the shared smoothing mechanism only on the least-valued invalid view. */
        int lMinimumViolation = Integer.MAX_VALUE;

        // pConfigs drives the loop, so pApiAttributes needs an entry at every index of pConfigs.
        for (int pos = 0; pos < pConfigs.size(); pos++) {
            final ValidationObject lValidationObject = pConfigs.get(pos);
            final ApiAttribute lApiAttribute = pApiAttributes.get(pos);

            // Entries equal to ATTRIBUTE_API_PSEUDO are skipped here and when the values are
            // collected below.
            if (!lApiAttribute.equals(ApiAttribute.ATTRIBUTE_API_PSEUDO)) {
                // A user without a loyalty card does not need to supply one
                if (!isUserHasLoyaltyCard() && lApiAttribute.getType().equals("loyalty_card") && !isLinkedAccount()) {
                    // Clear any value left in the field, since the user declined a loyalty card
                    lApiAttribute.setValue("");
                } else {

                    // do not test checkboxes for empty
                    final boolean lIsTestEmpty = !lApiAttribute.getType().equals("checkbox");

                    // Checkbox fields skip the empty check. The lowest failing index is kept; for
                    // example, failures at positions 4 and 2 leave 2.
                    final boolean lValidate = ElementProcessor.onValidate(this, lValidationObject.getView(), lValidationObject.getiValidationList(),!ElementProcessor.LIST_OUTLINE_LIMITED.contains(lApiAttribute.getType()), lIsTestEmpty);

                    if (!lValidate) {
                        lMinimumViolation = Math.min(lMinimumViolation, pos);
                    }

                    // Records any failure but keeps going, so every field is checked, not just the
                    // first invalid one.
                    lInvalid |= !lValidate;
                }
            }
        }

        /** We cannot proceed with the validation! */
        if (lInvalid) {
            Log.d("TXD/API", "Invalid detection. " + lMinimumViolation);

            // The lowest failing config index is used directly as the adapter position to scroll
            // to.
            getLinearLayoutManager().smoothScrollToPosition(getRecyclerView(), new RecyclerView.State(), lMinimumViolation);
        } else {
            if (Accessor.getCurrent().isNetworkAvailable()) {
                final ProgressDialog lProgressDialog = new ProgressDialog(this);
                lProgressDialog.setTitle(pIsUpdateUser ? "Updating..." : "Registering...");
                StyleHelper.getInstance().setStyledProgressDialog(this, lProgressDialog);

                // Only non-pseudo attributes with a non-empty string form go into the map, each
                // converted by the converter registered for its type. For example, a declined
                // loyalty card was cleared above and is left out here.
                final Map<String, Object> lUserCredentials = new HashMap<>();
                for (final ApiAttribute lApiAttribute : pApiAttributes) {
                    if (!lApiAttribute.equals(ApiAttribute.ATTRIBUTE_API_PSEUDO) && lApiAttribute.getValue() != null && lApiAttribute.getValue().toString() != null && lApiAttribute.getValue().toString().length() > 0) {
                        lUserCredentials.put(lApiAttribute.getKey(), ElementProcessor.MAP_CONVERTER_TYPE.get(lApiAttribute.getType()).deconstruct(lApiAttribute));
                    }
                }
                // The reset pin dialog passes a callback, so a valid card number leads to the pin
                // reset and no account call is made.
                if(buttonClicked != null) {
                    Log.d("TXD/API8", "button reset pin clicked");
                    buttonClicked.onClicked();
                    closeKeyboard();
                }
                else if (isLinkedAccount()) {
                    // Link mode sends the collected values to loyalty verification, which shows
                    // its own result dialogs; no progress dialog is shown on this path.
                    verifyLoyaltyCard(lUserCredentials);
                    closeKeyboard();
                } else if (pIsUpdateUser) {
                    // The update request is wrapped so it can run at once or after the password
                    // confirmation below. The progress dialog appears only when the request
                    // actually starts.
                    final Runnable updateUserRunnable = new Runnable() {
                        @Override
                        public void run() {
                            RootDialogHandler.getSingleton().show(NativeRegistrationActivity.this, lProgressDialog);

                            try {
                                getTXDApplication().getIOrderClient().onUpdateUser(lUserCredentials, new LoginUserCallback(NativeRegistrationActivity.this, false) {
                                    @Override
                                    public final void onRequestResult(iOrderClient pIOrderClient, ApiResponse t, final LoginUserResponse pLoginUserResponse) {
                                        super.onRequestResult(pIOrderClient, t, pLoginUserResponse);

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                final TXDAlertDialogBuilder lAlertDialog = new TXDAlertDialogBuilder(NativeRegistrationActivity.this);
                                                lAlertDialog.setTitle("Success");
                                                lAlertDialog.setMessage("Your profile has been updated successfully.");

                                                StyleHelper.getInstance().styleAlert(lAlertDialog);

                                                // Hides the progress dialog before the result dialog
                                                // is shown.
                                                onUpdateUi();

                                                RootDialogHandler.getSingleton().show(NativeRegistrationActivity.this, lAlertDialog,
                                                        new HashMap<Integer, Pair<String, DialogInterface.OnClickListener>>() {{
                                                            put(DialogInterface.BUTTON_POSITIVE, new Pair<String, DialogInterface.OnClickListener>("Continue", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public final void onClick(DialogInterface dialog, int which) {
                                                                    // Omit code, simply dismiss the dialog.
                                                                }
                                                            }));

                                                            // The BUTTON_DISMISS entry runs onReturnUser, which
                                                            // sends the user on through onSignedIn; Continue
                                                            // itself does nothing.
                                                            put(RootDialogHandler.BUTTON_DISMISS, new Pair<String, DialogInterface.OnClickListener>("~", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public final void onClick(DialogInterface dialog, int which) {
                                                                    onReturnUser();
                                                                }
                                                            }));
                                                        }});
                                            }
                                        });
                                    }

                                    @Override
                                    public final void onRequestFailed(JSONObject t, final ApiError pApiError) {
                                        super.onRequestFailed(t, pApiError);

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                final TXDAlertDialogBuilder lAlertDialog = new TXDAlertDialogBuilder(NativeRegistrationActivity.this);
                                                // The server's error message is shown as is, and
                                                // Continue then marks the fields the server
                                                // reported.
                                                lAlertDialog.setTitle("Failed to update details");
                                                lAlertDialog.setMessage(pApiError.getMessage());

                                                StyleHelper.getInstance().styleAlert(lAlertDialog);

                                                onUpdateUi();

                                                RootDialogHandler.getSingleton().show(NativeRegistrationActivity.this, lAlertDialog,
                                                        new HashMap<Integer, Pair<String, DialogInterface.OnClickListener>>() {{
                                                            put(DialogInterface.BUTTON_POSITIVE, new Pair<String, DialogInterface.OnClickListener>("Continue", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public final void onClick(DialogInterface dialog, int which) {
                                                                    onErrorHighlightFields(pConfigs, pApiError);
                                                                }
                                                            }));
                                                        }});
                                            }
                                        });
                                    }

                                    private final void onReturnUser() {
                                        onSignedIn(NativeRegistrationActivity.this, getReturnScreen(), false);

                                        onUpdateUi();
                                    }

                                    private final void onUpdateUi() {
                                        if (lProgressDialog.isShowing()) {
                                            lProgressDialog.hide();
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // Changing a password needs confirmation: if either password key holds a
                    // value, Update runs the request and Cancel drops it without a request.
                    // Otherwise the request runs at once.
                    if(lUserCredentials.containsKey(API_FIELD_PASSWORD) || lUserCredentials.containsKey("existing_password")) {
                        final TXDAlertDialogBuilder lTXDAlertDialogBuilder = new TXDAlertDialogBuilder(this);
                        lTXDAlertDialogBuilder.setCancelable(false);
                        lTXDAlertDialogBuilder.setTitle(String.format("Change existing password"));
                        lTXDAlertDialogBuilder.setMessage(String.format("Are you sure you wish to change your password?"));

                        lTXDAlertDialogBuilder.setNeutralButton("Cancel",null);
                        lTXDAlertDialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateUserRunnable.run();
                            }
                        });

                        StyleHelper.getInstance().styleAlert(lTXDAlertDialogBuilder);

                        RootDialogHandler.getSingleton().show(this, lTXDAlertDialogBuilder.create());
                    } else {
                        updateUserRunnable.run();
                    }

                } else {
                    // Registration shows the progress dialog, then sends the collected values with
                    // the Facebook id, which is null unless a Facebook sign-in attempt or an extra
                    // supplied one.
                    RootDialogHandler.getSingleton().show(NativeRegistrationActivity.this, lProgressDialog);

                    // Brands that support loyalty but whose form has no card field still send an
                    // empty loyalty_card value.
                    if (Accessor.getCurrent().getPreferences().getSupportsLoyalty() && !lIsLoyaltyDriven) {
                        lUserCredentials.put(API_FIELD_LOYALTY, "");
                    }

                    try {
                        Log.d("TXD/API", "about to register with facebook id " + getFacebookUserId());
                        getTXDApplication().getIOrderClient().onRegisterUser(lUserCredentials,getFacebookUserId(), new LoginUserCallback(this, true) {
                            @Override
                            public void onRequestResult(iOrderClient pIOrderClient, ApiResponse t, final LoginUserResponse pLoginUserResponse) {
                                super.onRequestResult(pIOrderClient, t, pLoginUserResponse);

                                Log.d("TXD/API", "Registration succeeded.");

                                Log.d("TXD/API", "Exported event.");

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        final TXDAlertDialogBuilder lAlertDialog = new TXDAlertDialogBuilder(NativeRegistrationActivity.this);
                                        lAlertDialog.setTitle("Thank you for signing up.");

                                        StyleHelper.getInstance().styleAlert(lAlertDialog);

                                        onUpdateUi();

                                        // Reports the sign-up duration before the thank-you dialog
                                        // is shown.
                                        setSignUpTime();

                                        RootDialogHandler.getSingleton().show(NativeRegistrationActivity.this, lAlertDialog,
                                                new HashMap<Integer, Pair<String, DialogInterface.OnClickListener>>() {{
                                                    put(DialogInterface.BUTTON_POSITIVE, new Pair<String, DialogInterface.OnClickListener>("Continue", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public final void onClick(DialogInterface dialog, int which) {
                                                            // Omit code, simply dismiss the dialog.
                                                        }
                                                    }));

                                                    put(RootDialogHandler.BUTTON_DISMISS, new Pair<String, DialogInterface.OnClickListener>("", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public final void onClick(DialogInterface dialog, int which) {
                                                            // With the verify-loyalty flag set, closing the
                                                            // dialog finishes this screen and calls
                                                            // onLaunchNativeSignUp with the link-loyalty extra
                                                            // set; otherwise the user goes on through
                                                            // onSignedIn.
                                                            if (redirectToLoyaltyVerification){
                                                                finish();
                                                                Bundle bundle = new Bundle();
                                                                bundle.putBoolean(NativeRegistrationActivity.KEY_EXTRAS_IS_LINK_LOYALTY, true);
                                                                onLaunchNativeSignUp(bundle,false);
                                                            } else {
                                                                onReturnUser();
                                                            }
                                                        }
                                                    }));
                                                }});
                                    }
                                });
                            }

                            @Override
                            public final void onRequestFailed(JSONObject t, final ApiError pApiError) {
                                // Failure hides the progress dialog and shows the server's
                                // message; Continue then marks the reported fields and scrolls to
                                // the first.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        final TXDAlertDialogBuilder lAlertDialog = new TXDAlertDialogBuilder(NativeRegistrationActivity.this);
                                        lAlertDialog.setTitle("Failed to register");
                                        lAlertDialog.setMessage(pApiError.getMessage());

                                        StyleHelper.getInstance().styleAlert(lAlertDialog);

                                        onUpdateUi();

                                        RootDialogHandler.getSingleton().show(NativeRegistrationActivity.this, lAlertDialog,
                                                new HashMap<Integer, Pair<String, DialogInterface.OnClickListener>>() {{
                                                    put(DialogInterface.BUTTON_POSITIVE, new Pair<String, DialogInterface.OnClickListener>("Continue", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public final void onClick(DialogInterface dialog, int which) {
                                                            onErrorHighlightFields(pConfigs, pApiError);
                                                        }
                                                    }));
                                                }});
                                    }
                                });
                            }

                            private final void onReturnUser() {
                                onSignedIn(NativeRegistrationActivity.this, getReturnScreen(), false);

                                onUpdateUi();
                            }

                            private final void onUpdateUi() {
                                if (lProgressDialog.isShowing()) {
                                    lProgressDialog.hide();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With no network nothing is sent. A dialog explains the problem, and Continue
                // only closes it.
                final TXDAlertDialogBuilder lAlertDialog = new TXDAlertDialogBuilder(this);
                lAlertDialog.setTitle(getString(R.string.empty_view_not_connected_title));
                lAlertDialog.setMessage(getString(R.string.empty_view_not_connected_description));

                RootDialogHandler.getSingleton().show(this, lAlertDialog,
                        new HashMap<Integer, Pair<String, DialogInterface.OnClickListener>>() {{
                            put(DialogInterface.BUTTON_POSITIVE, new Pair<String, DialogInterface.OnClickListener>("Continue", new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Omit code, simply dismiss this dialog
                                }
                            }));
                        }});

                StyleHelper.getInstance().styleAlert(lAlertDialog);
            }
        }
    }

    /**
     * Gives every field whose key the server reported a single validator that fails with the
     * server's description, then validates all fields and scrolls to the first failure. Example:
     * an entry with Key email and Description already registered makes the email row fail with
     * that text, while the other rows run their own validators.
     */
    private void onErrorHighlightFields(List<ValidationObject> fields, ApiError pApiError) {

        HashMap<String, String> lMissingFields = getErrorKey(pApiError.getJsonArrayMissingFields());
        List<ValidationObject> lToDelete = new ArrayList<>();
        // Works on a copy, so the caller's list keeps its original validators and the next
        // submission runs the normal checks again.
        lToDelete.addAll(fields);
        for(Map.Entry<String,String> lEntry : lMissingFields.entrySet()) {
            String lKey = lEntry.getKey();
            String lMessage = lEntry.getValue();

        }
        boolean lHasInvalid = false;
        int lSmoothOffset = Integer.MAX_VALUE;
        /** Fields reported by the server get a validator that always fails with the server's description. */
        for (int i =0;i < lToDelete.size(); i++) {
            View  lView = lToDelete.get(i).getView();
            if(lMissingFields.get(lToDelete.get(i).getKey()) != null) {
                final String desc = lMissingFields.get(lToDelete.get(i).getKey());
                IValidator lInvalidValidator = new IValidator() {
                    @Override
                    public boolean isValid() {
                        return false;
                    }

                    @Override
                    public String getInvalidString() {
                        return desc;
                    }
                };
                List<IValidator> lIValidators = new ArrayList<>();
                lIValidators.add(lInvalidValidator);
                // The replacement keeps the same key and view, so only the validators of that row
                // change.
                lToDelete.set(i, new ValidationObject(lToDelete.get(i).getKey(),lView,lIValidators));
            }
        }
        for (int j = 0; j < lToDelete.size(); j++) {
            // Every field is checked with both flags on, whatever its type, and the lowest failing
            // index is kept.
            final boolean lIsValid = ElementProcessor.onValidate(this, lToDelete.get(j).getView(), lToDelete.get(j).getiValidationList(),true,true);
            if(!lIsValid && lSmoothOffset > j) {
                lSmoothOffset = j;
                lHasInvalid = true;
            }
        }
        if(lHasInvalid) {
            smooth(lSmoothOffset);
        }
    }

    /**
     * Builds a key-to-description map from the server's array of objects with Key and Description.
     * A null array gives an empty map, an entry missing either value is logged and skipped, and a
     * repeated key keeps the last description.
     */
    private HashMap<String,String> getErrorKey(JSONArray pJSONArray) {
        HashMap<String,String> lMissingFields = new HashMap<>();
        if(pJSONArray != null) for (int j = 0; j < pJSONArray.length(); j++) {
            try {
                lMissingFields.put(pJSONArray.getJSONObject(j).getString("Key"),pJSONArray.getJSONObject(j).getString("Description"));
            } catch (JSONException pE) {
                Log.e("TXD/API",pE.getMessage());
            }
        }
        return lMissingFields;
    }

    private void smooth(int offset) {
        getLinearLayoutManager().smoothScrollToPosition(getRecyclerView(), new RecyclerView.State(), offset);
    }

    /**
     * Builds the validation objects for every recognised field of the config.
     * @param pIsUserHasLoyaltyCard - a boolean flag answering the question: "is user loyal?"
     * @param pApiAttributes - user configured attributes
     * @param pHistoricalAttributes - historically configured attributes
     * @param pJSONArray - the context submission attributes
     * @return the validation objects of the fields
     */
    private List<ValidationObject> onAccumulateGraph(boolean pIsUserHasLoyaltyCard,List<ApiAttribute> pApiAttributes , final List<ApiAttribute> pHistoricalAttributes,final JSONArray pJSONArray) throws JSONException {
        // Walks the section's fields in order and builds one ValidationObject for each field whose
        // type has a registered ElementProcessor. Unknown types are logged and get no row, so
        // positions in the result can differ from positions in the JSON array.
        final List<ValidationObject> lIValidateLink = new ArrayList<>();
        Log.d("TXD/API", "accumulating graphs using apihistories " + pHistoricalAttributes.size());
        for (int pos = 0; pos < pJSONArray.length(); pos++) {
            final JSONObject lJSONObject = pJSONArray.getJSONObject(pos);

            final String lApiType = lJSONObject.getString("type");

            final ElementProcessor lElementProcessor = ElementProcessor.MAP_PROCESSOR_TYPE.get(lApiType);
            if (lElementProcessor != null) {
                final ValidationObject lInvalidator = onEmbed(this, lElementProcessor,pApiAttributes, pHistoricalAttributes, lJSONObject, !ElementProcessor.LIST_OUTLINE_LIMITED.contains(lApiType));

                // A declined loyalty card keeps its row but hides it and clears its value, so it
                // is neither seen nor sent. In link mode the card row is made visible either way.
                if (lApiType.equals("loyalty_card") && !pIsUserHasLoyaltyCard && !isLinkedAccount()) {
                    final ApiAttribute lApiAttribute = ApiAttribute.get(pApiAttributes, lJSONObject.getString("name"));

                    lApiAttribute.setValue("" );
                    Log.d("TXD/API", "setting card number to default of empty. this will permit new loyalties.");

                    lInvalidator.getView().setVisibility(View.GONE);
                } else {
                    lInvalidator.getView().setVisibility(View.VISIBLE);
                }
                // Every recognised field is added, hidden or not, so a hidden card row still holds
                // a position in the list.
                lIValidateLink.add(lInvalidator);
            } else {
                Log.e("TXD/API", "Unrecognized field type. (" + lApiType + ") " + lJSONObject.toString());
            }
        }
        return lIValidateLink;
    }

    /**
     * Inflates a standalone button row, hides its image, applies the brand button style and wraps
     * the row in a frame Element. Callers attach click handlers through pBindFormat, because the
     * view only reaches a holder when it is bound.
     */
    public final static HeterogeneousAdapter.Element getButton(Context pContext, String title, HeterogeneousAdapter.IBindFormat pBindFormat, boolean pIsColorBackground) {
        final View lView = LayoutInflater.from(pContext).inflate(R.layout.listitem_wla_button, null, false);

        final Button lButton = (Button) lView.findViewById(R.id.btn_wla);

        lView.findViewById(R.id.iv_wla_button_img).setVisibility(View.GONE);

        lButton.setText(title);

        StyleHelper.getInstance().setStyledButton(lButton);

        return getFrame(lView, pBindFormat, pIsColorBackground);
    }

    /**
     * Both login buttons ask for the read permissions listed by NativeSignInActivity, and the
     * title decides which one is visible. INVISIBLE rather than GONE keeps the space of the hidden
     * button.
     */
    public final static HeterogeneousAdapter.Element getFacebookButton(Context pContext, String title, HeterogeneousAdapter.IBindFormat pBindFormat, boolean pIsColorBackground) {
        final View lView = LayoutInflater.from(pContext).inflate(R.layout.listitem_wla_facebook_button, null, false);

        final LoginButton lLoginButton = (LoginButton) lView.findViewById(R.id.btn_wla);
        final LoginButton lLoginButton1 = (LoginButton) lView.findViewById(R.id.btn_wla_1);

        lLoginButton.setReadPermissions(NativeSignInActivity.LIST_FACEBOOK_PERMISSIONS);
        lLoginButton1.setReadPermissions(NativeSignInActivity.LIST_FACEBOOK_PERMISSIONS);

        if (title.equalsIgnoreCase(USE_MY_FACEBOOK_DETAILS)) {
            lLoginButton.setVisibility(View.VISIBLE);
            lLoginButton1.setVisibility(View.INVISIBLE);
        } else {
            lLoginButton.setVisibility(View.INVISIBLE);
            lLoginButton1.setVisibility(View.VISIBLE);
        }

        return getFrame(lView, pBindFormat, pIsColorBackground);
    }

    public final static HeterogeneousAdapter.Element getFrame(ValidationObject pValidationObject, HeterogeneousAdapter.IBindFormat pBindFormat, boolean pIsColorBackground) {
        return getFrame(pValidationObject.getView(), pBindFormat, pIsColorBackground);
    }

    /**
     * Builds an adapter row that hosts a view inflated earlier. On each bind the view is removed
     * from its old parent and added to the holder's FrameLayout, so the same view object moves
     * between holders and keeps its state, such as entered text, across rebinds.
     */
    public final static HeterogeneousAdapter.Element getFrame(final View pParent, final HeterogeneousAdapter.IBindFormat pBindFormat, final boolean pIsColorBackground) {
        return new HeterogeneousAdapter.Element() {

            @Override
            public final void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {
                /** last parent received will survive */
                StyleHelper.unparent(pParent);
                ((FrameLayout) pViewHolder.itemView).addView(pParent);

                // The bind hook runs after the view is attached, so lookups such as findViewById
                // on the holder can find the hosted button.
                if (pBindFormat != null) {
                    pBindFormat.onBindViewHolder(pViewHolder);
                }
                if (pIsColorBackground) {
                    pViewHolder.itemView.setBackgroundColor(Util.findColor(StyleHelper.getInstance().getListViewRowBackgroundColor()));
                }
            }

            @Override
            public final int getResourceId() {
                return R.layout.view_frame;
            }
        };
    }

    /**
     * Whether we should drive our onboarding based on the Loyalty build driver
     *
     * @param jsonArrayFields all the fields that will be displayed on the form
     * @return true to drive onboard with loyalty
     */
    private boolean isLoyaltyDriven(JSONArray jsonArrayFields) throws JSONException {

        // Stops at the first loyalty_card field. A field without a type throws JSONException,
        // which the rebuild turns into the empty view.
        boolean lLoyaltyKeyFound = false;
        int i = 0;
        while (i < jsonArrayFields.length() && !lLoyaltyKeyFound) {
            JSONObject lJSONObject = jsonArrayFields.getJSONObject(i);
            final String lApiType = lJSONObject.getString("type");

            lLoyaltyKeyFound |= lApiType.equals("loyalty_card");
            i++;
        }
        return lLoyaltyKeyFound;
    }

    /**
     * Inflates the field view for the given processor inside the generic wrapper.
     *
     * @param pElementProcessor
     * @param pJSONObject
     * @return
     */
    public final static ValidationObject onEmbed(CoreActivity pCoreActivity, ElementProcessor pElementProcessor,List<ApiAttribute> pApiAttributes, final List<ApiAttribute> pHistoricalAttributes, JSONObject pJSONObject, boolean pIsLimited) throws JSONException {
        // Inflates the shared wrapper row, lets the processor build the field view and its
        // validators, and places that view inside the wrapper's fl_generic_parent. The returned
        // object uses the config name as its key and the wrapper as its view, so hiding or
        // scrolling acts on the whole row.
        final View lReference = LayoutInflater.from(pCoreActivity).inflate(R.layout.listitem_wla_base, null, false);

        final String lLabel = pJSONObject.optString("label", null);

        // A field without a name gets an empty key, which does not match the loyalty key.
        final String lKey = pJSONObject.optString("name", "");

        final ValidationObject lValidationObject = pElementProcessor.onCreateView(pCoreActivity,lReference, pApiAttributes, pHistoricalAttributes, pJSONObject, lLabel, pIsLimited);

        final boolean lHasLoyaltyCode = (Accessor.getCurrent().getPreferences().getLoyaltyCode() != null && Accessor.getCurrent().getPreferences().getLoyaltyCode().length() > 0);
        /** Disabled fields, and the loyalty card field when a card is already stored, cannot be edited. */
        final boolean lIsDisabled = (ElementProcessor.isDisabledField(pJSONObject) || (lKey.equals(API_FIELD_LOYALTY) && lHasLoyaltyCode));

        // Full width and content height, so the field stretches across the wrapper.
        lValidationObject.getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        ((FrameLayout) lReference.findViewById(R.id.fl_generic_parent)).addView(lValidationObject.getView());

        if (lIsDisabled) {
            pElementProcessor.onDisableView(lValidationObject.getView());
        }
        return new ValidationObject(lKey, lReference, lValidationObject.getiValidationList());
    }

    /**
     * We show the empty view.
     */
    private void onShowEmptyView() {
        // Replaces the list with the error panel. Its button retries with the loyalty prompt
        // allowed, the spinner shown and no validation on load.
        getEmptyView().setVisibility(View.VISIBLE);
        findViewById(R.id.rv_login).setVisibility(View.GONE);

        ((TextView) getEmptyView().findViewById(R.id.title_emptyView)).setText("Network Error");
        ((TextView) getEmptyView().findViewById(R.id.subtitle_emptyView)).setText("Sorry, it looks like we can't log in at this time.\nPlease try again later.");

        StyleHelper.getInstance().setStyledButton((Button) getEmptyView().findViewById(R.id.btn_emptyView));
        getEmptyView().findViewById(R.id.btn_emptyView).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View pView) {
                onUpdateLayout(true, true, false, isShowFacebookButton());
            }
        });
    }

    /**
     * Call when the user has partially or fully signed in.
     *
     * @param pActivity
     * @param pReturnScreen
     */
    public final static void onSignedIn(final BaseActivity pActivity, final Class<?> pReturnScreen, final boolean pIsGuest) {
        // Copies the current intent's extras, or starts a new Bundle, for the next screen: it sets
        // the guest checkout flag and drops the toolbar color extras. With a return screen it
        // brings that screen forward, broadcasts the REFRESH_VENUE action with WasSignedUp, and
        // finishes with RESULT_OK. Without one it opens VenueActivity, asking it to open the rear
        // menu on load.
        pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Bundle lExtras = (pActivity.getIntent().getExtras() != null ? pActivity.getIntent().getExtras() : new Bundle());
                lExtras.putBoolean("INTENTKEY_BASKET_CHECKOUT_AS_GUEST", pIsGuest);
                lExtras.remove("INTENTKEY_TOOLBAR_COLOR");
                lExtras.remove("INTENTKEY_TOOLBAR_ITEM_COLOR_RES_ID");
                if (pReturnScreen != null) {
                    onReturnToScreen(pActivity, pReturnScreen, lExtras);

                    final Intent lIntent = new Intent("android.intent.action.REFRESH_VENUE");
                    lIntent.putExtra("WasSignedUp",true);
                    pActivity.sendBroadcast(lIntent);

                    pActivity.setResult(RESULT_OK);
                    pActivity.finish();
                } else {
                    lExtras.putBoolean("INTENTKEY_OPEN_REAR_MENU_ON_LOAD", true);
                    pActivity.openActivity(VenueActivity.class, true, lExtras);
                }
            }
        });
    }

    /**
     * Return to a given screen.
     *
     * @param pBaseActivity
     * @param pReturnActivity
     * @param pExtras
     */
    public final static void onReturnToScreen(final BaseActivity pBaseActivity, final Class pReturnActivity, final Bundle pExtras) {
        // FLAG_ACTIVITY_CLEAR_TOP means that if the return screen is already in the task, the
        // activities above it are closed rather than a new copy being stacked on top.
        final Intent lIntent = new Intent(pBaseActivity, pReturnActivity);

        lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (pExtras != null) {
            lIntent.putExtras(pExtras);
        }

        pBaseActivity.startActivity(lIntent);
    }

    private CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    private void setFacebookUserId(String pFacebookUserId) {
        mFacebookUserId = pFacebookUserId;
    }

    private String getFacebookUserId() {
        return mFacebookUserId;
    }

    private View getEmptyView() {
        return mEmptyView;
    }

    private List<ApiAttribute> getLastAttributes() {
        return mLastAttributes;
    }

    private HeterogeneousAdapter getHeterogeneousAdapter() {
        return mHeterogeneousAdapter;
    }

    private RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public boolean isLinkedAccount() {
        return isLinkedAccount;
    }

    public void setLinkedAccount(boolean linkedAccount) {
        isLinkedAccount = linkedAccount;
    }

    /**
     * Set only from the KEY_EXTRAS_IS_LINK_LOYALTY extra; false by default.
     */
    private boolean isLinkedAccount;

    private void setUpdateUser(boolean pUpdateUser) {
        mUpdateUser = pUpdateUser;
    }

    private boolean isUpdateUser() {
        return mUpdateUser;
    }

    private void setUserHasLoyaltyCard(boolean pUserHasLoyaltyCard) {
        mUserHasLoyaltyCard = pUserHasLoyaltyCard;
    }

    private boolean isUserHasLoyaltyCard() {
        return mUserHasLoyaltyCard;
    }

    private void setShowFacebookButton(boolean pShowFacebookButton) {
        mShowFacebookButton = pShowFacebookButton;
    }

    private boolean isShowFacebookButton() {
        return mShowFacebookButton;
    }

    private LinearLayoutManager getLinearLayoutManager() {
        return mLinearLayoutManager;
    }

    private SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    private void setReturnScreen(Class<?> pReturnScreen) {
        mReturnScreen = pReturnScreen;
    }

    private Class<?> getReturnScreen() {
        return mReturnScreen;
    }

    private static String LOYALTY_SUCCESS_TITLE = "Success ";
    private static String LOYALTY_SUCCESS_MSG = "Your card was successfully verified";

    /**
     * Sends the collected link-form values to the loyalty interactor, marked as a new card when no
     * loyalty code is stored. The results are posted to the main looper. Success shows a dialog
     * whose Ok finishes this screen and logs a successful link; failure logs an unsuccessful link
     * and shows the server's title and message.
     */
    private void verifyLoyaltyCard(Map<String, Object> details) {
        boolean lIsAddingNewCard = Accessor.getCurrent().getPreferences().getLoyaltyCode() == null || Accessor.getCurrent().getPreferences().getLoyaltyCode().length() == 0;

        VerifyLoyaltyCardInteractor pVerifyLoyaltyCardInteractor = new VerifyLoyaltyCardInteractorImpl();
        pVerifyLoyaltyCardInteractor.verifyLoyalty(lIsAddingNewCard, this, details, new VerifyLoyaltyCardInteractor.Callback() {
            @Override
            public void onSuccess(String pMessage) {
                Log.d("TXD/API8", "success veifry");
                final Runnable successRunnable = new Runnable() {
                    @Override
                    public void run() {
                        final DialogInterface.OnClickListener lOnClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        };

                        BaseDialogHelper.openDialog(NativeRegistrationActivity.this,LOYALTY_SUCCESS_TITLE , LOYALTY_SUCCESS_MSG, "Ok", lOnClickListener);
                        FirebaseAnalyticsLogs.logEventRegister(NativeRegistrationActivity.this, LoyaltyLogsType.LOYALTY_SUCCESSFUL_LINK_ACCOUNT,1);
                    }
                };

                Handler successHandler = new Handler(Looper.getMainLooper());
                successHandler.post(successRunnable);
            }

            @Override
            public void onError(final ApiError pApiError) {
                Log.d("TXD/API8", "Error veifry " + pApiError.getMessage());

                final Runnable errorRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog(NativeRegistrationActivity.this, pApiError.getTitle(), pApiError.getMessage(), false);
                    }
                };
                FirebaseAnalyticsLogs.logEventRegister(NativeRegistrationActivity.this, LoyaltyLogsType.LOYALTY_UNSUCCESSFUL_LINK_ACCOUNT,1);

                Handler errorHandler = new Handler(Looper.getMainLooper());
                errorHandler.post(errorRunnable);
            }
        });
    }

    /**
     * Opens a dialog with its own RecyclerView that holds only the loyalty_card rows from the
     * clone lists and a resend pin button. The button validates just those rows through
     * onAttemptRegistration with a callback, so a valid card value calls resetPin with the first
     * card value and this dialog.
     */
    private void showRestPin(View itemView, List<ValidationObject> configs, List<ApiAttribute> lApiAttributes) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(itemView.getContext());

        RecyclerView recyclerView = new RecyclerView(itemView.getContext());

        recyclerView.setPadding(0, StyleHelper.getInstance().dp2px(itemView.getContext(), 15), 0, 0);

        // One-element array so the button handler, built before the dialog exists, can reach the
        // dialog once create() has run.
        final AlertDialog[] alertDialog = {null};
        final List<ValidationObject> lConfigs = new ArrayList<>();
        final List<ValidationObject> lToDelete = new ArrayList<>();
        final List<ApiAttribute> lLoyaltyAttributes = new ArrayList<>();
        lConfigs.addAll(configs);
        HeterogeneousAdapter lHeterogeneousAdapter = new HeterogeneousAdapter<HeterogeneousAdapter.Element>(new ArrayList<HeterogeneousAdapter.Element>() {
            {
                for (ValidationObject val :
                        lConfigs) {
                    // Matches the row key, which is the config name, not the field type.
                    if (val.getKey().equals("loyalty_card")) {
                        lToDelete.add(val);
                        lLoyaltyAttributes.add(ApiAttribute.get(lApiAttributes, val.getKey()));
                        HeterogeneousAdapter.Element e = getFrame(val.getView(),null,true);
                        add(e);
                    }
                }
                add(getButton(itemView.getContext(), StyleHelper.getInstance().getResendPinButtonText(), new HeterogeneousAdapter.IBindFormat() {
                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {
                        pViewHolder.itemView.findViewById(R.id.btn_wla).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onButtonClicked onButtonClicked = new onButtonClicked() {
                                    @Override
                                    public void onClicked() {
                                        NativeRegistrationActivity.this.resetPin(lLoyaltyAttributes.get(0).getValue().toString(),alertDialog[0]);
                                    }
                                };
                                // lToDelete and lLoyaltyAttributes are filled together, keeping
                                // the index pairing onAttemptRegistration relies on. The false
                                // loyalty flag only matters for registration, which a non-null
                                // callback never reaches.
                                onAttemptRegistration(isUpdateUser(),onButtonClicked,lToDelete,lLoyaltyAttributes,false);
                            }
                        });
                    }
                },false));
            }
        }
        );

        recyclerView.setAdapter(lHeterogeneousAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        lHeterogeneousAdapter.notifyDataSetChanged();

        dialogBuilder.setView(recyclerView);
        alertDialog[0] = dialogBuilder.create();
        alertDialog[0].setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Allow the keyboard to show for the fields inside the dialog
                alertDialog[0].getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });

        // The dialog's window flags are changed in the show listener above, once the dialog is
        // shown here.
        RootDialogHandler.getSingleton().show(this,alertDialog[0]);
    }

    /**
     * Asks the loyalty interactor to reset the pin for the given value and posts the result to the
     * main looper. On success a dialog shows the server's message, and its Ok dismisses the reset
     * pin dialog and closes the keyboard. On error it logs an unsuccessful link event and shows
     * the server's title and message.
     */
    private void resetPin(String pin, AlertDialog dialog) {
        VerifyLoyaltyCardInteractor pVerifyLoyaltyCardInteractor = new VerifyLoyaltyCardInteractorImpl();
        pVerifyLoyaltyCardInteractor.resetPinLoyalty(this, pin, new VerifyLoyaltyCardInteractor.Callback() {
            @Override
            public void onSuccess(String pMessage) {
                final Runnable successRunnable = new Runnable() {
                    @Override
                    public void run() {
                        final DialogInterface.OnClickListener lOnClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog1, int which) {
                                dialog.dismiss();
                                closeKeyboard();
                            }
                        };

                        BaseDialogHelper.openDialog(NativeRegistrationActivity.this,LOYALTY_SUCCESS_TITLE , pMessage, "Ok", lOnClickListener);
                    }
                };

                Handler successHandler = new Handler(Looper.getMainLooper());
                successHandler.post(successRunnable);
            }

            @Override
            public void onError(final ApiError pApiError) {
                Log.d("TXD/API8", "Error veifry " + pApiError.getMessage());
                final Runnable errorRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog(NativeRegistrationActivity.this, pApiError.getTitle(), pApiError.getMessage(), false);
                    }
                };
                FirebaseAnalyticsLogs.logEventRegister(NativeRegistrationActivity.this, LoyaltyLogsType.LOYALTY_UNSUCCESSFUL_LINK_ACCOUNT,1);

                Handler errorHandler = new Handler(Looper.getMainLooper());
                errorHandler.post(errorRunnable);
            }
        });
    }

    /**
     * Wall-clock milliseconds recorded in onCreate, the starting point for setSignUpTime.
     */
    private long startSignUpTime;

    /**
     * Logs how long the sign up took, in seconds.
     */
    private void setSignUpTime(){
        // Integer division drops the remainder; for example, 65400 ms since onCreate reports 65
        // seconds. The event type depends on whether autofill is enabled.
        long end = System.currentTimeMillis() - startSignUpTime;
        long result = end / 1000;

        FirebaseAnalyticsLogs.logTimeValue(this,AutofillHelper.isAutofillEnabled(this) ?
                SignUpLogsType.SIGN_UP_WITH_AUTOFILL_ENABLED : SignUpLogsType.SIGN_UP_WITH_AUTOFILL_DISENABLED, result);
    }
}
