/*
 * Hosts a sign-up or edit-details web page in a WebView and links it to the app's native sign-in
 * state. onCreate takes the page URL from the intent, or the API URL if none is given, and hands
 * it to loadSignUpAPIURLRequest. That method POSTs a form-encoded JSON credentials request when
 * the URL's host matches the API host, and does a plain GET otherwise. The WebViewClient
 * intercepts navigations: "iorder" links start a Facebook login or deliver the user's profile into
 * Preferences, "native" links open a nested copy of this activity, and http(s) links to other
 * hosts open elsewhere. A Facebook login feeds getFacebookProfile, whose Graph result is merged
 * into facebookUserObject and posted back to the API URL, and every exit goes through
 * onFinishActivity.
 */
package com.obtavo.txdvenues;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.events.EventUserSignInStateChanged;
import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.prefs.Preferences;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.obtavo.util.Util;
import com.alnomex.profile.ProfileManager;
import com.alnomex.protocol.IBackButtonListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity used for Signing up and Editing Details
 */
@Deprecated
public class SignupActivity extends BaseActivity {

    /**
     * Read in onCreate as the page to open; nested copies launched from shouldOverrideUrlLoading
     * receive the tapped URL under this key.
     */
    @Deprecated
    public static final String INTENTKEY_SIGNUP_WEBVIEW_URL = "INTENTKEY_SIGNUP_WEBVIEW_URL";
    /**
     * When true, the up button shows a back arrow instead of a close icon; nested copies of this
     * activity are always started with it set.
     */
    public static final String INTENTKEY_SIGNUP_SHOULD_SHOW_BACKBUTTON = "INTENTKEY_SIGNUP_SHOULD_SHOW_BACKBUTTON";
    /**
     * When true, finishing this activity reopens BasketActivity through onFinishActivity; it is
     * read through isOpenBasket.
     */
    public static final String INTENTKEY_OPENBASKET = "INTENTKEY_OPENBASKET";
    public static final String INTENTKEY_WASSIGNEDIN = "WasSignedUp";
    @Deprecated
    public static final String INTENTKEY_HIDETHANKS = "HideThanks";

    protected View signupContainer;

    protected WebView mWebView;
    /**
     * Shown in place of the WebView after a failed load; its retry button reloads launchedUrl.
     */
    protected RelativeLayout rlEmptyView;
    protected TextView tvEmptyTitle, tvEmptyDescription;
    protected Button btnEmptyRetry;

    protected ImageView ivEmptyImageView;

    /**
     * Parsed URL of the first page. Its host decides which http(s) links stay in this WebView, and
     * the retry button reloads it.
     */
    private Uri launchedUrl;
    /**
     * Current toolbar title, updated from the page's own title and reapplied in onResume.
     */
    private String mPageTitle;
    /**
     * Receives Facebook login results; onActivityResult forwards every result to it so the
     * registered login callback can fire.
     */
    private CallbackManager callbackManager;
    /**
     * Shared by the two WebView callbacks: onPageStarted clears it, onReceivedError sets it, and
     * onPageFinished reads it to choose between the page and the error view.
     */
    private boolean webViewDidFailWithError;

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.txd_activity_signup);
        if (getAccessor().isSignedIn()) {
            TXDAnalytics.getInstance().screenView(SignupActivity.this, "User Edit Details");
        } else {
            TXDAnalytics.getInstance().screenView(SignupActivity.this, "User Sign Up");
        }

        // Initial title, used until the page reports a usable title of its own.
        if (Accessor.getCurrent().isSignedIn()) {
            mPageTitle = "Edit Details";
        } else {
            mPageTitle = "Sign Up";
        }

        Toolbar toolbar = (Toolbar) $(R.id.toolbar);
        setSupportActionBar(toolbar);
        signupContainer = findViewById(R.id.signupContainer);
        // Add back button:
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        boolean isOpenBasket = false;
        // Reads the back-arrow flag, not INTENTKEY_OPENBASKET; with no extras the close icon is
        // shown.
        if (getIntent().getExtras() != null) {
            isOpenBasket = getIntent().getExtras().getBoolean(INTENTKEY_SIGNUP_SHOULD_SHOW_BACKBUTTON);
        }
        if (isOpenBasket) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
        }

        rlEmptyView = (RelativeLayout) $(R.id.rl_emptyView);
        // Hidden at start; onPageFinished shows it only after a failed load.
        rlEmptyView.setVisibility(View.GONE);
        StyleHelper.getInstance().setStyledEmptyView(rlEmptyView);
        tvEmptyTitle = (TextView) rlEmptyView.findViewById(R.id.title_emptyView);
        tvEmptyDescription = (TextView) rlEmptyView.findViewById(R.id.subtitle_emptyView);
        btnEmptyRetry = (Button) rlEmptyView.findViewById(R.id.btn_emptyView);
        btnEmptyRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with no Facebook data; launchedUrl is assigned later in onCreate, before
                // the user can tap this button.
                loadSignUpAPIURLRequest(SignupActivity.this, null, launchedUrl.toString());
            }
        });

        webViewDidFailWithError = false;

        // The callback manager must exist before the callback is registered, and the SDK is
        // initialised here if it is not yet initialised.
        callbackManager = CallbackManager.Factory.create();
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(SignupActivity.this);
        }
        // Success chains into getFacebookProfile, cancel only logs, and an error shows a dialog
        // while leaving the page open.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d("TXD/API", "FB Login Success");
                        getFacebookProfile(loginResult.getAccessToken());

                    }

                    @Override
                    public void onCancel() {
                        Log.d("TXD/API", "FB Login Cancelled");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        exception.printStackTrace();
                        showErrorDialog(SignupActivity.this, "Unable to connect to Facebook", "Unfortunately, there's been error while trying to connect to Facebook. Please try again.",
                                false);
                    }
                });



        mWebView = (WebView) $(R.id.signupWebView);

        // JavaScript and DOM storage are enabled for the page; the transparent background lets the
        // styled background image behind the WebView show through.
        getWebView().getSettings().setJavaScriptEnabled(true);
        getWebView().getSettings().setDomStorageEnabled(true);
        getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        getWebView().setBackgroundColor(Color.TRANSPARENT);

        ImageView backgroundImageView = (ImageView) findViewById(R.id.background_image_view);
        StyleHelper.getInstance().setStyledImageViewBackground(backgroundImageView);


        // Remote WebView debugging is turned on only for debuggable builds on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (0 != (SignupActivity.this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // For example, a page whose title is its own URL contains "http", so the toolbar
                // shows "Sign Up", or "Edit Details" when signed in.
                if (TextUtils.isEmpty(title) || title.toLowerCase(Locale.ENGLISH).contains("not available") ||
                        title.toLowerCase(Locale.ENGLISH).contains("http")) {
                    // Webpage returned an unusable title, fall back to the default
                    if (Accessor.getCurrent().isSignedIn()) {
                        mPageTitle = "Edit Details";
                    } else {
                        mPageTitle = "Sign Up";
                    }
                } else {
                    mPageTitle = title;
                }
                setBarTitle(mPageTitle);
            }
        });
        getWebView().setWebViewClient(new WebViewClient() {
            // One progress dialog per client, reused while it is still showing, so redirects
            // within one load do not stack dialogs.
            ProgressDialog mDialog;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load starts without an error; a later onReceivedError for this load
                // sets the flag again.
                webViewDidFailWithError = false;
                if (mDialog == null || (mDialog != null && !mDialog.isShowing())) {
                    mDialog = new ProgressDialog(SignupActivity.this, R.style.AppCompatAlertDialogStyle);
                    StyleHelper.getInstance().setStyledProgressDialog(SignupActivity.this, mDialog);
                    mDialog.setTitle("Loading ...");
                    mDialog.setCancelable(false);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished is also called after a failed load, so the flag, not the call
                // itself, decides which view is shown.
                if (mDialog != null) mDialog.dismiss();
                if (!webViewDidFailWithError) {
                    rlEmptyView.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                    rlEmptyView.setVisibility(View.VISIBLE);
                }
                super.onPageFinished(view, url);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stops the page and records the failure, and onPageFinished then settles
                // visibility. With no network the not-connected text is shown; otherwise the
                // WebView's error description becomes the title.
                view.stopLoading();
                view.setVisibility(View.GONE);
                webViewDidFailWithError = true;
                if (!Accessor.getCurrent().isNetworkAvailable()) {
                    StyleHelper.getInstance().showStyledEmptyView(
                            rlEmptyView,
                            getResources().getString(R.string.empty_view_not_connected_title),
                            getResources().getString(R.string.empty_view_not_connected_description),
                            "Retry",
                            R.drawable.empty_account_black);
                } else {
                    tvEmptyTitle.setText(description);
                    tvEmptyDescription.setText(null);
                    StyleHelper.getInstance().showStyledEmptyView(
                            rlEmptyView,
                            description,
                            "",
                            "Retry",
                            R.drawable.empty_account_black);
                }
            }

            @Override
            @SuppressWarnings({"deprecation", "NewApi"})
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("TXD/API", "Override URL? " + url);

                // Returning true after stopLoading keeps the WebView from following the link. Only
                // same-host http(s) links and other unmatched cases fall through to default
                // loading.
                Uri urlObject = Uri.parse(url);
                Log.w("TXDURLS", "Override: " + url);
                if (urlObject != null) {
                    // Any "native" parameter, whatever its value, opens the link in a new copy of
                    // this activity with the back arrow; onActivityResult matches request code 1.
                    if (urlObject.getQueryParameter("native") != null) {
                        Intent signup = new Intent(SignupActivity.this, SignupActivity.class);
                        signup.putExtra(INTENTKEY_SIGNUP_WEBVIEW_URL, url);
                        signup.putExtra(INTENTKEY_SIGNUP_SHOULD_SHOW_BACKBUTTON, true);
                        startActivityForResult(signup, 1);
                        view.stopLoading();
                        return true;
                    } else {
                        if (urlObject.getScheme().equalsIgnoreCase("iorder")) {
                            if (urlObject.getHost().equalsIgnoreCase("fbSignIn")) {
                                // Default permissions apply unless the link gives its own
                                // comma-separated set; for example,
                                // permissions=email,user_birthday yields two entries.
                                String[] permissions = {"public_profile", "email"};
                                if (urlObject.getQueryParameter("permissions") != null) {
                                    permissions = urlObject.getQueryParameter("permissions").split(",");
                                }
                                // The pre-fill choice is stored only on an existing
                                // facebookUserObject, that is, after an earlier profile fetch.
                                // getBooleanQueryParameter reads "false" or "0" as false and any
                                // other value as true.
                                if (urlObject.getQueryParameter("preFill") != null) {
                                    boolean preFill = urlObject.getBooleanQueryParameter("preFill", false);
                                    if (facebookUserObject != null) {
                                        try {
                                            facebookUserObject.put("shouldPreFill", preFill);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // A RuntimeException from the login call is printed and swallowed,
                                // and the page stays in place.
                                try {
                                    LoginManager.getInstance().logInWithReadPermissions(SignupActivity.this, Arrays.asList(permissions));
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            } else if (urlObject.getHost().equalsIgnoreCase("user") && isApiHost(view.getUrl())) {
                                String error = null;
                                if (urlObject.getQueryParameter("error") != null) {
                                    error = urlObject.getQueryParameter("error");
                                }
                                String message = null;
                                if (urlObject.getQueryParameter("message") != null) {
                                    message = urlObject.getQueryParameter("message");
                                }
                                // A non-empty error skips all of this, but the link is still
                                // consumed below.
                                if (error == null || error.equalsIgnoreCase("")) {

                                    Preferences prefs = Accessor.getCurrent().getPreferences();

                                    // Each field is written only when present, so parameters that
                                    // are absent keep their previously stored values.
                                    if (urlObject.getQueryParameter("forename") != null) {
                                        prefs.setFirstName(urlObject.getQueryParameter("forename"));
                                    }
                                    if (urlObject.getQueryParameter("surname") != null) {
                                        prefs.setSurname(urlObject.getQueryParameter("surname"));
                                    }
                                    if (urlObject.getQueryParameter("flytUuid") != null) {
                                        prefs.setFlyPayUuid(urlObject.getQueryParameter("flytUuid"));
                                    }
                                    // An email is what marks the user as signed in; a link with
                                    // only names updates them without signing in.
                                    if (urlObject.getQueryParameter("email") != null) {
                                        prefs.setEmailAddress(urlObject.getQueryParameter("email"));
                                        prefs.setIsSignedIn(true);
                                    }
                                    if (urlObject.getQueryParameter("loyalty") != null) {
                                        prefs.setLoyaltyCode(urlObject.getQueryParameter("loyalty"));
                                    }

                                    // For example, a first name of Ana with a stored loyalty code
                                    // gives the card name "Ana's Card"; if either value is empty,
                                    // the card name is left unchanged.
                                    if (!prefs.getFirstName().equalsIgnoreCase("") && !prefs.getLoyaltyCode().equalsIgnoreCase("")) {
                                        prefs.setLoyaltyCardName(String.format("%s's Card", prefs.getFirstName()));
                                    }
                                    TXDAlertDialogBuilder alert = new TXDAlertDialogBuilder(SignupActivity.this);
                                    // The message parameter, which may be null, becomes the dialog
                                    // title; nothing is finished until Continue is tapped.
                                    alert.setTitle(message).setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Posted as sticky so that subscribers registered
                                            // later still receive the signed-in change. Passing
                                            // true to onFinishActivity asks a reopened basket to
                                            // submit on start.
                                            EventBus.getDefault().postSticky(new EventUserSignInStateChanged(true, false, true));
                                            ProfileManager.getInstance().updateProfileUI();
                                            setResult(Activity.RESULT_OK);
                                            onFinishActivity(true);
                                        }
                                    });
                                    StyleHelper.getInstance().styleAlert(alert);
                                    RootDialogHandler.getSingleton().show(SignupActivity.this, alert.create());
                                }
                            }
                            view.stopLoading();
                            return true;
                        } else if ((urlObject.getScheme().equalsIgnoreCase("http") || urlObject.getScheme().equalsIgnoreCase("https")) && !urlObject.getHost().equalsIgnoreCase(launchedUrl.getHost())) {
                            // Links to other hosts open in a separate web page activity
                            openWebPageActivity(url);
                            view.stopLoading();
                            return true;
                        }
                    }
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        String pageURL = null;
        // The page comes from the intent extra, or from the API URL when the extra is absent or
        // empty.
        if (getIntent().getExtras() != null) {
            pageURL = getIntent().getExtras().getString(INTENTKEY_SIGNUP_WEBVIEW_URL);
        }
        if (pageURL == null || pageURL.equalsIgnoreCase("")) {
            pageURL = Accessor.getCurrent().getAPIUrl();
        }

        launchedUrl = Uri.parse(pageURL);

        loadSignUpAPIURLRequest(this, null, pageURL);

        // Back first walks the WebView history; returning false lets the base activity handle back
        // once no history remains.
        getBackButtonListeners().add(new IBackButtonListener() {
            @Override
            public boolean onBackPressed() {
                if (getWebView().canGoBack()) {
                    getWebView().goBack();
                    return true;
                }
                return false;
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back button:
        if (item.getItemId() == android.R.id.home) {
            // Leaves without asking the basket to submit; the basket is still reopened if
            // INTENTKEY_OPENBASKET was set.
            onFinishActivity(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Writes the target URL on one line and then the request JSON, indented three spaces, to a
     * file named by a second-resolution timestamp (day-month-year_hour-minute-second). It does
     * nothing unless web-call logging is on, and a JSON error skips the file.
     */
    protected void logSignupRequest(JSONObject objRequest, String pageURL) {
        if (!Accessor.getCurrent().logWebCalls())
            return;
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss", Locale.ENGLISH);
        String date = df.format(new Date());
        final String endPointURL = pageURL;

        String logFileName = "call_signup_request_" + date + ".txt";

        String strRequestString = null;
        try {
            strRequestString = objRequest.toString(3);
            String combinedRequest = endPointURL + "\n" + strRequestString;

            Util.createFileLog(combinedRequest, logFileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same timestamped file scheme as logSignupRequest, for a response body, and only
     * when web-call logging is on.
     */
    protected void logSignupResponse(String strResponse) {
        if (!Accessor.getCurrent().logWebCalls())
            return;
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss", Locale.ENGLISH);
        String date = df.format(new Date());
        String logFileName = "call_signup_response_" + date + ".txt";
        Util.createFileLog(strResponse, logFileName);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the title tracked in mPageTitle each time the activity returns to the
        // foreground.
        setBarTitle(mPageTitle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first so its login callback fires;
        // request code 1 is the nested copy started from shouldOverrideUrlLoading.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // We're skipping to a website signup page
        if (requestCode == 1) {
            // When the nested copy finished with RESULT_OK, this one finishes as well, passing its
            // own open-basket flag as the submit flag.
            if (resultCode == RESULT_OK) {
                onFinishActivity(isOpenBasket());
            }
        }
    }

    /**
     * Reopens an existing BasketActivity, clearing the activities above it, only when this
     * activity was started with INTENTKEY_OPENBASKET. The submit-on-start extra is added when
     * openBasket is true, and this activity finishes in every case.
     */
    private final void onFinishActivity(boolean openBasket) {
        if (isOpenBasket()) {
            Intent intent = new Intent(this, BasketActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (openBasket) {
                intent.putExtra("INTENTKEY_SUBMIT_BASKET_ON_START", true);
            }
            startActivity(intent);
        }
        finish();
    }

    /**
     * Builds {"request": credentials plus method, venueId and, when given, the Facebook object
     * under "facebook"} and sends it as the single form field request=<json>. For example, a URL
     * on the API host gets a POST with that body, while any other host gets a plain GET. Any
     * exception is printed and the page is left unchanged.
     */
    protected void loadSignUpAPIURLRequest(Activity callerActivity, JSONObject loginData, String url) {
        String API_METHOD = getResources().getString(R.string.settings_api_method_signup);

        Accessor.getCurrent().isSignedIn();


        try {
            HashMap<String, JSONObject> map = new HashMap<String, JSONObject>();
            JSONObject jsonSignIn = Accessor.getCurrent().createJSONRequestCredentialsURLEncoded();
            jsonSignIn.put("method", API_METHOD);
            // putOpt leaves venueId out when the stored venue id is null.
            jsonSignIn.putOpt("venueId", getAccessor().getPreferences().getVenueId());

            if (loginData != null) {
                jsonSignIn.put("facebook", loginData);
            }

            JSONObject jReq = new JSONObject();
            jReq.put("request", jsonSignIn);
            map.put("request", jReq);


            logSignupRequest(jReq, url);

            String strJSONRequest = String.format("request=%s", jReq.toString());
            // The request body carries credentials and tokens, so only the URL is logged
            Log.d("TXD/API", "Posting to URL: " + url);
            Log.w("TXDURLS", url);
            // The credentials body is posted only to the API host; other hosts never receive it.
            if (isApiHost(url)) {
                getWebView().postUrl(url, strJSONRequest.getBytes());
            } else {
                getWebView().loadUrl(url);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the logged-in user's Graph profile asynchronously. The callback collects whichever
     * fields are present, checks age, and posts the merged facebookUserObject to the API URL
     * rather than to launchedUrl. A null result shows the connection error dialog and stops there.
     */
    protected void getFacebookProfile(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {

                        if (object == null) {
                            showErrorDialog(SignupActivity.this, "Unable to connect to Facebook", "Unfortunately, there's been error while trying to connect to Facebook. Please try again.",
                                    false);
                            return;
                        }

                        // Each field stays null when it is missing or unreadable, and null fields
                        // are left out of the object below.
                        String id = null;
                        if (object.has("id")) {
                            try {
                                id = object.getString("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        String email = null;
                        if (object.has("email")) {
                            try {
                                email = object.getString("email");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        String firstName = null;
                        if (object.has("first_name")) {
                            try {
                                firstName = object.getString("first_name");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        String lastName = null;
                        if (object.has("last_name")) {
                            try {
                                lastName = object.getString("last_name");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        String gender = null;
                        if (object.has("gender")) {
                            try {
                                gender = object.getString("gender");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The date 18 years ago
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.YEAR, -18);
                        Date eighteenYrsAgo = cal.getTime();

                        String englishDate = null;
                        Date date = null;
                        if (object.has("birthday")) {
                            try {
                                englishDate = object.getString("birthday");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                            // The birthday is parsed as month/day/year. Parsing and reformatting
                            // both in GMT keeps the calendar day from shifting, and an unparseable
                            // value is kept as received and still sent as dateOfBirth.
                            if (englishDate != null) {
                                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
                                format.setTimeZone(TimeZone.getTimeZone("GMT"));

                                try {
                                    date = format.parse(englishDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (date != null) {
                                // Format to eg 1986-12-30
                                SimpleDateFormat formatStandard = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                formatStandard.setTimeZone(TimeZone.getTimeZone("GMT"));
                                englishDate = formatStandard.format(date);
                                // Check whether person is over 18 years of age
                                if (date.after(eighteenYrsAgo)) {
                                    // A birthday later than the cutoff, for example one 17 years
                                    // back, means the user is under 18, so a dialog is shown and
                                    // nothing is sent. A missing or unparseable birthday skips
                                    // this check.
                                    TXDAlertDialogBuilder alert = new TXDAlertDialogBuilder(SignupActivity.this);
                                    alert.setTitle("You must be over 18")
                                            .setMessage("You must be over 18 to sign up.").setNeutralButton("Dismiss", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    StyleHelper.getInstance().styleAlert(alert);
                                    RootDialogHandler.getSingleton().show(SignupActivity.this, alert.create());
                                    return;
                                }
                            }

                            // Created once and reused across logins, so fields from an earlier
                            // profile and any shouldPreFill flag carry over unless they are
                            // overwritten.
                            if (facebookUserObject == null) {
                                facebookUserObject = new JSONObject();
                            }
                            if (id != null) {
                                try {
                                    facebookUserObject.put("id", id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (email != null) {
                                try {
                                    facebookUserObject.put("emailAddress", email);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (firstName != null) {
                                try {
                                    facebookUserObject.put("firstName", firstName);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (lastName != null) {
                                try {
                                    facebookUserObject.put("lastName", lastName);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (englishDate != null) {
                                try {
                                    facebookUserObject.put("dateOfBirth", englishDate);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (gender != null) {
                                try {
                                    facebookUserObject.put("gender", gender);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The token sent is read from the SDK's current access token, not from
                            // the accessToken parameter.
                            if (accessToken != null) {
                                try {
                                    // Add facebook session
                                    facebookUserObject.put("sessionToken", AccessToken.getCurrentAccessToken().getToken());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Posts to the API URL with the Facebook data nested under "facebook".
                            loadSignUpAPIURLRequest(SignupActivity.this, facebookUserObject, getAccessor().getAPIUrl());
                    }
                });
        Bundle parameters = new Bundle();
        // Fields requested from Graph; name is fetched but not copied into facebookUserObject.
        parameters.putString("fields", "id,name,birthday,email,first_name,last_name,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Facebook data sent with sign-up. It is null until the first profile fetch, then kept for the
     * activity's lifetime, and fbSignIn links can also write it.
     */
    private JSONObject facebookUserObject;

    /**
     * Reads INTENTKEY_OPENBASKET; returns false when the intent has no extras.
     */
    private final boolean isOpenBasket() {
        boolean returnVal = false;
        if (getIntent().getExtras() != null) {
            returnVal = getIntent().getExtras().getBoolean(SignupActivity.INTENTKEY_OPENBASKET);
        }
        return returnVal;
    }

    private final WebView getWebView() {
        return mWebView;
    }

    /**
     * Compares only hosts, case-insensitively, against the current API URL, so scheme, port and
     * path are ignored. A null URL, a null API URL or a URL without a host gives false.
     */
    private boolean isApiHost(String url) {
        if (url == null) {
            return false;
        }
        String apiUrl = Accessor.getCurrent().getAPIUrl();
        String apiHost = apiUrl == null ? null : Uri.parse(apiUrl).getHost();
        String host = Uri.parse(url).getHost();
        return apiHost != null && host != null && apiHost.equalsIgnoreCase(host);
    }
}
